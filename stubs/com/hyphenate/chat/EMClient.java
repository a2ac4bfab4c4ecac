/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
/* It holds the server's side in memory: accounts, who is logged in, the connection, the push token. */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps accounts, login state and the push token only in this process's memory, so nothing reaches
 * a server and all of it is lost when the process ends, unlike the Hyphenate SDK.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    public final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    public volatile String pushToken;
    private final EMCallManager callManager = new EMCallManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMPushManager pushManager = new EMPushManager();
    private volatile String currentUser;
    private volatile boolean connected;
    Context context;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (accounts.putIfAbsent(username, password) != null) {
            throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exist");
        }
    }

    /**
     * Calls back at once on the caller's thread, whereas the SDK logs in asynchronously.
     */
    public void login(String username, String password, EMCallBack callback) {
        String known = accounts.get(username);
        if (known == null) {
            callback.onError(EMError.USER_NOT_FOUND, "user not found");
        } else if (!known.equals(password)) {
            callback.onError(EMError.USER_AUTHENTICATION_FAILED, "invalid password");
        } else {
            currentUser = username;
            connected = true;
            for (EMConnectionListener listener : connectionListeners) listener.onConnected();
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        connected = false;
        if (unbindToken) {
            pushToken = null;
        }
        callback.onSuccess();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
        if (connected) {
            listener.onConnected();
        }
    }

    public void sendHMSPushTokenToServer(String token) {
        pushToken = token;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
