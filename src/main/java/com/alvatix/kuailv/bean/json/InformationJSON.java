package com.alvatix.kuailv.bean.json;

/**
 * Product detail images, comma-separated URLs (mallItem/information).
 */
public class InformationJSON {
    private String contentImg;

    public String getContentImg() {
        return contentImg;
    }
}
