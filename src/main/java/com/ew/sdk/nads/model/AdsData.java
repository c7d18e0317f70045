package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;

/**
 * One ad entry of the ad config, with the state the waterfall keeps for it.
 */
public class AdsData extends AdBase {
    public int score;
    public int current_priority;
    public Impressions current_impressions = new Impressions();
    // When the ad was last cached; 0 while it is not.
    public long adLoadedTime;

    public AdsData(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public static class Impressions {
        public int max_impressions = Integer.MAX_VALUE;
        public int had_impressions;
    }
}
