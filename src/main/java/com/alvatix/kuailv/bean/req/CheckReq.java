package com.alvatix.kuailv.bean.req;

/**
 * @desc: 判断是否有活动和优惠券
 */
public class CheckReq extends BaseReq {
    private String mallItems;//商品信息
   //id 商品id num 商品数量 modelId 商品规格id

    public CheckReq(String mallItems) {
        // Items arrive already encoded as one String; this class neither builds nor checks it.
        this.mallItems = mallItems;
    }


}
