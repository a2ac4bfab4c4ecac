/*
 * Voice call screen: gives CallActivity the prefix MAKEVOICCALL and the type voice, dials with
 * makeVoiceCall and keeps the empty onViewsReady.
 */
package com.ixsario.xwfw.easeui.ui;

import com.hyphenate.exceptions.HyphenateException;

//语音通话
public class VoiceCallActivity extends CallActivity {
    public VoiceCallActivity() {
        super("MAKEVOICCALL", "voice");
    }

    @Override
    protected void makeCall(String username, String ext, boolean record, boolean merge) throws HyphenateException {
        callManager.makeVoiceCall(username, ext, record, merge);
    }
}
