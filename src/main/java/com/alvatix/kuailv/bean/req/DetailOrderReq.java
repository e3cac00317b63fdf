/*
 * Same shape as ConfirmOrderReq: orderId and orderNo, set once in the constructor.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 订单详情
 */
public class DetailOrderReq extends BaseReq {
    private Long orderId;//订单详情id
    private String orderNo;//订单号

    public DetailOrderReq(Long orderId, String orderNo) {
        this.orderId = orderId;
        this.orderNo = orderNo;
    }


}
