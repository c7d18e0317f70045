package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

/**
 * The app's ad listener, given to SDKAgent.setAdListener. It receives the events AdManager sends
 * to each ad's listener and hands them to the simpler methods below, which do nothing by default.
 */
public abstract class AdListener extends com.ew.sdk.ads.AdListener {

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdError(AdBase ad, String msg, Exception e) {
    }

    public void onRewarded(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    /**
     * A show was asked for and no ad of that type was ready.
     */
    public void onAdNoFound(AdBase ad) {
    }

    /**
     * Each bridge below drops from.
     */
    @Override
    public void onAdLoad(AdBase ad, String from) {
        onAdLoadSucceeded(ad);
    }

    @Override
    public void onAdShowed(AdBase ad, String from) {
        onAdShow(ad);
    }

    @Override
    public void onAdFail(AdBase ad, String from) {
        // Both failures give only a fixed message; the exception is always null.
        onAdError(ad, "load failed", null);
    }

    @Override
    public void onAdFailedToShow(AdBase ad, String from) {
        onAdError(ad, "show failed", null);
    }

    @Override
    public void onRewarded(AdBase ad, boolean rewarded, String from) {
        // A video closed before its end reports rewarded = false, which is no reward.
        if (rewarded) {
            onRewarded(ad);
        }
    }

    @Override
    public void onAdClicked(AdBase ad, String from) {
        onAdClicked(ad);
    }

    @Override
    public void onAdClosed(AdBase ad, String from) {
        onAdClosed(ad);
    }
}
