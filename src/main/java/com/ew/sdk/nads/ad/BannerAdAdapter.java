/*
 * Banner base: the loaded ad is a View that the caller takes from getBannerView.
 */
package com.ew.sdk.nads.ad;

import android.view.View;

public abstract class BannerAdAdapter extends AdAdapter {

    public abstract View getBannerView();
}
