/*
 * Base contract every SDK dialog view implements, so its presenter can close it and report errors.
 */
package com.garvefen.sdk.ui.view;

import android.app.Activity;

/**
 * What every dialog offers its presenter: close, show an error, and the activity it runs on.
 */
public interface BaseDialogView {

    void onDismiss();

    void onError(String msg);

    Activity getActivity();
}
