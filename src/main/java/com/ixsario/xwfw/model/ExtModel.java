/*
 * Plain holder for one call order's data, with public mutable fields and no logic, so callers read
 * and set the fields directly.
 */
package com.ixsario.xwfw.model;

public class ExtModel {

//  1、orderID：订单编号
//  2、emitDuration：已经发送的长度
//  3、dialingNickname：主叫方昵称
//  4、availableTime：剩余时长
//  5、calledNickname：被叫方昵称

    public String orderID;
    public long emitDuration;
    public String dialingNickname;
    public long availableTime;
    public int memberType;
    public String calledNickname;
}
