/*
 * Turns each screen view into one info line in the log, made of "screen view: " and the given
 * name.
 */
package com.garsarix.analytics;

import android.content.Context;
import android.util.Log;

/** Plain stand-in for the analytics service: it logs each screen view under the tag "ScreenTracker". */
public class ScreenTracker {

    public static void trackScreen(Context context, String screenName) {
        Log.i("ScreenTracker", "screen view: " + screenName);
    }
}
