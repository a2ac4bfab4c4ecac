/*
 * Gson target for the payment JSON; the key package is a Java keyword, so SerializedName maps it
 * to packageValue.
 */
package com.ixsario.xwfw.wxapi;

import com.google.gson.annotations.SerializedName;

//页面传来的微信支付参数
public class WxPayModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
