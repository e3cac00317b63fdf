/*
 * Carries an authorization code, a type code and the device token for a third-party login, all set
 * together in the constructor.
 */
package com.alvatix.kuailv.bean.req;

public class WXAuthLoginReq extends BaseReq{
    private String code;
    private Integer type;
    private String deviceToken;

    public WXAuthLoginReq(String code, Integer type, String deviceToken) {
        this.code = code;
        this.type = type;
        this.deviceToken = deviceToken;
    }
}
