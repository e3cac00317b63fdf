/*
 * Product record of twenty-three fields, each exposed through a getter and setter whose snake_case
 * names match the field names. It implements Serializable, so instances can go wherever Java
 * serialization or a Serializable is expected; with no serialVersionUID declared, the id is
 * computed from the class shape, and adding or removing fields changes it. An instance comes
 * either from the no-argument constructor, which leaves every field at its default, or from the
 * all-fields constructor.
 */
package com.alvatix.kuailv.bean.json;

import java.io.Serializable;

public class FindByKindJSON implements Serializable {

    private int comment_num;
    /**
     * imgs is one String, not a list, and sits beside the separate img String; any splitting of
     * imgs happens outside this class.
     */
    private String imgs;
    private int average;
    private String img;
    private String code;
    /**
     * is_del, like is_gift further down, is an int flag; the class accepts any int and checks
     * nothing.
     */
    private int is_del;
    private int mall_item_id;
    /**
     * create_time and update_time are both long and independent; nothing keeps update_time at or
     * after create_time.
     */
    private long create_time;
    private int sale_num;
    /**
     * factory_price, retail_price, online_price and price are four separate doubles; setting one
     * never changes another, and no ordering between them is enforced.
     */
    private double factory_price;
    private double weight;
    private int star_num;
    private int type;
    private double retail_price;
    private long update_time;
    private int is_gift;
    private double online_price;
    private double price;
    private String name;
    private String model;
    /**
     * quality_date is an int, unlike the long time fields, so it is not stored in the same form as
     * create_time.
     */
    private int quality_date;
    private int id;
    private int status;

    /**
     * Parameters are positional and follow field-declaration order. Several same-typed parameters
     * sit side by side, so a swap compiles without complaint: passing weight where factory_price
     * goes (both double), or id where quality_date goes (both int), silently stores each value in
     * the other field.
     */
    public FindByKindJSON(int comment_num, String imgs, int average, String img, String code, int is_del, int mall_item_id, long create_time, int sale_num, double factory_price, double weight, int star_num, int type, double retail_price, long update_time, int is_gift, double online_price, double price, String name, String model, int quality_date, int id, int status) {
        this.comment_num = comment_num;
        this.imgs = imgs;
        this.average = average;
        this.img = img;
        this.code = code;
        this.is_del = is_del;
        this.mall_item_id = mall_item_id;
        this.create_time = create_time;
        this.sale_num = sale_num;
        this.factory_price = factory_price;
        this.weight = weight;
        this.star_num = star_num;
        this.type = type;
        this.retail_price = retail_price;
        this.update_time = update_time;
        this.is_gift = is_gift;
        this.online_price = online_price;
        this.price = price;
        this.name = name;
        this.model = model;
        this.quality_date = quality_date;
        this.id = id;
        this.status = status;
    }

    /**
     * Leaves every String null and every number zero, so an empty instance can be built and then
     * filled through the setters.
     */
    public FindByKindJSON() {
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getMall_item_id() {
        return mall_item_id;
    }

    public void setMall_item_id(int mall_item_id) {
        this.mall_item_id = mall_item_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public double getFactory_price() {
        return factory_price;
    }

    public void setFactory_price(double factory_price) {
        this.factory_price = factory_price;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(double retail_price) {
        this.retail_price = retail_price;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(int is_gift) {
        this.is_gift = is_gift;
    }

    public double getOnline_price() {
        return online_price;
    }

    public void setOnline_price(double online_price) {
        this.online_price = online_price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getQuality_date() {
        return quality_date;
    }

    public void setQuality_date(int quality_date) {
        this.quality_date = quality_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
