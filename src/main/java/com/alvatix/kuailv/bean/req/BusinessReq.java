/*
 * Position request; lng comes before lat in the constructor, so swapping the two arguments
 * compiles silently.
 */
package com.alvatix.kuailv.bean.req;

public class BusinessReq extends BaseReq {
    private double lng;//经度
    private double lat;//纬度

    public BusinessReq(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
