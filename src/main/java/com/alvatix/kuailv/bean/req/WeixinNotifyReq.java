/*
 * Holds an order number and a total fee, both as String, so the fee is neither parsed nor checked
 * as a number here.
 */
package com.alvatix.kuailv.bean.req;

public class WeixinNotifyReq extends BaseReq {

    //    订单编号
    private String out_trade_no;

    private String total_fee;

    public WeixinNotifyReq(String out_trade_no, String total_fee) {
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
    }
}
