/*
 * Full set of activity events a plugin can receive. BCSDK forwards the lifecycle calls it exposes
 * to the one registered listener, so a plugin implements all of these methods even when it ignores
 * most of them.
 */
package com.garvefen.pay.virtual;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle a plugin receives through BCSDK.setActivityCallback.
 */
public interface IActivityListener {

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onBackPressed();

    void onNewIntent(Intent data);

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration config);
}
