/*
 * Initializes the Google Mobile Ads SDK at most once per process for all the AdMob adapters,
 * tracked by a shared static flag. Before initializing, it sets the request configuration's
 * child-directed tag from Constant.agreeChildren. The flag is set only in the completion callback,
 * so a call that arrives before initialization completes passes the guard and configures and
 * initializes again.
 */
package com.ew.sdk.nads.ad.admob;

import android.app.Activity;

import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The type Admob sdk.
 */
public class AdMobSDK {
    /**
     * The constant isAdmobSDKInit. - admob初始化
     */
    public static boolean isAdmobSDKInit = false;

    /**
     * Init ad.
     *
     * @param activity the activity used to initialize the SDK
     */
    public static void initAd(Activity activity) {
        try {
            // Once initialization has completed, later calls only log in debug mode and return.
            if (isAdmobSDKInit) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdMobSDK has been initAd....");
                }
                return;
            }
            // agreeChildren (the user's age) at or below 13 tags requests child-directed (1),
            // anything above tags them not child-directed (0).
            if (Constant.agreeChildren <= 13) {
                // toBuilder copies the current configuration, so only the child-directed tag
                // changes and other settings are kept.
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(1).build());
            } else {
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(0).build());
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdMobSDK now is init loading....");
            }
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {

                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // The flag is set asynchronously here, which is why adapters that call initAd
                    // still go on to build their ad objects straight away.
                    isAdmobSDKInit = true;
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdMobSDK init success!!");
                    }
                }
            });
        } catch (Exception e) {
            // Resetting the flag after an exception lets the next adapter load try initialization
            // again.
            isAdmobSDKInit = false;
            DLog.e(e);
        }
    }
}
