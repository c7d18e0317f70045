/*
 * Tells whether a platform's SDK is linked into the build: each platform name of the ad config
 * maps to one class that its SDK brings, and isPlatformSdkIn asks Tools whether that class can be
 * found.
 */
package com.ew.sdk.nads;

import com.ew.easy.utils.Tools;

import java.util.HashMap;

/**
 * Which platforms' SDKs the build holds, told by a class each SDK brings.
 */
public class AdPlatform {
    /**
     * Platform name to one class of its SDK; "facebook" and "fbidding" map to the same Audience
     * Network class, so either is found exactly when the other is.
     */
    private static final HashMap<String, String> SDK_CLASSES = new HashMap<>();

    static {
        SDK_CLASSES.put("admob", "com.google.android.gms.ads.MobileAds");
        SDK_CLASSES.put("facebook", "com.facebook.ads.AudienceNetworkAds");
        SDK_CLASSES.put("fbidding", "com.facebook.ads.AudienceNetworkAds");
        SDK_CLASSES.put("fineboost", "com.fineboost.ads.FineSdk");
        SDK_CLASSES.put("fineadboost", "com.ew.sdk.adboost.InterstitialAd");
        SDK_CLASSES.put("inmobi", "com.inmobi.ads.InMobiInterstitial");
        SDK_CLASSES.put("ironsrc", "com.ironsource.mediationsdk.IronSource");
        SDK_CLASSES.put("toutiao", "com.bytedance.sdk.openadsdk.TTAdSdk");
        SDK_CLASSES.put("vungle", "com.vungle.warren.Vungle");
        SDK_CLASSES.put("smaato", "com.smaato.sdk.core.SmaatoSdk");
        SDK_CLASSES.put("applovin", "com.applovin.sdk.AppLovinSdk");
        SDK_CLASSES.put("chartboost", "com.chartboost.sdk.Chartboost");
    }

    /**
     * A name with no entry, null included, gives false without any class lookup, since HashMap.get
     * returns null for it.
     */
    public static boolean isPlatformSdkIn(String name) {
        String className = SDK_CLASSES.get(name);
        return className != null && Tools.INSTANCE.containsClass(className);
    }
}
