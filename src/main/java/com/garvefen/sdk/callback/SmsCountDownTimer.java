/*
 * Counts down the wait before a verification code can be resent. Each tick writes the remaining
 * time into an optional TextView, and the end writes a resend prompt. startCountdown clears the
 * canSend flag and onFinish sets it again, so callers can check getCanSend before allowing another
 * send.
 */
package com.garvefen.sdk.callback;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garvefen.sdk.config.SdkConfig;

/**
 * 验证码计时器
 */
public class SmsCountDownTimer extends CountDownTimer {

    private TextView label;
    private boolean canSend = true;

    public SmsCountDownTimer(TextView label) {
        super(SdkConfig.COUNTDOWN_TIME, SdkConfig.ONE_SECOND);
        this.label = label;
    }

    public SmsCountDownTimer(TextView label, long millisInFuture) {
        super(millisInFuture, SdkConfig.ONE_SECOND);
        this.label = label;
    }

    /**
     * Without a label, nothing is shown and only canSend changes, at start and finish.
     */
    public SmsCountDownTimer(long millisInFuture) {
        super(millisInFuture, SdkConfig.ONE_SECOND);
    }

    /**
     * Divides by ONE_SECOND and truncates; if it were 1000, 4999 ms left would show "4 S ".
     */
    public String formatTick(long millisUntilFinished) {
        return millisUntilFinished / SdkConfig.ONE_SECOND + " S ";
    }

    /**
     * Use this instead of start() so that canSend is cleared. CountDownTimer.cancel() skips
     * onFinish, which leaves canSend false until setCanSend is called.
     */
    public void startCountdown() {
        canSend = false;
        start();
    }

    @Override
    public void onFinish() {

        canSend = true;
        if (label != null) {
            label.setText("重新获取");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (label != null) {
            label.setText(formatTick(millisUntilFinished));
        }
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public boolean getCanSend() {
        return this.canSend;
    }
}
