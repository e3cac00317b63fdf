/*
 * Holds a single int pointNum behind a getter and setter; it reads 0 until set.
 */
package com.alvatix.kuailv.bean.json;

public class GetPointNumJSON {

    private int pointNum;

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }
}
