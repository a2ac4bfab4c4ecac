/*
 * Runs an Alipay payment for an order string on a worker thread and posts true or false on
 * SUBSCRIBERCONFIG_PAY_SUCCESSS, true only when resultStatus is 9000.
 */
package com.ixsario.xwfw.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.simple.eventbus.EventBus;

//支付宝支付，resultStatus为9000时成功
public class MyAlipay {
    private final Activity activity;

    public MyAlipay(Activity activity) {
        this.activity = activity;
    }

    public void payAction(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 returns its result directly, so it blocks until the payment screen is
                // done.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                EventBus.getDefault().post("9000".equals(result.get("resultStatus")), "SUBSCRIBERCONFIG_PAY_SUCCESSS");
            }
        }).start();
    }
}
