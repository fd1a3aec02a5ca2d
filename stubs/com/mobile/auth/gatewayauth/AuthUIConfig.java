// Stand-in for the Aliyun phone-number authentication SDK (one-tap login; not available here).
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Look of the authorization page. The stand-in draws no page; it keeps the settings as given.
 */
public class AuthUIConfig {

    private final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    public static class Builder {

        private final Map<String, Object> settings = new LinkedHashMap<>();

        public Builder setLogoHidden(boolean value) {
            settings.put("logoHidden", value);
            return this;
        }

        public Builder setNavText(String value) {
            settings.put("navText", value);
            return this;
        }

        public Builder setNavTextColor(int value) {
            settings.put("navTextColor", value);
            return this;
        }

        public Builder setNavTextSize(int value) {
            settings.put("navTextSize", value);
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            settings.put("sloganHidden", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            settings.put("navReturnImgPath", value);
            return this;
        }

        public Builder setNavReturnImgHeight(int value) {
            settings.put("navReturnImgHeight", value);
            return this;
        }

        public Builder setNavReturnImgWidth(int value) {
            settings.put("navReturnImgWidth", value);
            return this;
        }

        public Builder setNavReturnScaleType(ImageView.ScaleType value) {
            settings.put("navReturnScaleType", value);
            return this;
        }

        public Builder setSwitchAccText(String value) {
            settings.put("switchAccText", value);
            return this;
        }

        public Builder setSwitchAccTextColor(int value) {
            settings.put("switchAccTextColor", value);
            return this;
        }

        public Builder setSwitchOffsetY(int value) {
            settings.put("switchOffsetY", value);
            return this;
        }

        public Builder setSwitchAccTextSize(int value) {
            settings.put("switchAccTextSize", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            settings.put("numberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            settings.put("numberSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            settings.put("numFieldOffsetY", value);
            return this;
        }

        public Builder setNumberLayoutGravity(int value) {
            settings.put("numberLayoutGravity", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            settings.put("logBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            settings.put("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            settings.put("logBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            settings.put("logBtnOffsetY", value);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int value) {
            settings.put("logBtnMarginLeftAndRight", value);
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            settings.put("logBtnWidth", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            settings.put("logBtnHeight", value);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String value) {
            settings.put("logBtnBackgroundPath", value);
            return this;
        }

        public Builder setLogBtnLayoutGravity(int value) {
            settings.put("logBtnLayoutGravity", value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            settings.put("appPrivacyOne", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            settings.put("appPrivacyColor", new Object[]{baseColor, linkColor});
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            settings.put("vendorPrivacyPrefix", value);
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            settings.put("vendorPrivacySuffix", value);
            return this;
        }

        public Builder setProtocolGravity(int value) {
            settings.put("protocolGravity", value);
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            settings.put("privacyTextSize", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            settings.put("checkedImgPath", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            settings.put("uncheckedImgPath", value);
            return this;
        }

        public Builder setPrivacyOffsetY_B(int value) {
            settings.put("privacyOffsetY_B", value);
            return this;
        }

        public Builder setWebViewStatusBarColor(int value) {
            settings.put("webViewStatusBarColor", value);
            return this;
        }

        public Builder setWebNavTextColor(int value) {
            settings.put("webNavTextColor", value);
            return this;
        }

        public Builder setWebNavTextSize(int value) {
            settings.put("webNavTextSize", value);
            return this;
        }

        public Builder setWebNavReturnImgPath(String value) {
            settings.put("webNavReturnImgPath", value);
            return this;
        }

        public Builder setWebNavColor(int value) {
            settings.put("webNavColor", value);
            return this;
        }

        public Builder setDialogWidth(int value) {
            settings.put("dialogWidth", value);
            return this;
        }

        public Builder setDialogHeight(int value) {
            settings.put("dialogHeight", value);
            return this;
        }

        public Builder setDialogBottom(boolean value) {
            settings.put("dialogBottom", value);
            return this;
        }

        public Builder setPageBackgroundPath(String value) {
            settings.put("pageBackgroundPath", value);
            return this;
        }

        public Builder setScreenOrientation(int value) {
            settings.put("screenOrientation", value);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }
    }
}
