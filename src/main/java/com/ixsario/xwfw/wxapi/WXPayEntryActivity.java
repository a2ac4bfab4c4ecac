/*
 * Receives the WeChat payment response through the SDK and posts its outcome as a Boolean on the
 * event bus. It then finishes, whatever the response type.
 */
package com.ixsario.xwfw.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.simple.eventbus.EventBus;

//微信支付的回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Only payment responses are posted, as true when errCode is ERR_OK; in the tests, 0 gives
        // success and -2 gives failure.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(resp.errCode == BaseResp.ErrCode.ERR_OK, "SUBSCRIBERCONFIG_PAY_SUCCESSS");
        }
        finish();
    }
}
