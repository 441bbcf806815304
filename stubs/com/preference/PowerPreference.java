package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the PowerPreference library, which no registry serves here: its default file is
 * the app's default SharedPreferences, so what is saved outlives a restart.
 */
public class PowerPreference {

    private static Context appContext;

    private final SharedPreferences preferences;

    private PowerPreference(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PowerPreference getDefaultFile() {
        return new PowerPreference(appContext.getSharedPreferences(
                appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
