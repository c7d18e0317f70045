/*
 * Wraps the FineBoost SDK's rewarded video in the video adapter base class. When
 * FineBoostSDK.initLoading is false, loadAd starts SDK setup, then reports the start and loads
 * through the FineSdk singleton with one shared loadListener. It sets a new reward listener on
 * each call. Callbacks update the inherited loading and ready flags and forward events with adData
 * to adsListener, while isReady defers to the SDK's hasAd.
 */
package com.ew.sdk.nads.ad.fineboost;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.ads.AdError;
import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.RewardVideoAdListener;
import com.fineboost.utils.DLog;

public class FineBoostVideo extends VideoAdAdapter {

    /**
     * One instance per adapter, reused by every load; success marks the adapter ready, and failure
     * clears both flags and reports the SDK's errMsg without an exception.
     */
    private AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void loadError(AdError adError) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, adError.errMsg, null);
        }

        @Override
        public void loadSuccess() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }
    };

    private RewardVideoAdListener createRewardListener() {
        return new RewardVideoAdListener() {
            @Override
            public void onAdAwardFailed(AdError adError) {
                loading = false;
                ready = false;
                DLog.d("FineBoostVideo  is onRewarded adError: " + adError.errCode + " " + adError.errMsg);
            }

            @Override
            public void onAdAwardSuccess() {
                // Only this callback grants the reward to the caller.
                adsListener.onRewarded(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowEnd() {
                adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }


        };
    }


    @Override
    public String getName() {
        return "fineboost";
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK's hasAd, not from the ready flag kept by the listeners.
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {
        if (!FineBoostSDK.initLoading) {
            FineBoostSDK.initAd();
        }
        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        // Each load sets a new listener instance on the shared singleton, after the load request
        // has been made.
        FineSdk.getInstance().setRewardVideoAdListener(createRewardListener());
    }

    @Override
    public void show(String page) {
        // Base-class show handling for the page runs before the SDK plays the video.
        super.show(page);
        FineSdk.getInstance().showVideo();
    }

}
