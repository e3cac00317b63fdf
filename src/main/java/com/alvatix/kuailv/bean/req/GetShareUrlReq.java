/*
 * Has no fields; constructing one only runs BaseReq's token capture.
 */
package com.alvatix.kuailv.bean.req;

public class GetShareUrlReq extends BaseReq {
    public GetShareUrlReq(){
        super();
    }
}
