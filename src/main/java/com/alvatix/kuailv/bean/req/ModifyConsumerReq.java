/*
 * Two constructors fill different fields: one sets head_pic and name, the other only nick_name,
 * and any field a constructor skips stays null.
 */
package com.alvatix.kuailv.bean.req;

public class ModifyConsumerReq extends BaseReq {

    private String head_pic;//头像
    private String name;//名称
    private String nick_name;
    public ModifyConsumerReq(String head_pic, String name) {
        this.head_pic = head_pic;
        this.name = name;
    }
    public ModifyConsumerReq(String nickName) {
        this.nick_name = nickName;
    }

}
