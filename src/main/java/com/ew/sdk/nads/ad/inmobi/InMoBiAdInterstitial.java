/*
 * Loads and shows an InMobi interstitial through the interstitial adapter base class. loadAd needs
 * a current activity to build a new InMobiInterstitial for the placement id taken from
 * adData.adId. It wires that interstitial to a fresh listener, then starts the load, and show
 * records the page and asks InMobi to display it. The listener's callbacks keep the inherited
 * ready and loading flags in step. They turn InMobi events into adsListener calls such as load
 * success, no fill, show, click, close and error, while isReady returns the ready flag.
 */
package com.ew.sdk.nads.ad.inmobi;

import androidx.annotation.NonNull;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMoBiAdInterstitial extends InterstitialAdAdapter {
    private final String logTag = "InMoBiAdInterstitial";
    /**
     * Holds the most recently built ad; it is not cleared after display, and show and loadAd use
     * whatever instance is here.
     */
    private InMobiInterstitial interstitial;

    /**
     * Survives between loads, so an adId lacking an underscore falls back to the earlier id.
     */
    private String placementId;

    /**
     * Each load gets its own listener instance, passed to the InMobiInterstitial constructor.
     */
    private InterstitialAdEventListener createEventListener() {
        return new InterstitialAdEventListener() {
            @Override
            public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onAdClicked(inMobiInterstitial, map);
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdDismissed");
                }
                // Closing reports to adsListener but leaves the flags as onAdDisplayed set them.
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdDisplayFailed");
                }
                // A failed display clears both flags, so a new load is needed before isReady is
                // true again.
                ready = false;
                loading = false;
                adsListener.onAdError(adData,  logTag + " is onAdDisplayFailed ", null);
            }

            @Override
            public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                super.onAdDisplayed(inMobiInterstitial, adMetaInfo);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdDisplayed");
                }
                // Display consumes the ad: ready goes false before adsListener hears of the show.
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdFetchFailed");
                }
            }

            @Override
            public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                super.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdFetchSuccessful");
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                ready = false;
                loading = false;
                InMobiAdRequestStatus.StatusCode statusCode = inMobiAdRequestStatus.getStatusCode();
                // A NO_FILL status maps to onAdNoFound; any other status becomes an error carrying
                // its message and code.
                if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                    adsListener.onAdNoFound(adData);
                }else {
                    adsListener.onAdError(adData, inMobiAdRequestStatus.getMessage() + " Code: " + statusCode, null);
                }
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdLoadSucceeded");
                }
                // Only a completed load marks the adapter ready; the fetch callbacks above only
                // log.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onAdWillDisplay(inMobiInterstitial);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onAdWillDisplay");
                }
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onRequestPayloadCreated");
                }
            }

            @Override
            public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onRequestPayloadCreationFailed");
                }
            }

            @Override
            public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiInterstitial, map);
                if (DLog.isDebug()) {

                    DLog.d(logTag + " onRewardsUnlocked");
                }
            }

            @Override
            public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onUserLeftApplication(inMobiInterstitial);
                if (DLog.isDebug()) {
                    DLog.d(logTag + " onUserLeftApplication");
                }

            }
        };
    }

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            // Without an activity no new ad is built; any instance from an earlier call is then
            // loaded again below.
            if (BaseAgent.currentActivity != null) {
                if(!InMoBiAdSdk.init) {
                    InMoBiAdSdk.initAd();
                }
                // The placement id is the second underscore-separated part, e.g. adId
                // "abc_1234567890" yields 1234567890.
                String[] items = adData.adId.split("_");
                if (items.length >= 2) {
                    placementId = items[1];
                }
                // With no id parsed on this or an earlier call, parseLong gets null, throws
                // NumberFormatException and the catch reports a load error.
                long placeId = Long.parseLong(placementId);
                interstitial = new InMobiInterstitial(BaseAgent.currentActivity, placeId, createEventListener());
            }
            // If no activity was ever available, interstitial stays null and the call reports
            // nothing.
            if (interstitial != null) {
                // loading is set before load() runs, and the start event follows it.
                loading = true;
                interstitial.load();
                adsListener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Without a built instance show does nothing and no event fires; exceptions from
            // InMobi are reported through onAdError rather than thrown.
            if (interstitial != null) {
                // The page is stored on adData before display, so the events that follow pass it
                // along with adData.
                adData.page = page;
                interstitial.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + "show  is error", e);
        }
    }
}
