/*
 * Response holder of eleven fields, each with a getter and setter. The price fields are boxed
 * Double, so an absent value stays null rather than 0.0, while id is a primitive int that defaults
 * to 0. telInterval is typed Object, so callers must cast whatever it holds.
 */
package com.alvatix.kuailv.bean.json;

/**
 * @desc: 续保返回
 */
public class GetBackJSON {
    private String serviceTel;

    private int id;
    /**
     * Prices come as price/max-price pairs for install, road side and door to door; the class
     * never checks that a price stays at or below its max.
     */
    private Double installPrice;
    private Double installMaxPrice;
    private Double roadSideMaxPrice;
    private Double doorToDoorMaxPrice;
    private String gvrp;
    private String privacy;
    private Double roadSidePrice;
    private Double doorToDoorPrice;
    /**
     * Typed Object, so getTelInterval hands back whatever the setter received with no conversion.
     */
    private Object telInterval;

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the boxed value; assigning it to a primitive double throws NullPointerException if
     * it was never set.
     */
    public Double getInstallPrice() {
        return installPrice;
    }

    public void setInstallPrice(Double installPrice) {
        this.installPrice = installPrice;
    }

    public Double getInstallMaxPrice() {
        return installMaxPrice;
    }

    public void setInstallMaxPrice(Double installMaxPrice) {
        this.installMaxPrice = installMaxPrice;
    }

    public Double getRoadSideMaxPrice() {
        return roadSideMaxPrice;
    }

    public void setRoadSideMaxPrice(Double roadSideMaxPrice) {
        this.roadSideMaxPrice = roadSideMaxPrice;
    }

    public Double getDoorToDoorMaxPrice() {
        return doorToDoorMaxPrice;
    }

    public void setDoorToDoorMaxPrice(Double doorToDoorMaxPrice) {
        this.doorToDoorMaxPrice = doorToDoorMaxPrice;
    }

    public String getGvrp() {
        return gvrp;
    }

    public void setGvrp(String gvrp) {
        this.gvrp = gvrp;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public Double getRoadSidePrice() {
        return roadSidePrice;
    }

    public void setRoadSidePrice(Double roadSidePrice) {
        this.roadSidePrice = roadSidePrice;
    }

    public Double getDoorToDoorPrice() {
        return doorToDoorPrice;
    }

    public void setDoorToDoorPrice(Double doorToDoorPrice) {
        this.doorToDoorPrice = doorToDoorPrice;
    }

    public Object getTelInterval() {
        return telInterval;
    }

    public void setTelInterval(Object telInterval) {
        this.telInterval = telInterval;
    }
}
