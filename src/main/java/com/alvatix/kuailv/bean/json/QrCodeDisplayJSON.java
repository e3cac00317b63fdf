package com.alvatix.kuailv.bean.json;

import java.io.Serializable;

/**
 * Merchant QR content (code 0 = face-to-face payment); travels as an intent extra.
 */
public class QrCodeDisplayJSON implements Serializable {
    private Integer code;
    private String feeContent;
    private String payPrice;
    private Long businessId;

    public Integer getCode() {
        return code;
    }

    public String getFeeContent() {
        return feeContent;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public Long getBusinessId() {
        return businessId;
    }
}
