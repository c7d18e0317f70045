/*
 * Connects the Vungle SDK to the library's native ad slot. loadAd asks Vungle to fetch a
 * placement, isReady checks whether a placement can play, and bindView renders an MREC-sized
 * native view into adLayout. The placementId field is shared state: isReady and loadAd both
 * overwrite it and bindView reads it, so bindView shows whichever placement was parsed last.
 * LoadCallback turns load results into loading/ready changes and listener calls. PlayCallback
 * reports clicks and errors, and removes the view when the ad ends. loadAd requests nothing until
 * VungleSDK reports the SDK as initialized.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.fineboost.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleNative extends NativeAdAdapter {

    /**
     * Starts empty and becomes null when the parsed id has no underscore; bindView passes whatever
     * it holds to Vungle.getNativeAd.
     */
    String placementId = "";
    /**
     * The ad currently on screen; onAdEnd finishes it and sets it to null.
     */
    public VungleNativeAd vungleNativeAd;
    /**
     * Kept so that onAdEnd can remove this exact view from adLayout.
     */
    View nativeView;

    /**
     * Each callback is created once per adapter and reused for every load and play, so it reports
     * against this adapter's adData as it stands when the SDK event arrives.
     */
    LoadAdCallback loadCallback = new LoadCallback(this);

    PlayAdCallback playCallback = new PlayCallback(this);

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    @Deprecated
    public boolean isReady() {
        // The form without a page always reports not ready, so callers must use isReady(String).
        return false;
    }

    @Override
    public boolean isReady(String page) {
        boolean isReady = false;
        try {
            // The page argument is parsed like an ad unit id, e.g. "x_123" gives placement "123".
            // It is kept in the field, so bindView renders the placement asked about here.
            placementId = VungleSDK.parsePlacementId(page);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                DLog.d("VungleNative_placementId" + placementId + "; isReady: " + isReady);
                if (isReady) {
                    // When the placement is playable, adData is replaced by the configured native
                    // entry for it, so later listener events report that entry; if no entry is
                    // found, the old adData stays.
                    AdBase tempData = VungleSDK.findAdData("native", placementId);
                    if (tempData != null) {
                        adData = tempData;
                    }
                }
            } else {
                if (DLog.isDebug())
                    DLog.d("VungleNative_error, placementId is null");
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
        // Before init succeeds, loading is reset and nothing is requested; on init success
        // VungleSDK.cacheAllVungleAds asks AdManager to cache Vungle ads again.
        if (!VungleSDK.isVungleInitialized) {
            if (DLog.isDebug())
                DLog.d("VungleNative", "load ad", "vungle", "native", null, " vungle is initializing, ad loading return !");
            loading = false;
            return;
        }

        // Kept in a field because bindView reuses it (isReady sets it too).
        placementId = VungleSDK.parsePlacementId(adData.adId);
        if (DLog.isDebug())
            DLog.d("VungleNative_loadAd_placementId: " + placementId);
        if (!TextUtils.isEmpty(placementId)) {
            // loading stays true until LoadCallback clears it on success or error.
            loading = true;
            adsListener.onAdStartLoad(adData);

            Vungle.loadAd(placementId, loadCallback);
        } else {
            loading = false;
            // An id without an underscore after its first character reaches this branch, for
            // example "abc" or "_123".
            adsListener.onAdError(adData, "VungleNative_AdStartLoad error, placementId is null", null);

        }
    }

    @Override
    public void bindView(String pageId) {
        AdConfig config = new AdConfig();
        // Requests the medium-rectangle size for the rendered native view.
        config.setAdSize(AdConfig.AdSize.VUNGLE_MREC);

        // Nothing happens when the SDK has no native ad for the placement. A new ad releases the
        // one it replaces.
        VungleNativeAd nativeAd = Vungle.getNativeAd(placementId, config, playCallback);

        if (nativeAd == null) {
            return;
        }
        if (vungleNativeAd != null) {
            vungleNativeAd.finishDisplayingAd();
        }
        vungleNativeAd = nativeAd;
        nativeView = vungleNativeAd.renderNativeView();

        // The page is recorded and onAdShow fires only if there is a layout and a view was
        // rendered; otherwise the new ad is kept in vungleNativeAd but nothing is shown.
        if (adLayout != null && nativeView != null) {
            adData.page = pageId;

            // Clearing the layout first leaves only this ad's view in it.
            adLayout.removeAllViews();
            adLayout.addView(nativeView);
            adsListener.onAdShow(adData);

        }
    }

    static class LoadCallback implements LoadAdCallback {
        final VungleNative nativeAdapter;
        LoadCallback(VungleNative vn) {
            nativeAdapter = vn;
        }

        @Override
        public void onAdLoad(String id) {
            // State is updated before the listener is notified, so a listener that queries loading
            // or ready sees the outcome of this load.
            nativeAdapter.loading = false;
            nativeAdapter.ready = true;
            nativeAdapter.adsListener.onAdLoadSucceeded(nativeAdapter.adData);
        }

        @Override
        public void onError(String id, VungleException exception) {
            nativeAdapter.loading = false;
            nativeAdapter.ready = false;
            // The SDK's localized message becomes the error text; ready is cleared, so a failed
            // load reports the adapter as not ready.
            nativeAdapter.adsListener.onAdError(nativeAdapter.adData, exception.getLocalizedMessage(), null);
        }
    }

    static class PlayCallback implements PlayAdCallback {
        final VungleNative nativeAdapter;
        PlayCallback(VungleNative vn) {
            nativeAdapter = vn;
        }

        @Override
        public void onAdStart(String id) {
            DLog.d("VungleNative_onAdStart placementId" + id);
        }

        @Override
        public void onAdEnd(String id) {
            DLog.d("VungleNative_Vungle onAdEnd placementId:" + id);
            // Ending the ad resets both flags; the view is removed and the ad released only if
            // both vungleNativeAd and nativeView are set, and nativeView itself keeps its
            // reference.
            nativeAdapter.ready = false;
            nativeAdapter.loading = false;
            if (nativeAdapter.vungleNativeAd != null && nativeAdapter.nativeView != null) {
                nativeAdapter.adLayout.removeView(nativeAdapter.nativeView);
                nativeAdapter.vungleNativeAd.finishDisplayingAd();
                nativeAdapter.vungleNativeAd = null;
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            // This overload only logs; all teardown happens in the one-argument onAdEnd.
            DLog.d("VungleNative_onAdEnd placementId" + id + " completed: " + completed + " isCTAClicked: " + isCTAClicked);
        }

        @Override
        public void onAdClick(String id) {
            // Clicks are reported with the adapter's current adData, whichever entry isReady last
            // stored.
            nativeAdapter.adsListener.onAdClicked(nativeAdapter.adData);
        }

        @Override
        public void onAdRewarded(String id) {
            DLog.d("VungleNative_onAdRewarded ");
        }

        @Override
        public void onAdLeftApplication(String id) {
            DLog.d("VungleNative_onAdLeftApplication");
        }

        @Override
        public void onError(String id, VungleException e) {
            // A playback error clears both flags and reaches the listener as an ad error, like a
            // load failure.
            nativeAdapter.ready = false;
            nativeAdapter.loading = false;
            nativeAdapter.adsListener.onAdError(nativeAdapter.adData, e.getLocalizedMessage(), null);
        }
    }
}
