/*
 * Adapts the shared in-house InterstitialAd to this framework's interstitial slot as a singleton
 * created on first use. The first loadAd gets the InterstitialAd instance and attaches a listener;
 * later loads reuse it. The listener sets ready on load and clears it on error, show and close,
 * passing each event on with this adapter's adData.
 */
package com.ew.sdk.nads.ad.self;

import com.ew.sdk.adboost.InterstitialAd;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.fineboost.utils.DLog;

public class SelfInterstitial extends InterstitialAdAdapter {
    /**
     * Null until the first loadAd, so show does nothing before then.
     */
    private InterstitialAd interstitialAd;    // 自有广告视图

    private static SelfInterstitial instance;

    private SelfInterstitial() {
        adData = new AdsData(getName(), "interstitial");
        adData.adId = getName();
    }

    public static SelfInterstitial getInstance() {
        if (instance == null) {
            instance = new SelfInterstitial();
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
    public boolean isReady(String page) {
        // The page is ignored, so readiness is the same for every page.
        return ready;
    }

    @Override
    public void show(String page) {
        try {
            // Without an earlier loadAd, the show request is skipped and no callback follows.
            if (interstitialAd != null) {
                adData.page = page;
                interstitialAd.loadAd();
                interstitialAd.show(page);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void loadAd() {
        if (interstitialAd == null) {
            // onAdInit is reported once, only when the shared ad and its listener are first set
            // up.
            adsListener.onAdInit(adData);
            interstitialAd = InterstitialAd.getInstance();
            interstitialAd.setAdListener(createAdListener());
        }
        if (DLog.isDebug()) {
            DLog.d("SelfInterstitial - loadAd()");
        }
        // The start is reported before loadAd is called, so even a callback fired during loadAd
        // arrives after onAdStartLoad.
        adsListener.onAdStartLoad(adData);
        interstitialAd.loadAd();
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

                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdClosed() {
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShow() {
                // Showing uses up the ad, so ready is cleared as soon as the ad appears rather
                // than at close.
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }
        };
    }
}
