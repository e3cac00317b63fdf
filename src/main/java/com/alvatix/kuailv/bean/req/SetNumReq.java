/*
 * Sets the quantity num for the item with the given Integer id; both are stored unchecked, so a
 * zero or negative count passes through.
 */
package com.alvatix.kuailv.bean.req;

public class SetNumReq extends BaseReq {
    private Integer id;

    private Integer num;

    public SetNumReq(Integer id, Integer num) {
        this.id = id;
        this.num = num;
    }
}
