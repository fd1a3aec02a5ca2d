package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;

/**
 * A module JGMannage creates by name and hands every call to.
 */
public interface InterfaceListener {

    void initApplication(Application application);

    void init(Context context, JGVerifyListener verifyListener);

    void login(Context activity, String agreementUrl, String policyUrl, JGVerifyListener listener);

    void addTagsAndAlias(Context context, String phone, String accountId);
}
