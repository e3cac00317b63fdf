/*
 * Holds two separate Strings set only in the constructor; the class does not require both to be
 * present.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 删除订单
 */
public class DelOrderReq extends BaseReq {
    private String mallOrders;//商城要删除的订单号
    private String serviceOrders;//服务要删除的订单号

    public DelOrderReq(String mallOrders, String serviceOrders) {
        this.mallOrders = mallOrders;
        this.serviceOrders = serviceOrders;
    }
}
