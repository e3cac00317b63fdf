/*
 * Has no fields of its own beyond the token that BaseReq sets.
 */
package com.alvatix.kuailv.bean.req;

/**
 * 积分详情
 */
public class DetailReq extends BaseReq {
    public DetailReq(){
        super();
    }
}
