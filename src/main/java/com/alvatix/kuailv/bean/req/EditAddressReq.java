/*
 * Same fields as AddAddressReq plus addressId, all set only in the constructor.
 */
package com.alvatix.kuailv.bean.req;

public class EditAddressReq extends BaseReq {

    private Integer addressId;
    private String name;
    private String mobile;
    private String address;
    private String detailAddress;
    private Integer isDefault;

    /**
     * addressId comes first; the four Strings after it are positional, so swapping name and mobile
     * compiles silently and stores each value in the wrong field.
     */
    public EditAddressReq(Integer addressId, String name, String mobile, String address, String detailAddress, Integer isDefault) {
        this.addressId = addressId;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.detailAddress = detailAddress;
        this.isDefault = isDefault;
    }
}
