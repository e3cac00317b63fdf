package com.alvatix.kuailv.bean.json;

/**
 * Third-party login kept for a later phone binding (bindType 0 WeChat, 1 QQ); stored as JSON by UserMgrImpl.
 */
public class BindingMessageJSON {
    private Integer bindType;
    private String openid;
    private String refreshToken;
    private String accessToken;

    public BindingMessageJSON() {
    }

    public BindingMessageJSON(int bindType, String openid, String refreshToken, String accessToken) {
        this.bindType = bindType;
        this.openid = openid;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
    }

    public Integer getBindType() {
        return bindType;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
