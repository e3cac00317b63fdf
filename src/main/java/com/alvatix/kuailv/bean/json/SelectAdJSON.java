/*
 * Holds one image string, set from outside and read through its getter.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Advertising row (selectAd).
 */
public class SelectAdJSON {
    private String img;

    public String getImg() {
        return img;
    }
}
