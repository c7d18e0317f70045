/*
 * Static helpers shared by the native and video adapters, plus one-time setup of the Vungle SDK.
 * initAd sends the consent status from the policy and GDPR flags, then starts Vungle.init with the
 * configured app id. isVungleInitialized is set as soon as init starts, and it gates both repeat
 * initAd calls and the adapters' loadAd. On success, VungleInitCallback asks AdManager to cache
 * the configured Vungle ads. On error it counts the failure and calls initAd again, which stops
 * once three failures are counted. parsePlacementId and findAdData turn an ad unit id into a
 * placement id and look up its ad data.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

public class VungleSDK {

    // Ad data is keyed by the hash of network name, placement id and ad type
    protected static AdBase findAdData(String adType, String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            // For adType "native" and placement "123", the key is the hashCode of
            // "vungle123native".
            int hash = ("vungle" + placementId + adType).hashCode();
            return AdConfigService.getInstance().adDatas_AdIds.get(hash);
        }
        return null;
    }

    // The placement id is the part of the ad unit id after the first underscore
    protected static String parsePlacementId(String ad_unit_id) {
        if (TextUtils.isEmpty(ad_unit_id))
            return null;
        int link = ad_unit_id.indexOf("_");
        String placementId = null;
        // link > 0 requires an underscore after the first character: "a_b_c" gives "b_c", "a_"
        // gives an empty string, and "abc" or "_123" give null.
        if (link > 0) {
            try {
                placementId = ad_unit_id.substring(link + 1);
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        return placementId;
    }

    private static InitCallback createInitCallback() {
        return new VungleInitCallback();
    }

    /**
     * For each ad space, caches the type of the first Vungle entry that already has an adapter
     * created; break leaves only the inner loop, so every space is visited.
     */
    static void cacheAllVungleAds() {
        if (AdConfigService.getInstance().allAdDatas != null) {
            int size = AdConfigService.getInstance().allAdDatas.size();
            if (size <= 0)
                return;

            for (int i = 0; i < size; i++) {
                ArrayList<AdsData> spaceAdDatas = AdConfigService.getInstance().allAdDatas.valueAt(i);
                if (spaceAdDatas != null && spaceAdDatas.size() > 0) {
                    int length = spaceAdDatas.size();
                    for (int j = 0; j < length; j++) {
                        AdsData adsData = spaceAdDatas.get(j);
                        if ("vungle".equals(adsData.name)) {
                            if (AdManager.getInstance().getCreatedAdAdapter(adsData) != null) {
                                AdManager.getInstance().cache(adsData.type, "vungle");
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only onError increments it; initAd stops trying once it reaches 3.
     */
    static int failCount = 0;
    /**
     * Set when init starts, not when it completes, so it also marks init as in progress; only
     * onError sets it back to false.
     */
    public static boolean isVungleInitialized = false;

    public static void initAd() {
        if (isVungleInitialized) {
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK vungle is Initializing or is Initialized return!");
            return;
        }

        if (failCount >= 3) {
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK vungle is failed 3 times, no initialization return!");
            return;
        }

        try {

            String vungleAppId = AdConfigService.getInstance().vungleAppId;
            if (TextUtils.isEmpty(vungleAppId)) {
                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK_vungleAppId is null!");
                return;
            }


            // Opted in only when both agreePolicy and confirm_gdpr are true; consent is sent
            // before every init attempt.
            if(Constant.agreePolicy&&Constant.confirm_gdpr){
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            }else{
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }


            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK_start init");

            Vungle.init(vungleAppId, AppStart.mApp.getApplicationContext(), createInitCallback());
            // Set only after Vungle.init returns without throwing; if it throws, the flag stays
            // false and a later initAd call can try again.
            isVungleInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }

    }

    static final class VungleInitCallback implements InitCallback {
        @Override
        public void onSuccess() {
            VungleSDK.isVungleInitialized = true;
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");

            try {
                // Caching errors are logged so they do not propagate out of the SDK callback.
                VungleSDK.cacheAllVungleAds();
            } catch (Exception e) {
                DLog.e(e);
            }
        }

        @Override
        public void onError(VungleException e) {
            // The flag is cleared before initAd is called again so the retry is not blocked. The
            // first and second failures each retry; the third makes failCount 3, and initAd then
            // returns early, so there are at most three attempts.
            VungleSDK.failCount++;

            VungleSDK.isVungleInitialized = false;
            VungleSDK.initAd();
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK", "onError", "vungle", null, null, e.getLocalizedMessage());
        }

        @Override
        public void onAutoCacheAdAvailable(String placementId) {
            // Only logs; this callback does not change any adapter state.
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
        }
    }
}
