/*
 * Holds an order-detail reply split into three parts: the order header, its item lines and the
 * merchant. Nothing here assigns any field; all are filled from outside by name and only read
 * through getters, so a field whose name no longer matches its key keeps its Java default. Callers
 * must check getBusiness() for null before reading the merchant's id, phone or name.
 */
package com.alvatix.kuailv.bean.json;

import java.util.List;

/**
 * Order detail (consumer/order/detail, consumer/order/cancel); business may be null.
 */
public class DetailOrderJSON {
    private MallOrderBean mallOrder;
    private List<ItemsBean> items;
    private BusinessBean business;

    public MallOrderBean getMallOrder() {
        return mallOrder;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public BusinessBean getBusiness() {
        return business;
    }

    /**
     * payType is null until paid; payService is the pay type chosen for a service order.
     */
    public static class MallOrderBean {
        /**
         * Boxed, unlike ItemsBean.id, so an absent id reads as null rather than 0.
         */
        private Long id;
        private String orderNo;
        private int type;
        private int status;
        /**
         * A long, not a formatted string as in AllOrderJSON.time, so it must be formatted before
         * display.
         */
        private long createTime;
        /**
         * Two separate totals are kept; nothing here relates payTotalPrice to payPrice, so neither
         * should be derived from the other.
         */
        private double payTotalPrice;
        private double payPrice;
        private double maintainPrice;
        private int isPay;
        private int isTake;
        private int istostore;
        private int isCancel;
        private int isConfirm;
        private int isReturn;
        /**
         * Boxed so that an unpaid order keeps null here rather than 0; unboxing it into an int
         * before payment throws NullPointerException.
         */
        private Integer payType;
        /**
         * Also boxed and may be null, so check before unboxing.
         */
        private Integer payService;

        public Long getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public double getPayTotalPrice() {
            return payTotalPrice;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public double getMaintainPrice() {
            return maintainPrice;
        }

        public int getIsPay() {
            return isPay;
        }

        public int getIsTake() {
            return isTake;
        }

        public int getIstostore() {
            return istostore;
        }

        public int getIsCancel() {
            return isCancel;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        public int getIsReturn() {
            return isReturn;
        }

        public Integer getPayType() {
            return payType;
        }

        public Integer getPayService() {
            return payService;
        }
    }

    public static class ItemsBean {
        private long id;
        private String image;
        private String model;
        private String name;
        /**
         * Quantity of this line; no unit price is carried in this part of the reply.
         */
        private int num;

        public long getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }
    }

    public static class BusinessBean {
        /**
         * Boxed, so an absent merchant id reads as null, just as the whole merchant part may.
         */
        private Long id;
        private String marker;
        private String phone;
        private String nickName;

        public Long getId() {
            return id;
        }

        public String getMarker() {
            return marker;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
