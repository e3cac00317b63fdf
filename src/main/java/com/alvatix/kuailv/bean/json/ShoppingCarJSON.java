/*
 * Holds the cart as a list of lines, plus a separate type used to build a check request. ListBean
 * has getters and setters and is Serializable, so a line can be edited in place and passed on
 * through Java serialization; the outer class is not Serializable, so only lines or lists of them
 * travel that way. NetBean only has setters: it is filled, then serialized to text. With no
 * declared serialVersionUID, the JVM derives one from ListBean's shape, so changing its fields
 * makes earlier serialized lines unreadable.
 */
package com.alvatix.kuailv.bean.json;

import java.io.Serializable;
import java.util.List;

/**
 * Cart lines (cart/look).
 */
public class ShoppingCarJSON {
    /**
     * May be null when the reply has no list, so check before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Cart line: id is the line id, mall_item_model_id the SKU, mallItemId the product, price the unit price.
     */
    public static class ListBean implements Serializable {
        private int id;
        private int mall_item_model_id;
        private int mallItemId;
        private String name;
        private String modelName;
        private String model;
        private String img;
        /**
         * price is a double but mallPrice a string; they are separate values and no setter copies
         * one into the other.
         */
        private double price;
        private String mallPrice;
        /**
         * Has a setter, so a quantity change edits this line object directly and every holder of
         * it sees the new value.
         */
        private int num;
        private int type;
        private String province;
        private int saleNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMall_item_model_id() {
            return mall_item_model_id;
        }

        public void setMall_item_model_id(int mall_item_model_id) {
            this.mall_item_model_id = mall_item_model_id;
        }

        public int getMallItemId() {
            return mallItemId;
        }

        public void setMallItemId(int mallItemId) {
            this.mallItemId = mallItemId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getMallPrice() {
            return mallPrice;
        }

        public void setMallPrice(String mallPrice) {
            this.mallPrice = mallPrice;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * province and saleNum have setters but no getters, so they are only written; they are
         * still carried whenever the line is serialized.
         */
        public void setProvince(String province) {
            this.province = province;
        }

        public void setSaleNum(int saleNum) {
            this.saleNum = saleNum;
        }
    }

    /**
     * SKU to check, sent as JSON text in CheckReq.mallItems.
     */
    public static class NetBean {
        /**
         * Ids are strings here, so an int id taken from ListBean must be converted, e.g. 12
         * becomes "12".
         */
        private String id;
        private String model;
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
