/*
 * Adapts an Audience Network rewarded video to the SDK's video adapter. loadAd creates one
 * listener on first use, applies global settings, initializes the network if needed and loads a
 * new RewardedVideoAd per call. The listener maps SDK callbacks to adsListener events, including
 * view end and, when needRewarded is set, a reward on completion. isReady decides from the live ad
 * object alone. The ready flag is cleared on show, on impression and when the ad is found
 * invalidated. onDestroy destroys and releases the ad.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FacebookVideo extends VideoAdAdapter {

    @Override
    public String getName() {
        return "facebook";
    }

    /**
     * Holds only the latest ad. It is null before the first load and after onDestroy.
     */
    RewardedVideoAd rewardedVideoAd = null;
    private RewardedVideoAdListener listener;

    private RewardedVideoAdListener createListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                ready = false;
                loading = false;
                // An error resets both flags and passes the SDK code and message, joined by a
                // space, with no exception attached.
                String failMsg = error.getErrorCode() + " " + error.getErrorMessage();
                adsListener.onAdError(adData, failMsg, null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                ready = true;

                // ready is set even when no ad object is held, but success is reported only if one
                // exists.
                if (rewardedVideoAd != null) {
                    adsListener.onAdLoadSucceeded(adData);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The SDK-logged impression is treated as the show, and ready drops because the ad
                // is being consumed.
                adsListener.onAdShow(adData);
                ready = false;
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion always reports the view end. The reward event also needs
                // needRewarded, which this class reads but never sets.
                adsListener.onAdViewEnd(adData);
                if (needRewarded) {
                    adsListener.onRewarded(adData);
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
        // Readiness comes only from the SDK object: null, not yet loaded or invalidated each mean
        // false. The stored ready flag is not consulted, so a loaded, valid ad reads as ready even
        // after show cleared the flag.
        if (rewardedVideoAd == null) {
            DLog.d("facebook rewardedVideoAd is null！ ready-> false!");
            return false;
        } else if (!rewardedVideoAd.isAdLoaded()){
            DLog.d("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
            return false;
        } else if (rewardedVideoAd.isAdInvalidated()) {
            // An invalidated ad also clears the stored flag, so code reading ready directly agrees
            // with this result.
            this.ready = false;
            DLog.d("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return true;
    }

    @Override
    public void show(String page) {
        try {
            // Cleared before the call so it is false even if show throws. Exceptions here are only
            // logged, with no listener event.
            this.ready = false;
            if (this.rewardedVideoAd != null) {
                adData.page = page;
                RewardedVideoAd.RewardedVideoAdShowConfig videoAdShowConfig = rewardedVideoAd.buildShowAdConfig().build();
                rewardedVideoAd.show(videoAdShowConfig);
                this.ready = false;
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    @Override
    public void loadAd() {
        try {
            if (listener == null) {
                listener = createListener();
            }
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }


            if(!AudienceNetworkAds.isInitialized(AppStart.mApp)){
                AudienceNetworkAds.initialize(AppStart.mApp);
            }

            adsListener.onAdStartLoad(adData);

            // A new ad object is made per load with the placement id from adData, and the listener
            // created above is shared by all of them.
            rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, adData.adId);
            rewardedVideoAd.loadAd(
                    rewardedVideoAd.buildLoadAdConfig().withAdListener(this.listener).build());

        } catch (Exception e) {
            DLog.e("loadAd error" , e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public void onDestroy() {
        // Destroying and nulling the ad makes isReady return false until the next load.
        if(rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }


}
