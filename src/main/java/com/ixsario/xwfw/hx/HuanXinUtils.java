/*
 * Groups static helpers around the Hyphenate chat client: placing outgoing voice and video calls,
 * registering, logging in and out, parsing the call extension JSON and fetching chat room members.
 * Login and registration feed each other. registerAction creates the account on a background
 * thread and then logs in, and a failed login triggers a registration attempt, so an unknown user
 * is created and logged in on the first try. A successful login installs, once per process, a
 * connection listener that relays connect and disconnect events over EventBus under fixed tags.
 */
package com.ixsario.xwfw.hx;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixsario.xwfw.R;
import com.ixsario.xwfw.easeui.DemoHelper;
import com.ixsario.xwfw.easeui.ui.VideoCallActivity;
import com.ixsario.xwfw.easeui.ui.VoiceCallActivity;
import com.ixsario.xwfw.model.ExtModel;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class HuanXinUtils {

    private static final String TAG = "ixsario";

    /**
     * 拨打语音电话
     */
    public static void startVoiceCall(Context context, String strName, String ext) {
        try {
            // Without a live server connection no call screen opens, and the user only sees a
            // toast.
            if (!EMClient.getInstance().isConnected()) {
                Toast.makeText(context, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            } else {
                EMLog.i(TAG, "Intent to the ding-msg send activity.");
                // Asks the server to push a notification to the callee if they are offline.
                EMClient.getInstance().callManager().getCallOptions().setIsSendPushIfOffline(true);
                // isComingCall false tells the call screen it is on the caller's side; ext is
                // passed through as the raw string the web page supplied.
                context.startActivity(new Intent(context, VoiceCallActivity.class).putExtra("ext", ext).putExtra("username", strName).putExtra("isComingCall", false));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 拨打视频电话
     */
    public static void startVideoCall(Context context, String strName, String ext) {
        try {
            if (!EMClient.getInstance().isConnected()) {
                Toast.makeText(context, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            } else {
                EMClient.getInstance().callManager().getCallOptions().setIsSendPushIfOffline(true);
                context.startActivity(new Intent(context, VideoCallActivity.class).putExtra("ext", ext).putExtra("username", strName).putExtra("isComingCall", false));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 环信注册
     */
    public static void registerAction(final String userName, final String strPassWord) {
        // createAccount is synchronous and blocks, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().createAccount(userName, strPassWord);//同步方法
                    // Only reached when account creation did not throw.
                    loginAction(userName, strPassWord);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // Any registration failure ends here, and no login is attempted.
                    Log.i(TAG, "注册失败===============================" + e.getErrorCode() + "," + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 环信登录
     */
    public static void loginAction(final String userName, final String strPassWord) {
        // Returns at once when the helper already reports a logged-in session, so repeated calls
        // do not log in twice.
        if (DemoHelper.getInstance().isLoggedIn()) {
            return;
        }
        EMClient.getInstance().login(userName, strPassWord, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                try {
                    // Guarded by a static flag, so logging in again does not add a second
                    // listener.
                    addConnectionListener();

                    // Errors from these setup steps are swallowed, because the login itself has
                    // already succeeded.
                    EMClient.getInstance().pushManager().enableOfflinePush();
                } catch (Exception e) {

                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // Any login failure, whatever the code, is answered by registering with the same
                // credentials; if that succeeds, registerAction logs in again.
                registerAction(userName, strPassWord);
            }
        });
    }

    //退出环信登录
    public static void exitAction(boolean unbindToken) {
        EMClient.getInstance().logout(unbindToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e(TAG, "退出环信成功");
            }

            @Override
            public void onProgress(int progress, String status) {}

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "退出环信失败===》" + code+","+message);
            }
        });
    }


    //解析ext
    public static ExtModel getExtModel(String content){
        try {
            JSONObject jsonObject = new JSONObject(content);
            ExtModel extModel = new ExtModel();
            // emitDuration, availableTime and memberType are required: if any of them is missing
            // or not numeric, the catch returns an empty ExtModel instead of a partly filled one.
            extModel.emitDuration = jsonObject.getLong("emitDuration");
            extModel.availableTime = jsonObject.getLong("availableTime");
            // orderID and the two nicknames are optional and keep their defaults when absent.
            if(jsonObject.has("orderID")){
                extModel.orderID = jsonObject.getString("orderID");
            }
            extModel.memberType = jsonObject.getInt("memberType");
            if(jsonObject.has("calledNickname")){
                extModel.calledNickname = jsonObject.getString("calledNickname");
            }
            if(jsonObject.has("dialingNickname")){
                extModel.dialingNickname = jsonObject.getString("dialingNickname");
            }
            return extModel;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers always get an object, never null, so default field values mean nothing was
            // parsed.
            return new ExtModel();
        }
    }

    //判断时间是否不超过三分钟
    public static boolean isTimeThreeMinutes(long time){
        // The limit is 3 × 60 × 1000 = 180000, so time is in milliseconds; exactly 180000 still
        // counts as within three minutes.
        if(time <= 3 * 60 * 1000){
            return true;
        }else{
            return false;
        }
    }

    public static List<String> getData(String roomId) {
        try {
            // The cursor is taken from a newly built result rather than from a previous page.
            EMCursorResult result = new EMCursorResult();
            String cursor = result.getCursor();
            // Asks for a page of up to 5000 members and returns only that page's data.
            return EMClient.getInstance().chatroomManager()
                    .fetchChatRoomMembers(roomId, cursor, 5000).getData();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures yield an empty list, so callers cannot tell an error from an empty room.
            return new ArrayList<>();
        }
    }

    /**
     * Static, so the listener is registered at most once for the life of the process, however many
     * logins happen.
     */
    private static boolean connectionListenerAdded;

    //设置连接监听
    public static void addConnectionListener() {
        if (connectionListenerAdded) return;
        connectionListenerAdded = true;
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {

            @Override
            public void onConnected() {
                // Subscribers listen on these tag strings; the posted Object carries no data.
                EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_ONOPENED");
            }

            @Override
            public void onDisconnected(int i) {
                EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_ONCLOSED");
            }
        });
    }

}
