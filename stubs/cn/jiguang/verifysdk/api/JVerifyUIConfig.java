// Stand-in for the JiGuang JVerification SDK (one-click phone sign-in service, not available here).
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The look of the auth page, collected by its Builder as named values plus the custom views.
 */
public class JVerifyUIConfig {
    private final HashMap<String, Object> values;
    private final ArrayList<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        values = new HashMap<>(builder.values);
        customViews = new ArrayList<>(builder.customViews);
    }

    @Override
    public String toString() {
        return "JVerifyUIConfig" + values + " customViews=" + customViews.size();
    }

    public static class Builder {
        private final HashMap<String, Object> values = new HashMap<>();
        private final ArrayList<View> customViews = new ArrayList<>();

        /**
         * Every setter only stores its value under a name, a later call replacing the earlier one;
         * the real builder's values style the authorization page, while here they only show up in
         * toString.
         */
        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return put("authBGImgPath", path);
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("logoHidden", hidden);
        }

        public Builder setNumberColor(int color) {
            return put("numberColor", color);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return put("numFieldOffsetY", offsetY);
        }

        public Builder setNumberSize(Number size) {
            return put("numberSize", size);
        }

        public Builder setLogBtnText(String text) {
            return put("logBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return put("logBtnTextColor", color);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return put("logBtnOffsetY", offsetY);
        }

        public Builder setLogBtnWidth(int width) {
            return put("logBtnWidth", width);
        }

        public Builder setLogBtnHeight(int height) {
            return put("logBtnHeight", height);
        }

        public Builder setLogBtnImgPath(String path) {
            return put("logBtnImgPath", path);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", name + " " + url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("appPrivacyTwo", name + " " + url);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            put("appPrivacyBaseColor", baseColor);
            return put("appPrivacyLinkColor", linkColor);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("privacyState", checked);
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            return put("privacyCheckboxHidden", hidden);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("privacyTextSize", size);
        }

        public Builder setPrivacyTextWidth(int width) {
            return put("privacyTextWidth", width);
        }

        public Builder setPrivacyWithBookTitleMark(boolean withMark) {
            return put("privacyWithBookTitleMark", withMark);
        }

        public Builder setPrivacyTopOffsetY(int offsetY) {
            return put("privacyTopOffsetY", offsetY);
        }

        public Builder setSloganHidden(boolean hidden) {
            return put("sloganHidden", hidden);
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return put("dialogTheme", width + "x" + height + "+" + offsetX + "+" + offsetY + (isBottom ? " bottom" : ""));
        }

        public Builder setLoadingView(View view, Animation animation) {
            put("loadingView", view);
            return put("loadingAnimation", animation);
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            put("hintToastEnabled", enable);
            return put("hintToast", toast);
        }

        /**
         * The view's finish flag and click callback are stored under its 1-based position and the
         * callback is never called, unlike the real page, which runs it when the view is tapped.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            put("customViewFinish" + customViews.size(), finishFlag);
            return put("customViewCallback" + customViews.size(), callback);
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
