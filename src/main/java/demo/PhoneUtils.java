/*
 * Reads and writes game settings in one private SharedPreferences file: a string agreement flag,
 * and a long notice time per user whose key is KEY_NOTICE_TIME with the user id appended.
 */
package demo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's stored settings: whether the player agreed to the terms, and per user the time the
 * notice was last updated.
 */
public class PhoneUtils {
    private static final String PREFS_NAME = "game_settings";
    private static final String KEY_AGREEMENT = "agreement_status";
    private static final String KEY_NOTICE_TIME = "notice_last_update_time_";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once the status "1" has been stored.
     */
    public static boolean getAgreementStatus(Context context) {
        // The default "0" makes an unset flag read false. Any stored value other than exactly "1",
        // such as "true", also reads false.
        return "1".equals(getPrefs(context).getString(KEY_AGREEMENT, "0"));
    }

    public static void setAgreementStatus(Context context, String status) {
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        getPrefs(context).edit().putString(KEY_AGREEMENT, status).apply();
    }

    /**
     * Returns 0 when the notice was never updated for this user.
     */
    public static long getNoticeLastUpdateTime(Context context, String userId) {
        // The key is built by plain concatenation: userId "42" reads notice_last_update_time_42.
        return getPrefs(context).getLong(KEY_NOTICE_TIME + userId, 0L);
    }
}
