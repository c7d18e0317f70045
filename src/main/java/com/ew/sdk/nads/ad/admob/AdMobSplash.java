package com.ew.sdk.nads.ad.admob;

import android.content.res.Configuration;

import com.ew.sdk.nads.ad.SplashAdAdpter;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The type Ad mob splash.
 */
public class AdMobSplash extends SplashAdAdpter {
    AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
            ready = false;
            // loading stays true here as after dismissal; in this class only
            // onAdShowedFullScreenContent sets it false.
            loading = true;
            adsListener.onAdError(adData, loadAdError.getMessage(), null);
        }

        @Override
        public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
            ready = true;
            loading = true;
            // Holding the ad makes isAdAvailable true, so loadAd skips until dismissal (or a
            // failed show) clears it.
            AdMobSplash.this.appOpenAd = appOpenAd;
            adsListener.onAdLoadSucceeded(adData);
            // A loaded ad is shown at once on the current activity without waiting for show();
            // onAdLoadSucceeded is reported first.
            appOpenAd.show(BaseAgent.currentActivity, showCallback);
        }
    };
    //加载开屏广告的回调

    FullScreenContentCallback showCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            // Set the reference to null so isAdAvailable() returns false.
            adsListener.onAdClosed(adData);
            ready = false;
            loading = true;
            appOpenAd = null;

        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            ready = false;
            loading = true;
            // Dropped as on dismissal, so isAdAvailable() is false and the next loadAd loads.
            appOpenAd = null;
            adsListener.onAdError(adData, adError.getMessage(), null);

        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            ready = false;
            loading = false;
            adsListener.onAdShow(adData);
        }
    };
    //展示开屏广告的回调

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
    //AdRequest 为获取广告


    @Override
    public String getName() {
        return "admob";
    }

    /**
     * Is ad available boolean.
     *
     * @return the boolean
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public boolean isReady() {
        return ready;
    }


    @Override
    public void loadAd() {
        // appOpenAd is cleared on dismissal or a failed show, so a held ad blocks any new load.
        if (isAdAvailable()) {
            return;
        }
        // When the SDK is not initialized this call only starts init and returns; a later loadAd
        // does the actual load.
        if (!AdMobSDK.isAdmobSDKInit) {
            AdMobSDK.initAd(BaseAgent.currentActivity);
            return;
        }
        adsListener.onAdStartLoad(adData);
        try {
            AdRequest request = createAdRequest();
            // Only landscape and portrait load an ad; any other orientation value loads nothing,
            // though onAdStartLoad was already reported.
            int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppOpenAd.load
                        (AppStart.mApp, adData.adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                AppOpenAd.load
                        (AppStart.mApp, adData.adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        // appOpenAd is non-null only between a successful load and dismissal or a failed show.
        appOpenAd.show(BaseAgent.currentActivity, showCallback);
    }
}
