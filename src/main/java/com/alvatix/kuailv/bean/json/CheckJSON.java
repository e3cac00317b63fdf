package com.alvatix.kuailv.bean.json;

/**
 * Cart check result: "success" or the reason (cart/check).
 */
public class CheckJSON {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
