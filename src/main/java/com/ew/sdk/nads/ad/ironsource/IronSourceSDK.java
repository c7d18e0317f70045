/*
 * Connects the IronSource demand-only SDK to this ad framework for rewarded video and interstitial
 * units. initAd registers one listener per unit, then initializes both units with the configured
 * app key. It records success in ironSourceInitialized, which the adapters and onPause/onResume
 * check. Each SDK callback carries only an instance id; getAdData maps it back to the configured
 * AdBase. The callback then updates the matching adapter's ready, loading and isRewarded flags and
 * forwards the event to the framework's AdsListener.
 */
package com.ew.sdk.nads.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdSdk;
import com.ew.sdk.nads.AdsFactory;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.common.IAdAttr;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

public class IronSourceSDK {

  /**
   * This static flag is shared with IronSourceInterstitial and IronSourceVideo. It is set only
   * after both initISDemandOnly calls return, and reset to false if either throws.
   */
  public static boolean ironSourceInitialized;

  /**
   * @Title: getInstanceId
   * @Description: 获取Instance ID
   */
  protected static String getInstanceId(String placementId) {
    // A null or empty placement id gives null, which the adapters replace with instance "0".
    if (TextUtils.isEmpty(placementId)) {
      return null;
    }
    // Example: "ironsrc_12_x" splits into ["ironsrc", "12", "x"] and returns "12". "ironsrc" and
    // "ironsrc_" both return null, because split drops trailing empty parts and leaves one
    // element.
    String[] idSplit = placementId.split("_");
    return idSplit.length >= 2 ? idSplit[1] : null;
  }

  /**
   * @Title: getAdData
   * @Description: 按实例ID从广告配置中查找广告数据
   */
  protected static AdBase getAdData(String placementId, String instanceId) {
    if (DLog.isDebug()) {
      DLog.d("NGAds_IronsrcSdk_getAdData_instanceId: " + instanceId);
    }
    // The config map is keyed by the hash of network name, instance id and placement id joined,
    // e.g. "ironsrc" + "12" + the placement constant. An empty instance id or a missing entry
    // gives null.
    if (!TextUtils.isEmpty(instanceId)) {
      int key = ("ironsrc" + instanceId + placementId).hashCode();
      return AdConfigService.getInstance().adDatas_AdIds.get(key);
    }
    return null;
  }

