/*
 * Singleton registry that fans calls out to optional modules loaded by reflection. initApplication
 * reads the "lm_module_collect_name" manifest meta-data entry. Only when that value contains
 * ".JGCollect" does it build GamePush and PhoneLoginAuth and give each one initApplication.
 * Modules whose class cannot be loaded or created are left out. The init, login and
 * addTagsAndAlias methods then call every loaded module in list order. If initApplication did not
 * run or stopped early, the list is empty and those calls do nothing.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.module.onekey.util.ManifestUtil;

import java.util.ArrayList;

/**
 * 将需要做监听的模块在这里注册
 */
public class JGMannage {
    private static final String TAG = "motitor_sdk";
    private static JGMannage instance;

    /**
     * Filled only by initApplication; the other methods only read it.
     */
    private ArrayList<InterfaceListener> modules = new ArrayList<>();

    // 默認包名
    private static final String DEFAULT_PKG_NAME = "com.module.jpush.sdk";


    public static JGMannage getInstance() {
        if (instance == null) {
            synchronized (JGMannage.class) {
                instance = new JGMannage();
            }
        }
        return instance;
    }

    public void initApplication(Application application) {
        // The list is cleared before the meta-data checks, so a repeat call never keeps
        // duplicates, and a call that returns early leaves the list empty.
        modules.clear();
        // 解析meta-data
        String moduleClassName = ManifestUtil.getMetaString(application, "lm_module_collect_name");
        if (TextUtils.isEmpty(moduleClassName)) {
            return;
        }
        // A substring test, so any value that contains ".JGCollect" anywhere turns module loading
        // on.
        if (!moduleClassName.contains(".JGCollect")) {
            return;
        }

        // Relative names; newModuleInstance prefixes DEFAULT_PKG_NAME, e.g. ".GamePush"
        // becomes "com.module.jpush.sdk.GamePush".
        String[] moduleClsNameArray = new String[]{".GamePush", ".PhoneLoginAuth"};
        for (String moduleClsName : moduleClsNameArray) {
            Log.d(TAG, "add a monitor listener:" + moduleClsName);
            InterfaceListener module = newModuleInstance(moduleClsName);
            if (module != null) {
                modules.add(module);
            }
        }
        for (InterfaceListener module : modules) {
            // Modules are initialised only after both load attempts finish, in the order the names
            // appear in the array.
            module.initApplication(application);
        }
    }

    public void init(Context context,JGVerifyListener verifyListener) {
        for (InterfaceListener module : modules) {
            module.init(context,verifyListener);
        }
    }

    public void login(Context activity,String agreementUrl,String policyUrl,JGVerifyListener listener){
        for (InterfaceListener module : modules) {
            module.login(activity, agreementUrl,policyUrl,listener);
        }
    }



    public void addTagsAndAlias(Context context,String phone,String accountId){
        for (InterfaceListener module : modules) {
            module.addTagsAndAlias(context,phone,accountId);
        }
    }


    // 按类名反射创建模块实例，以"."开头的类名补全默认包名
    private InterfaceListener newModuleInstance(String className) {
        // Returns null when the name is empty or when the class is missing or cannot be
        // instantiated, because those exceptions are swallowed; callers skip null.
        Object module = null;
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME.concat(className);
        }
        try {
            Class<?> clazz = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor.
            module = clazz.newInstance();
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        return (InterfaceListener) module;
    }
}
