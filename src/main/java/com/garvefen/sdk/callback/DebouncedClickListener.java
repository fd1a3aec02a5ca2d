/*
 * Drops clicks that come within 500 ms of the last accepted one and passes the rest to
 * onValidClick. The timestamp is static, so it is shared by every instance.
 */
package com.garvefen.sdk.callback;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static long lastClickTime ;

    public abstract void onValidClick();

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // 毫秒
        if (currentTime - lastClickTime >= 500) {
            lastClickTime = currentTime;
            onValidClick();
        }
    }

}
