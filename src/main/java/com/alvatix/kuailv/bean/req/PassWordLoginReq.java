/*
 * Carries a mobile number, password and push device token, fixed at construction; nothing here
 * checks them, and with no getters they leave only when the object is serialized.
 */
package com.alvatix.kuailv.bean.req;

public class PassWordLoginReq extends BaseReq {
    private String mobile;//手机号
    private String password;//密码
    private String deviceToken;//极光推送 registration id

    public PassWordLoginReq(String mobile, String password, String deviceToken) {
        this.mobile = mobile;
        this.password = password;
        this.deviceToken = deviceToken;
    }
}
