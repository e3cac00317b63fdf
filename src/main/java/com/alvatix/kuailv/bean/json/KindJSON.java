/*
 * Holds a category's int id, name and image string, filled from outside and only read through
 * getters.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Product category (mallItem/kind).
 */
public class KindJSON {
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
