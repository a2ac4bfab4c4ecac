/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
/* Calls go to the server's accounts; the other side's answer is played through the listeners. */
package com.hyphenate.chat;

import android.content.Intent;

import com.hyphenate.EMCallStateChangeListener;
import com.hyphenate.EMCallStateChangeListener.CallError;
import com.hyphenate.EMCallStateChangeListener.CallState;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    public final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final EMCallOptions options = new EMCallOptions();
    private final EMClient client;
    private EMCallSession session;
    EMCallSurfaceView localSurface;
    EMCallSurfaceView oppositeSurface;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public EMCallOptions getCallOptions() {
        return options;
    }

    public String getIncomingCallBroadcastAction() {
        return client.context.getPackageName() + ".action.incomingcall";
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
        localSurface = local;
        oppositeSurface = opposite;
    }

    public EMCallSession getCurrentCallSession() {
        return session;
    }

    /**
     * Both call kinds take one path here, and recordOnServer and mergeStream are ignored, unlike
     * the SDK, which places a voice or a video call.
     */
    public void makeVoiceCall(String username, String ext, boolean recordOnServer, boolean mergeStream) throws HyphenateException {
        call(username, ext);
    }

    public void makeVideoCall(String username, String ext, boolean recordOnServer, boolean mergeStream) throws HyphenateException {
        call(username, ext);
    }

    private void call(String username, String ext) throws HyphenateException {
        if (!client.isConnected()) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "not connected");
        }
        session = new EMCallSession(newCallId(), username, ext);
        notifyState(CallState.CONNECTING, CallError.ERROR_NONE);
        if (!client.accounts.containsKey(username)) {
            session = null;
            notifyState(CallState.DISCONNECTED, CallError.ERROR_UNAVAILABLE);
        }
    }

    /** The server's side: the user from calls in; the app hears of it by the incoming-call broadcast. */
    public void incomingCall(String from, String type, String ext) {
        session = new EMCallSession(newCallId(), from, ext);
        client.context.sendBroadcast(new Intent(getIncomingCallBroadcastAction()).putExtra("from", from).putExtra("type", type));
    }

    public void answerCall() throws HyphenateException {
        if (session == null) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "no call");
        }
        notifyState(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() {
        session = null;
        notifyState(CallState.DISCONNECTED, CallError.REJECTED);
    }

    public void endCall() {
        session = null;
        notifyState(CallState.DISCONNECTED, CallError.ERROR_NONE);
    }

    /**
     * Listeners run at once on the caller's thread, inside the call method, whereas the SDK
     * reports call state from its own threads.
     */
    private void notifyState(CallState state, CallError error) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
        }
    }

    private static String newCallId() {
        return Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
    }
}
