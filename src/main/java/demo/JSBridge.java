package demo;

import android.util.Log;
import android.widget.TextView;

/**
 * Hands SDK results to the game. The game screen is a status text, bound by MainActivity.
 */
public class JSBridge {
    private static final String TAG = "game_log";

    private static TextView statusView;

    public static void bind(TextView view) {
        statusView = view;
    }

    public static void UpDataLoginSuccess(int code, String userId, String sign, long noticeLastUpdateTime,
                                          String timestamp, String guid, String cpExt) {
        String text = "code=" + code + " 登录成功 userId=" + userId + " guid=" + guid + " timestamp=" + timestamp
                + " sign=" + sign + " cp_ext=" + cpExt + " noticeTime=" + noticeLastUpdateTime;
        Log.i(TAG, "UpDataLoginSuccess " + text);
        show(text);
    }

    public static void UpDataLogoutSuccess(int code) {
        Log.i(TAG, "UpDataLogoutSuccess code=" + code);
        show("code=" + code + " 已登出");
    }

    private static void show(final String text) {
        if (statusView != null) {
            statusView.post(new Runnable() {
                @Override
                public void run() {
                    statusView.setText(text);
                }
            });
        }
    }
}
