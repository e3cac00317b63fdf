package com.alvatix.kuailv.bean.json;

/**
 * Star rating of one ordered item, sent as JSON text in CommentOrderReq.mallItems.
 */
public class CommentJSON {
    private long id;
    private int starNum;

    public CommentJSON(long id, int starNum) {
        this.id = id;
        this.starNum = starNum;
    }

    public long getId() {
        return id;
    }
}
