/*
 * Two constructors build two kinds of comment request: one carries mallItems, the other a starNum.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 评论
 */
public class CommentOrderReq extends BaseReq {
    private Long id;//商城评论周期
    private String mallItems;//商城要评论的商品列表
    private String orderNo;//要评论的订单No
    private Long orderId;//要评论的订单Id
    private int starNum;

    /**
     * starNum is a primitive int, so this form leaves it at 0.
     */
    public CommentOrderReq(Long id, String mallItems, String orderNo, Long orderId) {
        this.mallItems = mallItems;
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.id = id;
    }
    /**
     * This form leaves mallItems null. A call with null as the second argument resolves to the
     * other constructor, because an int cannot take null.
     */
    public CommentOrderReq(Long id, int starNum, String orderNo, Long orderId) {
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.id = id;
        this.starNum = starNum;
    }

}
