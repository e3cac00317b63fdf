/*
 * Sends updateTime as a String rather than a number, set once here.
 */
package com.alvatix.kuailv.bean.req;

/**
 * 确认服务保单
 */
public class ConfirmReq extends BaseReq {
    private String updateTime;

    public ConfirmReq(String updateTime) {
        this.updateTime = updateTime;
    }


}
