package com.ew.sdk.nads.common;

/**
 * IronSource placement names, part of the keys of AdConfigService.adDatas_AdIds.
 */
public interface IAdAttr {
    String IS_INTERSTITIAL_ID = "DefaultInterstitial";
    String IS_REWARDEDVIDEO_ID = "DefaultRewardedVideo";
}
