/*
 * Lazy singleton with double-checked locking. The volatile field makes other threads see a fully
 * built instance, and the lock is taken only while the instance is still null.
 */
package com.alvatix.base.mgr.impl;

/**
 * The base library's manager; one instance for the app.
 */
public class BaseMgrImpl {

    private static volatile BaseMgrImpl instance;

    private BaseMgrImpl() {
    }

    public static BaseMgrImpl getInstance() {
        if (instance == null) {
            synchronized (BaseMgrImpl.class) {
                if (instance == null) {
                    instance = new BaseMgrImpl();
                }
            }
        }
        return instance;
    }
}
