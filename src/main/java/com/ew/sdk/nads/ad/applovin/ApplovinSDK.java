package com.ew.sdk.nads.ad.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

/**
 * Starts the AppLovin SDK once with the "applovin" key of the ad config.
 */
public class ApplovinSDK {

    /**
     * Set only after initializeSdk returns. A thrown failure leaves it false, so the next initAd
     * tries again.
     */
    public static boolean isInitialized = false;

    public static void initAd() {
        if (isInitialized) {
            return;
        }
        // Without a key nothing starts, so a later call tries again.
        String sdkKey = AdConfigService.getInstance().getAppKey("applovin");
        if (TextUtils.isEmpty(sdkKey)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_ApplovinSDK_sdkKey is null!");
            }
            return;
        }
        try {
            if (DLog.isDebug()) {
                DLog.d("NGAds_ApplovinSDK_start init");
            }
            // Uses the application held in AppStart.mApp, which NGAdsAgent.initData can set.
            AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(AppStart.mApp), AppStart.mApp)
                    .initializeSdk();
            isInitialized = true;
        } catch (Exception e) {
            DLog.e("NGAds_ApplovinSDK_init failed!", e);
        }
    }
}
