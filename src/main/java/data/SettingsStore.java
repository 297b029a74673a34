/*
 * A key that was never written reads as false, and a key stored as another type makes
 * SharedPreferences throw ClassCastException; each call fetches the default preferences again.
 */
package data;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from its default SharedPreferences.
 */
public class SettingsStore {
    @SuppressWarnings("deprecation")
    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
