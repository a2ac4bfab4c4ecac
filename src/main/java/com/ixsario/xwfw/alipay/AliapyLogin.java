/*
 * Runs Alipay authorization on a worker thread and posts the outcome on the EventBus tag
 * SUBSCRIBERCONFIG_ALIPAY_AUTH: the auth_code string on success and an empty string in every other
 * case.
 */
package com.ixsario.xwfw.alipay;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.ixsario.xwfw.R;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

//支付宝授权登录，成功时回传auth_code，否则为空
public class AliapyLogin {
    private final Activity activity;

    public AliapyLogin(Activity activity) {
        this.activity = activity;
    }

    public void authV2() {
        final String authInfo = activity.getString(R.string.alipay_auth_info);
        // AuthTask.authV2 returns its result map directly, so it blocks until the user finishes;
        // running it here keeps that wait off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                Map<String, String> fields = new HashMap<>();
                String text = result.get("result");
                // Splits the result text on & into key=value pairs and strips double quotes, so
                // result_code="200"&auth_code="x1" gives result_code 200 and auth_code x1; a pair
                // with no '=' or starting with '=' is dropped, and a null result behaves like an
                // empty one.
                for (String pair : (text == null ? "" : text).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
                    }
                }
                // Success needs both resultStatus 9000 and result_code 200; a missing auth_code
                // also falls back to the empty string.
                boolean ok = "9000".equals(result.get("resultStatus")) && "200".equals(fields.get("result_code"));
                String code = fields.get("auth_code");
                EventBus.getDefault().post(ok && code != null ? code : "", "SUBSCRIBERCONFIG_ALIPAY_AUTH");
            }
        }).start();
    }
}
