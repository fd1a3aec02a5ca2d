/*
 * Persists the SDK's state in one private SharedPreferences file and keeps an in-memory copy.
 * Getters and setters go through ensureLoaded, which reads every stored value in one load the
 * first time it runs. Setters update the field and write with apply, so the disk write happens in
 * the background while later reads see the new value at once. release drops the copy and refresh
 * reloads it. getSavedConfig, getSavedState and the named values from get and put skip the copy
 * and read or write the preferences directly.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKLoginUser;
import com.garvefen.sdk.bean.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the SDK keeps across launches: the device id, the logged-in user (uid and token come from
 * it), the init settings, the reported role, the saved accounts (newest first), the last phone and
 * login mode, and named values such as cached image file names. Everything is stored in
 * SharedPreferences and held in memory once loaded.
 */
public class DeviceCache {

    private static final String PREFERENCE_NAME = "garvefen_device_cache";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_INIT_INFO = "init_info";
    private static final String KEY_GAME_ACCOUNT = "game_account";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_LAST_PHONE = "last_phone";
    private static final String KEY_LAST_LOGIN_MODE = "last_login_mode";
    /**
     * Put in front of named-value keys, so a caller's key such as "device_id" cannot overwrite the
     * fixed entries above.
     */
    private static final String KEY_VALUE_PREFIX = "value_";

    /** Login modes of LoginDialog: 2 account and password, 3 phone. */
    private static final int MODE_ACCOUNT = 2;
    private static final int MODE_PHONE = 3;

    /**
     * Set once by init and shared across the process.
     */
    private static DeviceCache instance;

    private final SharedPreferences sp;
    /**
     * False until the first load and again after release; ensureLoaded reloads everything while it
     * is false.
     */
    private boolean loaded;
    private String deviceId;
    private UserInfo userInfo;
    private SDKInitInfo initInfo;
    private SDKGameAccountParam gameAccount;
    /**
     * Maps each account to its password in display order, newest first; saveCredentials replaces
     * the map rather than editing it.
     */
    private LinkedHashMap<String, String> accounts;
    private String lastPhone;
    /**
     * Holds MODE_ACCOUNT or MODE_PHONE once loaded, and 0 only after release.
     */
    private int lastLoginMode;

    private DeviceCache(Context context) {
        // The application context is kept, so the cache does not hold on to whichever activity
        // created it.
        sp = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the cache on the first call; later calls return the same instance.
     */
    public static synchronized DeviceCache init(Context context) {
        // Synchronized so two threads racing the first call cannot each create a cache; the
        // context passed in later calls is ignored.
        if (instance == null) {
            instance = new DeviceCache(context);
        }
        return instance;
    }

    /**
     * Null until init(Context) has run.
     */
    public static DeviceCache getInstance() {
        return instance;
    }

    /**
     * Makes sure the stored values are loaded for the activity that starts the SDK.
     */
    public void attach(Activity activity) {
        // The activity is not used; the call only forces the first load.
        ensureLoaded();
    }

    /**
     * Loads the stored values again, replacing what is held in memory.
     */
    public void refresh() {
        load();
    }

    /**
     * Drops the values held in memory; the next read loads them from storage again.
     */
    public void release() {
        // Clearing loaded makes the next getter or setter run load before it uses any field;
        // nothing in storage is touched.
        loaded = false;
        deviceId = null;
        userInfo = null;
        initInfo = null;
        gameAccount = null;
        accounts = null;
        lastPhone = null;
        lastLoginMode = 0;
    }

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private void load() {
        // Missing strings load as an empty string, and the last login mode defaults to account
        // login.
        deviceId = sp.getString(KEY_DEVICE_ID, "");
        userInfo = readBean(KEY_USER_INFO, UserInfo.class);
        initInfo = readBean(KEY_INIT_INFO, SDKInitInfo.class);
        gameAccount = readBean(KEY_GAME_ACCOUNT, SDKGameAccountParam.class);
        // A fresh map on each load, so a reload replaces the held accounts instead of merging with
        // them.
        accounts = new LinkedHashMap<>();
        String json = sp.getString(KEY_ACCOUNTS, "");
        if (!TextUtils.isEmpty(json)) {
            // A null result from GsonUtil leaves the map empty instead of failing the load.
            Map<String, String> stored = GsonUtil.json2Map(json, String.class, String.class);
            if (stored != null) {
                accounts.putAll(stored);
            }
        }
        lastPhone = sp.getString(KEY_LAST_PHONE, "");
        lastLoginMode = sp.getInt(KEY_LAST_LOGIN_MODE, MODE_ACCOUNT);
        loaded = true;
    }

    private <T> T readBean(String key, Class<T> beanClass) {
        return GsonUtil.parseJsonToBean(sp.getString(key, ""), beanClass);
    }

    private void writeBean(String key, Object bean) {
        if (bean == null) {
            // A null bean removes the key, so the next load finds no stored entry for it.
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, GsonUtil.bean2Json(bean)).apply();
        }
    }

