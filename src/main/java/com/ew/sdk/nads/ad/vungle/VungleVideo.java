/*
 * Connects Vungle's full-screen ads to the library's video slot. loadAd requests the placement
 * parsed from adData.adId once VungleSDK reports the SDK as initialized. isReady checks a
 * placement parsed from the page with Vungle.canPlayAd and may replace adData. show plays the
 * placement of adData. Unlike the native adapter, no placement is stored in a field; each method
 * parses its own. LoadCallback and PlayCallback turn SDK events into loading/ready changes and
 * listener calls, including onRewarded.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideo extends VideoAdAdapter {

    private final LoadAdCallback loadCallback = new LoadCallback(this);
    protected final PlayAdCallback playCallback = new PlayCallback(this);

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    @Deprecated
    public boolean isReady() {
        // Always false; only the page form checks the SDK.
        return false;
    }

    @Override
    public boolean isReady(String page) {
        boolean isReady = false;
        try {
            // The page is parsed like an ad unit id, so "x_123" checks placement "123".
            String placementId = VungleSDK.parsePlacementId(page);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                if (isReady) {
                    // When the placement is playable, adData becomes the configured video entry
                    // for it, so show then plays this placement; if no entry is found, adData is
                    // unchanged.
                    AdBase tempData = VungleSDK.findAdData("video", placementId);
                    if (tempData != null) {
                        adData = tempData;
                    }
                }
            } else {
                if (DLog.isDebug())
                    DLog.d("VungleNative_show error, placementId is null");
            }
        } catch (Exception e) {
            // Any exception is logged and false is returned.
            DLog.d("VungleNative_ready Exception!");
        }
        return isReady;

    }

    @Override
    public void loadAd() {
        if (adData == null) {
            loading = false;
            return;
        }
        // Before init succeeds, loading is reset and nothing is requested.
        if (!VungleSDK.isVungleInitialized) {
            if (DLog.isDebug())
                DLog.d("VungleNative", "load ad", "vungle", "video", null, " vungle is initializing, ad loading return !");
            loading = false;
            return;
        }

        String placementId = VungleSDK.parsePlacementId(adData.adId);
        if (DLog.isDebug())
            DLog.d("VungleNative_loadAd_placementId: " + placementId);
        if (!TextUtils.isEmpty(placementId)) {
            // loading stays true until LoadCallback clears it.
            loading = true;
            adsListener.onAdStartLoad(adData);

            Vungle.loadAd(placementId, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "VungleNative_AdStartLoad error, instanceId is null", null);
        }
    }

    @Override
    public void show(String pageId) {
        // The page is recorded before playback, so show and close events carry it. Without ad
        // data there is nothing to play.
        if (adData == null) {
            return;
        }
        adData.page = pageId;
        // Plays with default AdConfig settings.
        AdConfig config = new AdConfig();
        String placementId = VungleSDK.parsePlacementId(adData.adId);
        if (DLog.isDebug())
            DLog.d("VungleNative_show_placementId: " + placementId);
        if (!TextUtils.isEmpty(placementId)) {
            try {
                Vungle.playAd(placementId, config, playCallback);
            } catch (Exception e) {
                // An exception from playAd is only logged, so the listener gets no error for it.
                DLog.e(e);
            }
        } else {
            // Reached when adData.adId has no underscore after its first character.
            adsListener.onAdError(adData, "VungleNative_show error, placementId is null", null);
        }
    }

    static class LoadCallback implements LoadAdCallback {
        final VungleVideo videoAdapter;
        LoadCallback(VungleVideo video) {
            videoAdapter = video;
        }

        @Override
        public void onAdLoad(String id) {
            // Flags are updated before the listener is notified.
            videoAdapter.loading = false;
            videoAdapter.ready = true;
            videoAdapter.adsListener.onAdLoadSucceeded(videoAdapter.adData);
        }

        @Override
        public void onError(String id, VungleException exception) {
            videoAdapter.loading = false;
            videoAdapter.ready = false;
            videoAdapter.adsListener.onAdError(videoAdapter.adData, exception.getLocalizedMessage(), null);
        }
    }

    static class PlayCallback implements PlayAdCallback {
        final VungleVideo videoAdapter;
        PlayCallback(VungleVideo video) {
            videoAdapter = video;
        }

        @Override
        public void onAdStart(String id) {
            // ready is cleared when playback starts, before onAdShow is reported.
            videoAdapter.ready = false;
            videoAdapter.adsListener.onAdShow(videoAdapter.adData);
        }

        @Override
        public void onAdEnd(String id) {
            videoAdapter.loading = false;
            videoAdapter.ready = false;
            // Closing is reported from this one-argument overload; the three-argument overload
            // does nothing.
            videoAdapter.adsListener.onAdClosed(videoAdapter.adData);
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
        }

        @Override
        public void onAdClick(String id) {
            videoAdapter.adsListener.onAdClicked(videoAdapter.adData);
        }

        @Override
        public void onAdRewarded(String id) {
            // The reward is forwarded with the adData of the ad that played.
            videoAdapter.adsListener.onRewarded(videoAdapter.adData);
        }

        @Override
        public void onAdLeftApplication(String id) {
            DLog.d("VungleNative_onAdLeftApplication ");
        }

        @Override
        public void onError(String id, VungleException e) {
            videoAdapter.loading = false;
            videoAdapter.ready = false;
            // A playback error clears both flags and reaches the listener as an ad error, with the
            // SDK's localized message.
            videoAdapter.adsListener.onAdError(videoAdapter.adData, e.getLocalizedMessage(), null);
        }
    }
}
