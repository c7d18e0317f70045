/*
 * Wraps Toutiao's rewarded video ad for the VideoAdAdapter contract. loadAd sets up the SDK if
 * needed, builds a slot from the code id in adData.adId and requests a reward video; the load
 * listener stores the ad, updates ready and loading, reports to adsListener and attaches the
 * interaction listener. show plays the stored ad in the current activity and drops the reference,
 * and ready is cleared only when the ad closes. The reward is reported when the video completes;
 * the SDK's reward verification callback is only logged.
 */
package com.ew.sdk.nads.ad.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

public class TouTiaoVideo extends VideoAdAdapter {

    private TTAdNative adNative;
    TTRewardVideoAd rewardVideoAd;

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
            // Unlike the banner and interstitial adapters, the loader is created from the current
            // activity rather than the application.
            adNative = TTAdSdk.getAdManager().createAdNative(BaseAgent.currentActivity);

            String codeId = TouTiaoSDK.extractCodeId(adData.adId);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID("user123")
                    .build();
            // Start is reported before the request so it precedes any load outcome.
            adsListener.onAdStartLoad(adData);
            adNative.loadRewardVideoAd(adSlot, rewardListener);
        } catch (Exception e) {
            // An exception while building the slot or requesting clears loading and reports the
            // exception; ready keeps its previous value.
            e.printStackTrace();
            DLog.e(e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        super.show(page);

        try {
            if (rewardVideoAd != null) {
                // Shown under the GAME_GIFT_BONUS scene with no custom scene name; clearing the
                // reference afterwards makes a repeated show call a no-op.
                rewardVideoAd.showRewardVideoAd(BaseAgent.currentActivity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                rewardVideoAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }

    private TTAdNative.RewardVideoAdListener rewardListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, code + " " + message, null);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // A null ad is reported as a load error, keeping one outcome per request.
            if (ad == null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "TTRewardVideoAd is null", null);
                return;
            }
            rewardVideoAd = ad;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
            // The interaction listener is attached after success is reported, so the reward and
            // close events go to the same adData.
            rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
        }

        @Override
        public void onRewardVideoCached() {
            if (DLog.isDebug()){
                DLog.d("TouTiaoVideo_onRewardVideoCached");
            }
        }
    };

    TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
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
            // Closing is the only place ready is cleared after a successful load, so isReady stays
            // true while the video plays.
            ready = false;
            loading = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onVideoComplete() {
            // The reward is granted on video completion; onRewardVerify below only logs, so its
            // verify flag, amount and name are not passed on.
            adsListener.onRewarded(adData);
        }

        @Override
        public void onVideoError() {
            if (DLog.isDebug()){
                DLog.d("TouTiaoVideo_onVideoError");
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            if (DLog.isDebug()){
                DLog.d("TouTiaoVideo_onRewardVerify");
            }
        }

        @Override
        public void onSkippedVideo() {
            if (DLog.isDebug()){
                DLog.d("TouTiaoVideo_onSkippedVideo");
            }
        }
    };
}
