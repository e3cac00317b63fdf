/*
 * Holds four strings of the signed-in user, each starting as "" and set through its setter;
 * clear() resets all four.
 */
package com.alvatix.kuailv.utils.mar;

/**
 * The signed-in user as UserMgrImpl keeps it; "" means not set, as in storage.
 */
public class UserInfo {
    private String token = "";
    private String mobile = "";
    private String head = "";
    private String name = "";

    public String getToken() {
        return token;
    }

    /**
     * Setters take any value, null included: setToken(null) makes getToken() return null instead
     * of the "" used for "not set".
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Resets the fields instead of replacing the object, so every holder of this instance sees the
     * signed-out state.
     */
    public void clear() {
        token = "";
        mobile = "";
        head = "";
        name = "";
    }
}
