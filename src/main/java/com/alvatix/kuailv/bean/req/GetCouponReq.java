/*
 * Pairs a coupon id with a notify id, both boxed Long and set once.
 */
package com.alvatix.kuailv.bean.req;

public class GetCouponReq extends BaseReq {
    private Long id;//优惠券Id
    private Long notifyId;//消息Id

    public GetCouponReq(Long id, Long notifyId) {
        this.id = id;
        this.notifyId = notifyId;
    }
}
