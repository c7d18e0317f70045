package com.ew.sdk.adboost;

/**
 * Sizes of the self banner in dp; a width of -1 fills the parent's width.
 */
public enum AdSize {
    BANNER(320, 50),
    /**
     * BannerAdView.setAdSize turns the -1 width into MATCH_PARENT.
     */
    SMART_BANNER(-1, 50);

    public final int width;
    public final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
