/*
 * Loads and shows an AdMob full-screen interstitial, translating SDK callbacks into calls on the
 * inherited adsListener. loadAd creates a new InterstitialAd for each load, attaches a listener
 * and requests an ad. The listener keeps the ready and loading flags in step with load results.
 * show records the page, displays the ad and clears ready, so one loaded ad serves at most one
 * display.
 */
package com.ew.sdk.nads.ad.admob;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The type Admob interstitial.
 */
public class AdMobInterstitial extends InterstitialAdAdapter {
    private InterstitialAd interstitialAd;

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing clears ready but does not touch loading, so a new loadAd call is needed
                // before isReady turns true again.
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ready = false;
                loading = false;
                // The numeric error code is reported as a string, for example 2 becomes "2".
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdLeftApplication() {
                // Only the base behaviour runs here, so leaving the app is not reported to the
                // listener.
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Unlike the banner, an opened interstitial counts as a show, and clicks arrive
                // separately through onAdClicked.
                adsListener.onAdShow(adData);
            }
        };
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
        try {
            adsListener.onAdInit(adData);
            if (!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            interstitialAd = new InterstitialAd(AppStart.mApp);
            interstitialAd.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }
        // This runs even if creating the ad above threw, and any exception here is logged rather
        // than reported to the listener.
        try {
            interstitialAd.setAdUnitId(adData.adId);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            interstitialAd.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // With no ad created yet, show does nothing and ready keeps its value.
            if (interstitialAd != null) {
                // The page is stored on adData before showing, so callbacks fired during display
                // carry it.
                adData.page = page;
                interstitialAd.show();
                ready = false;
            }
        } catch (Exception e) {
            // A throw from show skips the ready reset above and is reported with a fixed message.
            adsListener.onAdError(adData, "admob show interstitial error!", e);
        }
    }
}
