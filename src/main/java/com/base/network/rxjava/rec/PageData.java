package com.base.network.rxjava.rec;

/**
 * A page of a list reply: {"list": [...]}.
 */
public class PageData<T> {

    private T list;

    public T getList() {
        return list;
    }
}
