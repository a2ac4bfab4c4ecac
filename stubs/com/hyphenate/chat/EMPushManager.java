/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
package com.hyphenate.chat;

public class EMPushManager {
    boolean offlinePush;

    public void enableOfflinePush() {
        offlinePush = true;
    }
}
