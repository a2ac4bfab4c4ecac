/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
package com.hyphenate.chat;

public class EMCallSession {
    private final String callId;
    private final String remoteName;
    private final String ext;

    EMCallSession(String callId, String remoteName, String ext) {
        this.callId = callId;
        this.remoteName = remoteName;
        this.ext = ext;
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getExt() {
        return ext;
    }
}
