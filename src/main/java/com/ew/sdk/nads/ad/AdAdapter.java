/*
 * Base of every platform adapter: it holds one ad's data and load state, and loadAd(AdBase)
 * records the ad and marks the load before the subclass's own loadAd runs. As an AdsListener it
 * receives the ad's events and passes each one unchanged to adsListener, so setAdsListener must be
 * called before any event arrives. The platform callbacks in the subclasses clear loading and set
 * ready when their platform answers.
 */
package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.listener.AdsListener;

/**
 * One platform's ad of one type. The adapter is also the listener registered for its ad (see
 * AdsFactory): the events it is told of go on to adsListener.
 */
public abstract class AdAdapter extends AdsListener {
    public AdBase adData;
    public AdsListener adsListener;
    /**
     * Set by the subclass when its platform reports a loaded ad; subclass isReady checks may also
     * ask the platform's own ad object.
     */
    public boolean ready;
    /**
     * True from loadAd(AdBase) until the platform answers or the load throws; AdSdk.loadChannelAd
     * skips an adapter while it is set.
     */
    public boolean loading;
    /**
     * Copy of adData.adId, left unchanged when setAdData is given null.
     */
    public String adId;

    public abstract String getName();

    public abstract boolean isReady();

    /**
     * A tagged check a subclass may override; here the tag is ignored.
     */
    public boolean isReady(String tag) {
        return isReady();
    }

    public abstract void loadAd();

    /**
     * Loading is set before the platform load starts, so a reload asked for during this one is
     * skipped by AdSdk.loadChannelAd.
     */
    public void loadAd(AdBase ad) {
        setAdData(ad);
        loading = true;
        loadAd();
    }

    public AdBase getAdData() {
        return adData;
    }

    public void setAdData(AdBase ad) {
        adData = ad;
        if (ad != null) {
            adId = ad.adId;
        }
    }

    public void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Clears both flags only; adData and adsListener stay.
     */
    public void reset() {
        ready = false;
        loading = false;
    }

    @Override
    public void onAdInit(AdBase ad) {
        // Each forwarding method reads adsListener without a null check, so an event before
        // setAdsListener throws NullPointerException.
        adsListener.onAdInit(ad);
    }

    @Override
    public void onAdStartLoad(AdBase ad) {
        adsListener.onAdStartLoad(ad);
    }

    @Override
    public void onAdLoadSucceeded(AdBase ad) {
        adsListener.onAdLoadSucceeded(ad);
    }

    @Override
    public void onAdError(AdBase ad, String msg, Exception e) {
        adsListener.onAdError(ad, msg, e);
    }

    @Override
    public void onAdNoFound(AdBase ad) {
        adsListener.onAdNoFound(ad);
    }

    @Override
    public void onAdShow(AdBase ad) {
        adsListener.onAdShow(ad);
    }

    @Override
    public void onAdViewEnd(AdBase ad) {
        adsListener.onAdViewEnd(ad);
    }

    @Override
    public void onAdClicked(AdBase ad) {
        adsListener.onAdClicked(ad);
    }

    @Override
    public void onAdClosed(AdBase ad) {
        adsListener.onAdClosed(ad);
    }

    @Override
    public void onRewarded(AdBase ad) {
        adsListener.onRewarded(ad);
    }
}
