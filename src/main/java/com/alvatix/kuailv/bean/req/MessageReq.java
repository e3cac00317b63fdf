/*
 * Carries only a province String, set once in the constructor.
 */
package com.alvatix.kuailv.bean.req;

public class MessageReq extends BaseReq {
    private String province;

    public MessageReq(String province) {
        this.province = province;
    }
}
