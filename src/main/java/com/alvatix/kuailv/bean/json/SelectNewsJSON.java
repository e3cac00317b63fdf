/*
 * Holds three strings per row (title, image, link), set from outside and read back only through
 * getters.
 */
package com.alvatix.kuailv.bean.json;

/**
 * System news row (selectNews).
 */
public class SelectNewsJSON {
    private String title;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
