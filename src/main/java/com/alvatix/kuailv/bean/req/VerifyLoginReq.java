/*
 * Carries the fields for a verification-code login: a bind type, device token, mobile, code and
 * type. It also has three optional third-party token fields, refreshToken, accessToken and openId,
 * which only the longer constructor fills.
 */
package com.alvatix.kuailv.bean.req;

public class VerifyLoginReq extends BaseReq {
    private Integer bindType;
    private String refreshToken;
    private String accessToken;
    private String openId;
    private String deviceToken;
    private String mobile;
    private String code;
    private Integer type;

    /**
     * Short form: refreshToken, accessToken and openId stay null.
     */
    public VerifyLoginReq(Integer bindType, String deviceToken, String mobile, String code, Integer type) {
        this.bindType = bindType;
        this.deviceToken = deviceToken;
        this.mobile = mobile;
        this.code = code;
        this.type = type;
    }

    /**
     * Full form adds the three token fields; its arguments follow field order, and six of them are
     * String, so a swapped pair still compiles.
     */
    public VerifyLoginReq(Integer bindType, String refreshToken, String accessToken, String openId, String deviceToken, String mobile, String code, Integer type) {
        this.bindType = bindType;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.openId = openId;
        this.deviceToken = deviceToken;
        this.mobile = mobile;
        this.code = code;
        this.type = type;
    }
}
