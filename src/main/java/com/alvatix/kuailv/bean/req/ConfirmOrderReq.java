/*
 * Carries orderId and orderNo, set only in the constructor; either may be null.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 确认收货
 */
public class ConfirmOrderReq extends BaseReq {
    private Long orderId;//订单号
    private String orderNo;//订单号

    public ConfirmOrderReq(Long orderId, String orderNo) {
        this.orderId = orderId;
        this.orderNo = orderNo;
    }
}
