/*
 * Mutable holder of six fields, each with a plain getter and setter; nothing validates or derives
 * values, so callers read back exactly what was last set, and an unset field reads as 0 (0L for
 * updateTime).
 */
package com.alvatix.kuailv.bean.json;

public class DetailJSON {

    private int id;
    private long updateTime;
    private int signNum;
    private int consumerId;
    private int pointNum;
    /**
     * isDel is a plain int rather than a boolean, so any value can be stored; the class gives no
     * value a meaning.
     */
    private int isDel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(int consumerId) {
        this.consumerId = consumerId;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
}
