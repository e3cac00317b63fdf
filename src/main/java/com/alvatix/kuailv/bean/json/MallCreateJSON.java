package com.alvatix.kuailv.bean.json;

/**
 * Mall order reply; without orderId or orderNo, msg tells why (consumer/order/mallcreate).
 */
public class MallCreateJSON {
    private Long orderId;
    private String orderNo;
    private String msg;

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
