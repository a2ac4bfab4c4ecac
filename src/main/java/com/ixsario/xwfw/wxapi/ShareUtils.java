/*
 * Sends WeChat login and web-page share requests through the open SDK. Each call builds a fresh
 * IWXAPI through getWXAPI, registers it with the app id from resources, and returns whether
 * sendReq accepted the request.
 */
package com.ixsario.xwfw.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixsario.xwfw.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信登录与分享
public class ShareUtils {

    public static IWXAPI getWXAPI(Context context) {
        String appId = context.getString(R.string.wechat_app_id);
        // The true argument asks the SDK to check the WeChat app signature before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    public static boolean wechatLogin(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The scope and state travel with the authorization request; the response comes back to
        // WXEntryActivity.
        req.state = "xwfw_login";
        return getWXAPI(context).sendReq(req);
    }

    //type 0 分享给好友，其它分享到朋友圈
    public static boolean wechatShare(int type, Context context, String linkUrl, String title, String content, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The thumbnail is always rescaled to 120x120 with filtering, whatever the size of the
        // source bitmap.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current epoch milliseconds, so it is
        // unique per millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Type 0 goes to a single chat; any other value, such as 1 or -1, posts to the timeline.
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return getWXAPI(context).sendReq(req);
    }
}
