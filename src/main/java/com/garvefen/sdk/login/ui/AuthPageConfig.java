/*
 * Holds the activity and login helper for one authorization page and gives subclasses design-size
 * conversions, lazily cached screen dimensions and the agreement URL. createPage always returns
 * DefaultAuthPageConfig, whose applyUiConfig builds the page. The cached width and height last
 * until resetCache, which the rotation hook calls so the next read measures the screen again.
 */
package com.garvefen.sdk.login.ui;

import android.app.Activity;

import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.DisplayUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.Map;

public abstract class AuthPageConfig {
    protected PhoneNumberAuthHelper authHelper;
    protected Activity activity;
    //缓存屏幕的宽和高
    private int cachedScreenWidth, cachedScreenHeight;

    public AuthPageConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.authHelper = authHelper;
    }

    public static AuthPageConfig createPage(Activity activity, PhoneNumberAuthHelper authHelper) {
        return new DefaultAuthPageConfig(activity, authHelper);
    }

    protected int toSpPx(int designPx) {
        int px = DisplayUtil.designToPx(activity, designPx);
        return DisplayUtil.pxToSp(activity, px);
    }

    protected int getScreenHeight() {
        // Zero marks an empty cache, so a measured size of zero would be measured again on every
        // call.
        if (cachedScreenHeight == 0) {
            cachedScreenHeight = DisplayUtil.getScreenHeight(activity);
        }
        return cachedScreenHeight;
    }

    protected int getScreenWidth() {
        if (cachedScreenWidth == 0) {
            cachedScreenWidth = DisplayUtil.getScreenWidth(activity);
        }
        return cachedScreenWidth;
    }

    public void resetCache() {
        cachedScreenWidth = 0;
        cachedScreenHeight = 0;
    }

    protected int toDpPx(int designDp) {
        int px = DisplayUtil.designToPx(activity, designDp);
        return DisplayUtil.pxToDp(activity, px);
    }

    abstract public void applyUiConfig();

    public void restoreOrientation() {
    }

    /**
     * 获取用户协议地址
     *
     * @return 用户协议地址
     */
    protected String getAgreementUrl() {
        SDKInitInfo sdkInitInfo = DeviceCache.getInstance().getInitInfo();
        if (sdkInitInfo != null) {
            Map<String, String> h5Page = sdkInitInfo.getH5_page();
            if (h5Page != null) {
                // Returns the map's value for "agreement", which is null when that key is missing.
                // The empty string is returned only when the init info or its page map is absent.
                return h5Page.get("agreement");
            }
        }
        return "";
    }
}
