/*
 * Shared logic for the voice and video call screens; subclasses supply the EventBus tag prefix,
 * the call type and the SDK dial method. onCreate reads the intent extras and registers for call
 * state changes. For an incoming call it then shows answer and refuse buttons; for an outgoing
 * call it dials and starts a countdown over the available time. State changes drive the in-call
 * timer and the posts that report answer, success, end or a failed line, and onDestroy cancels the
 * countdown and unregisters.
 */
package com.ixsario.xwfw.easeui.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.hyphenate.EMCallStateChangeListener;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.ixsario.xwfw.R;
import com.ixsario.xwfw.easeui.DemoHelper;
import com.ixsario.xwfw.easeui.utils.PreferenceManager;
import com.ixsario.xwfw.hx.HuanXinUtils;
import com.ixsario.xwfw.model.ExtModel;
import com.ixsario.xwfw.utils.StringUtils;
import com.ixsario.xwfw.utils.ToastUtil;

import org.simple.eventbus.EventBus;

//语音、视频通话界面的共同部分
public abstract class CallActivity extends AppCompatActivity implements EMCallStateChangeListener {
    protected EMCallManager callManager = EMClient.getInstance().callManager();
    private String username;
    private String ext;
    private boolean isComingCall;
    /**
     * Becomes true on ACCEPTED; it decides whether an outgoing disconnect reports ENDCALL or LINE
     * and gates the low-time warning.
     */
    private boolean connected;
    /**
     * Keeps the low-time toast to a single showing per screen.
     */
    private boolean warned;
    private CountDownTimer timer;
    private TextView tvState;
    private Chronometer chronometer;

    //通话标签前缀：MAKEVOICCALL或MAKEVIDEOCALL
    private final String tagPrefix;
    //voice或video
    private final String callType;

    protected CallActivity(String tagPrefix, String callType) {
        this.tagPrefix = tagPrefix;
        this.callType = callType;
    }

    protected void onViewsReady() {
    }

    protected abstract void makeCall(String username, String ext, boolean record, boolean merge) throws HyphenateException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        username = getIntent().getStringExtra("username");
        ext = getIntent().getStringExtra("ext");
        isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        ExtModel extModel = HuanXinUtils.getExtModel(ext);
        // An incoming call shows the dialing side's nickname and an outgoing call the called
        // side's, falling back to the raw username when that nickname is empty.
        String nickname = isComingCall ? extModel.dialingNickname : extModel.calledNickname;
        ((TextView) findViewById(R.id.tv_nick)).setText(StringUtils.isEmpty(nickname) ? username : nickname);
        tvState = findViewById(R.id.tv_call_state);
        chronometer = findViewById(R.id.chronometer);
        findViewById(R.id.btn_hangup).setOnClickListener(v -> callManager.endCall());
        // Registered before makeCall so that early state changes of this call reach
        // onCallStateChanged.
        callManager.addCallStateChangeListener(this);
        // Runs before dialing or answering so a subclass can attach its views, such as video
        // surfaces, first.
        onViewsReady();
        if (isComingCall) {
            findViewById(R.id.ll_coming_call).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_answer).setOnClickListener(v -> {
                try {
                    callManager.answerCall();
                } catch (HyphenateException e) {
                    finish();
                }
            });
            findViewById(R.id.btn_refuse).setOnClickListener(v -> callManager.rejectCall());
        } else {
            tvState.setText(R.string.calling);
            try {
                makeCall(username, ext, PreferenceManager.getInstance().isRecordOnServer(), PreferenceManager.getInstance().isMergeStream());
            } catch (HyphenateException e) {
                // A failed dial posts SUBSCRIBERCONFIG_<prefix>_LINE, for example
                // SUBSCRIBERCONFIG_MAKEVOICCALL_LINE, and returns so no countdown starts.
                EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_" + tagPrefix + "_LINE");
                finish();
                return;
            }
            // The countdown starts at dialing, not at answer, so ringing time also counts against
            // availableTime.
            countDown(extModel.availableTime);
        }
    }

    @Override
    public void onCallStateChanged(final CallState callState, CallError error) {
        // Moves the work onto the UI thread because it updates views and calls finish.
        runOnUiThread(() -> {
            if (callState == CallState.ACCEPTED) {
                connected = true;
                tvState.setText(R.string.in_call);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                if (isComingCall) {
                    EventBus.getDefault().post(DemoHelper.callInfo(username, callType, ext), "SUBSCRIBERCONFIG_CALLANSWER");
                } else {
                    String callId = callManager.getCurrentCallSession().getCallId();
                    // The outgoing success payload is millis-callId, so time 1500 and call id abc
                    // give 1500-abc.
                    EventBus.getDefault().post(System.currentTimeMillis() + "-" + callId, "SUBSCRIBERCONFIG_" + tagPrefix + "_SUCCESS");
                }
            } else if (callState == CallState.DISCONNECTED && !isFinishing()) {
                chronometer.stop();
                // Incoming calls post nothing on disconnect; outgoing calls post ENDCALL with the
                // end time if ACCEPTED was seen, and LINE otherwise.
                if (!isComingCall) {
                    if (connected) {
                        EventBus.getDefault().post(String.valueOf(System.currentTimeMillis()), "SUBSCRIBERCONFIG_" + tagPrefix + "_ENDCALL");
                    } else {
                        EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_" + tagPrefix + "_LINE");
                    }
                }
                finish();
            }
        });
    }

    //剩余通话时长倒计时：不足三分钟时提醒一次，用完后挂断并去充值
    private void countDown(long availableTime) {
        timer = new CountDownTimer(availableTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Warns once, only after the call was accepted, when
                // HuanXinUtils.isTimeThreeMinutes accepts the remaining milliseconds.
                if (connected && !warned && HuanXinUtils.isTimeThreeMinutes(millisUntilFinished)) {
                    warned = true;
                    ToastUtil.showShortToast(CallActivity.this, getString(R.string.call_time_low));
                }
            }

            @Override
            public void onFinish() {
                // When the time runs out, the call is ended and SUBSCRIBERCONFIG_RECHARGE is
                // posted.
                callManager.endCall();
                EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_RECHARGE");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending onFinish from ending a call or posting RECHARGE after this
        // screen is gone; timer stays null for incoming calls and failed dials.
        if (timer != null) {
            timer.cancel();
        }
        callManager.removeCallStateChangeListener(this);
        super.onDestroy();
    }
}
