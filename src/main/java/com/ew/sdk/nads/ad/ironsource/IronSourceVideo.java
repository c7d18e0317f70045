/*
 * Loads and shows IronSource demand-only rewarded videos for one configured slot. It uses the same
 * instance-id logic and first-load SDK start as the interstitial adapter. Its ready and isRewarded
 * flags are driven by the rewarded listener in IronSourceSDK.
 */
package com.ew.sdk.nads.ad.ironsource;

import android.text.TextUtils;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.utils.DLog;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceVideo extends VideoAdAdapter {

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
      if (!IronSourceSDK.ironSourceInitialized) {
        IronSourceSDK.initAd();
      }

      // Here the start is reported before the load request, so it is reported even if the request
      // then throws.
      adsListener.onAdStartLoad(adData);

      String instanceId = IronSourceSDK.getInstanceId(adData.adId);

      // An ad id with no second underscore-separated part falls back to instance "0".
      if (!TextUtils.isEmpty(instanceId)) {
        IronSource.loadISDemandOnlyRewardedVideo(instanceId);
      } else {
        if (DLog.isDebug()) {
          DLog.e("IronSource video loadAd: instanceId is null, will use default instanceId 0");
        }
        IronSource.loadISDemandOnlyRewardedVideo("0");
      }
    } catch (Exception e) {
      loading = false;
      DLog.e("IronSource video loadAd error", e);
    }
  }

  @Override
  public void show(String page) {
    try {
      adData.page = page;

      String instanceId = IronSourceSDK.getInstanceId(adData.adId);
      if (DLog.isDebug()) {
        DLog.d("NGAds_Ironsrc_video_show_instanceId: " + instanceId);
      }
      // Show must target the same instance as loadAd, because the SDK callbacks identify ads only
      // by instance id.
      if (!TextUtils.isEmpty(instanceId)) {
        IronSource.showISDemandOnlyRewardedVideo(instanceId);
      } else {
        IronSource.showISDemandOnlyRewardedVideo("0");
        if (DLog.isDebug()) {
          DLog.d("NGAds_Ironsrc_video_show: instanceId is null, will use default instanceId 0");
        }
      }
    } catch (Exception e) {
      DLog.e("Ironsrc video show error", e);
    }
  }
}
