/*
 * Wraps the in-house banner view in a singleton adapter, created on first use, whose ad id equals
 * its name. loadAd creates the view once, sizes it from the configured banner style and starts a
 * load. The view's listener sets ready and reports errors and clicks. getBannerView uses up the
 * loaded ad by clearing ready and asking the view to show.
 */
package com.ew.sdk.nads.ad.self;

import android.view.View;

import com.ew.sdk.adboost.AdSize;
import com.ew.sdk.adboost.BannerAdView;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;

public class SelfBanner extends BannerAdAdapter {
    /**
     * Created on the first loadAd and reused by every later load.
     */
    private BannerAdView bannerView;    // 自有广告视图
    private static SelfBanner instance;

    private SelfBanner() {
        adData = new AdsData(getName(), "banner");
        adData.adId = getName();
    }

    public static SelfBanner getInstance(){
        if(instance == null){
            instance = new SelfBanner();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    @Override
    public View getBannerView() {
        // Clearing ready makes isReady false until the view reports another load.
        ready = false;
        if (bannerView != null) {
            bannerView.showAd();
        }
        // Returns null when hasSelfAd reports no banner ad, even though showAd above has already
        // run on an existing view.
        return DataAdapter.hasSelfAd("banner", null) ? bannerView : null;
    }

    @Override
    public boolean isReady() {
        // All three must hold: the loaded flag, a created view, and the view's own readiness.
        return ready && bannerView != null && bannerView.isReady();
    }

    @Override
    public void loadAd() {
        if (bannerView == null) {
            adsListener.onAdInit(adData);

            bannerView = new BannerAdView(AppStart.mApp);
            bannerView.setAdListener(createAdListener());
        }

        // Style 0 selects the standard banner size, and any other value selects the smart size.
        // The size is set again on every load, so a changed style applies to the next load.
        if (AdConfigService.banner_style == 0) {
            bannerView.setAdSize(AdSize.BANNER);
        } else {
            bannerView.setAdSize(AdSize.SMART_BANNER);
        }

        loading = true;
        bannerView.loadAd();
        adsListener.onAdStartLoad(adData);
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
                // No AdsListener method is called on load success; it shows only through isReady.
                ready = true;
                loading = false;
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }
        };
    }
}
