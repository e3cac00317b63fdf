/*
 * Holds one url string, set from outside and read through its getter.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Invite link (consumer/getShareUrl).
 */
public class GetShareUrlJSON {
    private String url;

    public String getUrl() {
        return url;
    }
}
