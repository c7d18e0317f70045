/*
 * Wraps the in-house native ad view in a singleton adapter created on first use. Each loadAd
 * builds a new NativeAdView with its own listener and starts loading it. bindView later places
 * that view into the adapter's adLayout and shows it. The listener tracks ready and loading and
 * passes on errors and clicks.
 */
package com.ew.sdk.nads.ad.self;

import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.fineboost.core.plugin.AppStart;

public class SelfNative extends NativeAdAdapter {
    private NativeAdView nativeAdView;    // 自有广告视图
    private static SelfNative instance;

    private SelfNative() {
        adData = new AdsData(getName(), "native");
        adData.adId = getName();
    }

    public static SelfNative getInstance(){
        if(instance == null){
            instance = new SelfNative();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // Unlike SelfBanner, every load reports onAdInit and replaces the previous view. A view
        // bound earlier stays in its layout until bindView removes it.
        adsListener.onAdInit(adData);

        nativeAdView = new NativeAdView(AppStart.mApp);
        nativeAdView.setAdListener(createAdListener());

        loading = true;
        nativeAdView.loadAd();
        adsListener.onAdStartLoad(adData);
    }

    @Override
    public void bindView(String page) {
        // The page is recorded even when nothing is bound below.
        adData.page = page;

        // Binding needs a layout, a created view and a self ad for this page; if any is missing,
        // it returns without showing.
        if (adLayout == null || nativeAdView == null || !DataAdapter.hasSelfAd("native", page)) {
            return;
        }
        // Old children are removed first, so the layout holds only this ad view. onAdShow is
        // reported before the view is added and shown.
        adLayout.removeAllViews();
        adsListener.onAdShow(adData);
        adLayout.addView(nativeAdView);

        nativeAdView.showAd();
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdError(String e) {
                ready = false;
                loading = false;

                adsListener.onAdError(adData, e, null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // After the base behaviour runs, the ad counts as used up, so isReady stays false
                // until the next load finishes.
                ready = false;
                loading = false;
            }
        };
    }

}