    public String getDeviceId() {
        ensureLoaded();
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        ensureLoaded();
        this.deviceId = deviceId;
        sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public UserInfo getUserInfo() {
        ensureLoaded();
        return userInfo;
    }

    /**
     * Null clears the logged-in user, and with it the uid and token.
     */
    public void setUserInfo(UserInfo userInfo) {
        ensureLoaded();
        this.userInfo = userInfo;
        writeBean(KEY_USER_INFO, userInfo);
    }

    /**
     * "" when no user is logged in.
     */
    public String getUid() {
        // Goes through getUserInfo so the stored user is loaded first; a user without a uid also
        // yields an empty string.
        UserInfo user = getUserInfo();
        if (user == null || user.getUid() == null) {
            return "";
        }
        return user.getUid();
    }

    /**
     * "" when no user is logged in.
     */
    public String getToken() {
        UserInfo user = getUserInfo();
        if (user == null || user.getToken() == null) {
            return "";
        }
        return user.getToken();
    }

    public SDKInitInfo getInitInfo() {
        ensureLoaded();
        return initInfo;
    }

    public void setInitInfo(SDKInitInfo initInfo) {
        ensureLoaded();
        this.initInfo = initInfo;
        writeBean(KEY_INIT_INFO, initInfo);
    }

    public SDKGameAccountParam getGameAccount() {
        ensureLoaded();
        return gameAccount;
    }

    /**
     * Null clears the reported role.
     */
    public void setGameAccount(SDKGameAccountParam gameAccount) {
        ensureLoaded();
        this.gameAccount = gameAccount;
        writeBean(KEY_GAME_ACCOUNT, gameAccount);
    }

    /**
     * The init settings stored on disk, which are the previous run's until init succeeds.
     */
    public SDKInitInfo getSavedConfig() {
        // Reads the stored entry directly, bypassing the in-memory initInfo, and parses a new
        // object on each call.
        return readBean(KEY_INIT_INFO, SDKInitInfo.class);
    }

    /**
     * The login user stored by processLoginUser, the previous run's until the next login.
     */
    public SDKLoginUser getSavedState() {
        return readBean(KEY_LOGIN_USER, SDKLoginUser.class);
    }

    /**
     * Stores the user handed to the game and returns it.
     */
    public SDKLoginUser processLoginUser(SDKLoginUser loginUser) {
        // A null user removes the stored entry; the argument is returned unchanged so the caller
        // can pass it on.
        writeBean(KEY_LOGIN_USER, loginUser);
        return loginUser;
    }

    /**
     * Saves an account with its password as the newest entry and makes account login the last
     * login mode.
     */
    public void saveCredentials(String account, String password) {
        // Loading first is required here, because accounts is null until load runs.
        ensureLoaded();
        // Rebuilds the map with this account inserted first and the others after it in their old
        // order. Example: saving a onto accounts b, c, a gives a, b, c, with a's password
        // replaced.
        LinkedHashMap<String, String> updated = new LinkedHashMap<>();
        updated.put(account, password);
        for (Map.Entry<String, String> entry : accounts.entrySet()) {
            if (!entry.getKey().equals(account)) {
                updated.put(entry.getKey(), entry.getValue());
            }
        }
        accounts = updated;
        lastLoginMode = MODE_ACCOUNT;
        // Accounts and mode go in one edit, so they are stored together.
        sp.edit()
                .putString(KEY_ACCOUNTS, GsonUtil.bean2Json(accounts))
                .putInt(KEY_LAST_LOGIN_MODE, lastLoginMode)
                .apply();
    }

    public void removeAccount(String account) {
        ensureLoaded();
        // Removing an account that is not saved leaves the map as it was but still writes it; the
        // last login mode is kept.
        accounts.remove(account);
        sp.edit().putString(KEY_ACCOUNTS, GsonUtil.bean2Json(accounts)).apply();
    }

    /**
     * Saved accounts mapped to their passwords, the most recent first. The map is a copy.
     */
    public LinkedHashMap<String, String> getAccounts() {
        ensureLoaded();
        // Callers get a copy, so changing it has no effect on the cache; changes go through
        // saveCredentials or removeAccount.
        return new LinkedHashMap<>(accounts);
    }

    /**
     * Remembers the phone of a phone login and makes phone login the last login mode.
     */
    public void saveAccount(String phone) {
        ensureLoaded();
        // The saved accounts are left alone; only the phone and the mode change.
        lastPhone = phone;
        lastLoginMode = MODE_PHONE;
        sp.edit()
                .putString(KEY_LAST_PHONE, phone)
                .putInt(KEY_LAST_LOGIN_MODE, lastLoginMode)
                .apply();
    }

    /**
     * "" before any phone login.
     */
    public String getLastPhone() {
        ensureLoaded();
        return lastPhone;
    }

    /**
     * 2 (account) or 3 (phone); 2 before any login.
     */
    public int getLastLoginMode() {
        ensureLoaded();
        return lastLoginMode;
    }

    /**
     * A named value, null when none is stored.
     */
    public String get(String key) {
        // Reads storage directly without loading the cache, so it works before attach.
        return sp.getString(KEY_VALUE_PREFIX + key, null);
    }

    public void put(String key, String value) {
        // A null value removes the entry, as putString with null always does in SharedPreferences.
        sp.edit().putString(KEY_VALUE_PREFIX + key, value).apply();
    }
}
