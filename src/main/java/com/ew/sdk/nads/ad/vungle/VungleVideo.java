package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Video adapter that loads and plays Vungle ads by a placement id parsed from the ad unit id.
 */
public class VungleVideo extends VideoAdAdapter {

    private final LoadAdCallback loadCallback = new VungleVideo$1(this);
    protected final PlayAdCallback playCallback = new VungleVideo$2(this);

    @Override
    public String getName() {
        return "vungle";
    }

    /**
     * Always false. Readiness comes only from isReady(String).
     */
    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isReady(String page) {
        boolean isReady = false;
        try {
            // As in the native adapter, the page argument is parsed as an ad unit id.
            String placementId = VungleSDK.parsePlacementId(page);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                // When ready, adData becomes the configured video entry for the placement. With no
                // entry it stays as it was.
                if (isReady) {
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
            // Exceptions are swallowed and reported as not ready.
            DLog.d("VungleNative_ready Exception!");
        }
        return isReady;

    }

    @Override
    public void loadAd() {
        // Both early returns clear loading but notify no listener.
        if (adData == null) {
            loading = false;
            return;
        }
        if (!VungleSDK.isVungleInitialized) {
            if (DLog.isDebug())
                DLog.d("VungleNative", "load ad", "vungle", "video", null, " vungle is initializing, ad loading return !");
            loading = false;
            return;
        }

        // Local here. show parses the id again from adData.
        String placementId = VungleSDK.parsePlacementId(((AdBase) adData).adId);
        if (DLog.isDebug())
            DLog.d("VungleNative_loadAd_placementId: " + placementId);
        if (!TextUtils.isEmpty(placementId)) {
            loading = true;
            // Reported before the request, so it precedes any load callback.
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
        ((AdBase) adData).page = pageId;
        AdConfig config = new AdConfig();
        String placementId = VungleSDK.parsePlacementId(((AdBase) adData).adId);
        if (DLog.isDebug())
            DLog.d("VungleNative_show_placementId: " + placementId);
        if (!TextUtils.isEmpty(placementId)) {
            try {
                Vungle.playAd(placementId, config, playCallback);
            } catch (Exception e) {
                DLog.e(e);
            }
        } else {
            adsListener.onAdError(adData, "VungleNative_show error, placementId is null", null);
        }
    }
}
