package com.ew.sdk.nads.ad.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad requests of the AdMob adapters.
 */
public class AdRequestHelper {

    /**
     * Builds a fresh request with no extras on every call.
     */
    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
