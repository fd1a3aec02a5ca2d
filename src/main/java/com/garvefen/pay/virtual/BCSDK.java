/*
 * Process-wide plugin host. init reads the asset config once, and load stores each param in the
 * shared SDKParams and creates each listed plugin class by reflection, keeping the first one that
 * implements IUser. Game code then calls setActivity, setListener and the lifecycle methods. Each
 * lifecycle call goes to the single IActivityListener registered through setActivityCallback, and
 * does nothing while none is set. Plugins reach the activity and params through getSDKParams and
 * report back through getListener.
 */
package com.garvefen.pay.virtual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.garvefen.pay.virtual.utils.LOG;
import com.garvefen.pay.virtual.utils.SDKTools;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin core. Reads assets/garvefen_plugin_config.xml:
 * <pre>
 * &lt;config&gt;
 *     &lt;params&gt;&lt;param name="..." value="..."/&gt;...&lt;/params&gt;
 *     &lt;plugins&gt;&lt;plugin name="fully.qualified.Class"/&gt;...&lt;/plugins&gt;
 * &lt;/config&gt;
 * </pre>
 * keeps the params, creates the listed plugins and passes the game activity's lifecycle on to the
 * plugin that asked for it.
 */
public class BCSDK {

    private static final String TAG = BCSDK.class.getSimpleName();
    private static final String CONFIG_FILE = "garvefen_plugin_config.xml";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BCSDK instance;

    private final SDKParams sdkParams = new SDKParams();
    private boolean loaded = false;
    private IUser user;
    private ISDKListener listener;
    /**
     * Holds one listener only; a later setActivityCallback replaces the earlier one.
     */
    private IActivityListener activityCallback;

    public static BCSDK getInstance() {
        if (instance == null) {
            instance = new BCSDK();
        }
        return instance;
    }

    /**
     * Loads the config once per process; later calls do nothing.
     */
    public void init(Context context) {
        if (loaded) {
            return;
        }
        // Set before the config is read, so a missing or broken config file is not retried on
        // later init calls.
        loaded = true;
        // getAssetConfigs returns null when the file cannot be read; load treats that like an
        // empty config.
        load(SDKTools.getAssetConfigs(context, CONFIG_FILE));
    }

    /**
     * Keeps the params and creates the plugins of a config text.
     */
    void load(String config) {
        // On empty or null text nothing is loaded, no plugin exists and getUser stays null.
        if (TextUtils.isEmpty(config)) {
            LOG.d(TAG, CONFIG_FILE + " is empty");
            return;
        }
        // Plugin names are collected first and the plugins are created only after parsing, so a
        // plugin sees every param even when its tag comes before the params.
        List<String> plugins = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(config));
            int event = parser.getEventType();
            // Tags are matched by name anywhere in the document, not only under params or plugins.
            // A param without a name or value attribute stores null in that place.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("param".equals(parser.getName())) {
                        // A repeated name keeps the last value read.
                        sdkParams.put(parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "value"));
                    } else if ("plugin".equals(parser.getName())) {
                        plugins.add(parser.getAttributeValue(null, "name"));
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // After a parse error the params read so far stay stored, and the plugins listed
            // before the error are still created below.
            Log.w(TAG, "parse " + CONFIG_FILE + " Exception :" + e);
        }
        for (String name : plugins) {
            createPlugin(name);
        }
    }

    private void createPlugin(String name) {
        // A plugin tag without a name attribute gives null here and is skipped.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            // Needs a public no-argument constructor. A missing class or a failing constructor is
            // logged, and the rest of the list still loads.
            Object plugin = Class.forName(name).newInstance();
            if (plugin instanceof IUser) {
                // The first IUser wins: when two user plugins are listed, the second is created
                // and then dropped.
                if (user == null) {
                    user = (IUser) plugin;
                    LOG.d(TAG, "user plugin :" + name);
                } else {
                    LOG.d(TAG, "user plugin already set, skip :" + name);
                }
            } else {
                // Instances that do not implement IUser are created and then discarded.
                LOG.d(TAG, "not a plugin :" + name);
            }
        } catch (Exception e) {
            Log.w(TAG, "createPlugin " + name + " Exception :" + e);
        }
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The game activity the SDK runs in; plugins read it through getSDKParams().getActivity().
     */
    public void setActivity(Activity activity) {
        // Kept in SDKParams so plugins that hold only the params can reach it; it stays set until
        // it is replaced.
        sdkParams.setActivity(activity);
    }

    /**
     * @return the user plugin from the config, or null when none is listed
     */
    public IUser getUser() {
        return user;
    }

    public ISDKListener getListener() {
        return listener;
    }

    public void setListener(ISDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityListener callback) {
        this.activityCallback = callback;
    }

    /**
     * Login data a plugin reports with code 1; the SDK signs the account in with it.
     */
    public Map<String, String> getLoginSuccessData(String uid, String token) {
        // A new map per call, e.g. ("u1", "t1") gives {third_uid=u1, third_token=t1}; null
        // arguments are kept as null values.
        Map<String, String> data = new HashMap<>();
        data.put("third_uid", uid);
        data.put("third_token", token);
        return data;
    }

    /**
     * Login data a plugin reports with a failure code.
     */
    public Map<String, String> getLoginFailData(String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", msg);
        return data;
    }

    /**
     * This method and the lifecycle methods below forward only while a callback is registered;
     * without one the call is dropped, not queued.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }
}
