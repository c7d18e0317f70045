// Stand-in for the Pangle SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk); not the real library.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    /** Set by tests only: every load calls onError instead of filling. */
    public static boolean stubFailLoads = false;

    static boolean initialized = false;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        initialized = true;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
