package com.ew.sdk.nads.ad.smaato;

import android.text.TextUtils;

import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.smaato.sdk.core.SmaatoSdk;

/**
 * Starts the Smaato SDK once with the "smaato" publisher id of the ad config.
 */
public class SmaatoSDK {

    public static boolean isInitialized = false;

    public static void init() {
        if (isInitialized) {
            return;
        }
        // Without a publisher id nothing starts, so a later call tries again.
        String publisherId = AdConfigService.getInstance().getAppKey("smaato");
        if (TextUtils.isEmpty(publisherId)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_SmaatoSDK_publisherId is null!");
            }
            return;
        }
        try {
            if (DLog.isDebug()) {
                DLog.d("NGAds_SmaatoSDK_start init");
            }
            SmaatoSdk.init(AppStart.mApp, publisherId);
            isInitialized = true;
        } catch (Exception e) {
            DLog.e("NGAds_SmaatoSDK_init failed!", e);
        }
    }
}
