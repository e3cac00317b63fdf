/*
 * The single constructor sets all four fields. type is declared after the constructor but is still
 * assigned there, because field order does not limit where a field can be used.
 */
package com.alvatix.kuailv.bean.req;

public class ModifyPasswordReq extends BaseReq {
    private String mobile;//手机号
    private String password;//密码
    private String code;//验证码
    public ModifyPasswordReq(String mobile, String password, String code,Integer type) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
        this.type = type;
    }
    private Integer type;//type 1表示注册验证码  2.登录验证码

}
