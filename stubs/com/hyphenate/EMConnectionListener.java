/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
