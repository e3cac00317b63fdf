/*
 * Carries nothing but the token that BaseReq fills in at construction.
 */
package com.alvatix.kuailv.bean.req;

public class GetBackReq extends BaseReq {

    public GetBackReq() {
        super();
    }
}