  /**
   * @Title: createRewardedVideoListener
   * @Description: 监听激励视频广告
   */
  private static ISDemandOnlyRewardedVideoListener createRewardedVideoListener() {
    // Every callback below follows the same pattern. It resolves the config entry and returns
    // without acting if there is none. It then sets adId to the rewarded placement constant and
    // looks up the listener, and where needed the adapter, for that entry.
    return new ISDemandOnlyRewardedVideoListener() {

      @Override
      public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        AdBase adData = getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, instanceId);
        if (adData == null) {
          return;
        }

        adData.adId = IAdAttr.IS_REWARDEDVIDEO_ID;
        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onRewardedVideoAdLoadFailed   ==>"
              + error.getErrorMessage());
        }
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        // With no listener registered, only the adapter's loading flag is cleared here; ready
        // keeps its value.
        if (listener != null) {
          listener.onAdError(adData, error.getErrorMessage(), null);
        } else {
          AdsFactory.getInstance().getAdAdapter(adData).loading = false;
        }
      }

      @Override
      public void onRewardedVideoAdLoadSuccess(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onRewardedVideoAdLoadSuccess");
        }
        adData.adId = IAdAttr.IS_REWARDEDVIDEO_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        // A listener that is found is cast to VideoAdAdapter, so the registered listener must be
        // the adapter itself; otherwise the factory's adapter for this entry is used. No
        // AdsListener method is called on load success, so success is recorded only in the flags.
        VideoAdAdapter rewardAdapter =
            (VideoAdAdapter) (listener == null ? AdsFactory.getInstance().getAdAdapter(adData)
                : listener);

        rewardAdapter.ready = true;
        rewardAdapter.loading = false;
      }

      @Override
      public void onRewardedVideoAdOpened(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_INIT_onRewardedVideoAdOpened");
        }

        adData.adId = IAdAttr.IS_REWARDEDVIDEO_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        if (listener != null) {
          listener.onAdShow(adData);
        }
      }

      @Override
      public void onRewardedVideoAdClosed(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onRewardedVideoAdClosed");
        }
        adData.adId = IAdAttr.IS_REWARDEDVIDEO_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        VideoAdAdapter rewardAdapter =
            (VideoAdAdapter) (listener == null ? AdsFactory.getInstance().getAdAdapter(adData)
                : listener);
        // The preload calls below run with this adapter already marked neither ready nor loading.
        rewardAdapter.ready = false;
        rewardAdapter.loading = false;

        // 预加载渠道广告
        AdSdk.loadChannelAd(adData);

        // 预加载下一层广告
        AdSdk.preloadNextAdData(adData);
        if (listener != null) {
          listener.onAdClosed(adData);
        }
        // isRewarded is cleared only after onAdClosed has run, so the listener can still read
        // whether the reward event arrived during this showing.
        rewardAdapter.isRewarded = false;
      }

      @Override
      public void onRewardedVideoAdClicked(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_IronSource onRewardedVideoAdClicked");
        }
        adData.adId = IAdAttr.IS_REWARDEDVIDEO_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        if (listener != null) {
          listener.onAdClicked(adData);
        }
      }

      @Override
      public void onRewardedVideoAdRewarded(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onRewardedVideoAdRewarded------------");
        }
        adData.adId = IAdAttr.IS_REWARDEDVIDEO_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        VideoAdAdapter rewardAdapter =
            (VideoAdAdapter) (listener == null ? AdsFactory.getInstance().getAdAdapter(adData)
                : listener);
        // This only sets the flag. The outcome reaches the framework when onRewardedVideoAdClosed
        // calls onAdClosed while isRewarded is still true.
        rewardAdapter.isRewarded = true;
      }

      @Override
      public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        AdBase adData = getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onRewardedVideoAdShowFailed");
        }
        adData.adId = IAdAttr.IS_REWARDEDVIDEO_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        VideoAdAdapter rewardAdapter =
            (VideoAdAdapter) (listener == null ? AdsFactory.getInstance().getAdAdapter(adData)
                : listener);
        // The ad that failed to show is no longer ready, and the listener is told of the failure.
        rewardAdapter.ready = false;
        rewardAdapter.loading = false;
        if (listener != null) {
          listener.onAdError(adData, error.getErrorMessage(), null);
        }
      }
    };
  }

  /**
   * @Title: createInterstitialListener
   * @Description: 监听插屏广告
   */
  private static ISDemandOnlyInterstitialListener createInterstitialListener() {
    // The interstitial callbacks follow the rewarded pattern but use the interstitial placement
    // constant. They also report load success to the listener, and both the show-succeeded and
    // opened events call onAdShow.
    return new ISDemandOnlyInterstitialListener() {

      @Override
      public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        AdBase adData = getAdData(IAdAttr.IS_INTERSTITIAL_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onInterstitialAdShowFailed  ==>" + error.getErrorMessage());
        }
        adData.adId = IAdAttr.IS_INTERSTITIAL_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        // The ad that failed to show is no longer ready.
        AdsFactory.getInstance().getAdAdapter(adData).ready = false;
        // With no listener, loading is cleared on the adapter directly, as in the rewarded
        // load-failure path.
        if (listener != null) {
          listener.onAdError(adData, error.getErrorMessage(), null);
        } else {
          AdsFactory.getInstance().getAdAdapter(adData).loading = false;
        }
      }

      @Override
      public void onInterstitialAdShowSucceeded(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_INTERSTITIAL_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onInterstitialAdOpened");
        }
        adData.adId = IAdAttr.IS_INTERSTITIAL_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        if (listener != null) {
          listener.onAdShow(adData);
        }
      }

      @Override
      public void onInterstitialAdReady(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_INTERSTITIAL_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onInterstitialAdReady");
        }

        adData.adId = IAdAttr.IS_INTERSTITIAL_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        InterstitialAdAdapter interstitialAdapter =
            (InterstitialAdAdapter) (listener == null ? AdsFactory.getInstance().getAdAdapter(adData)
                : listener);

        // The flags are set before onAdLoadSucceeded, so the listener already sees the adapter as
        // ready.
        interstitialAdapter.ready = true;
        interstitialAdapter.loading = false;
        if (listener != null) {
          listener.onAdLoadSucceeded(adData);
        }
      }

      @Override
      public void onInterstitialAdOpened(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_INTERSTITIAL_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onInterstitialAdOpened");
        }
        adData.adId = IAdAttr.IS_INTERSTITIAL_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        if (listener != null) {
          listener.onAdShow(adData);
        }
      }

      @Override
      public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        AdBase adData = getAdData(IAdAttr.IS_INTERSTITIAL_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onInterstitialAdLoadFailed  ==>"+error.getErrorMessage());
        }
        adData.adId = IAdAttr.IS_INTERSTITIAL_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        InterstitialAdAdapter interstitialAdapter =
            (InterstitialAdAdapter) (listener == null ? AdsFactory.getInstance().getAdAdapter(adData)
                : listener);
        // On load failure only loading is reset; ready keeps its previous value.
        interstitialAdapter.loading = false;
        if (listener != null) {
          listener.onAdError(adData, error.getErrorMessage(), null);
        }
      }

      @Override
      public void onInterstitialAdClosed(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_INTERSTITIAL_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onInterstitialAdClosed");
        }
        adData.adId = IAdAttr.IS_INTERSTITIAL_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        InterstitialAdAdapter interstitialAdapter =
            (InterstitialAdAdapter) (listener == null ? AdsFactory.getInstance().getAdAdapter(adData)
                : listener);
        // Both flags are cleared before onAdClosed. Unlike the rewarded close, no preload is
        // started here.
        interstitialAdapter.ready = false;
        interstitialAdapter.loading = false;
        if (listener != null) {
          listener.onAdClosed(adData);
        }
      }

      @Override
      public void onInterstitialAdClicked(String instanceId) {
        AdBase adData = getAdData(IAdAttr.IS_INTERSTITIAL_ID, instanceId);
        if (adData == null) {
          return;
        }

        if (DLog.isDebug()) {
          DLog.d("NGAds_SDK_IronSource_onInterstitialAdClicked");
        }
        adData.adId = IAdAttr.IS_INTERSTITIAL_ID;
        AdsListener listener = AdsFactory.getInstance().getAdDataListener(adData);
        if (listener != null) {
          listener.onAdClicked(adData);
        }
      }
    };
  }

  /**
   * @Title: initAd
   * @Description: 初始化广告
   */
  public static void initAd() {
    // Calls after a successful start return at once. A missing app key leaves the flag false, so
    // each adapter load calls initAd again.
    if (ironSourceInitialized) {
      return;
    }
    String ironsourceAppKey = AdConfigService.getInstance().ironsourceAppKey;
    if (TextUtils.isEmpty(ironsourceAppKey)) {
      return;
    }
    if (DLog.isDebug()) {
      DLog.d("NGAds_IronSourceSDK_Start init!");
    }
    try {
      // Both listeners are in place before either unit is initialized.
      IronSource.setISDemandOnlyRewardedVideoListener(createRewardedVideoListener());
      IronSource.setISDemandOnlyInterstitialListener(createInterstitialListener());

      // Both units use the same app key and whatever activity BaseAgent holds as current when
      // initialization runs.
      IronSource.initISDemandOnly(BaseAgent.currentActivity, ironsourceAppKey,
          IronSource.AD_UNIT.REWARDED_VIDEO);
      IronSource.initISDemandOnly(BaseAgent.currentActivity, ironsourceAppKey,
          IronSource.AD_UNIT.INTERSTITIAL);

      // Reached only when both init calls return without throwing.
      ironSourceInitialized = true;
    } catch (Exception e) {
      ironSourceInitialized = false;
      DLog.e("NGAds_IronSourceSDK_init failed!");
    }
  }

  /**
   * @Title: onPause
   * @Description: 暂停视频广告
   */
  public static void onPause(Activity activity) {
    try {
      // Before initialization these calls do nothing, so lifecycle events that come earlier are
      // dropped.
      if (ironSourceInitialized) {
        IronSource.onPause(activity);
      }
    } catch (Exception e) {
      DLog.e(e);
    }
  }

  /**
   * @Title: onResume
   * @Description: 恢复播放视频广告
   */
  public static void onResume(Activity activity) {
    try {
      if (ironSourceInitialized) {
        IronSource.onResume(activity);
      }
    } catch (Exception e) {
      DLog.e(e);
    }
  }
}
