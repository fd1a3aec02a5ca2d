/*
 * A lazily created singleton that caches the channel module. The first successful getChannelModule
 * reads the class name from the manifest meta-data, loads the class by reflection and keeps the
 * instance. Every later call returns it without reading the manifest again.
 */
package fusion.lm.means.module;

import android.content.Context;
import android.text.TextUtils;

import com.module.onekey.util.ManifestUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * Creates the channel module named by the manifest meta-data fusion_lm_channel_class. The module is
 * created once and the same instance is returned afterwards, so the lifecycle relay and
 * FusionCommonSdk talk to one channel object.
 */
public class ModuleFactory {
    private static final String TAG = "lmgame_sdk";
    private static final String CHANNEL_CLASS_KEY = "fusion_lm_channel_class";

    private static volatile ModuleFactory instance;

    /**
     * Stays null after a failed creation, so the next call tries again.
     */
    private CommonInterface channelModule;

    private ModuleFactory() {

    }

    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                if (instance == null)
                    instance = new ModuleFactory();
            }
        }
        return instance;
    }

    /**
     * Returns null when the meta-data is missing or the class cannot be created; a later call then
     * tries again.
     */
    public synchronized CommonInterface getChannelModule(Context context) {
        // Once the module is cached, the context argument is not used.
        if (channelModule != null) {
            return channelModule;
        }
        String className = ManifestUtil.getMetaString(context, CHANNEL_CLASS_KEY);
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(className)) {
            LmGameLogger.e(TAG, "meta-data " + CHANNEL_CLASS_KEY + " is missing");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            // newInstance needs a no-argument constructor it can call. A class that is missing,
            // cannot be built or does not implement CommonInterface throws, and the catch logs it
            // and leaves channelModule null.
            channelModule = (CommonInterface) clazz.newInstance();
        } catch (Exception e) {
            LmGameLogger.e(TAG, "create channel module " + className + " failed: " + e);
        }
        return channelModule;
    }
}
