/*
 * Request whose five fields are set only by the constructor, after BaseReq's constructor has
 * filled the token.
 */
package com.alvatix.kuailv.bean.req;

public class AddAddressReq extends BaseReq {

    private String name;
    private String mobile;
    private String address;
    private String detailAddress;
    private Integer isDefault;

    /**
     * isDefault is boxed, so a null argument leaves it null rather than 0.
     */
    public AddAddressReq(String name, String mobile, String address, String detailAddress, Integer isDefault) {
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.detailAddress = detailAddress;
        this.isDefault = isDefault;
    }
}
