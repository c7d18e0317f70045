package com.ew.sdk.nads.ad.vungle;

import com.fineboost.utils.DLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

/**
 * Init callback. Success caches all Vungle slots, and errors retry initAd.
 */
final class VungleSDK$1 implements InitCallback {
    @Override
    public void onSuccess() {
        VungleSDK.isVungleInitialized = true;
        if (DLog.isDebug())
            DLog.d("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");

        try {
            // Caching failures are logged and do not undo the initialized state.
            VungleSDK.cacheAllVungleAds();
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onError(VungleException e) {
        // The count is raised before the flag is cleared and initAd runs again, so the third
        // failure stops retries: three init attempts in all.
        VungleSDK.failCount++;

        VungleSDK.isVungleInitialized = false;
        VungleSDK.initAd();
        if (DLog.isDebug())
            DLog.d("NGAds_VungleSDK", "onError", "vungle", null, null, e.getLocalizedMessage());
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
        if (DLog.isDebug())
            DLog.d("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
    }
}
