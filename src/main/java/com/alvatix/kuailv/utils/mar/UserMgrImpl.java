/*
 * Keeps the user's token, mobile, head, name, a loggedOn flag and a binding message in static
 * fields loaded from UserDataUtils storage. Each setter writes the value to storage first and then
 * to the in-memory UserInfo, so both stay in step. An instance must be constructed before any
 * static getter is called, because only the constructor creates userInfo.
 */
package com.alvatix.kuailv.utils.mar;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alvatix.kuailv.bean.json.BindingMessageJSON;
import com.alvatix.kuailv.utils.UserDataUtils;

public class UserMgrImpl implements UserMgr {
    /**
     * Shared by every instance; each new UserMgrImpl replaces it with a fresh copy read from
     * storage.
     */
    private static UserInfo userInfo;
    private static int loggedOn;
    private static BindingMessageJSON bindingMessageJSON;
    public UserMgrImpl() {
        userInfo = new UserInfo();
        userInfo.setToken((String) UserDataUtils.get("token", ""));
        userInfo.setMobile((String) UserDataUtils.get("mobile", ""));
        userInfo.setHead((String) UserDataUtils.get("head", ""));
        userInfo.setName((String) UserDataUtils.get("name", ""));
        // Becomes 1 only after setLoggedOn has stored it; 0 when the key is absent.
        loggedOn = (int) UserDataUtils.get("loggedOn", 0);
        String bindingMessage = (String) UserDataUtils.get("bindingMessage", "");
        // An empty stored string leaves bindingMessageJSON unchanged, so it stays null until
        // something sets it.
        if (!TextUtils.isEmpty(bindingMessage)){
            bindingMessageJSON = new Gson().fromJson(bindingMessage, BindingMessageJSON.class);
        }
    }

    @Override
    public boolean needsLogin() {
        // A null or empty token means the user must log in.
        return TextUtils.isEmpty(userInfo.getToken());
    }

    public  boolean isLoggedOn() {
        // Reads the value captured when the constructor last ran, not the stored key.
        return loggedOn == 1;
    }

    public void setLoggedOn() {
        UserDataUtils.put("loggedOn", 1);
    }

    @Override
    public void updateUserInfo(String mobile, String token, String head, String name) {
        UserDataUtils.put("token", token);
        UserDataUtils.put("mobile", mobile);
        UserDataUtils.put("head", head);
        UserDataUtils.put("name", name);
        userInfo.setMobile(mobile);
        userInfo.setToken(token);
        userInfo.setHead(head);
        userInfo.setName(name);
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static boolean isBinding() {
        // An empty mobile means no phone number has been bound.
        return !TextUtils.isEmpty(userInfo.getMobile());
    }

    public static String getToken() {
        return userInfo.getToken();
    }

    public static String getMobile() {
        return userInfo.getMobile();
    }

    public static String getHead() {
        return userInfo.getHead();
    }

    public static String getName() {
        return userInfo.getName();
    }

    public static BindingMessageJSON getBindingMessageJSON() {
        return bindingMessageJSON;
    }

    public static void setBindingMessageJSON(BindingMessageJSON bindingMessageJSON) {
        UserDataUtils.put("bindingMessage", new Gson().toJson(bindingMessageJSON));
        UserMgrImpl.bindingMessageJSON = bindingMessageJSON;
    }

    @Override
    public void setMobile(String mobile) {
        UserDataUtils.put("mobile", mobile);
        userInfo.setMobile(mobile);
    }

    @Override
    public void setToken(String token) {
        UserDataUtils.put("token", token);
        userInfo.setToken(token);
    }

    @Override
    public void setHead(String head) {
        UserDataUtils.put("head", head);
        userInfo.setHead(head);
    }

    @Override
    public void setName(String name) {
        UserDataUtils.put("name", name);
        userInfo.setName(name);
    }


    /**
     * Only the four profile keys are removed; loggedOn and bindingMessage stay in storage and in
     * memory, and userInfo is replaced with an empty UserInfo.
     */
    public static void clear(){
        UserDataUtils.remove("token");
        UserDataUtils.remove("mobile");
        UserDataUtils.remove("head");
        UserDataUtils.remove("name");
        userInfo.clear();
        userInfo = new UserInfo();
    }
}
