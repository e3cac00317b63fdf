package com.alvatix.kuailv.bean.rec;

/**
 * Envelope of every reply: code 0 = ok, -1 = show msg, 1001 = session expired; data is the payload.
 */
public class BaseRec<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
