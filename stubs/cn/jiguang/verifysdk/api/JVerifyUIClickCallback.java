// Stand-in for the JiGuang JVerification SDK (one-click phone sign-in service, not available here).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
