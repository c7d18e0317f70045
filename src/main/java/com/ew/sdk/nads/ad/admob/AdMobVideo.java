/*
 * Loads and shows AdMob rewarded video through the RewardedAd API. loadAd creates a new RewardedAd
 * bound to the current activity and requests an ad with loadCallback, which sets the ready and
 * loading flags. show displays the ad with showCallback, which reports the show, the close and the
 * reward to adsListener. isReady needs both an ad object and the ready flag, and every show
 * attempt clears ready.
 */
package com.ew.sdk.nads.ad.admob;

import androidx.annotation.NonNull;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * The type Admob video.
 */
public final class AdMobVideo extends VideoAdAdapter {
    /**
     * Replaced on every loadAd, so a callback acts on whichever ad was created last.
     */
    RewardedAd rewardedAd;
    /**
     * The Load callback.
     */
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, loadAdError.getCode() + " message: " + loadAdError.getMessage(), null);
        }

        @Override
        public void onRewardedAdLoaded() {
            // Ad successfully loaded.
            if (rewardedAd.isLoaded()) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                ready = false;
                if (DLog.isDebug()) {
                    adsListener.onAdNoFound(adData);
                }
            }
            // Loading is cleared in both branches above.
            loading = false;
        }
    };

    /**
     * The Show callback.
     */
    RewardedAdCallback showCallback = new RewardedAdCallback() {

        @Override
        public void onRewardedAdClosed() {
            // Closing clears ready but keeps the ad object, so isReady stays false until another
            // load succeeds.
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, adError.getCode() + " message: " + adError.getMessage(), null);
        }

        @Override
        public void onRewardedAdOpened() {
            ready = false;
            adsListener.onAdShow(adData);
            if (DLog.isDebug()) {
                DLog.d("AdmobVideo onRewardedAdOpened ---------");
            }
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // The reward is reported through its own callback, separately from the close.
            adsListener.onRewarded(adData);
        }
    };

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isReady() {
        // Both conditions are needed: after a show, rewardedAd is still non-null but ready is
        // false, so the result is false.
        return rewardedAd != null && ready;
    }

    @Override
    public void loadAd() {
        try {
            // Initialization may still be pending when the RewardedAd below is built and loaded.
            if (!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            // Unlike the other AdMob adapters, this ad is created with the current activity rather
            // than the application.
            rewardedAd = new RewardedAd(BaseAgent.currentActivity, adData.adId);
            adsListener.onAdStartLoad(adData);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            rewardedAd.loadAd(adRequest, loadCallback);
        } catch (Exception e) {
            // A load failure here clears loading and is reported to the listener, not only logged.
            DLog.e("loadAd error", e);
            loading = false;
            // Load failures reach the listener here with a fixed message and the exception.
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // With no ad created, show only logs in debug mode.
            if (rewardedAd != null) {
                adData.page = page;
                rewardedAd.show(BaseAgent.currentActivity, showCallback);
                DLog.d("AdmobVideo start [show] " + isReady());
            } else {
                if (DLog.isDebug()) {
                    DLog.d("AdmobVideo [show] video is null " + isReady());
                }
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
        } finally {
            // Ready is cleared after every show attempt, whether it displayed, found no ad or
            // threw.
            ready = false;
        }
    }
}
