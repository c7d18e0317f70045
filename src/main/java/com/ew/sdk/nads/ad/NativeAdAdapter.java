package com.ew.sdk.nads.ad;

import android.view.ViewGroup;

public abstract class NativeAdAdapter extends AdAdapter {
    // The container NativeManager gives the ad to bind into.
    public ViewGroup adLayout;

    /**
     * Binds the ad for the given page into the adLayout set beforehand.
     */
    public abstract void bindView(String page);
}
