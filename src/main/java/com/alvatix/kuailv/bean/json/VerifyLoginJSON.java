/*
 * Holds a login reply as seven strings, set from outside and read through getters; openid and both
 * tokens match BindingMessageJSON's fields, so they can be copied there for a later binding.
 */
package com.alvatix.kuailv.bean.json;

/**
 * Login reply (verifyLogin, passWordLogin, weixinAuthLogin, qqAuthLogin).
 */
public class VerifyLoginJSON {
    private String token;
    private String headPic;
    private String nickName;
    private String mobile;
    private String openid;
    private String refreshToken;
    private String accessToken;

    public String getToken() {
        return token;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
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
