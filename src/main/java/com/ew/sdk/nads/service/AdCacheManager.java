package com.ew.sdk.nads.service;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.util.NGLog;
import com.fineboost.utils.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Which ads of a type to load next, and which are cached or usable.
 */
public class AdCacheManager {

    private static final AdCacheManager instance = new AdCacheManager();

    /**
     * Higher priority first, then higher score.
     */
    public Comparator<AdBase> adsSort = new Comparator<AdBase>() {
        @Override
        public int compare(AdBase a, AdBase b) {
            int byPriority = Integer.compare(priority(b), priority(a));
            if (byPriority != 0) {
                return byPriority;
            }
            return Integer.compare(score(b), score(a));
        }
    };

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        return instance;
    }

    /**
     * The ads of a type to load now, best first: all of the config's ads of that type except the
     * failed ones, the ones at their max impressions, the ones the config closes, the ones loading
     * and the ones already cached.
     */
    public List<AdsData> getAbleAds(String type, List<AdBase> failList) {
        ArrayList<AdsData> ableAds = new ArrayList<>();
        if (TextUtils.isEmpty(type)) {
            return ableAds;
        }
        ArrayList<AdsData> datas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (datas == null || datas.isEmpty()) {
            return ableAds;
        }
        ArrayList<AdsData> sorted = new ArrayList<>(datas);
        Collections.sort(sorted, adsSort);
        for (AdsData ad : sorted) {
            if (failList != null && hasThis(failList, ad)) {
                if (DLog.isDebug()) {
                    NGLog.d("NGAds_AdCacheManager_getAbleAds_failed ", ad);
                }
                continue;
            }
            if (isExhausted(ad)) {
                if (DLog.isDebug()) {
                    NGLog.d("NGAds_AdCacheManager_getAbleAds_max impressions ", ad);
                }
                continue;
            }
            if (!isAllowed(ad)) {
                continue;
            }
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(ad);
            if (adapter != null) {
                if (adapter.loading) {
                    if (DLog.isDebug()) {
                        NGLog.d("NGAds_AdCacheManager_getAbleAds_loading ", ad);
                    }
                    continue;
                }
                // The same test as AdManager.cacheAd's reuse of a ready adapter, which stamps
                // adLoadedTime: a reused ad is not handed out again.
                if (ad.adLoadedTime > 0 && adapter.isReady(ad.adId)) {
                    if (DLog.isDebug()) {
                        NGLog.d("NGAds_AdCacheManager_getAbleAds_cached ", ad);
                    }
                    continue;
                }
            }
            ableAds.add(ad);
        }
        return ableAds;
    }

    /**
     * Fills sortAdList with datas best first, cacheAdList with those whose adapter is ready and
     * useAdList with those below their max impressions that the config does not close.
     */
    public void chooseAds(String type, List<? extends AdBase> datas, List<AdBase> sortAdList,
                          List<AdBase> cacheAdList, List<AdBase> useAdList) {
        if (datas == null) {
            return;
        }
        ArrayList<AdBase> sorted = new ArrayList<>(datas);
        Collections.sort(sorted, adsSort);
        for (AdBase ad : sorted) {
            sortAdList.add(ad);
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(ad);
            if (adapter != null && adapter.isReady(ad.adId)) {
                cacheAdList.add(ad);
            }
            if (!isExhausted(ad) && isAllowed(ad)) {
                useAdList.add(ad);
            }
        }
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCacheManager_chooseAds_" + type + "_all: " + sortAdList.size()
                    + "_cached: " + cacheAdList.size() + "_usable: " + useAdList.size());
        }
    }

    /**
     * Whether list holds ad: the same object, or one of the same type, name and adId.
     */
    public boolean hasThis(List<? extends AdBase> list, AdBase ad) {
        if (list == null || ad == null) {
            return false;
        }
        for (AdBase item : list) {
            if (item == ad) {
                return true;
            }
            if (item != null && TextUtils.equals(item.type, ad.type) && TextUtils.equals(item.name, ad.name)
                    && TextUtils.equals(item.adId, ad.adId)) {
                return true;
            }
        }
        return false;
    }

    static boolean isExhausted(AdBase ad) {
        if (ad instanceof AdsData) {
            AdsData data = (AdsData) ad;
            return data.current_impressions.had_impressions >= data.current_impressions.max_impressions;
        }
        return false;
    }

    private static boolean isAllowed(AdBase ad) {
        AdCtrlManager ctrl = AdCtrlManager.getInstance();
        return ctrl.checkInit(ad.type, ad.name) && ctrl.checkLoad(ad.type, ad.name, ad.adId);
    }

    private static int priority(AdBase ad) {
        return ad instanceof AdsData ? ((AdsData) ad).current_priority : 0;
    }

    private static int score(AdBase ad) {
        return ad instanceof AdsData ? ((AdsData) ad).score : 0;
    }
}
