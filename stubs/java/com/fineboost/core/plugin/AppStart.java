// Stand-in for the maker's core library (com.fineboost.core.plugin.AppStart): the application
// handle and a small key-value store kept in the application's SharedPreferences.
package com.fineboost.core.plugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppStart {

    /** The application, set by the SDK facade when it is created. */
    public static Application mApp;

    public static final Cache cache = new Cache();

    /**
     * Values that outlive the process. The preferences are taken from {@link #mApp} on first use.
     */
    public static final class Cache {

        private static final String PREFS_NAME = "fineboost_core_cache";

        private SharedPreferences prefs;

        private synchronized SharedPreferences prefs() {
            if (prefs == null) {
                if (mApp == null) {
                    throw new IllegalStateException("AppStart.mApp is not set");
                }
                prefs = mApp.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
            return prefs;
        }

        public void putBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs().getBoolean(key, defValue);
        }
    }
}
