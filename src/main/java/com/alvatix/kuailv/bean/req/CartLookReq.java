/*
 * Carries only a province, besides the token that BaseReq fills in.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 购物车
 */
public class CartLookReq extends BaseReq {
    private String province;//省份

    public CartLookReq(String province) {
        this.province = province;
    }
}
