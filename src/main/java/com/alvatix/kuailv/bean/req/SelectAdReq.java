/*
 * Adds no fields to BaseReq, so an ad query carries only what BaseReq itself defines.
 */
package com.alvatix.kuailv.bean.req;

public class SelectAdReq extends BaseReq {
}
