package demo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;

import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPlatformLifecycle;

/**
 * The game's activity, started by SplashActivity. It starts the SDK through ChiTuSdkUtils and
 * forwards its lifecycle to FusionPlatformLifecycle. The login button calls init again, which logs
 * in once the SDK is initialized.
 */
public class MainActivity extends Activity {
    private static final String TAG = "game_log";
    private static final String INIT_PARAMS = "{\"permission\":\"1\"}";

    private ChiTuSdkUtils chiTuSdkUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getId("demo_activity_main", "layout"));
        JSBridge.bind((TextView) findViewById(ResUtils.getId("demo_status", "id")));
        findViewById(ResUtils.getId("demo_login", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        chiTuSdkUtils = new ChiTuSdkUtils(this, this, savedInstanceState);
        initSdk();
    }

    private void initSdk() {
        try {
            chiTuSdkUtils.init(INIT_PARAMS);
        } catch (Exception e) {
            Log.e(TAG, "init failed: " + e);
        }
    }

    /**
     * Asks for the phone state permission (device id, SIM number for the one-click login). The
     * answer comes back through onRequestPermissionsResult and the channel to PermissionHelper.
     */
    public void initGetPermissions() {
        PermissionHelper.getInstance().requestPermissions(this, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Starts the game's other SDKs: the one-click phone login module pre-fetches its number.
     */
    public void initOtherSdk() {
        JGMannage.getInstance().init(this, new JGVerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                Log.i(TAG, "one-click login prepare code=" + code + " content=" + content + " " + operator);
            }

            @Override
            public void onEvent(int cmd, String msg) {
                Log.i(TAG, "one-click login event cmd=" + cmd + " msg=" + msg);
            }

            @Override
            public void onClicked(boolean otherLogin) {
                Log.i(TAG, "one-click login other login=" + otherLogin);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionPlatformLifecycle.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionPlatformLifecycle.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionPlatformLifecycle.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionPlatformLifecycle.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionPlatformLifecycle.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JSBridge.bind(null);
        FusionPlatformLifecycle.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionPlatformLifecycle.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionPlatformLifecycle.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionPlatformLifecycle.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FusionPlatformLifecycle.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    /**
     * The channel's exit dialog decides; when the channel has none, the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        FusionPlatformLifecycle.getInstance().onBackPressed(this);
        if (!FusionCommonSdk.getInstance().FusionExit(this)) {
            super.onBackPressed();
        }
    }
}
