package com.ew.sdk.nads.ad.vungle;

import com.fineboost.utils.DLog;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Play callback for VungleNative. Teardown happens in the single-argument onAdEnd, while the
 * three-argument form only logs.
 */
class VungleNative$2 implements PlayAdCallback {
    final VungleNative nativeAdapter;
    VungleNative$2(VungleNative vn) {
        nativeAdapter = vn;
    }

    @Override
    public void onAdStart(String id) {
        DLog.d("VungleNative_onAdStart placementId" + id);
    }

    @Override
    public void onAdEnd(String id) {
        DLog.d("VungleNative_Vungle onAdEnd placementId:" + id);
        nativeAdapter.ready = false;
        nativeAdapter.loading = false;
        // Teardown runs only when both the ad and its view exist. The view is detached before the
        // ad is finished, and the reference is dropped so the next bindView fetches a new ad.
        if (nativeAdapter.vungleNativeAd != null && nativeAdapter.nativeView != null) {
            nativeAdapter.adLayout.removeView(nativeAdapter.nativeView);
            nativeAdapter.vungleNativeAd.finishDisplayingAd();
            nativeAdapter.vungleNativeAd = null;
        }
    }

    @Override
    public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
        DLog.d("VungleNative_onAdEnd placementId" + id + " completed: " + completed + " isCTAClicked: " + isCTAClicked);
    }

    @Override
    public void onAdClick(String id) {
        nativeAdapter.adsListener.onAdClicked(nativeAdapter.adData);
    }

    @Override
    public void onAdRewarded(String id) {
        DLog.d("VungleNative_onAdRewarded ");
    }

    @Override
    public void onAdLeftApplication(String id) {
        DLog.d("VungleNative_onAdLeftApplication");
    }

    @Override
    public void onError(String id, VungleException e) {
        // Play errors reset both flags, the same way load errors do.
        nativeAdapter.ready = false;
        nativeAdapter.loading = false;
        nativeAdapter.adsListener.onAdError(nativeAdapter.adData, e.getLocalizedMessage(), null);
    }
}
