/*
 * Carries one boxed addressId, set only in the constructor.
 */
package com.alvatix.kuailv.bean.req;

public class DeleteAddressReq extends BaseReq {
    private Integer addressId;//收货地址id

    public DeleteAddressReq(Integer addressId) {
        this.addressId = addressId;
    }


}
