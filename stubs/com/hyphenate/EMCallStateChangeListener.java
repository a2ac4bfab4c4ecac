/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
package com.hyphenate;

public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, ACCEPTED, DISCONNECTED }

    enum CallError { ERROR_NONE, REJECTED, ERROR_UNAVAILABLE }

    void onCallStateChanged(CallState callState, CallError error);
}
