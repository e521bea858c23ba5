/*
 * Builds one NewsDao lazily for the current application context, under a class lock so that
 * concurrent callers share it.
 */
package com.garsarix.database;

import android.content.Context;

import com.garsarix.data.NewsDao;

/** Hands out the app's one NewsDao. */
public class DatabaseProvider {
    private static NewsDao database;
    private static Context owner;

    public static synchronized NewsDao getDatabase(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the helper.
        if (database == null || owner != application) {
            owner = application;
            database = new NewsDao(application);
        }
        return database;
    }
}
