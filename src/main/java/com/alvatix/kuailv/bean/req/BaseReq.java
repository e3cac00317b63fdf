/*
 * Base of the requests here: it hands AbsReq a fixed address string and captures the user's token.
 */
package com.alvatix.kuailv.bean.req;

import android.text.TextUtils;

import com.base.network.rxjava.req.AbsReq;
import com.alvatix.kuailv.bean.url.HttpApi;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;

public class BaseReq extends AbsReq<HttpApi> {
    /**
     * token 用户token
     */
    private String token = "";

    public BaseReq() {


        super("https://app.mall.example:8080/api/");
        // The token is read only at construction, so a request built before login keeps the
        // default even after the user logs in.
        if (!TextUtils.isEmpty(UserMgrImpl.getToken())) {
            token = UserMgrImpl.getToken();
        }
    }
}
