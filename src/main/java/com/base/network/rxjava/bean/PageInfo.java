package com.base.network.rxjava.bean;

/**
 * Paging state a subscriber may be given; no request pages yet.
 */
public class PageInfo {
}
