package com.ew.sdk.ads.model;

import com.ew.sdk.ads.AdListener;

/**
 * One ad of the SDK: its type ("banner", "interstitial", ...), platform name, ad unit id and the
 * page it was last shown on.
 */
public class AdBase {
    public String type;
    public String name;
    public String adId;
    /**
     * Written by each adapter's show, so it holds the page of the latest show.
     */
    public String page;
    // Every ad reports to the listener the app registered, whenever that happened.
    public AdListener adListener = AdListener.TO_APP;
}
