/*
 * Order-creation request with sixteen fields set only by its two constructors. The constructors
 * differ by one String, deductCoupon: the fifteen-argument form leaves it null, while the
 * sixteen-argument form takes it right after shopCoupon. Money fields are BigDecimal and keep
 * exact decimal amounts, while lat and lng stay Strings.
 */
package com.alvatix.kuailv.bean.req;

import java.math.BigDecimal;

/**
 * 商城订单生产
 */
public class MallCreateReq extends BaseReq {
    private String address;//收货地址
    private String detailAddress;//收货地址详情
    private String shopCoupon;//商品优惠券，可为空
    private String deductCoupon;//积分，可为空
    private String serviceCoupon;//服务优惠券
    private BigDecimal servicePrice;//服务费
    /**
     * A BigDecimal reference, so the constructors accept null here; the class enforces no relation
     * between totalprice, favourPrice and payTotalPrice.
     */
    private BigDecimal favourPrice;//优惠金额，不可为空为0
    private BigDecimal totalprice;//商品费用
    private BigDecimal payTotalPrice;//实付总价,可为空,优惠券不为空可为空
    private String mobile;//手机号
    private String name;//收件人
    /**
     * lat and lng are Strings, unlike the doubles in BusinessReq, so any number formatting is the
     * caller's job.
     */
    private String lat;
    private String lng;
    private Integer istostore;//配送方式（0.配送 1.自提）
    private String mallItems;//商品信息
    private String province;//省份

    /**
     * Four leading Strings select this form and leave deductCoupon null. Adding a fifth String
     * before servicePrice selects the other constructor instead, where the fourth String becomes
     * deductCoupon.
     */
    public MallCreateReq(String address, String detailAddress, String shopCoupon, String serviceCoupon, BigDecimal servicePrice, BigDecimal favourPrice, BigDecimal totalprice, BigDecimal payTotalPrice, String mobile, String name, String lat, String lng, Integer istostore, String mallItems, String province) {
        this.address = address;
        this.detailAddress = detailAddress;
        this.shopCoupon = shopCoupon;
        this.serviceCoupon = serviceCoupon;
        this.servicePrice = servicePrice;
        this.favourPrice = favourPrice;
        this.totalprice = totalprice;
        this.payTotalPrice = payTotalPrice;
        this.mobile = mobile;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.istostore = istostore;
        this.mallItems = mallItems;
        this.province = province;
    }

    /**
     * Makes the same assignments as the other constructor plus deductCoupon, with arguments in
     * field-declaration order.
     */
    public MallCreateReq(String address, String detailAddress, String shopCoupon, String deductCoupon, String serviceCoupon, BigDecimal servicePrice, BigDecimal favourPrice, BigDecimal totalprice, BigDecimal payTotalPrice, String mobile, String name, String lat, String lng, Integer istostore, String mallItems, String province) {
        this.address = address;
        this.detailAddress = detailAddress;
        this.shopCoupon = shopCoupon;
        this.deductCoupon = deductCoupon;
        this.serviceCoupon = serviceCoupon;
        this.servicePrice = servicePrice;
        this.favourPrice = favourPrice;
        this.totalprice = totalprice;
        this.payTotalPrice = payTotalPrice;
        this.mobile = mobile;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.istostore = istostore;
        this.mallItems = mallItems;
        this.province = province;
    }
}
