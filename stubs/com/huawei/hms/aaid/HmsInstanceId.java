/* Stand-in for Huawei's push service (com.huawei.hms, not served here): hands out this app's push token. */
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private static String token;

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public synchronized String getToken(String appId, String scope) {
        if (token == null) {
            token = appId + ":" + UUID.randomUUID();
        }
        return token;
    }
}
