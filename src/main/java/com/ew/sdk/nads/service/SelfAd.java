package com.ew.sdk.nads.service;

import java.util.List;

/**
 * One house ad ("fineadboost") of the ad config's "self_ads": what it promotes and where.
 * pages missing or empty means every page.
 */
public class SelfAd {
    // "banner", "interstitial" or "native"
    public String type;
    public String title;
    // e.g. "#FF8800"
    public String icon_color;
    // what a click opens: a "market://details?id=..." or "https://..." link
    public String link;
    public List<String> pages;
}
