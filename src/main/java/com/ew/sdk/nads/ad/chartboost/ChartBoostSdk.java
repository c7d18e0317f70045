package com.ew.sdk.nads.ad.chartboost;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.utils.DLog;

/**
 * Starts the Chartboost SDK once with the "chartboost" app id and "chartboost_signature" of the ad
 * config, and lets it take the back press while one of its ads is on screen.
 */
public class ChartBoostSdk {

    /**
     * Set only once startWithAppId returns. Until then canBackPressed lets the app handle every
     * back press.
     */
    public static boolean isInitialized = false;

    public static void initAd(Activity activity) {
        if (isInitialized) {
            return;
        }
        // Both values are needed; without them nothing starts, so a later call tries again.
        String appId = AdConfigService.getInstance().getAppKey("chartboost");
        String signature = AdConfigService.getInstance().getAppKey("chartboost_signature");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(signature)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_ChartBoostSdk_appId or signature is null!");
            }
            return;
        }
        try {
            if (DLog.isDebug()) {
                DLog.d("NGAds_ChartBoostSdk_start init");
            }
            // Unlike the other SDKs here, this one is started with an activity rather than the
            // application.
            Chartboost.startWithAppId(activity, appId, signature);
            isInitialized = true;
        } catch (Exception e) {
            DLog.e("NGAds_ChartBoostSdk_init failed!", e);
        }
    }

    /**
     * True when the app may handle the back press itself, that is when Chartboost is not started
     * or did not consume it.
     */
    public static boolean canBackPressed() {
        if (!isInitialized) {
            return true;
        }
        try {
            // Chartboost.onBackPressed is true when it consumed the press, hence the negation.
            return !Chartboost.onBackPressed();
        } catch (Exception e) {
            DLog.e(e);
            // On an error the app keeps the press.
            return true;
        }
    }
}
