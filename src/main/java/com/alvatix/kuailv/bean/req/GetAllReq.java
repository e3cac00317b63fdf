/*
 * Has no fields of its own; the explicit super() only runs BaseReq's token setup.
 */
package com.alvatix.kuailv.bean.req;

public class GetAllReq extends BaseReq {

    public GetAllReq() {
        super();
    }
}
