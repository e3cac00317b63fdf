/*
 * Getters only. id is a boxed Integer, so an absent id reads as null rather than 0. isDefault is a
 * primitive int and is 0 when not set.
 */
package com.alvatix.kuailv.bean.json;

import java.io.Serializable;

/**
 * Address row (address/all); travels as an intent extra.
 */
public class AddressInformationJSON implements Serializable {
    private Integer id;
    private String name;
    private String phone;
    private String address;
    private String detailAddress;
    private int isDefault;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
