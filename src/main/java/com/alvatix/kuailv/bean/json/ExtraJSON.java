/*
 * Holds two Strings, overtime and type, declared together; both stay null until their setters are
 * called.
 */
package com.alvatix.kuailv.bean.json;

public class ExtraJSON {
    private String overtime,type;

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
