/*
 * Fetches a Huawei push token on a worker thread and hands it to the chat SDK; on devices whose
 * manufacturer is not HUAWEI it does nothing.
 */
package com.ixsario.xwfw.easeui;

import android.app.Activity;
import android.os.Build;

import com.huawei.hms.aaid.HmsInstanceId;
import com.hyphenate.chat.EMClient;
import com.ixsario.xwfw.R;
import com.ixsario.xwfw.utils.StringUtils;

//华为推送：在华为手机上获取推送token并交给环信服务器
public class HMSPushHelper {
    private static final HMSPushHelper instance = new HMSPushHelper();

    public static HMSPushHelper getInstance() {
        return instance;
    }

    public void getHMSToken(final Activity activity) {
        // The manufacturer is compared ignoring case, and any other brand returns at once.
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        final String appId = activity.getString(R.string.hms_app_id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
                // A null or empty token is not sent.
                if (!StringUtils.isEmpty(token)) {
                    EMClient.getInstance().sendHMSPushTokenToServer(token);
                }
            }
        }).start();
    }
}
