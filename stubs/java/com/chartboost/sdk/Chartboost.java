// Stand-in for the Chartboost SDK entry point (com.chartboost.sdk.Chartboost); not the real library.
package com.chartboost.sdk;

import android.content.Context;

public class Chartboost {

    private static String appId;
    private static String appSignature;

    public static void startWithAppId(Context context, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    /**
     * True when Chartboost consumed the back press by closing an ad on screen. The stand-in never
     * shows an ad, so there is never one to close.
     */
    public static boolean onBackPressed() {
        return false;
    }
}
