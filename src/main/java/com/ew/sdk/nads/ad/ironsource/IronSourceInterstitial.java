/*
 * Loads and shows IronSource demand-only interstitials for one configured ad slot, getting the
 * IronSource instance from the slot's ad id through IronSourceSDK.getInstanceId. The first load
 * starts the shared IronSource SDK. The ready flag that isReady returns is set and cleared by the
 * interstitial listener in IronSourceSDK, not in this class.
 */
package com.ew.sdk.nads.ad.ironsource;

import android.text.TextUtils;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.utils.DLog;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceInterstitial extends InterstitialAdAdapter {
    @Override
    public String getName() {
        return "ironsrc";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            // initAd returns early and leaves the flag false when no IronSource app key is
            // configured; the load request below is sent either way.
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }

            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_interstitial_loadAd_instanceId: " + instanceId);
            }
            // An ad id with no second underscore-separated part, such as "inter", gives a null
            // instance id, and the request falls back to instance "0".
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.loadISDemandOnlyInterstitial(instanceId);
            } else {
                if (DLog.isDebug()) {
                    DLog.e("IronSource Interstitial loadAd: instanceId is null, will use default instanceId 0");
                }
                IronSource.loadISDemandOnlyInterstitial("0");
            }
            // This is reported only after the load request is sent; if any call above throws, this
            // is skipped and the catch runs.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            DLog.e("IronSource interstitial loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            adData.page = page;

            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_interstitial_show_instanceId: " + instanceId);
            }
            // Show uses the same instance-id logic as loadAd, so it targets the instance that was
            // loaded.
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                IronSource.showISDemandOnlyInterstitial("0");
                if (DLog.isDebug()) {
                    DLog.e("NGAds_Ironsrc_interstitial show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            DLog.e("Ironsrc interstitial show error", e);
        }
    }
}
