/*
 * Wraps the FineBoost SDK's interstitial in the interstitial adapter base class. When
 * FineBoostSDK.initLoading is false, loadAd first starts the SDK's setup. It then reports the
 * start, asks the FineSdk singleton to load with the shared loadListener, and sets a freshly built
 * show listener on it. Load and show callbacks keep the inherited loading and ready flags in step
 * and pass events, tagged with adData, to adsListener, while isReady asks the SDK itself.
 */
package com.ew.sdk.nads.ad.fineboost;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.ads.AdError;
import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.InterstitialAdListener;
import com.fineboost.utils.DLog;

public class FineBoostInterstital extends InterstitialAdAdapter {

    /**
     * Created once per adapter and reused by every load; a failure clears both flags and reports
     * only the SDK's errMsg, with no exception.
     */
    private AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void loadError(AdError adError) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, adError.errMsg, null);
        }

        @Override
        public void loadSuccess() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }
    };

    /**
     * A new listener is built on every loadAd call and set on the shared singleton after the load
     * request has been made.
     */
    private InterstitialAdListener createAdListener() {
        return new InterstitialAdListener() {
            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowEnd() {
                adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }

            // A skip clears the flags but is only logged; adsListener hears nothing.
            @Override
            public void onAdSkip() {
                loading = false;
                ready = false;
                DLog.d("FineBoostInterstital onAdSkip !!");
            }


        };
    }

    @Override
    public String getName() {
        return "fineboost";
    }

    @Override
    public boolean isReady() {
        // Answers from the SDK's hasAd, not from the ready flag the callbacks set.
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {
        if (!FineBoostSDK.initLoading) {
            FineBoostSDK.initAd();
        }
        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        FineSdk.getInstance().setInterstitialAdListener(createAdListener());
    }

    @Override
    public void show(String page) {
        // Base-class show handling for the page runs before the SDK is asked to display the
        // interstitial.
        super.show(page);
        FineSdk.getInstance().showInterstitial();
    }
}
