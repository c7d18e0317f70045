/*
 * Builds adapters by reflection: the ad's platform name and type, joined as "name_type", pick an
 * adapter class name, and an adapter is made only when that pair is listed and AdPlatform finds
 * the platform's SDK in the build. The class is then loaded by name, its no-argument constructor
 * is called, and the new adapter receives the ad's data. Any failure is logged and gives null, so
 * callers treat null as no adapter for that ad.
 */
package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.model.AdsData;
import com.fineboost.utils.DLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * The adapter class for each platform name and ad type of the ad config.
 */
public class AdAdapterFactory {
    /**
     * Key "platform_type", for example "admob_banner"; value the full adapter class name. A pair
     * that is not listed, such as any "chartboost" or "applovin" ad, gets no adapter even when
     * AdPlatform finds its SDK.
     */
    private static final HashMap<String, String> ADAPTERS = new HashMap<>();

    static {
        // Names are kept as strings, so no adapter class is loaded until an ad asks for it.
        String pkg = "com.ew.sdk.nads.ad.";
        ADAPTERS.put("admob_banner", pkg + "admob.AdMobBanner");
        ADAPTERS.put("admob_interstitial", pkg + "admob.AdMobInterstitial");
        ADAPTERS.put("admob_native", pkg + "admob.AdMobNative");
        ADAPTERS.put("admob_splash", pkg + "admob.AdMobSplash");
        ADAPTERS.put("admob_video", pkg + "admob.AdMobVideo");
        ADAPTERS.put("facebook_banner", pkg + "facebook.FacebookBanner");
        ADAPTERS.put("facebook_interstitial", pkg + "facebook.FacebookInterstitial");
        ADAPTERS.put("facebook_video", pkg + "facebook.FacebookVideo");
        ADAPTERS.put("fineboost_interstitial", pkg + "fineboost.FineBoostInterstital");
        ADAPTERS.put("fineboost_video", pkg + "fineboost.FineBoostVideo");
        ADAPTERS.put("inmobi_banner", pkg + "inmobi.InMoBiAdBanner");
        ADAPTERS.put("inmobi_interstitial", pkg + "inmobi.InMoBiAdInterstitial");
        ADAPTERS.put("ironsrc_interstitial", pkg + "ironsource.IronSourceInterstitial");
        ADAPTERS.put("ironsrc_video", pkg + "ironsource.IronSourceVideo");
        ADAPTERS.put("ironsrc_offerwall", pkg + "ironsource.IronSourceOfferWall");
        ADAPTERS.put("toutiao_banner", pkg + "toutiao.TouTiaoBanner");
        ADAPTERS.put("toutiao_interstitial", pkg + "toutiao.TouTiaoInterstitial");
        ADAPTERS.put("toutiao_video", pkg + "toutiao.TouTiaoVideo");
        ADAPTERS.put("vungle_native", pkg + "vungle.VungleNative");
        ADAPTERS.put("vungle_video", pkg + "vungle.VungleVideo");
        ADAPTERS.put("fbidding_interstitial", pkg + "fbidding.FbiddingInterstitial");
        ADAPTERS.put("fbidding_video", pkg + "fbidding.FbiddingVideo");
    }

    /**
     * For name "ironsrc" and type "offerwall" the key is "ironsrc_offerwall"; a null name gives
     * "null_offerwall", which is not listed, so the result is false.
     */
    public static boolean hasThisPlatform(AdBase ad) {
        return ad != null && ADAPTERS.containsKey(ad.name + "_" + ad.type)
                && AdPlatform.isPlatformSdkIn(ad.name);
    }

    public static AdAdapter createAdAdapter(AdsData ad) {
        if (!hasThisPlatform(ad)) {
            return null;
        }
        try {
            // Some adapters are package-private, so the constructor is opened first.
            Constructor<?> constructor = Class.forName(ADAPTERS.get(ad.name + "_" + ad.type))
                    .getDeclaredConstructor();
            constructor.setAccessible(true);
            // A class that is abstract, lacks a no-argument constructor or is not an AdAdapter
            // throws here, and that lands in the catch.
            AdAdapter adapter = (AdAdapter) constructor.newInstance();
            // Sets adData and adId only; no listener is set, so the caller must call
            // setAdsListener before loading.
            adapter.setAdData(ad);
            return adapter;
        } catch (Exception e) {
            DLog.e("createAdAdapter error", e);
            return null;
        }
    }
}
