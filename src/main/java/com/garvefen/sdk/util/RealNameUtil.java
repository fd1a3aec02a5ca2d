package com.garvefen.sdk.util;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.RealNameRewardDialog;

import java.util.List;

/**
 * Opens the real-name verification screen.
 */
public class RealNameUtil {

    /**
     * After a login whose account still needs real-name verification: the reward screen when the
     * user info carries rewards for it.
     */
    public static void startVerify() {
        UserInfo userInfo = DeviceCache.getInstance().getUserInfo();
        List<UserInfo.RealNameConfigBean> rewards = userInfo == null ? null : userInfo.getReal_name_config();
        if (rewards != null && !rewards.isEmpty()) {
            RealNameRewardDialog.showInstance(userInfo.getReal_name_title(), rewards);
        } else {
            AccountAuthDialog.showInstance();
        }
    }

    /**
     * From the account panel, when the player asks to verify.
     */
    public static void showAuthentication() {
        AccountAuthDialog.showInstance();
    }
}
