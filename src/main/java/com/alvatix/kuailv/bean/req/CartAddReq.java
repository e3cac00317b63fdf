/*
 * Cart-add request whose five fields are set only by the constructor; BaseReq supplies the token.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 添加商品
 */
public class CartAddReq extends BaseReq {
    private Integer mallItemId;//商城Itemid
    private Integer mallItemModelId;//商城ItemModelid
    private Integer num;//数量
    private Integer type;//type类型（1.配置商品 2.纯商品）
    private String province;//省份
 /**
  * Four Integer parameters come in a row (mallItemId, mallItemModelId, num, type), so swapping any
  * two of them still compiles.
  */
 public CartAddReq(Integer mallItemId, Integer mallItemModelId, Integer num, Integer type, String province) {
        this.mallItemId = mallItemId;
        this.mallItemModelId = mallItemModelId;
        this.num = num;
        this.type = type;
        this.province = province;
    }



}
