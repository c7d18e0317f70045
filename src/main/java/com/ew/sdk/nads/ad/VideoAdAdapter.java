package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;

public abstract class VideoAdAdapter extends AdAdapter {
    // Whether the show asks for a reward, and whether the platform granted one.
    public boolean needRewarded;
    public boolean isRewarded;

    public void show(String page) {
        if (adData != null) {
            adData.page = page;
        }
    }

    /**
     * Told of the close by the platform, the adapter first hands on the reward it recorded.
     */
    @Override
    public void onAdClosed(AdBase ad) {
        // The reward goes out before the close, so a listener sees the reward while the ad is
        // still open.
        if (isRewarded) {
            adsListener.onRewarded(ad);
        }
        adsListener.onAdClosed(ad);
    }
}
