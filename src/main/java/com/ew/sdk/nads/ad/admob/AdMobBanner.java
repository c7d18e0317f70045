/*
 * Loads an AdMob banner on request and reports its lifecycle through the inherited adsListener.
 * Each loadAd builds a new AdView with its own listener, sizes it from
 * AdConfigService.banner_style and starts the request. The listener callbacks then set the
 * inherited ready and loading flags. getBannerView hands the view out and clears ready, and
 * onPause and onResume pass through to the current view.
 */
package com.ew.sdk.nads.ad.admob;

import android.view.View;

import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The type Admob banner.
 */
public class AdMobBanner extends BannerAdAdapter {
    /**
     * Replaced by a new instance on every loadAd and null until the first one, which is why the
     * pause and resume methods check it.
     */
    private AdView adView;

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load clears both flags. The SDK error code is passed on as its decimal
                // string, so code 3 becomes "3".
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                // For this banner an opened ad is reported to the listener as a click.
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public View getBannerView() {
        // Taking the view consumes the loaded banner: isReady reports false until the next
        // successful load, even though the same view is returned.
        ready = false;
        return adView;
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // The two try blocks are separate, so a failure while creating the view is only logged and
        // the request step below still runs.
        try {
            adsListener.onAdInit(adData);
            if (!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            adView = new AdView(AppStart.mApp);
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }
        try {
            adView.setAdUnitId(adData.adId);
            // A style of 0 gives the fixed BANNER size, and any other value gives SMART_BANNER.
            if (AdConfigService.banner_style == 0) {
                adView.setAdSize(AdSize.BANNER);
            } else {
                adView.setAdSize(AdSize.SMART_BANNER);
            }
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            adView.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }
}
