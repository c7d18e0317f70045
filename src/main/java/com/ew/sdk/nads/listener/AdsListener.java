package com.ew.sdk.nads.listener;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.util.NGLog;
import com.fineboost.utils.DLog;

/**
 * What the adapters report of their ads. The events keep the waterfall going (a load or its
 * failure moves it on, a show counts an impression) and end in the hooks, which AdManager
 * overrides to reach the app.
 */
public abstract class AdsListener {

    public void onAdInit(AdBase ad) {
        if (DLog.isDebug()) {
            NGLog.d("NGAds_AdsListener_onAdInit ", ad);
        }
    }

    public void onAdStartLoad(AdBase ad) {
        if (DLog.isDebug()) {
            NGLog.d("NGAds_AdsListener_onAdStartLoad ", ad);
        }
    }

    public void onAdLoadSucceeded(AdBase ad) {
        if (ad instanceof AdsData) {
            ((AdsData) ad).adLoadedTime = System.currentTimeMillis();
        }
        onAdLoad(ad);
        AdManager.getInstance().onCacheSuccess(ad);
    }

    public void onAdError(AdBase ad, String msg, Exception e) {
        if (DLog.isDebug()) {
            NGLog.d("NGAds_AdsListener_onAdError_" + msg + " ", ad);
        }
        if (ad instanceof AdsData) {
            ((AdsData) ad).adLoadedTime = 0;
        }
        onAdFail(ad);
        AdManager.getInstance().onCacheFail(ad);
    }

    public void onAdNoFound(AdBase ad) {
        onAdError(ad, "no fill", null);
    }

    public void onAdShow(AdBase ad) {
        if (ad instanceof AdsData) {
            AdsData data = (AdsData) ad;
            data.current_impressions.had_impressions++;
            data.adLoadedTime = 0;
        }
        onAdShowed(ad);
    }

    public void onAdViewEnd(AdBase ad) {
        if (DLog.isDebug()) {
            NGLog.d("NGAds_AdsListener_onAdViewEnd ", ad);
        }
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
        onRewarded(ad, true);
    }

    public void onAdLoad(AdBase ad) {
    }

    public void onAdFail(AdBase ad) {
    }

    public void onAdFailedToShow(AdBase ad) {
    }

    public void onAdShowed(AdBase ad) {
    }

    public void onRewarded(AdBase ad, boolean isRewarded) {
    }
}
