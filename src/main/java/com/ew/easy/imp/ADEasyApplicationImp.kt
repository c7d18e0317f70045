package com.ew.easy.imp

import com.ew.sdk.ads.model.AdBase

interface ADEasyApplicationImp {

    /**
     * Level count the host reports as completed.
     */
    fun getCompleteLevel(): Int

    fun isNoAds(): Boolean


    /**
     * 广告点击回调
     */
    fun onAdClick(adBase: AdBase) {}

    /**
     * 广告展示回调
     */
    fun onAdShow(adBase: AdBase) {}

    /**
     * 广告关闭回调
     */
    fun onAdClose(adBase: AdBase) {}

    /**
     * 广告开关
     * @return true: 开关开, false: 开关关
     */
    fun canShowAd(): Boolean = true
}
