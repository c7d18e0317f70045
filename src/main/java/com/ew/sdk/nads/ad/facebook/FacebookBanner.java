/*
 * Adapts an Audience Network AdView to the SDK's banner adapter. loadAd applies the global SDK
 * settings and initializes the network when needed. It then builds a view sized from
 * AdConfigService.banner_style and the shared AdSize settings, and starts a load whose listener
 * reports results through adsListener. The shouldLoad flag gates loading: a successful load clears
 * it, so later loadAd calls do nothing until loadAdBanner re-arms it. The ready flag is set by the
 * load callback and cleared when getBannerView hands out the view, so each load is offered as
 * ready once.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FacebookBanner extends BannerAdAdapter {

    /**
     * Replaced by a new view on every load that gets past the guard, and the adapter keeps no
     * reference to earlier views.
     */
    private AdView adView;

    /**
     * Starts true so the first loadAd proceeds. Only onAdLoaded clears it and only loadAdBanner
     * sets it again.
     */
    boolean shouldLoad = true;

    @Override
    public String getName() {
        return "facebook";
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                loading = false;

                String failMsg = adError.getErrorCode() + " " + adError.getErrorMessage();
                adsListener.onAdError(adData, failMsg, null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ready = true;
                shouldLoad = false;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
    }

    @Override
    public void loadAd() {
        // Without ad data there is no placement id, so nothing is loaded and no listener event
        // fires.
        if (!shouldLoad || adData == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            // Initialization is skipped once the SDK reports itself initialized.
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }

            String placementId = adData.adId;

            adId = placementId;

            // Style 0 gives a fixed 320x50 dp box converted to pixels with the shared density,
            // e.g. density 2.0 yields 640x100 px. Any other style spans the parent width, with a
            // height chosen by the configured unit size.
            if (AdConfigService.banner_style == 0) {
                adView = new AdView(AppStart.mApp, placementId, AdSize.BANNER_HEIGHT_50);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        (int) (320 * com.ew.sdk.ads.common.AdSize.density),
                        (int) (50 * com.ew.sdk.ads.common.AdSize.density));
                adView.setLayoutParams(layoutParams);
            } else {
                switch (com.ew.sdk.ads.common.AdSize.adSize) {
                    case ADSIZE_UNIT_728: {
                        adView = new AdView(AppStart.mApp, placementId, AdSize.BANNER_HEIGHT_90);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (90 * com.ew.sdk.ads.common.AdSize.density));
                        adView.setLayoutParams(layoutParams);
                        break;
                    }
                    // The SDK size is the 50-high banner, but the container is 60 dp tall, e.g.
                    // 180 px at density 3.0. The bottom gravity set below places the creative at
                    // the bottom of that box.
                    case ADSIZE_UNIT_468: {
                        adView = new AdView(AppStart.mApp, placementId, AdSize.BANNER_HEIGHT_50);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * com.ew.sdk.ads.common.AdSize.density));
                        adView.setLayoutParams(layoutParams);
                        break;
                    }
                    default: {
                        adView = new AdView(AppStart.mApp, placementId, AdSize.BANNER_HEIGHT_50);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * com.ew.sdk.ads.common.AdSize.density));
                        adView.setLayoutParams(layoutParams);
                        break;
                    }
                }
            }

            // Applies to every size branch, aligning content to the bottom edge when the view is
            // taller than the creative.
            adView.setGravity(Gravity.BOTTOM);

            // Reported before the request is sent, so the start event comes ahead of this
            // attempt's success or error event.
            adsListener.onAdStartLoad(adData);
            // A fresh listener is built per load, and its callbacks update ready, loading and
            // shouldLoad on this adapter.
            AdView.AdViewLoadConfig adLoadConfig = adView.buildLoadAdConfig()

                    .withAdListener(createAdListener())

                    .build();
            adView.loadAd(adLoadConfig);

        } catch (Exception e) {
            // Any exception from settings, view creation or the request is reported as a load
            // error with the exception attached, and shouldLoad keeps its value.
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getBannerView() {
        // After the view is taken, isReady stays false until another load succeeds.
        ready = false;
        return adView;
    }

    /**
     * Re-arms the shouldLoad guard so a new banner is requested even after an earlier one loaded.
     */
    public void loadAdBanner(){
        shouldLoad = true;
        loadAd();
    }
}
