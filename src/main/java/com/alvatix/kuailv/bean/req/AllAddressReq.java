/*
 * Two constructors: one sets isDefault, while the no-argument one leaves it null.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 获取全部收货地址
 */
public class AllAddressReq extends BaseReq {

    private Integer isDefault;//是否设置默认

    public AllAddressReq(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public AllAddressReq() {
    }
}
