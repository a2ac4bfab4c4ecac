/*
 * Process-wide singleton that initializes the chat SDK and turns its callbacks into EventBus posts
 * and screen launches. An incoming-call broadcast posts call details on SUBSCRIBERCONFIG_WASCALLED
 * and opens the voice or video call screen. A disconnect caused by login on another device or by
 * account removal reopens MainActivity with a flag extra. Chat room joins, exits and removals each
 * post roomId and member JSON on their own tag.
 */
package com.ixsario.xwfw.easeui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.ixsario.xwfw.command.MyApplication;
import com.ixsario.xwfw.easeui.ui.VideoCallActivity;
import com.ixsario.xwfw.easeui.ui.VoiceCallActivity;
import com.ixsario.xwfw.ui.MainActivity;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

//环信初始化及全局监听：来电、聊天室、连接状态
public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();
    /**
     * Set by the first init; later init calls still register a new receiver but skip the SDK
     * listeners.
     */
    private boolean listenersAdded;

    public static DemoHelper getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Must run before callManager, chatroomManager or the listeners are used, since all of
        // them are reached through EMClient.
        EMClient.getInstance().init(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String from = intent.getStringExtra("from");
                // ext is read from the SDK's current call session and is passed both in the posted
                // JSON and to the call screen.
                String ext = EMClient.getInstance().callManager().getCurrentCallSession().getExt();
                EventBus.getDefault().post(callInfo(from, intent.getStringExtra("type"), ext), "SUBSCRIBERCONFIG_WASCALLED");
                // Any type other than video, including null, opens the voice screen.
                Class<?> screen = "video".equals(intent.getStringExtra("type")) ? VideoCallActivity.class : VoiceCallActivity.class;
                // NEW_TASK is needed because the receiving context may not be an Activity;
                // isComingCall true makes CallActivity show answer and refuse buttons instead of
                // dialing.
                context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("username", from).putExtra("ext", ext).putExtra("isComingCall", true));
            }
        }, new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction()));
        // The SDK lives as long as the process, so its listeners are added once.
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only these two disconnect errors are acted on; every other error code does
                // nothing here.
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    startMain("conflict");
                } else if (error == EMError.USER_REMOVED) {
                    startMain("account_removed");
                }
            }
        });
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(new EMChatRoomChangeListener() {
            @Override
            public void onMemberJoined(String roomId, String participant) {
                EventBus.getDefault().post(roomEvent(roomId, participant), "SUBSCRIBERCONFIG_ONMEMBERJOINED");
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
                EventBus.getDefault().post(roomEvent(roomId, participant), "SUBSCRIBERCONFIG_ONMEMBEREXITED");
            }

            @Override
            public void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant) {
                EventBus.getDefault().post(roomEvent(roomId, participant), "SUBSCRIBERCONFIG_ONREMOVEDFROMCHATROOM");
            }
        });
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    //通话信息，页面的wasCalled、answer回调使用
    public static String callInfo(String username, String type, String ext) {
        // Builds username, type, ext and confrId, the current session's call id, into a JSON
        // string; any exception gives "{}".
        try {
            JSONObject json = new JSONObject();
            json.put("username", username);
            json.put("type", type);
            json.put("confrId", EMClient.getInstance().callManager().getCurrentCallSession().getCallId());
            json.put("ext", ext);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * All three room callbacks share this {roomId, member} shape; a failed put is ignored and the
     * partial object is still returned.
     */
    private static JSONObject roomEvent(String roomId, String member) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomId", roomId);
            json.put("member", member);
        } catch (Exception e) {
        }
        return json;
    }

    private static void startMain(String extra) {
        // Uses the application context because it runs from SDK callbacks with no Activity at
        // hand; MainActivity receives conflict or account_removed as a boolean true extra.
        Context context = MyApplication.applicationContext;
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(extra, true));
    }
}
