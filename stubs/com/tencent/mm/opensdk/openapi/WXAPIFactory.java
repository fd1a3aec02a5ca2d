// Stand-in for the WeChat OpenSDK (not available here): WeChat is not installed on this host.
// The WeChat app is looked for by its package name; on this host it is absent, so requests are
// refused, as the real SDK does without WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                if (TextUtils.isEmpty(id) || !id.equals(appId)) {
                    return false;
                }
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // The real SDK starts the WeChat app with the request; WeChat answers later through
                // the app's entry activity.
                return registeredAppId != null && isWXAppInstalled();
            }
        };
    }
}
