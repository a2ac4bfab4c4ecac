/*
 * Drives the chat features through the page bridge while the test plays the other users by calling
 * the listeners the app registered on the chat client: connection, call-state and chat-room
 * listeners. Each test checks the javascript callback the WebView was sent last. logOut exits and
 * clears the call listeners after each test.
 */
package com.ixsario.xwfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallStateChangeListener.CallError;
import com.hyphenate.EMCallStateChangeListener.CallState;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.ixsario.xwfw.easeui.ui.CallActivity;
import com.ixsario.xwfw.easeui.ui.VideoCallActivity;
import com.ixsario.xwfw.easeui.ui.VoiceCallActivity;
import com.ixsario.xwfw.utils.SharedPreferencesUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The chat server is the in-memory stand-in; the other users' part is played through its listeners. */
public class ChatTest extends AppTest {
    /**
     * availableTime is filled in for each call. The calling screen shows calledNickname and the
     * answering screen shows dialingNickname, as the tests check.
     */
    private static final String EXT = "{\"availableTime\":%d,\"emitDuration\":0,\"memberType\":1,\"calledNickname\":\"Bob\",\"dialingNickname\":\"Amy\"}";
    private final EMClient server = EMClient.getInstance();
    private final EMCallManager calls = server.callManager();

    @After
    public void logOut() {
        page.huanXinExit("");
        // Clearing keeps the call-state listeners added during this test from receiving the next
        // test's events.
        calls.listeners.clear();
    }

    private void loginAsAmy() throws Exception {
        server.accounts.put("amy", "pw");
        server.accounts.put("bob", "pw");
        page.huanXinLogin("{\"strName\":\"amy\",\"strPassWord\":\"pw\"}");
        awaitUrl(callback("huanXinLogin.onOpened()"));
        // Resetting to about:blank lets the next lastUrl check see only the callbacks sent after
        // login.
        webView().loadUrl("about:blank");
    }

