/*
 * Names an order by id and carries the free-text reason for asking to return it; the constructor
 * fixes both.
 */
package com.alvatix.kuailv.bean.req;

public class SaleOrderReq extends BaseReq {

    private Long orderId;

    private String returnReason;

    public SaleOrderReq(Long orderId, String returnReason) {
        this.orderId = orderId;
        this.returnReason = returnReason;
    }
}
