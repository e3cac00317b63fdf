/*
 * Carries one boxed Integer id, set only in the constructor.
 */
package com.alvatix.kuailv.bean.req;

public class InformationReq extends BaseReq {

    private Integer id;

    public InformationReq(Integer id) {
        this.id = id;
    }
}
