/*
 * Audience Network rewarded video whose ad is bought through a bid. loadAd keeps an ad that is
 * still ready, otherwise has FbiddingBid ask for a bid, which calls loadWithBid to load a fresh ad
 * from the bid's payload. The platform listener hands load, error, impression and close to
 * FbiddingBid, which updates ready and loading, reports to adsListener and tells AdManager;
 * completion is reported here. Win and loss from AdManager go through the same bid object.
 */
package com.ew.sdk.nads.ad.fbidding;

import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

/**
 * Audience Network rewarded video bought by a bid (see FbiddingBid).
 */
public class FbiddingVideo extends VideoAdAdapter implements BiddingAdapter, FbiddingBid.BidAd {

    /**
     * Null before the first bid and after dropAd; each bid creates a new instance.
     */
    RewardedVideoAd rewardedVideoAd;

    /**
     * Created during field initialization with this adapter; the constructor only stores the
     * reference.
     */
    private final FbiddingBid bid = new FbiddingBid(this);

    private final RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            bid.loadFailed(error.getErrorCode() + " " + error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Checked against the current ad object, so a load callback after dropAd counts as not
            // loaded.
            bid.loaded(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded());
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            bid.shown();
        }

        @Override
        public void onRewardedVideoCompleted() {
            // The view end is reported first, then a reward only when the show asked for one
            // through needRewarded.
            adsListener.onAdViewEnd(adData);
            if (needRewarded) {
                adsListener.onRewarded(adData);
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            // bid.closed reports the close straight to adsListener, so VideoAdAdapter.onAdClosed
            // and its isRewarded check are not used; the reward comes only from
            // onRewardedVideoCompleted.
            bid.closed();
        }
    };

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public boolean isReady() {
        // An ad the platform no longer holds as loaded, or has invalidated, is not ready even with
        // the flag set.
        if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()
                || rewardedVideoAd.isAdInvalidated()) {
            return false;
        }
        return ready;
    }

    @Override
    public void loadAd() {
        // An ad already loaded with a bid that has not lost is kept, with no new bid; unlike the
        // interstitial no init event is reported before the bid.
        try {
            // An ad already loaded with a bid that has not lost is kept, not bid for again.
            if (isReady()) {
                loading = false;
                return;
            }
            bid.request();
        } catch (Exception e) {
            loading = false;
            DLog.e("Fbidding video loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Cleared before showing, so the adapter reads as not ready from this call on, even if
            // the show throws.
            this.ready = false;
            if (this.rewardedVideoAd != null) {
                adData.page = page;
                rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    @Override
    public void loadWithBid(String payload) {
        // The previous ad is destroyed first, so this adapter keeps at most one live ad.
        dropAd();
        rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, adData.adId);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(listener)
                .withBid(payload)
                .build());
    }

    @Override
    public void dropAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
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
    public void onDestroy() {
        dropAd();
        super.onDestroy();
    }
}
