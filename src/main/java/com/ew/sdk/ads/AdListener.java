/*
 * Base for listeners of one ad's events, each tagged with a from string, with no-op defaults.
 * TO_APP forwards every event to AdManager's devAdListener, which SDKAgent.setAdListener fills
 * with the app's listener. The field is looked up on each call, so a listener set after TO_APP was
 * handed out still receives the events.
 */
package com.ew.sdk.ads;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;

/**
 * Events of one ad as AdManager reports them; every method is open and does nothing by default.
 */
public abstract class AdListener {

    /**
     * Hands each event on to the listener the app gave AdManager.setDevAdListener, read at call
     * time.
     */
    public static final AdListener TO_APP = new AdListener() {
        @Override
        public void onAdClicked(AdBase ad, String from) {
            // Fetched from AdManager on every event rather than captured, so replacing the app's
            // listener takes effect at once.
            AdManager.getInstance().devAdListener.onAdClicked(ad, from);
        }

        @Override
        public void onAdClosed(AdBase ad, String from) {
            AdManager.getInstance().devAdListener.onAdClosed(ad, from);
        }

        @Override
        public void onAdFail(AdBase ad, String from) {
            AdManager.getInstance().devAdListener.onAdFail(ad, from);
        }

        @Override
        public void onAdFailedToShow(AdBase ad, String from) {
            AdManager.getInstance().devAdListener.onAdFailedToShow(ad, from);
        }

        @Override
        public void onAdLoad(AdBase ad, String from) {
            AdManager.getInstance().devAdListener.onAdLoad(ad, from);
        }

        @Override
        public void onAdShowed(AdBase ad, String from) {
            AdManager.getInstance().devAdListener.onAdShowed(ad, from);
        }

        // rewarded is forwarded as is; the app-facing com.ew.sdk.AdListener turns only true into
        // onRewarded.
        @Override
        public void onRewarded(AdBase ad, boolean rewarded, String from) {
            AdManager.getInstance().devAdListener.onRewarded(ad, rewarded, from);
        }
    };

    public void onAdClicked(AdBase ad, String from) {
    }

    public void onAdClosed(AdBase ad, String from) {
    }

    public void onAdFail(AdBase ad, String from) {
    }

    public void onAdFailedToShow(AdBase ad, String from) {
    }

    public void onAdLoad(AdBase ad, String from) {
    }

    public void onAdShowed(AdBase ad, String from) {
    }

    public void onRewarded(AdBase ad, boolean rewarded, String from) {
    }
}
