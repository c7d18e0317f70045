package com.ew.sdk.nads.ad.inmobi;

import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONObject;

/**
 * Starts the InMobi SDK with the account id of the ad config, once for the InMobi adapters.
 */
public class InMoBiAdSdk {

    /**
     * Set when the SDK reports a successful init; until then each initAd starts init again.
     */
    public static boolean init = false;

    public static void initAd() {
        if (init) {
            return;
        }
        try {
            String accountId = AdConfigService.getInstance().getAppKey("inmobi");
            // Init is asynchronous. The flag is set only in the callback, so each call made before
            // the callback arrives starts init again.
            InMobiSdk.init(AppStart.mApp, accountId, new JSONObject(), new SdkInitializationListener() {
                @Override
                public void onInitializationComplete(Error error) {
                    if (error == null) {
                        init = true;
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_InMoBiAdSdk init success");
                        }
                    } else {
                        // A failed init leaves the flag false, so the next initAd tries again.
                        DLog.e("NGAds_InMoBiAdSdk init failed: " + error.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
