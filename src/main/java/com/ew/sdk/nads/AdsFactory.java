package com.ew.sdk.nads;

import android.util.SparseArray;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.listener.AdsListener;

/**
 * Finds the adapter that holds an ad among those AdManager created.
 */
public class AdsFactory {
    private static final AdsFactory instance = new AdsFactory();

    public static AdsFactory getInstance() {
        return instance;
    }

    /**
     * Matches by identity: the adapter must hold this very AdBase object, not an equal one. Null
     * for a null ad, a null type or no match.
     */
    public AdAdapter getAdAdapter(AdBase ad) {
        if (ad == null || ad.type == null) {
            return null;
        }
        // Keyed by the hash of the type name, as in AdType.
        SparseArray<AdAdapter> adapters = AdManager.getInstance().allAdApters.get(ad.type.hashCode());
        int size = adapters == null ? 0 : adapters.size();
        for (int i = 0; i < size; i++) {
            AdAdapter adapter = adapters.valueAt(i);
            if (adapter != null && adapter.getAdData() == ad) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * The listener registered for an ad is its adapter, once the adapter has a listener of its own
     * to hand the events on to.
     */
    public AdsListener getAdDataListener(AdBase ad) {
        AdAdapter adapter = getAdAdapter(ad);
        return adapter != null && adapter.adsListener != null ? adapter : null;
    }
}
