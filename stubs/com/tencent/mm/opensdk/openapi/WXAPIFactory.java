// Stand-in for the WeChat OpenSDK (not available here): WeChat is not installed on this host.
// The WeChat app is looked for by its package name; on this host it is absent, so requests are
// refused, as the real SDK does without WeChat. Where WeChat is installed (a test can install its package), it
// plays a player who agrees to a login or share: WeChat opens the app's entry activity
// (<package>.wxapi.WXEntryActivity) with the answer, and handleIntent reads it from there. A payment gets no
// answer here (it stays unpaid; the order's state is the server's).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_ANSWER = "wx_answer";
    private static final String EXTRA_AUTH_CODE = "wx_auth_code";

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
                if (registeredAppId == null || !isWXAppInstalled()) {
                    return false;
                }
                if (req instanceof SendAuth.Req || req instanceof SendMessageToWX.Req) {
                    Intent answer = new Intent()
                            .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(EXTRA_ANSWER, req.transaction);
                    if (req instanceof SendAuth.Req) {
                        answer.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString());
                    }
                    context.startActivity(answer);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ANSWER)) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra(EXTRA_AUTH_CODE)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
