// Stand-in for the Pangle SDK's TTRewardVideoAd; not the real library.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A loaded rewarded video; it can be shown once and always plays to the end. */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneDescription) {
        if (shown) {
            return;
        }
        shown = true;
        TTAdNative.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                listener.onVideoComplete();
                // No reward amount or name is configured on the slot, so none is passed.
                listener.onRewardVerify(true, 0, null);
                listener.onAdClose();
            }
        });
    }
}
