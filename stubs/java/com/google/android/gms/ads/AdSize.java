// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdSize), not the real
// library. Sizes in dp; -1 is the full width of the screen, -2 a height chosen by the SDK.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
