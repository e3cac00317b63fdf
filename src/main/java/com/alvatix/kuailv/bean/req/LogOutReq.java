/*
 * Has no fields; the constructor only runs BaseReq's setup, including the token.
 */
package com.alvatix.kuailv.bean.req;

/**
 * @desc: 退出登录
 */
public class LogOutReq extends BaseReq {

  public LogOutReq() {
    super();
  }
}
