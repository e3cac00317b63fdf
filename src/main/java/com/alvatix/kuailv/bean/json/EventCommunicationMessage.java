package com.alvatix.kuailv.bean.json;

/**
 * EventBus message from MyOrderActivity to its order fragments.
 */
public class EventCommunicationMessage {
    private boolean code;

    public EventCommunicationMessage(boolean code) {
        this.code = code;
    }

    public boolean isCode() {
        return code;
    }
}
