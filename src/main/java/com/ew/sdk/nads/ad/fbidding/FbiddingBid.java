package com.ew.sdk.nads.ad.fbidding;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.facebook.ads.AdSettings;
import com.facebook.biddingkit.BidResponse;
import com.facebook.biddingkit.Bidder;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

/**
 * The bid of one fbidding adapter: asked for, its price made the entry's score, the ad loaded with
 * it, and the win or loss that AdManager.checkFBidding decides reported to it. The adapter loads
 * and drops the Audience Network ad the bid buys.
 */
class FbiddingBid {

    /**
     * The two steps that differ between the interstitial and the video; everything else is shared
     * here.
     */
    interface BidAd {
        // Loads a new ad with the bid's payload, dropping the one before.
        void loadWithBid(String payload);

        void dropAd();
    }

    private final AdAdapter adapter;
    private final BidAd bidAd;
    // The bid the current ad was loaded with; null once it is shown, lost or failed.
    volatile BidResponseAdBean bean;
    /**
     * True from a bid's arrival until that bid is shown, lost or failed; exposed through
     * isFbidPriceSuccess.
     */
    volatile boolean priceSuccess;

    <T extends AdAdapter & BidAd> FbiddingBid(T adapter) {
        this.adapter = adapter;
        this.bidAd = adapter;
    }

    void request() {
        FbiddingSDK.initAd();
        // Applied on every request, so a change to Constant takes effect at the next bid.
        if (!TextUtils.isEmpty(Constant.fbTestId)) {
            AdSettings.addTestDevice(Constant.fbTestId);
        }
        if (Constant.childDirected) {
            AdSettings.setMixedAudience(true);
        }
        adapter.adsListener.onAdStartLoad(adapter.adData);
        Bidder.requestBid(adapter.adData.adId, new Bidder.Callback() {
            @Override
            public void onBid(BidResponse response) {
                loadWithBid(response);
            }

            @Override
            public void onNoBid(String message) {
                loadFailed("no bid: " + message);
            }
        });
    }

    private void loadWithBid(BidResponse response) {
        try {
            String type = adapter.adData.type;
            bean = new BidResponseAdBean(adapter.getName(), type, response);
            ((AdsData) adapter.adData).score = bean.price;
            priceSuccess = true;
            AdManager.canbidValueMap.put(type, true);
            if (DLog.isDebug()) {
                DLog.d("AdManager", "fbidding bid", adapter.getName(), type, adapter.adData.adId,
                        "price: " + bean.price);
            }
            bidAd.loadWithBid(bean.payload);
        } catch (Exception e) {
            DLog.e("Fbidding load with bid error", e);
            loadFailed(String.valueOf(e));
        }
    }

    /**
     * ready follows the ad's own loaded state. Only a loaded ad is reported and handed to
     * checkFBidding.
     */
    void loaded(boolean adLoaded) {
        adapter.loading = false;
        adapter.ready = adLoaded;
        if (adLoaded) {
            adapter.adsListener.onAdLoadSucceeded(adapter.adData);
            AdManager.getInstance().checkFBidding(adapter.adData.type);
        }
    }

    /**
     * The bid is cleared before the error is reported, so nothing sees a failed bid as current.
     */
    void loadFailed(String failMsg) {
        adapter.ready = false;
        adapter.loading = false;
        bean = null;
        priceSuccess = false;
        adapter.adsListener.onAdError(adapter.adData, failMsg, null);
        AdManager.getInstance().startRandomBidding(adapter.adData.type);
    }

    /**
     * The bid is spent at the impression. bean goes null here, so a loss reported for it later is
     * ignored.
     */
    void shown() {
        bean = null;
        priceSuccess = false;
        adapter.ready = false;
        adapter.adsListener.onAdShow(adapter.adData);
    }

    void closed() {
        adapter.adsListener.onAdClosed(adapter.adData);
        // The bid is spent: a new one is asked for later.
        AdManager.getInstance().startCheckBidding(adapter.adData.type);
    }

    /**
     * A null winner is ignored.
     */
    void win(BidResponseAdBean won) {
        if (won != null) {
            won.notifyWin();
        }
    }

    /**
     * The bid lost to a cached platform: it is reported, the ad it bought is dropped, and a new bid
     * is asked for later. AdManager calls this off the main thread.
     */
    void loss(final BidResponseAdBean lost) {
        if (lost == null) {
            return;
        }
        lost.notifyLoss();
        // The loss is reported on the caller's thread; the rest runs on the main thread through
        // the handler.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when a newer bid has replaced this one or the ad was already shown, so a
                // fresh ad is not dropped.
                if (lost != bean) {
                    return;
                }
                bean = null;
                priceSuccess = false;
                adapter.ready = false;
                bidAd.dropAd();
                AdManager.getInstance().startCheckBidding(adapter.adData.type);
            }
        });
    }
}
