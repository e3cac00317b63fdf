/*
 * Exposes one permission-name string constant through the nested permission class.
 */
package com.alvatix.kuailv;

/**
 * 消息栏推送使用的常量参数
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.alvatix.kuailv.permission.JPUSH_MESSAGE";
    }
}
