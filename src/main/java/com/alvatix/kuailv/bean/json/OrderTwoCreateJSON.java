/*
 * Holds the created order's id, number and total; all three are boxed, so any may be null when
 * absent.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Face-to-face order reply (consumer/order/twoCreate).
 */
public class OrderTwoCreateJSON {
    private Long orderId;
    private String orderNo;
    private Double payTotalPrice;

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Double getPayTotalPrice() {
        return payTotalPrice;
    }
}
