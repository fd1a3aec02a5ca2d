package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvefen.sdk.SDKController;

public class OfficialAccountHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Keeps the first three and the last four digits, e.g. 138****5678. Shorter input is returned
     * as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(phone.substring(phone.length() - 4));
        return sb.toString();
    }

    /**
     * The last path segment of a URL, without query or fragment, used as the cached file name.
     */
    public static String getUrlFileName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Copies the official account's name for the player to search in WeChat, then opens WeChat.
     */
    public static void open(String officialAccountName) {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(officialAccountName)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("official_account", officialAccountName));

        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            ToastUtil.show(activity, "公众号名称已复制，请安装微信后搜索关注~");
            return;
        }
        ToastUtil.show(activity, "公众号名称已复制，请在微信中搜索关注~");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
