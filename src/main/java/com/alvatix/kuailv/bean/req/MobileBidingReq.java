/*
 * Request holding mobile, code and openId; building one runs BaseReq's token setup.
 */
package com.alvatix.kuailv.bean.req;

public class MobileBidingReq extends BaseReq {
    private String mobile;
    private String code;//验证码
    private String openId;

}
