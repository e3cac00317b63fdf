/*
 * The province lives in a static field, so all callers share one value and each set overwrites it.
 */
package com.alvatix.kuailv.bean.json;

public class ProvinceJSON {
    /**
     * 商城省份
     */
    private static String province;

    public static String getProvince() {
        return province;
    }

    public static void setProvince(String provinces) {
        province = provinces;
    }
}
