/*
 * Paging request whose boxed fields are set once; the class checks neither page numbers nor status
 * codes.
 */
package com.alvatix.kuailv.bean.req;

public class AllOrderReq extends BaseReq {
    private Integer pageSize;
    private Integer pageNo;
    private Integer status;//待付款 0 已取消 1 待发货 2 已发货 3 已完成 4

    public AllOrderReq(Integer pageSize, Integer pageNo, Integer status) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.status = status;
    }
}
