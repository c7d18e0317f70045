package com.ew.sdk.ads.common;

/**
 * Hashes of the ad type names, the keys of every per-type SparseArray.
 */
public class AdType {
    /**
     * String.hashCode is fixed by the language, so these equal ad.type.hashCode() wherever a
     * per-type lookup is made.
     */
    public static final int TYPE_INTERSTITIAL_HASH = "interstitial".hashCode();
    public static final int TYPE_VIDEO_HASH = "video".hashCode();
    public static final int TYPE_BANNER_HASH = "banner".hashCode();
    public static final int TYPE_NATIVE_HASH = "native".hashCode();
    public static final int TYPE_OFFERWALL_HASH = "offerwall".hashCode();
    public static final int TYPE_SPLASH_HASH = "splash".hashCode();
}
