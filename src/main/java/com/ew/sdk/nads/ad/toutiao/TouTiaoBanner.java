/*
 * Adapts the Toutiao banner ad to the BannerAdAdapter contract. loadAd makes sure the SDK is set
 * up, builds an ad slot from the code id inside adData.adId and asks the SDK for a banner. The
 * load listener stores the banner, updates the ready and loading flags, reports to adsListener and
 * attaches the interaction listener, which forwards clicks and clears ready once the banner is
 * shown. getBannerView hands out the stored banner's view.
 */
package com.ew.sdk.nads.ad.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

class TouTiaoBanner extends BannerAdAdapter {

    private TTAdNative adNative;
    TTBannerAd bannerAd;

    @Override
    public String getName() {
        return "toutiao";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // initAd checks the same flag itself, so this test only skips a call that would return at
        // once.
        if (!TouTiaoSDK.isInitTT){
            TouTiaoSDK.initAd();
        }
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(AppStart.mApp);

            String codeId = TouTiaoSDK.extractCodeId(adData.adId);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            // Start is reported before the request is made, so adsListener sees it ahead of any
            // success or error callback.
            adsListener.onAdStartLoad(adData);

            adNative.loadBannerAd(adSlot, bannerListener);
        }catch (Exception e){
            e.printStackTrace();
            loading = false;
            adsListener.onAdError(adData, "TouTiaoBanner loadAd is Exception", e);
            DLog.e(e);
        }
    }

    private TTAdNative.BannerAdListener bannerListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int code, String message) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, code + " " + message, null);
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {
            if (ad == null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "TouTiaoBanner TTBannerAd is null", null);
                return;
            }
            bannerAd = ad;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
            // The interaction listener is attached only after a non-null banner has been stored
            // and its success reported.
            bannerAd.setBannerInteractionListener(interactionListener);
        }
    };

    TTBannerAd.AdInteractionListener interactionListener = new TTBannerAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdShow(View view, int type) {
            // A banner counts as used once it is on screen, so isReady returns false from here
            // until the next successful load.
            ready = false;
            loading = false;

            if (DLog.isDebug()) {
                DLog.d("TouTiaoBanner_onAdShow");
            }
        }
    };

    /**
     * Expects a banner to have loaded first, since bannerAd is only assigned in onBannerAdLoad.
     */
    @Override
    public View getBannerView() {
        return bannerAd.getBannerView();
    }
}
