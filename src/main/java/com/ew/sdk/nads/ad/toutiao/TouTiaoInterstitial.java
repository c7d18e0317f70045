/*
 * Wraps Toutiao's full-screen video ad as an interstitial. loadAd sets up the SDK if needed,
 * builds a slot from the code id in adData.adId and requests the ad. The load listener keeps the
 * ad, sets ready and loading, reports the result to adsListener and attaches the interaction
 * listener. show plays the held ad in the current activity and drops the reference, while ready
 * stays true until the ad reports it closed. Show, click and close events go to adsListener;
 * completion and skipping are only logged in debug mode.
 */
package com.ew.sdk.nads.ad.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

public class TouTiaoInterstitial extends InterstitialAdAdapter {

    private TTAdNative adNative;
    TTFullScreenVideoAd fullScreenAd;

    @Override
    public String getName() {
        return "toutiao";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        if (!TouTiaoSDK.isInitTT){
            TouTiaoSDK.initAd();
        }
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(AppStart.mApp);
            String codeId = TouTiaoSDK.extractCodeId(adData.adId);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            // Reported before the request, so start always precedes the matching success or error
            // report.
            adsListener.onAdStartLoad(adData);
            adNative.loadFullScreenVideoAd(adSlot, fullScreenListener);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        // The superclass show runs first, even when no ad is held.
        super.show(page);
        try {
            if (fullScreenAd != null) {
                fullScreenAd.showFullScreenVideoAd(BaseAgent.currentActivity);
                // Clearing the reference right after showing makes a second show call a no-op
                // instead of replaying the same ad; the interaction listener still receives events
                // for the ad on screen.
                fullScreenAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }


    private TTAdNative.FullScreenVideoAdListener fullScreenListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {

            ready = false;
            loading = false;
            adsListener.onAdError(adData, code + " " + message, null);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // A null ad is treated like a load error so adsListener always gets exactly one
            // outcome per request.
            if (ad == null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "TTFullScreenVideoAd is null", null);
                return;
            }
            fullScreenAd = ad;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
            fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);
        }

        @Override
        public void onFullScreenVideoCached() {
            if (DLog.isDebug()) {
                DLog.d("TouTiaoInterstitial_onFullScreenVideoCached");
            }
        }
    };

    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdVideoBarClick() {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdClose() {
            // Closing is what clears ready, so isReady still returns true between show and close.
            ready = false;
            loading = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onVideoComplete() {
            if (DLog.isDebug()) {
                DLog.d("TouTiaoInterstitiall_onVideoComplete!");
            }
        }

        @Override
        public void onSkippedVideo() {
            if (DLog.isDebug()) {
                DLog.d("TouTiaoInterstitial_onSkippedVideo!");
            }
        }
    };
}
