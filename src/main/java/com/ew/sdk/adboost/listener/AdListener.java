package com.ew.sdk.adboost.listener;

/**
 * Events of a self ("fineadboost") ad; every method is open and does nothing by default.
 */
public abstract class AdListener {

    /**
     * error is a short text such as "no self ad"; no exception comes with it.
     */
    public void onAdError(String error) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdShow() {
    }
}
