/*
 * Audience Network interstitial whose ad is bought through a bid. loadAd keeps an ad that is still
 * ready, otherwise reports init and has FbiddingBid ask for a bid; the bid then calls loadWithBid,
 * which replaces the ad with one loaded from the bid's payload. The platform listener hands its
 * callbacks to FbiddingBid, which updates ready and loading, reports to adsListener and tells
 * AdManager. The win and loss that AdManager decides go through the same object, and an impression
 * or a lost bid clears the bid.
 */
package com.ew.sdk.nads.ad.fbidding;

import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

/**
 * Audience Network interstitial bought by a bid (see FbiddingBid).
 */
public class FbiddingInterstitial extends InterstitialAdAdapter
        implements BiddingAdapter, FbiddingBid.BidAd {

    /**
     * Null before the first bid and after dropAd; each bid creates a new instance.
     */
    InterstitialAd interstitialAd;

    /**
     * Created during field initialization with this adapter; the constructor only stores the
     * reference, so no adapter state is read yet.
     */
    private final FbiddingBid bid = new FbiddingBid(this);

    /**
     * One listener is reused for every ad this adapter loads.
     */
    private final InterstitialAdListener listener = new InterstitialAdListener() {

        // Nothing is reported here; the show is reported from onLoggingImpression through
        // bid.shown.
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            bid.closed();
        }

        @Override
        public void onError(Ad ad, AdError error) {
            bid.loadFailed(error.getErrorCode() + " " + error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Checked against the current ad object, so a load callback arriving after dropAd
            // counts as not loaded and leaves ready false.
            bid.loaded(interstitialAd != null && interstitialAd.isAdLoaded());
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            bid.shown();
        }
    };

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public boolean isReady() {
        // An ad the platform no longer holds as loaded, or has invalidated, is not ready even with
        // the flag set; the flag is cleared by show, impression and a lost bid.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()
                || interstitialAd.isAdInvalidated()) {
            return false;
        }
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            // An ad already loaded with a bid that has not lost is kept, not bid for again.
            if (isReady()) {
                loading = false;
                return;
            }
            adsListener.onAdInit(adData);
            bid.request();
        } catch (Exception e) {
            loading = false;
            DLog.e("Fbidding interstitial loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Cleared before showing, so the adapter reads as not ready from this call on, even
            // when the show throws or no ad exists.
            this.ready = false;
            if (this.interstitialAd != null) {
                adData.page = page;
                interstitialAd.show(interstitialAd.buildShowAdConfig().build());
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        return bid.bean;
    }

    @Override
    public boolean isFbidPriceSuccess() {
        return bid.priceSuccess;
    }

    @Override
    public void win(BidResponseAdBean bean) {
        bid.win(bean);
    }

    @Override
    public void loss(BidResponseAdBean bean) {
        bid.loss(bean);
    }

    @Override
    public void loadWithBid(String payload) {
        // The previous ad is destroyed before the new one is made, so this adapter keeps at most
        // one live ad.
        dropAd();
        interstitialAd = new InterstitialAd(AppStart.mApp, adData.adId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(listener)
                .withBid(payload)
                .build());
    }

    @Override
    public void dropAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the current ad; a loss posted earlier then finds no ad to drop.
        dropAd();
        super.onDestroy();
    }
}
