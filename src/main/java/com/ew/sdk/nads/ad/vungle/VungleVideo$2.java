package com.ew.sdk.nads.ad.vungle;

import com.fineboost.utils.DLog;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Play callback for VungleVideo. Close is reported from the single-argument onAdEnd, while the
 * three-argument form does nothing.
 */
class VungleVideo$2 implements PlayAdCallback {
    final VungleVideo videoAdapter;
    VungleVideo$2(VungleVideo video) {
        videoAdapter = video;
    }

    @Override
    public void onAdStart(String id) {
        // ready is cleared when playback starts, before onAdShow.
        videoAdapter.ready = false;
        videoAdapter.adsListener.onAdShow(videoAdapter.adData);
    }

    @Override
    public void onAdEnd(String id) {
        videoAdapter.loading = false;
        videoAdapter.ready = false;
        videoAdapter.adsListener.onAdClosed(videoAdapter.adData);
    }

    @Override
    public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
    }

    @Override
    public void onAdClick(String id) {
        videoAdapter.adsListener.onAdClicked(videoAdapter.adData);
    }

    @Override
    public void onAdRewarded(String id) {
        // The reward is forwarded on its own, independent of close.
        videoAdapter.adsListener.onRewarded(videoAdapter.adData);
    }

    @Override
    public void onAdLeftApplication(String id) {
        DLog.d("VungleNative_onAdLeftApplication ");
    }

    @Override
    public void onError(String id, VungleException e) {
        // Errors reset both flags and pass on the localized message.
        videoAdapter.loading = false;
        videoAdapter.ready = false;
        videoAdapter.adsListener.onAdError(videoAdapter.adData, e.getLocalizedMessage(), null);
    }
}
