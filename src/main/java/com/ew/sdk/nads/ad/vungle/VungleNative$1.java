package com.ew.sdk.nads.ad.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Load callback for VungleNative. Both outcomes clear loading before the listener is notified, and
 * only success sets ready.
 */
class VungleNative$1 implements LoadAdCallback {
    final VungleNative nativeAdapter;
    VungleNative$1(VungleNative vn) {
        nativeAdapter = vn;
    }

    @Override
    public void onAdLoad(String id) {
        nativeAdapter.loading = false;
        nativeAdapter.ready = true;
        nativeAdapter.adsListener.onAdLoadSucceeded(nativeAdapter.adData);
    }

    @Override
    public void onError(String id, VungleException exception) {
        nativeAdapter.loading = false;
        nativeAdapter.ready = false;
        // The listener receives the exception's localized message as the error text.
        nativeAdapter.adsListener.onAdError(nativeAdapter.adData, exception.getLocalizedMessage(), null);
    }
}
