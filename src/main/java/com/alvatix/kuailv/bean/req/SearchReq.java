/*
 * Pairs a search keyword with a province; the constructor passes both through unchanged.
 */
package com.alvatix.kuailv.bean.req;

public class SearchReq extends BaseReq {
    private String key;

    private String province;

    public SearchReq(String key, String province) {
        this.key = key;
        this.province = province;
    }
}
