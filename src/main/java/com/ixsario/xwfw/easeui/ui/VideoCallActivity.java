/*
 * Video call screen: gives CallActivity the prefix MAKEVIDEOCALL and the type video, and dials
 * with makeVideoCall.
 */
package com.ixsario.xwfw.easeui.ui;

import android.view.View;

import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import com.ixsario.xwfw.R;

//视频通话：本地与对方画面
public class VideoCallActivity extends CallActivity {
    public VideoCallActivity() {
        super("MAKEVIDEOCALL", "video");
    }

    @Override
    protected void onViewsReady() {
        // Both surfaces are shown and handed to the call manager before CallActivity dials or
        // shows the answer buttons, so video has somewhere to render.
        EMCallSurfaceView local = findViewById(R.id.local_surface);
        EMCallSurfaceView opposite = findViewById(R.id.opposite_surface);
        local.setVisibility(View.VISIBLE);
        opposite.setVisibility(View.VISIBLE);
        callManager.setSurfaceView(local, opposite);
    }

    @Override
    protected void makeCall(String username, String ext, boolean record, boolean merge) throws HyphenateException {
        callManager.makeVideoCall(username, ext, record, merge);
    }
}
