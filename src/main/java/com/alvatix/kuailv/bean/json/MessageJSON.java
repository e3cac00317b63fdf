/*
 * Holds one reply made of two independent lists: coupon offers and product notices, each of its
 * own nested type. Nothing here assigns any field; they are filled from outside and only read
 * through getters. The product type's field names mirror snake_case reply keys, unlike the
 * camelCase coupon fields, so renaming one to camelCase would leave it at its default. Either list
 * may be null when its key is absent, so check before iterating.
 */
package com.alvatix.kuailv.bean.json;

import java.util.List;

/**
 * Coupon offers and new goods (consumer/message).
 */
public class MessageJSON {
    private List<CouponListBean> couponList;
    private List<MallNotifyListBean> mallNotifyList;

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public List<MallNotifyListBean> getMallNotifyList() {
        return mallNotifyList;
    }

    /**
     * Coupon offer; deduct is in fen here.
     */
    public static class CouponListBean {
        /**
         * Both ids are boxed, so either may be null; the notify id is the value EventMessage
         * carries as its type for a pushed coupon.
         */
        private Long id;
        private Long notifyId;
        private int type;
        /**
         * Fen are hundredths of a yuan: a deduct of 500 here is 5 yuan, so divide by 100 before
         * showing it next to PushCouPonJSON's yuan string.
         */
        private double deduct;
        /**
         * Boxed while deduct is primitive: an absent minimum reads as null, an absent deduct as 0.
         */
        private Double minimum;
        /**
         * A long left for the caller to format.
         */
        private long overtime;

        public Long getId() {
            return id;
        }

        public Long getNotifyId() {
            return notifyId;
        }

        public int getType() {
            return type;
        }

        public double getDeduct() {
            return deduct;
        }

        public Double getMinimum() {
            return minimum;
        }

        public long getOvertime() {
            return overtime;
        }
    }

    /**
     * New product, named as FindByKindJSON.
     */
    public static class MallNotifyListBean {
        private int id;
        private int mall_item_id;
        private String name;
        private String model;
        private String code;
        private String img;
        private String imgs;
        /**
         * Prices are doubles, so sums can gain binary rounding error, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004; round before display.
         */
        private double price;
        private double retail_price;
        private double online_price;
        private double factory_price;
        private double weight;
        private int sale_num;
        private int star_num;
        private int type;
        private int status;
        /**
         * is_del and is_gift are int flags, not booleans, so compare them to a value.
         */
        private int is_del;
        private int is_gift;
        private int quality_date;
        /**
         * create_time and update_time are longs; nothing here formats them.
         */
        private long create_time;
        private long update_time;

        public int getId() {
            return id;
        }

        public int getMall_item_id() {
            return mall_item_id;
        }

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getCode() {
            return code;
        }

        public String getImg() {
            return img;
        }

        public String getImgs() {
            return imgs;
        }

        public double getPrice() {
            return price;
        }

        public double getRetail_price() {
            return retail_price;
        }

        public double getOnline_price() {
            return online_price;
        }

        public double getFactory_price() {
            return factory_price;
        }

        public double getWeight() {
            return weight;
        }

        public int getSale_num() {
            return sale_num;
        }

        public int getStar_num() {
            return star_num;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getIs_del() {
            return is_del;
        }

        public int getIs_gift() {
            return is_gift;
        }

        public int getQuality_date() {
            return quality_date;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getUpdate_time() {
            return update_time;
        }
    }
}
