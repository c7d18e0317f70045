// Stand-in for the Audience Network SDK (com.facebook.ads.AudienceNetworkAds), not the real
// library: initialisation is only recorded.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /** Set only by tests: every Audience Network load then fails with a no-fill error. */
    public static boolean stubFailLoads = false;

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
