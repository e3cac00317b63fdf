/*
 * Describes one payment: a pay type code, the order named twice (by numeric id and by order number
 * string), and the total to charge, all fixed by the constructor.
 */
package com.alvatix.kuailv.bean.req;

import java.math.BigDecimal;

public class PayReq extends BaseReq {
    private Integer payType;

    private Long orderId;

    private String orderNo;

    /**
     * BigDecimal keeps the charged total exact, with none of the binary rounding a double would
     * add.
     */
    private BigDecimal payTotalPrice;

    public PayReq(Integer payType, Long orderId, String orderNo, BigDecimal payTotalPrice) {
        this.payType = payType;
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.payTotalPrice = payTotalPrice;
    }
}
