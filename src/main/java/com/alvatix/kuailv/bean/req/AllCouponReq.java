/*
 * Both constructors fill the token through BaseReq; the no-argument one leaves type, mallItemIds
 * and payPrice null.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 获取用户所有的积分优惠券请求
 */
public class AllCouponReq extends BaseReq {
    private Integer type;
    private String mallItemIds;
    private Double payPrice;

    public AllCouponReq(Integer type, String mallItemIds, Double payPrice) {
        this.type = type;
        this.mallItemIds = mallItemIds;
        this.payPrice = payPrice;
    }

    public AllCouponReq() {
    }
}
