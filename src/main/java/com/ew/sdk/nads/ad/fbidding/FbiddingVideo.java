package com.ew.sdk.nads.ad.fbidding;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.BidResponse;
import com.facebook.biddingkit.Bidder;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

/**
 * Audience Network rewarded video bought by a bid: the bid's price becomes the entry's score, the
 * ad is loaded with the bid's payload, and AdManager.checkFBidding decides win or loss.
 */
public class FbiddingVideo extends VideoAdAdapter implements BiddingAdapter {

    RewardedVideoAd rewardedVideoAd;

    private RewardedVideoAdListener listener;
    // The bid the current ad was loaded with; null once it is shown, lost or failed.
    private volatile BidResponseAdBean bidResponseAdBean;
    private volatile boolean fbidPriceSuccess;

    @Override
    public String getName() {
        return "fbidding";
    }

    private RewardedVideoAdListener createListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                String failMsg = error.getErrorCode() + " " + error.getErrorMessage();
                onLoadFail(failMsg);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FbiddingVideo.this.loading = false;
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    FbiddingVideo.this.ready = true;
                    FbiddingVideo.this.adsListener.onAdLoadSucceeded(adData);
                    AdManager.getInstance().checkFBidding(adData.type);
                } else {
                    FbiddingVideo.this.ready = false;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                FbiddingVideo.this.adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                bidResponseAdBean = null;
                fbidPriceSuccess = false;
                FbiddingVideo.this.ready = false;
                FbiddingVideo.this.adsListener.onAdShow(adData);
            }

            @Override
            public void onRewardedVideoCompleted() {
                FbiddingVideo.this.adsListener.onAdViewEnd(adData);
                if (needRewarded) {
                    FbiddingVideo.this.adsListener.onRewarded(adData);
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                FbiddingVideo.this.adsListener.onAdClosed(adData);
                // The bid is spent: a new one is asked for later.
                AdManager.getInstance().startCheckBidding(adData.type);
            }
        };
    }

    @Override
    public boolean isReady() {
        if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()
                || rewardedVideoAd.isAdInvalidated()) {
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
                    DLog.d("NGAds_Fbidding_video is ready, no new bid");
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
            DLog.e("Fbidding video loadAd error", e);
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
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
            rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, ((AdBase) adData).adId);
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(listener)
                    .withBid(bean.payload)
                    .build());
        } catch (Exception e) {
            DLog.e("Fbidding video load with bid error", e);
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
            if (this.rewardedVideoAd != null) {
                ((AdBase) adData).page = page;
                rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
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
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }
                AdManager.getInstance().startCheckBidding(adData.type);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }
}
