/*
 * Shows an InMobi 320x50 banner through the banner adapter base class. When InMoBiAdSdk.init is
 * false, loadAd initializes the InMobi SDK. It then takes the placement id from adData.adId,
 * builds a new InMobiBanner on the current activity and starts its load. eventListener flips the
 * inherited ready and loading flags and reports the outcome to adsListener. getBannerView hands
 * the built view to the caller, and a displayed banner counts as no longer ready.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMoBiAdBanner extends BannerAdAdapter {
    private final String logTag = "InMoBi banner";
    /**
     * Replaced on every load; null until a load finds a current activity.
     */
    private InMobiBanner banner;

    /**
     * Kept across loads, so an adId without an underscore reuses the id parsed earlier.
     */
    private String placementId;


    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public boolean isReady() {
        // Reflects only the flag set by eventListener: true after a successful load, false once
        // displayed or failed.
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if(!InMoBiAdSdk.init) {
                InMoBiAdSdk.initAd();
            }

            // The id is the second underscore-separated part, e.g. "abc_1234567890" gives
            // 1234567890; any later parts are ignored.
            String[] items = adData.adId.split("_");
            if (items.length >= 2) {
                placementId = items[1];
            }
            // If no id was ever parsed, parseLong gets null and throws NumberFormatException,
            // which the catch below reports as a load error.
            long placeId = Long.parseLong(placementId);
            // A zero or negative id, or a missing activity, leaves the call silent: no start and
            // no error event.
            if (placeId > 0) {
                createBanner(placeId);
                if (banner != null) {
                    banner.load();
                    // loading is set only after load() is called without throwing.
                    loading = true;
                    if (DLog.isDebug()) {
                        DLog.d(logTag + " start load");
                    }
                    adsListener.onAdStartLoad(adData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load error", e);
        }
    }

    @Override
    public View getBannerView() {
        // May be null when no activity was available at load time.
        return banner;
    }

    private void createBanner(long placeId) {
        if (banner != null) {
            // The old banner reference is dropped; a new one is built only when an activity
            // exists.
            banner = null;
        }
        if (BaseAgent.currentActivity != null) {
            banner = new InMobiBanner(BaseAgent.currentActivity, placeId);
            banner.setListener(eventListener);

            // Size is 320x50 density-independent units scaled by AdSize.density, e.g. density 2.0
            // gives 640x100 pixels; the int cast truncates fractions.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density));
            banner.setLayoutParams(layoutParams);
            // Auto Refresh should be disabled
            banner.setEnableAutoRefresh(false);
            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        }
    }

    private BannerAdEventListener eventListener = new BannerAdEventListener() {
        @Override
        public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            super.onAdClicked(inMobiBanner, map);
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
            super.onAdDismissed(inMobiBanner);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDismissed");
            }
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
            super.onAdDisplayed(inMobiBanner);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDisplayed");
            }
            // Showing consumes the loaded banner, so isReady turns false until the next successful
            // load.
            ready = false;
            loading = false;
        }

        @Override
        public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Fetch results are only logged; readiness waits for onAdLoadSucceeded.
            super.onAdFetchFailed(inMobiBanner, inMobiAdRequestStatus);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdFetchFailed");
            }
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdFetchSuccessful(inMobiBanner, adMetaInfo);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdFetchSuccessful");
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
            ready = false;
            loading = false;
            InMobiAdRequestStatus.StatusCode statusCode = inMobiAdRequestStatus.getStatusCode();
            // No fill is reported separately from other failures, which carry the status message
            // and code.
            if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                adsListener.onAdNoFound(adData);
            }else {
                adsListener.onAdError(adData, inMobiAdRequestStatus.getMessage() + " Code: " + statusCode, null);
            }
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiBanner, adMetaInfo);
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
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
        public void onRewardsUnlocked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            super.onRewardsUnlocked(inMobiBanner, map);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onRewardsUnlocked");
            }
        }

        @Override
        public void onUserLeftApplication(@NonNull InMobiBanner inMobiBanner) {
            super.onUserLeftApplication(inMobiBanner);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onUserLeftApplication");
            }
        }
    };
}
