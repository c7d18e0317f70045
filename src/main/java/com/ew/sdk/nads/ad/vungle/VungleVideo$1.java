package com.ew.sdk.nads.ad.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Load callback for VungleVideo. Both outcomes clear loading before the listener is notified, and
 * only success sets ready.
 */
class VungleVideo$1 implements LoadAdCallback {
    final VungleVideo videoAdapter;
    VungleVideo$1(VungleVideo video) {
        videoAdapter = video;
    }

    @Override
    public void onAdLoad(String id) {
        videoAdapter.loading = false;
        videoAdapter.ready = true;
        videoAdapter.adsListener.onAdLoadSucceeded(videoAdapter.adData);
    }

    @Override
    public void onError(String id, VungleException exception) {
        videoAdapter.loading = false;
        videoAdapter.ready = false;
        videoAdapter.adsListener.onAdError(videoAdapter.adData, exception.getLocalizedMessage(), null);
    }
}
