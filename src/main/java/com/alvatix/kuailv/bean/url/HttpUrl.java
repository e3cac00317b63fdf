package com.alvatix.kuailv.bean.url;

/**
 * desc: (接口链接)
 */
public interface HttpUrl {
    /**
     * 服务器地址
     */
    String serviceUrl = "https://app.example:8080/kuailv/";
}
