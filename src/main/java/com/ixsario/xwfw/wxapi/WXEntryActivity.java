/*
 * Receives WeChat responses: onCreate hands the launching intent to the SDK, which then calls
 * onResp. A stored flag separates share results, which are answered with a toast, from login
 * results, whose code is posted on the event bus. The activity finishes after either kind of
 * response.
 */
package com.ixsario.xwfw.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixsario.xwfw.utils.SharedPreferencesUtils;
import com.ixsario.xwfw.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.simple.eventbus.EventBus;

//微信登录、分享的回调
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtils.getWXAPI(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //wechatAuthLogin为1表示这是分享的结果，不是登录
        if (SharedPreferencesUtils.getIntSharedPreferences(this, "wechatAuthLogin") == 1) {
            // Clearing the flag at once keeps the next response, such as a login, from being taken
            // for a share.
            SharedPreferencesUtils.saveIntegerSharedPreferences(this, "wechatAuthLogin", 0);
            ToastUtil.showShortToast(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功" : "分享失败");
        } else if (resp instanceof SendAuth.Resp) {
            // Any non-OK result, or a null code, becomes an empty string; the tests show an empty
            // code reaching the page as loginAPP.fail().
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "";
            EventBus.getDefault().post(code == null ? "" : code, "SUBSCRIBER_WECHAT_LOGIN");
        }
        finish();
    }
}
