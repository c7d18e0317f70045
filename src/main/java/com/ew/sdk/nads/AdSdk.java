package com.ew.sdk.nads;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;

/**
 * Reloads after a platform's ad is used up.
 */
public class AdSdk {

    // Loads that platform's ad again.
    public static void loadChannelAd(AdBase ad) {
        AdAdapter adapter = AdsFactory.getInstance().getAdAdapter(ad);
        // Skipped when there is no adapter, or when its load is already running, so a running load
        // is not restarted from here.
        if (adapter != null && !adapter.loading) {
            adapter.loadAd(ad);
        }
    }

    // Gives the next ad of the waterfall its turn.
    public static void preloadNextAdData(AdBase ad) {
        // A null ad caches nothing.
        if (ad != null) {
            AdManager.getInstance().cache(ad.type, "preload");
        }
    }
}
