/*
 * Holds the new order's boxed id and its number string; either may be null.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Service order reply (consumer/order/serviceCreate).
 */
public class ServiceCreateJSON {
    private Long orderId;
    private String serviceOrderNo;

    public Long getOrderId() {
        return orderId;
    }

    public String getServiceOrderNo() {
        return serviceOrderNo;
    }
}
