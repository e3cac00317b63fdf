/*
 * Five boxed fields with getters and setters; each stays null until set, so callers must
 * null-check before unboxing code, isTake, orderId or buId.
 */
package com.alvatix.kuailv.bean.json;

/**
 * @desc: 商城订单二维码验证返回
 */
public class OrderQRCodeJSON {
    private Integer code;
    private Long orderId;
    private Integer isTake;
    private String orderNo;
    private Long buId;
    public Integer getCode() {
        return code;
    }
    public void setCode(Integer code) {
        this.code = code;
    }
    public Long getOrderId() {
        return orderId;
    }
    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
    /**
     * isTake is an Integer rather than a Boolean; the class attaches no meaning to its values.
     */
    public Integer getIsTake() {
        return isTake;
    }
    public void setIsTake(Integer isTake) {
        this.isTake = isTake;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public Long getBuId() {
        return buId;
    }
    public void setBuId(Long buId) {
        this.buId = buId;
    }

}
