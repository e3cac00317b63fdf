/*
 * mobile and type are fixed at construction; because type is boxed, null is accepted.
 */
package com.alvatix.kuailv.bean.req;

public class AllCodeReq extends BaseReq {
    private String mobile;//手机号
    private Integer type;//type 1表示注册验证码  2.登录验证码

    public AllCodeReq(String mobile, Integer type) {
        this.mobile = mobile;
        this.type = type;
    }
}
