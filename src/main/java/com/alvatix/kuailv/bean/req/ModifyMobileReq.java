/*
 * Carries a new mobile number, its code and the code type, fixed at construction; with no getters,
 * the values leave only when the object is serialized.
 */
package com.alvatix.kuailv.bean.req;

public class ModifyMobileReq extends BaseReq {
    private String mobile;//新手机号
    private String code;//验证码
    private String type;//验证码类型, 修改手机号为 "3"

    public ModifyMobileReq(String mobile, String code, String type) {
        this.mobile = mobile;
        this.code = code;
        this.type = type;
    }
}
