package com.ew.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.manager.BannerManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;

/**
 * The SDK's entry for the app: settings, the activity's life cycle and the ad calls, each handed
 * to AdManager.
 */
public class SDKAgent {

    private static boolean transparentNavBar = false;
    // Kept for the host; no part of this SDK shows an interstitial of its own on the home page.
    private static boolean homeShowInterstitial = true;
    // Kept for a Unity Ads adapter; this build has none.
    private static String unityZoneId;
    // Kept; no adapter of this build checks its SDK version.
    private static boolean versionCheckEnable = true;
    /**
     * With the default true, onLoadAds reads the cached age answer and may show the dialog.
     */
    private static boolean autoShowPolicy = true;
    /**
     * Kept here for noFound's onAdNoFound; AdManager gets the same listener for the other events.
     */
    private static AdListener adListener;

    public static void setTransparentNavBar(boolean transparent) {
        transparentNavBar = transparent;
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    public static void setUnityZoneId(String zoneId) {
        unityZoneId = zoneId;
    }

    public static void setVersionCheckEnable(boolean enable) {
        versionCheckEnable = enable;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
        AdManager.getInstance().setDevAdListener(listener);
    }

    public static boolean hasBanner(String page) {
        // page is ignored for banners.
        return AdManager.getInstance().hasBanner();
    }

    public static boolean hasInterstitial(String page) {
        return AdManager.getInstance().hasInterstitial(page);
    }

    public static boolean hasVideo(String page) {
        return AdManager.getInstance().hasVideo(page);
    }

    /**
     * Whether the online parameter "check_ctrl" holds ads back ("1" or "true").
     */
    public static boolean getCheckCtrl() {
        String value = getOnlineParam("check_ctrl");
        // Any other value, or null, does not hold ads back. For example, "TRUE" counts and "yes"
        // does not.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * The online parameter of the ad config, or null when there is none.
     */
    public static String getOnlineParam(String key) {
        return AdConfigService.getInstance().getOnlineParam(key);
    }

    /**
     * Whether onLoadAds first asks for the user's age (while it is not yet answered).
     */
    public static void autoShowPolicy(boolean auto) {
        autoShowPolicy = auto;
    }

    public static void setPolicyResult(boolean agree) {
        Constant.agreePolicy = agree;
    }

    /**
     * Starts the ads: shows the age dialog first when it is due (its answer starts them), else
     * loads the ad data at once.
     */
    public static void onLoadAds(Activity activity) {
        keepApp(activity);
        // age_policy defaults to true, so the dialog shows until false is cached. With
        // autoShowPolicy off, the cache is not read and the data loads at once.
        if (autoShowPolicy) {
            Constant.isShowAgePolicy = AppStart.cache.getBoolean("age_policy", true);
        }
        if (autoShowPolicy && Constant.isShowAgePolicy) {
            AdManager.getInstance().showAgePolicy(activity);
        } else {
            NGAdsAgent.initData(activity);
        }
    }

    public static void onCreate(Activity activity) {
        // keepApp runs first, so AppStart.mApp is set even when onLoadAds has not been called yet.
        keepApp(activity);
        BaseAgent.currentActivity = activity;
        // With no window, the navigation bar setting is skipped.
        if (transparentNavBar && activity.getWindow() != null) {
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        AdManager.getInstance().onCreate(activity);
        AdManager.getInstance().onCreateViewAd(activity);
    }

    public static void onResume(Activity activity) {
        BaseAgent.currentActivity = activity;
        AdManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        AdManager.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        AdManager.getInstance().onDestroy(activity);
        // Cleared only when it is this activity, so destroying an older activity after a newer one
        // has resumed keeps the newer one.
        if (BaseAgent.currentActivity == activity) {
            BaseAgent.currentActivity = null;
        }
    }

    /**
     * Shows the ready banner at gravity, bottomMarginDp above the bottom of the activity.
     */
    public static void showBanner(Activity activity, int gravity, float bottomMarginDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // e.g. 16 dp at density 2 gives 32 px, and 15 dp at density 1.5 rounds 22.5 to 23 px. The
        // margin is set on BannerManager before the show.
        BannerManager.getInstance().bottomMargin = Math.round(bottomMarginDp * density);
        AdManager.getInstance().showBanner(activity, gravity);
    }

    public static void hideBanner(Activity activity) {
        AdManager.getInstance().hideBanner();
    }

    public static void showInterstitial(String page) {
        // noFound runs before the show, so the app hears of a missing ad before AdManager acts on
        // it.
        noFound("interstitial", page);
        AdManager.getInstance().showInterstitial(page);
    }

    public static void showVideo(String page) {
        noFound("video", page);
        AdManager.getInstance().showVideo(page, true);
    }

    private static void keepApp(Activity activity) {
        // Only the first activity seen sets it; later activities do not replace it.
        if (AppStart.mApp == null && activity != null) {
            AppStart.mApp = (Application) activity.getApplicationContext();
        }
    }

    /**
     * Tells the app's listener when a show of type finds no ready ad.
     */
    private static void noFound(String type, String page) {
        // Nothing is reported when there is no listener or a ready adapter exists for the type and
        // page.
        if (adListener == null || AdCtrlManager.getInstance().getAdAdapter(type, page) != null) {
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("SDKAgent_" + type + "_no ready ad_page: " + page);
        }
        // This AdBase carries only type and page; its other fields stay unset.
        AdBase ad = new AdBase();
        ad.type = type;
        ad.page = page;
        adListener.onAdNoFound(ad);
    }
}
