/*
 * Holds no fields of its own beyond what BaseReq sets.
 */
package com.alvatix.kuailv.bean.req;

public class KindReq extends BaseReq {
    public KindReq(){
        super();
    }
}