    private CallActivity call(String job, String callee, long availableTime) throws Exception {
        String ext = String.format(EXT, availableTime);
        String json = "{\"recordOnServer\":true,\"mergeStream\":false,\"username\":\"" + callee + "\",\"ext\":" + ext + "}";
        if (job.equals("huanXinMakeVoiceCall")) page.huanXinMakeVoiceCall(json); else page.huanXinMakeVideoCall(json);
        // The bridge starts the call screen from MainActivity; building the screen from that
        // intent runs the screen's own setup.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends CallActivity> screen = job.equals("huanXinMakeVoiceCall") ? VoiceCallActivity.class : VideoCallActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void answeredThenHungUp(String job) throws Exception {
        loginAsAmy();
        CallActivity screen = call(job, "bob", 600000);
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tv_nick)).getText().toString());
        // Plays bob accepting: every registered call-state listener gets ACCEPTED.
        for (com.hyphenate.EMCallStateChangeListener l : calls.listeners) l.onCallStateChanged(CallState.ACCEPTED, CallError.ERROR_NONE);
        String id = calls.getCurrentCallSession().getCallId();
        // The page gets success with a JSON string, escaped once more inside the call, holding a
        // digits-only startTime, a confrId equal to the session's call id, and an endTime of 0.
        assertTrue(lastUrl(), lastUrl().matches(".*" + job + "\\.success\\(\"\\{\\\\\"startTime\\\\\":\\\\\"\\d+\\\\\",\\\\\"confrId\\\\\":\\\\\"" + id + "\\\\\",\\\\\"endTime\\\\\":0}\"\\)"));
        screen.findViewById(R.id.btn_hangup).performClick();
        // Hanging up reports endCall with a quoted number.
        assertTrue(lastUrl(), lastUrl().matches(".*" + job + "\\.endCall\\(\"\\d+\"\\)"));
        // nobody was never put in accounts; the screen still opens, but the page gets line().
        call(job, "nobody", 600000);
        assertEquals(callback(job + ".line()"), lastUrl());
    }

    @Test
    public void registerLogsInOnceAndTakenNameStops() throws Exception {
        // Registering also logs the new user in, so the page gets onOpened without a separate
        // login.
        page.huanXinRegister("carl", "pw");
        awaitUrl(callback("huanXinLogin.onOpened()"));
        page.huanXinExit("");
        webView().loadUrl("about:blank");
        // carl is already taken: for 300 ms the page gets no callback, and no one is logged in.
        page.huanXinRegister("carl", "other");
        Thread.sleep(300);
        assertEquals("about:blank", lastUrl());
        assertTrue(!server.isLoggedInBefore());
    }

    @Test
    public void loginWrongPasswordAndExit() throws Exception {
        loginAsAmy();
        page.huanXinExit("");
        // Exit clears the stored strName to an empty string.
        assertEquals("", SharedPreferencesUtils.getStringSharedPreferences(activity, "strName"));
        // A wrong password sends the page nothing and leaves the client logged out.
        page.huanXinLogin("{\"strName\":\"amy\",\"strPassWord\":\"bad\"}");
        Thread.sleep(300);
        assertEquals("about:blank", lastUrl());
        assertTrue(!server.isLoggedInBefore());
    }

    @Test
    public void voiceCall() throws Exception {
        answeredThenHungUp("huanXinMakeVoiceCall");
        page.huanXinExit("");
        // After exit, a call attempt shows the not-connected toast and opens no call screen.
        page.huanXinMakeVoiceCall("{\"recordOnServer\":true,\"mergeStream\":false,\"username\":\"bob\",\"ext\":{}}");
        assertEquals(activity.getString(R.string.not_connect_to_server), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoCall() throws Exception {
        answeredThenHungUp("huanXinMakeVideoCall");
    }

    @Test
    public void incomingCallAnswered() throws Exception {
        loginAsAmy();
        // Plays bob ringing amy with a voice call.
        calls.incomingCall("bob", "voice", String.format(EXT, 600000));
        assertTrue(lastUrl(), lastUrl().startsWith(callback("huanXinLogin.wasCalled(\"{\\\"username\\\":\\\"bob\\\"")));
        // The incoming-call screen is started through the application rather than MainActivity, so
        // its intent is read there.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        CallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup().get();
        assertEquals("Amy", ((TextView) screen.findViewById(R.id.tv_nick)).getText().toString());
        screen.findViewById(R.id.btn_answer).performClick();
        assertTrue(lastUrl(), lastUrl().startsWith(callback("huanXinLogin.answer(\"{\\\"username\\\":\\\"bob\\\"")));
    }

    @Test
    public void chatRoomMembersAndEvents() {
        // Room queries need no login; the members of r1 are seeded directly.
        server.chatroomManager().rooms.put("r1", Arrays.asList("amy", "bob"));
        page.fetchChatRoomMembers("r1");
        // The members arrive as a JSON array string inside the call.
        assertEquals(callback("fetchChatRoomMembers(\"[\\\"amy\\\",\\\"bob\\\"]\")"), lastUrl());
        String event = "(\"{\\\"roomId\\\":\\\"r1\\\",\\\"member\\\":\\\"carl\\\"}\")";
        server.chatroomManager().listeners.forEach(l -> l.onMemberJoined("r1", "carl"));
        assertEquals(callback("huanXinLogin.onMemberJoined" + event), lastUrl());
        // The room-name argument is not passed on; only roomId and member reach the page.
        server.chatroomManager().listeners.forEach(l -> l.onMemberExited("r1", "room", "carl"));
        assertEquals(callback("huanXinLogin.onMemberExited" + event), lastUrl());
        server.chatroomManager().listeners.forEach(l -> l.onRemovedFromChatRoom(0, "r1", "room", "carl"));
        assertEquals(callback("huanXinLogin.onRemovedFromChatRoom" + event), lastUrl());
    }

    @Test
    public void connectionClosedConflictAndRemoval() throws Exception {
        loginAsAmy();
        // An unreachable server only reports onClosed to the page.
        for (EMConnectionListener l : server.connectionListeners) l.onDisconnected(EMError.SERVER_NOT_REACHABLE);
        assertEquals(callback("huanXinLogin.onClosed()"), lastUrl());
        // Each of these two errors logs the user out, clears strName and relaunches MainActivity;
        // newIntent delivers that relaunch to the running activity.
        for (int error : new int[] {EMError.USER_LOGIN_ANOTHER_DEVICE, EMError.USER_REMOVED}) {
            SharedPreferencesUtils.saveStringSharedPreferences(activity, "strName", "amy");
            for (EMConnectionListener l : server.connectionListeners) l.onDisconnected(error);
            controller.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
            assertEquals("", SharedPreferencesUtils.getStringSharedPreferences(activity, "strName"));
            assertTrue(!server.isLoggedInBefore());
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the latest alert dialog sends logout() to the page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(callback("huanXinLogin.logout()"), lastUrl());
    }

    @Test
    public void usedUpCallTimeOpensRecharge() throws Exception {
        loginAsAmy();
        CallActivity screen = call("huanXinMakeVoiceCall", "bob", 2000);
        for (com.hyphenate.EMCallStateChangeListener l : calls.listeners) l.onCallStateChanged(CallState.ACCEPTED, CallError.ERROR_NONE);
        // Advancing the main looper three seconds after acceptance is enough for an availableTime
        // of 2000 to run out, which finishes the call screen and loads the balance page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("https://app.example/app/#/myBalance", lastUrl());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushTokenReachesServerOnHuawei() throws Exception {
        // With the manufacturer set to this value, login also sends a push token to the chat
        // server.
        ShadowBuild.setManufacturer("HUAWEI");
        loginAsAmy();
        // The token arrives asynchronously; the loop waits up to 10 s, in 500 polls of 20 ms.
        for (int i = 0; i < 500 && server.pushToken == null; i++) Thread.sleep(20);
        assertTrue(server.pushToken.startsWith(activity.getString(R.string.hms_app_id)));
    }
}
