/*
 * IronSource offerwall. The first loadAd starts the offerwall unit with initISDemandOnly and the
 * app key from AdConfigService, and availability then arrives on the listener; later loads read
 * the current availability and post it through BaseAgent.HANDLER as the same callback. Both paths
 * end in onOfferwallAvailable, which clears loading, sets ready and reports success or an error.
 * Showing records the page and opens the offerwall; open, close, show failure and each credit are
 * reported to adsListener, with close and show failure clearing ready.
 */
package com.ew.sdk.nads.ad.ironsource;

import android.text.TextUtils;

import com.ew.sdk.nads.ad.OfferWallAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

/**
 * IronSource offerwall. IronSourceSDK.initAd starts only the interstitial and video units, so the
 * offerwall unit is started here, once; its availability is the load result and each credit is a
 * reward.
 */
public class IronSourceOfferWall extends OfferWallAdapter {

    /**
     * Static, so the unit is started once per process; it is set as soon as the init call returns,
     * not when availability arrives.
     */
    private static boolean offerwallInitialized;

    /**
     * Built on the first load and reused; setOfferwallListener runs on every load, so IronSource's
     * offerwall events go to the adapter that loaded last.
     */
    private OfferwallListener listener;

    @Override
    public String getName() {
        return "ironsrc";
    }

    private OfferwallListener createListener() {
        return new OfferwallListener() {
            @Override
            public void onOfferwallAvailable(boolean isAvailable) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_SDK_IronSource_onOfferwallAvailable: " + isAvailable);
                }
                // Unavailable counts as a failed load: ready stays false and the error goes to
                // adsListener.
                loading = false;
                ready = isAvailable;
                if (isAvailable) {
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    adsListener.onAdError(adData, "offerwall not available", null);
                }
            }

            @Override
            public void onOfferwallOpened() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                // A failed show leaves the adapter not ready until a later load reports
                // availability.
                ready = false;
                adsListener.onAdError(adData, error.getErrorMessage(), null);
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits,
                                                 boolean totalCreditsFlag) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_SDK_IronSource_onOfferwallAdCredited: " + credits + "/" + totalCredits);
                }
                // Each credit event gives one onRewarded, whatever the credit count; returning
                // true acknowledges the credits to IronSource.
                adsListener.onRewarded(adData);
                return true;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {
                // Only logged; nothing reaches adsListener.
                if (DLog.isDebug()) {
                    DLog.d("NGAds_SDK_IronSource_onGetOfferwallCreditsFailed: " + error.getErrorMessage());
                }
            }

            @Override
            public void onOfferwallClosed() {
                // ready is set again only by onOfferwallAvailable, so the next show needs a new
                // load.
                ready = false;
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            // Created lazily because the callbacks read adData and adsListener, which are set
            // before the first load.
            if (listener == null) {
                listener = createListener();
            }
            IronSource.setOfferwallListener(listener);
            adsListener.onAdStartLoad(adData);
            if (!offerwallInitialized) {
                String appKey = AdConfigService.getInstance().ironsourceAppKey;
                // An empty key fails the load and leaves offerwallInitialized false, so the next
                // load tries the init again.
                if (TextUtils.isEmpty(appKey)) {
                    loading = false;
                    adsListener.onAdError(adData, "ironsource app key is empty", null);
                    return;
                }
                // Availability comes through the listener once the unit is started.
                IronSource.initISDemandOnly(BaseAgent.currentActivity, appKey,
                        IronSource.AD_UNIT.OFFERWALL);
                offerwallInitialized = true;
            } else {
                // Started before: the current availability is the answer, given as a callback.
                final boolean available = IronSource.isOfferwallAvailable();
                // The availability read now is delivered later through the handler, so a repeated
                // load reports start and result in the same order as the first.
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOfferwallAvailable(available);
                    }
                });
            }
        } catch (Exception e) {
            loading = false;
            DLog.e("IronSource offerwall loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // The page is written onto adData before the offerwall opens, so the ad that
            // onOfferwallOpened reports carries it.
            super.show(page);
            IronSource.showOfferwall();
        } catch (Exception e) {
            DLog.e("Ironsrc offerwall show error", e);
        }
    }
}
