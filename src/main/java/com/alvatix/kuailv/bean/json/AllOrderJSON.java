/*
 * Carries one order summary whose fields nothing here assigns; they are filled from outside by
 * name and only read back through the getters.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Order row (consumer/order/all); time is a formatted string.
 */
public class AllOrderJSON {
    private long id;
    private String orderNo;
    /**
     * A display string, unlike the long createTime in DetailOrderJSON.MallOrderBean, so it needs
     * no date formatting before it is shown.
     */
    private String time;
    private int type;
    private int status;
    private double maintainPrice;
    /**
     * These flags are ints, not booleans, so test them against a value instead of treating them as
     * true or false.
     */
    private int isPay;
    private int isCancel;
    private int isConfirm;
    private int isReturn;

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public double getMaintainPrice() {
        return maintainPrice;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public int getIsReturn() {
        return isReturn;
    }
}
