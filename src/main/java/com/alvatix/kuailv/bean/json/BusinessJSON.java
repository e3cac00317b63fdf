package com.alvatix.kuailv.bean.json;

/**
 * Merchant on the map (map/getBusiness, map/loginGet); lat and lng are numbers sent as strings, distance is in km.
 */
public class BusinessJSON {
    private String lat;
    private String lng;
    private String marker;
    private double distance;
    private int average;
    private String nickName;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMarker() {
        return marker;
    }

    public double getDistance() {
        return distance;
    }

    public int getAverage() {
        return average;
    }

    public String getNickName() {
        return nickName;
    }
}
