/*
 * Holds the order id and an Integer type code for cancelling an order; the constructor sets both.
 */
package com.alvatix.kuailv.bean.req;

public class OrderCancelReq extends BaseReq {

    private Integer type;

    private Long orderId;

    public OrderCancelReq(Integer type, Long orderId) {
        this.type = type;
        this.orderId = orderId;
    }
}
