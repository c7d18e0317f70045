/*
 * Holds the one-time setup of the Toutiao SDK and the code id parsing shared by the banner,
 * interstitial and video adapters. initAd reads consent flags from Constant, the app id from
 * AdConfigService and the package name, passes them to TTAdSdk.init, then sets isInitTT so later
 * calls return at once.
 */
package com.ew.sdk.nads.ad.toutiao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;

public class TouTiaoSDK {

    /**
     * Stays 0 unless initAd sees agreeChildren below 16, in which case it becomes 1.
     */
    private static int coppa;
    /**
     * Starts at 1 and becomes 0 only when both agreePolicy and confirm_gdpr are true.
     */
    private static int gdprConsent = 1;
    /**
     * Set only after TTAdSdk.init returns normally, so if init throws the flag stays false and the
     * next loadAd tries again.
     */
    public static boolean isInitTT = false;

    private static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // The value returned is the package name from ApplicationInfo; any exception yields
            // null.
            appName = applicationInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("TouTiaoSDK_getAppName is Exception!");
            appName = null;
        }
        return appName;
    }

    // The code id is the part after the first underscore of the ad unit id.
    protected static String extractCodeId(String adUnitId) {
        // Takes the second piece of the split: "x_123" gives "123", "x_123_y" also gives "123",
        // while a null, empty or underscore-free id gives null.
        String codeId = null;
        if (TextUtils.isEmpty(adUnitId)) return null;
        String[] items = adUnitId.split("_");
        if (items.length >= 2) {
            codeId = items[1];
        }
        return codeId;
    }

    public static void initAd(){
        if (isInitTT){
            return;
        }

        // coppa
        if (Constant.agreeChildren < 16){
            coppa = 1;
        }

        //GDPR
        if (Constant.agreePolicy && Constant.confirm_gdpr){
            gdprConsent = 0;
        }

        String appName = getAppName(AppStart.mApp);

        String appId = AdConfigService.getInstance().touTiaoAppId;

        TTAdSdk.init(AppStart.mApp,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(appName)
                        .allowShowPageWhenScreenLock(true)
                        .supportMultiProcess(false)
                        .coppa(coppa)
                        .setGDPR(gdprConsent)
                        .build());

        isInitTT = true;
    }
}
