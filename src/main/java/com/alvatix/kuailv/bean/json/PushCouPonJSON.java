package com.alvatix.kuailv.bean.json;

/**
 * JPush body of a coupon offer; deduct is in yuan and only shown.
 */
public class PushCouPonJSON {
    private Long id;
    private int type;
    private String deduct;

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getDeduct() {
        return deduct;
    }
}
