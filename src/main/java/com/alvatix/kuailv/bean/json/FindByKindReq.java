/*
 * Request carrying mallItemId and province, both set only in the constructor, after BaseReq's
 * constructor has filled the token.
 */
package com.alvatix.kuailv.bean.json;

import com.alvatix.kuailv.bean.req.BaseReq;

/**
 * @desc: 商品详情请求
 */
public class FindByKindReq extends BaseReq {
    private Integer mallItemId;
    private String province;

    public FindByKindReq(Integer mallItemId, String province) {
        this.mallItemId = mallItemId;
        this.province = province;
    }
}
