/*
 * Wraps one boxed Long notifyId, which stays null until set.
 */
package com.alvatix.kuailv.bean.json;

public class SaveNotifyJSON {

    private Long notifyId;

    public Long getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(Long notifyId) {
        this.notifyId = notifyId;
    }
}
