/*
 * Holds one content string, set from outside and read through its getter.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Fault option (repair/getAll).
 */
public class GetAllJSON {
    private String content;

    public String getContent() {
        return content;
    }
}
