/*
 * Holds coupons in separate lists per tab and per order match. Any list is null when it was never
 * set. Only AllBean is Serializable, so single coupons or lists of them can go into extras but the
 * outer holder cannot. Every AllBean field is read-only except usable.
 */
package com.alvatix.kuailv.bean.json;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons by tab, or matched/unmatched for an order (consumer/allCoupon).
 */
public class AllCouponJSON {
    private List<AllBean> all;
    private List<AllBean> unUsed;
    private List<AllBean> used;
    private List<AllBean> willOver;
    private List<AllBean> match;
    private List<AllBean> nomatch;

    public List<AllBean> getAll() {
        return all;
    }

    public List<AllBean> getUnUsed() {
        return unUsed;
    }

    public List<AllBean> getUsed() {
        return used;
    }

    public List<AllBean> getWillOver() {
        return willOver;
    }

    public List<AllBean> getMatch() {
        return match;
    }

    public List<AllBean> getNomatch() {
        return nomatch;
    }

    /**
     * type 1 product deduction (mallId), 2 spend-and-save (minimum), 3 free door repair, 4 mall door; status 0 = unused; overtime in ms.
     */
    public static class AllBean implements Serializable {
        private long id;
        private int type;
        private int status;
        private long overtime;
        private double deduct;
        /**
         * minimum and mallId are boxed, so a coupon type without them reads null, not 0. Unboxing
         * either into a primitive while it is null throws NullPointerException.
         */
        private Double minimum;
        private Integer mallId;
        private String mallName;
        /**
         * usable is the one field with a setter, so callers can mark coupons after loading. It
         * starts false.
         */
        private boolean usable;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public long getOvertime() {
            return overtime;
        }

        public double getDeduct() {
            return deduct;
        }

        public Double getMinimum() {
            return minimum;
        }

        public Integer getMallId() {
            return mallId;
        }

        public String getMallName() {
            return mallName;
        }

        public boolean getUsable() {
            return usable;
        }

        public void setUsable(boolean usable) {
            this.usable = usable;
        }
    }
}
