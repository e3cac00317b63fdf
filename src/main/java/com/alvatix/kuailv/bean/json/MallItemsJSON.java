/*
 * Collects one order line through setters only; with no getters, its values leave this object only
 * when it is serialized.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Ordered goods line, sent as JSON text in MallCreateReq.mallItems.
 */
public class MallItemsJSON {
    private String id;
    private String image;
    private String model;
    private String name;
    /**
     * All numbers, quantity and prices alike, are kept as strings, so the caller formats them, for
     * example "2" and "9.5"; nothing here checks totalPrice against num and price.
     */
    private String num;
    private String price;
    private String totalPrice;

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
