package com.ew.sdk.nads.ad.fbidding;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.Bidder;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

/**
 * Starts Audience Network and its bidder once, for the "fbidding" interstitial and video.
 */
public class FbiddingSDK {

    /**
     * Set only when both starts return. Audience Network is started only if it is not running yet,
     * since FacebookSDK may have started it.
     */
    public static boolean initialized;

    public static void initAd() {
        if (initialized) {
            return;
        }
        try {
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }
            Bidder.init(AppStart.mApp);
            initialized = true;
            if (DLog.isDebug()) {
                DLog.d("NGAds_FbiddingSDK_init finished");
            }
        } catch (Exception e) {
            // Left false, so the next load tries again.
            initialized = false;
            DLog.e("NGAds_FbiddingSDK_init failed!", e);
        }
    }
}
