/*
 * Gathers everything for a service order in one constructor call: a type and appointment, an
 * address with longitude and latitude, the content and price, a pay-service flag and coupon id,
 * contact name and mobile, and two upper price limits. None of the values is checked or changed on
 * the way in.
 */
package com.alvatix.kuailv.bean.req;

import java.math.BigDecimal;

public class ServiceCreateReq extends BaseReq {

    private Integer type;

    private String appointment;

    private String address;

    private String detailAddress;

    /**
     * Longitude and latitude are boxed Doubles, so either can be null when no location is known.
     */
    private Double lng;

    private Double lat;

    private String content;

    private Double servicePrice;

    private Integer payService;

    private Long serviceCoupon;

    private String name;

    private String mobile;

    /**
     * The two upper limits are BigDecimal, so they stay exact in decimal, whereas servicePrice is
     * a Double.
     */
    private BigDecimal doorToDoorMaxPrice;

    private BigDecimal roadSideMaxPrice;

    /**
     * All fourteen values must be passed in this order. Six are String and three are Double (lng,
     * lat, servicePrice), so putting latitude before longitude, or mixing up name and mobile,
     * compiles without error.
     */
    public ServiceCreateReq(Integer type, String appointment, String address, String detailAddress, Double lng, Double lat, String content, Double servicePrice, Integer payService, Long serviceCoupon, String name, String mobile, BigDecimal doorToDoorMaxPrice, BigDecimal roadSideMaxPrice) {
        this.type = type;
        this.appointment = appointment;
        this.address = address;
        this.detailAddress = detailAddress;
        this.lng = lng;
        this.lat = lat;
        this.content = content;
        this.servicePrice = servicePrice;
        this.payService = payService;
        this.serviceCoupon = serviceCoupon;
        this.name = name;
        this.mobile = mobile;
        this.doorToDoorMaxPrice = doorToDoorMaxPrice;
        this.roadSideMaxPrice = roadSideMaxPrice;
    }
}
