package com.ew.sdk.nads.ad.fineboost;

import com.fineboost.ads.FineSdk;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

/**
 * Starts the FineBoost ads SDK once for the FineBoost adapters.
 */
public class FineBoostSDK {

    /**
     * Whether init has been started; a failed init clears it so the next load tries again.
     */
    public static boolean initLoading = false;

    public static void initAd() {
        if (initLoading) {
            return;
        }
        // Set before init runs, so a second call returns at once. Only a thrown exception resets
        // it.
        initLoading = true;
        try {
            FineSdk.getInstance().init(AppStart.mApp);
            if (DLog.isDebug()) {
                DLog.d("NGAds_FineBoostSDK init");
            }
        } catch (Exception e) {
            initLoading = false;
            DLog.e(e);
        }
    }
}
