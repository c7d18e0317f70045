package com.ew.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.fineboost.utils.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules of the config's "ctrl": which platforms start and load, where interstitials are held
 * back, which ads hide which; and which ready adapter shows.
 */
public class AdCtrlManager {

    /**
     * One eager instance. Every check below reads the ctrl section again on each call, so a newly
     * loaded config applies at the next check.
     */
    private static final AdCtrlManager instance = new AdCtrlManager();

    private AdCtrlManager() {
    }

    public static AdCtrlManager getInstance() {
        return instance;
    }

    /**
     * False when "close_init" lists the platform ("name" or "type:name").
     */
    public boolean checkInit(String type, String name) {
        AdConfig.Ctrl ctrl = AdConfigService.getInstance().getCtrl();
        // A missing ctrl or list closes nothing, so every platform starts.
        List<String> closed = ctrl == null ? null : ctrl.close_init;
        // Matching is exact. A bare name closes the platform for every type; "type:name" closes it
        // for that type only.
        if (closed != null && (closed.contains(name) || closed.contains(type + ":" + name))) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_checkInit_closed: " + type + ":" + name);
            }
            return false;
        }
        return true;
    }

    /**
     * False when "close_load" lists the ad ("name", "type:name" or "type:name:adId").
     */
    public boolean checkLoad(String type, String name, String adId) {
        AdConfig.Ctrl ctrl = AdConfigService.getInstance().getCtrl();
        List<String> closed = ctrl == null ? null : ctrl.close_load;
        // The three forms narrow in turn: the whole platform, one type of it, or one adId of that
        // type.
        if (closed != null && (closed.contains(name) || closed.contains(type + ":" + name)
                || closed.contains(type + ":" + name + ":" + adId))) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_checkLoad_closed: " + type + ":" + name + ":" + adId);
            }
            return false;
        }
        return true;
    }

    /**
     * Interstitial page control: true means held back, which is when "interstitial_pages" gives
     * the page "switch": false. Pages not listed are free. check tells whether the caller is about
     * to show or only asks; the answer is the same.
     */
    public boolean check(String type, String page, boolean isInterstitial, boolean check) {
        // Only interstitials on a named page can be held back. Any other call answers false before
        // the config is read.
        if (!isInterstitial || TextUtils.isEmpty(page)) {
            return false;
        }
        AdConfig.Ctrl ctrl = AdConfigService.getInstance().getCtrl();
        if (ctrl == null || ctrl.interstitial_pages == null) {
            return false;
        }
        AdConfig.Page pageCtrl = ctrl.interstitial_pages.get(page);
        // A listed page whose switch is on is free, the same as a page that is not listed.
        boolean held = pageCtrl != null && !pageCtrl.on;
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCtrlManager_check_" + type + "_page: " + page + "_check: " + check
                    + "_held back: " + held);
        }
        return held;
    }

    /**
     * Whether "mutex" lists key (e.g. "banner:interstitial") for that page or for every page ("*"):
     * then the ad of type hides while the other one shows.
     */
    public boolean adsIsMutex(String key, String type, String page) {
        AdConfig.Ctrl ctrl = AdConfigService.getInstance().getCtrl();
        if (ctrl == null || ctrl.mutex == null) {
            return false;
        }
        List<String> pages = ctrl.mutex.get(key);
        // "*" matches even a null page. A specific page name needs a non-null page.
        boolean mutex = pages != null && (pages.contains("*") || (page != null && pages.contains(page)));
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCtrlManager_adsIsMutex_" + key + "_" + type + "_page: " + page + "_mutex: " + mutex);
        }
        return mutex;
    }

    /**
     * The ready adapter to show for a type, best first: the config's ads of that type below their
     * max impressions, each asked with its adId as AdManager.cacheAd asks, then the house ad
     * ("fineadboost"), asked with the tag.
     */
    public AdAdapter getAdAdapter(String type, String tag) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        AdManager manager = AdManager.getInstance();
        // Ads are keyed by type.hashCode(), so the type string must be the same one the config
        // used.
        ArrayList<AdsData> datas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (datas != null && !datas.isEmpty()) {
            // Sorts a copy so the shared config list keeps its own order.
            ArrayList<AdsData> sorted = new ArrayList<>(datas);
            Collections.sort(sorted, AdCacheManager.getInstance().adsSort);
            for (AdsData ad : sorted) {
                // An ad at its impression cap is skipped even when its adapter is ready.
                if (AdCacheManager.isExhausted(ad)) {
                    continue;
                }
                AdAdapter adapter = manager.getCreatedAdAdapter(ad);
                if (adapter != null && adapter.isReady(ad.adId)) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_" + type + "_" + ad.name + "_" + ad.adId);
                    }
                    return adapter;
                }
            }
        }
        // The house ad is reached only when no config ad of this type is ready. It is asked with
        // the tag, not an adId.
        SparseArray<AdAdapter> adapters = manager.allAdApters.get(type.hashCode());
        if (adapters != null) {
            // The house adapter is stored under the hash of its name within this type's adapters.
            AdAdapter self = adapters.get("fineadboost".hashCode());
            if (self != null && self.isReady(tag)) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_" + type + "_fineadboost");
                }
                return self;
            }
        }
        return null;
    }
}
