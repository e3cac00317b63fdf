/*
 * Carries a fee description, a pay price and a business id for creating an order, all set once in
 * the constructor.
 */
package com.alvatix.kuailv.bean.req;

import java.math.BigDecimal;

public class OrderTwoCreateReq extends BaseReq {
    private String feeContent;

    /**
     * BigDecimal keeps the price exact in decimal, so an amount such as 0.10 is not rounded as it
     * would be in a double.
     */
    private BigDecimal payPrice;

    private Long businessId;

    public OrderTwoCreateReq(String feeContent, BigDecimal payPrice, Long businessId) {
        this.feeContent = feeContent;
        this.payPrice = payPrice;
        this.businessId = businessId;
    }
}
