/*
 * Copies the page's payment parameters one-to-one into a PayReq and sends it with the registration
 * from ShareUtils. The payment outcome arrives later in WXPayEntryActivity; the returned boolean
 * only reports whether sendReq accepted the request.
 */
package com.ixsario.xwfw.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

//微信支付，结果由WXPayEntryActivity返回
public class WXPay {
    public boolean myWxPay(Context context, WxPayModel model) {
        PayReq req = new PayReq();
        req.appId = model.appid;
        req.partnerId = model.partnerid;
        req.prepayId = model.prepayid;
        req.packageValue = model.packageValue;
        req.nonceStr = model.noncestr;
        req.timeStamp = model.timestamp;
        req.sign = model.sign;
        return ShareUtils.getWXAPI(context).sendReq(req);
    }
}
