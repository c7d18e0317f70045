/*
 * Presents an AdMob MEDIUM_RECTANGLE AdView as this adapter's native ad. loadAd creates a new
 * view, sets its size and listener, then requests an ad. The listener sets the ready and loading
 * flags. bindView later puts the loaded view into the inherited adLayout, reports it as shown and
 * clears ready. onPause and onResume pass through to the view and report any exception to the
 * listener instead of letting it propagate.
 */
package com.ew.sdk.nads.ad.admob;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The type Admob native.
 */
public class AdMobNative extends NativeAdAdapter {
    private AdView adView;

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load clears both flags and passes the error code on as a string.
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application is what counts as a click here. onAdOpened below only
                // clears ready.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                ready = false;
            }
        };
    }

    @Override
    public void bindView(String page) {
        // Binding needs both a layout and a created view; otherwise the call has no effect and
        // ready is left as it is.
        if (adLayout != null && adView != null) {
            // Any earlier children are removed, so the layout holds only this ad's view.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // The layout blocks focus from passing to the ad view and its children.
            adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            adsListener.onAdShow(adData);
            // Ready is cleared once the view is placed, so a loaded ad is bound at most once
            // before the next load.
            ready = false;
            // The view keeps its own content size and is centred within its parent by the
            // RelativeLayout rule.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(lp);
        }
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            if (!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            adView = new AdView(AppStart.mApp);
            // The size is fixed here, before the ad unit is set and the request is made below.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }
        try {
            adView.setAdUnitId(adData.adId);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            adView.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
            // Errors from pause and resume reach the listener, tagged "pause" or "resume".
            adsListener.onAdError(adData, "pause", e);
        }
    }

    @Override
    public void onResume() {
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "resume", e);
        }
    }

}
