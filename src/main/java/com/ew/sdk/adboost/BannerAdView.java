/*
 * A self banner view sized from AdSize in pixels, BANNER by default; it counts as ready once a
 * self ad has loaded.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The self banner view.
 */
public class BannerAdView extends SelfAdView {

    public BannerAdView(Context context) {
        super(context, "banner");
        setAdSize(AdSize.BANNER);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0, BANNER gives 640×100 px; SMART_BANNER's width of -1 becomes
        // MATCH_PARENT. The cast truncates.
        int width = adSize.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.width * density);
        int height = (int) (adSize.height * density);
        // Params the view already has are its parent's kind: only their size changes.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    public boolean isReady() {
        return hasAd();
    }
}
