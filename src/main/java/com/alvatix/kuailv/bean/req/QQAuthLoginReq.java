/*
 * Bundles an open id, access token and device token for a third-party login; the constructor takes
 * all three at once and stores nulls as given.
 */
package com.alvatix.kuailv.bean.req;

public class QQAuthLoginReq extends BaseReq {
    private String openId;
    private String accessToken;
    private String deviceToken;

    public QQAuthLoginReq(String openId, String accessToken, String deviceToken) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.deviceToken = deviceToken;
    }
}
