/*
 * Has no fields; its constructor only calls BaseReq's constructor.
 */
package com.alvatix.kuailv.bean.req;

/**
 * 获取用户积分数量
 */
public class GetPointNumReq extends BaseReq {
    public GetPointNumReq(){
        super();
    }
}
