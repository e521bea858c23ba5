/*
 * Reads and writes string settings in the app's default shared preferences, keyed by the caller's
 * string.
 */
package com.garsarix.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's settings, as strings in the default shared preferences. */
public class AuctionPrefs {

    /** The stored value, or "" when none is stored. */
    public static String getPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putPreference(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getPreference
        // right after this already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
