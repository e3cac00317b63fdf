package com.alvatix.kuailv.bean.json;

/**
 * EventBus message: a code (9521 = WeChat login done) or a pushed coupon with its notify id as type.
 */
public class EventMessage {
    private Long type;
    private Object message;

    public EventMessage(Object message) {
        this.message = message;
    }

    public EventMessage(Long type, Object message) {
        this.type = type;
        this.message = message;
    }

    public Long getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
