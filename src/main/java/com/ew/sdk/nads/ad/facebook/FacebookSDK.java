/*
 * Starts Audience Network with the application from AppStart.mApp, and only when the SDK reports
 * it is not yet initialized.
 */
package com.ew.sdk.nads.ad.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

/**
 * Starts the Audience Network SDK once for all Facebook adapters.
 */
public class FacebookSDK {

    public static void initAd() {
        try {
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
                if (DLog.isDebug()) {
                    DLog.d("NGAds_FacebookSDK init");
                }
            }
        } catch (Exception e) {
            // A failed init is logged and swallowed, so callers continue and a later call tries
            // again.
            DLog.e(e);
        }
    }
}
