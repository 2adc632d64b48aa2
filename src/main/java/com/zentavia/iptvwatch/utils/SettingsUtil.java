/*
 * Reads and writes string values by key in the app's default preferences. setOption uses apply, so
 * the disk write is asynchronous, but later reads in the same process see the new value at once.
 */
package com.zentavia.iptvwatch.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String options in the default shared preferences.
 */
public class SettingsUtil {

    public static String getStringOption(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setOption(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
