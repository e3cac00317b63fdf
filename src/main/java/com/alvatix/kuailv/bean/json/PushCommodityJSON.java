package com.alvatix.kuailv.bean.json;

/**
 * JPush body of a new-goods notice.
 */
public class PushCommodityJSON {
    private Long id;

    public Long getId() {
        return id;
    }
}
