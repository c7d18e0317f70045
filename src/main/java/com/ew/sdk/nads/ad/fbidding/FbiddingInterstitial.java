package com.ew.sdk.nads.ad.fbidding;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.BidResponse;
import com.facebook.biddingkit.Bidder;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

/**
 * Audience Network interstitial bought by a bid: the bid's price becomes the entry's score, the
 * ad is loaded with the bid's payload, and AdManager.checkFBidding decides win or loss.
 */
public class FbiddingInterstitial extends InterstitialAdAdapter implements BiddingAdapter {

    InterstitialAd interstitialAd;

    private InterstitialAdListener listener;
    // The bid the current ad was loaded with; null once it is shown, lost or failed.
    private volatile BidResponseAdBean bidResponseAdBean;
    private volatile boolean fbidPriceSuccess;

    @Override
    public String getName() {
        return "fbidding";
    }

    private InterstitialAdListener createListener() {
        return new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                FbiddingInterstitial.this.adsListener.onAdClosed(adData);
                // The bid is spent: a new one is asked for later.
                AdManager.getInstance().startCheckBidding(adData.type);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                String failMsg = error.getErrorCode() + " " + error.getErrorMessage();
                onLoadFail(failMsg);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FbiddingInterstitial.this.loading = false;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    FbiddingInterstitial.this.ready = true;
                    FbiddingInterstitial.this.adsListener.onAdLoadSucceeded(adData);
                    AdManager.getInstance().checkFBidding(adData.type);
                } else {
                    FbiddingInterstitial.this.ready = false;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                FbiddingInterstitial.this.adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                bidResponseAdBean = null;
                fbidPriceSuccess = false;
                FbiddingInterstitial.this.adsListener.onAdShow(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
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
                if (DLog.isDebug()) {
                    DLog.d("NGAds_Fbidding_interstitial is ready, no new bid");
                }
                return;
            }
            FbiddingSDK.initAd();
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (listener == null) {
                listener = createListener();
            }
            adsListener.onAdInit(adData);
            adsListener.onAdStartLoad(adData);
            Bidder.requestBid(((AdBase) adData).adId, new Bidder.Callback() {
                @Override
                public void onBid(BidResponse response) {
                    loadWithBid(response);
                }

                @Override
                public void onNoBid(String message) {
                    onLoadFail("no bid: " + message);
                }
            });
        } catch (Exception e) {
            loading = false;
            DLog.e("Fbidding interstitial loadAd error", e);
        }
    }

    private void loadWithBid(BidResponse response) {
        try {
            BidResponseAdBean bean = new BidResponseAdBean(getName(), adData.type, response);
            bidResponseAdBean = bean;
            ((AdsData) adData).score = bean.price;
            fbidPriceSuccess = true;
            AdManager.canbidValueMap.put(adData.type, true);
            if (DLog.isDebug()) {
                DLog.d("AdManager", "fbidding bid", getName(), adData.type, adData.adId,
                        "price: " + bean.price);
            }
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(AppStart.mApp, ((AdBase) adData).adId);
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(listener)
                    .withBid(bean.payload)
                    .build());
        } catch (Exception e) {
            DLog.e("Fbidding interstitial load with bid error", e);
            onLoadFail(String.valueOf(e));
        }
    }

    private void onLoadFail(String failMsg) {
        ready = false;
        loading = false;
        bidResponseAdBean = null;
        fbidPriceSuccess = false;
        adsListener.onAdError(adData, failMsg, null);
        AdManager.getInstance().startRandomBidding(adData.type);
    }

    @Override
    public void show(String page) {
        try {
            this.ready = false;
            if (this.interstitialAd != null) {
                ((AdBase) adData).page = page;
                interstitialAd.show(interstitialAd.buildShowAdConfig().build());
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        return bidResponseAdBean;
    }

    @Override
    public boolean isFbidPriceSuccess() {
        return fbidPriceSuccess;
    }

    @Override
    public void win(BidResponseAdBean bean) {
        if (bean != null) {
            bean.notifyWin();
        }
    }

    /**
     * The bid lost to a cached platform: it is reported, the ad it bought is dropped, and a new bid
     * is asked for later. AdManager calls this off the main thread.
     */
    @Override
    public void loss(final BidResponseAdBean bean) {
        if (bean == null) {
            return;
        }
        bean.notifyLoss();
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (bean != bidResponseAdBean) {
                    return;
                }
                bidResponseAdBean = null;
                fbidPriceSuccess = false;
                ready = false;
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                AdManager.getInstance().startCheckBidding(adData.type);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }
}
