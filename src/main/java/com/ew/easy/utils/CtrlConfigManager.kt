/*
 * Wraps a CtrlConfig and hands out chainable editors for its insCtrl, videoCtrl and bannerCtrl
 * sections. Each getter builds a fresh editor around the section object that ctrlConfig returns at
 * that moment. Setters write straight into that section object, not into a copy held by the
 * editor, so the change is seen wherever that object is read. Each setter returns the editor
 * itself so calls can be chained. No value is checked.
 */
package com.ew.easy.utils

import androidx.annotation.Keep
import com.ew.easy.info.CtrlConfig

@Keep
class CtrlConfigManager(val ctrlConfig: CtrlConfig) {

    @Keep
    fun getInsCtrlManager():InsCtrlManager {
        // A new editor is made on every call; editors from separate calls both write to whatever
        // object insCtrl returns.
        return InsCtrlManager(ctrlConfig.insCtrl)
    }

    @Keep
    fun getVideoCtrlManager():VideoCtrlManager {
        return VideoCtrlManager(ctrlConfig.videoCtrl)
    }

    @Keep
    fun getBannerCtrlManager():BannerCtrlManager {
        return BannerCtrlManager(ctrlConfig.bannerCtrl)
    }

    /**
     * Being inner, each editor also keeps a reference to its CtrlConfigManager, though only the
     * passed section is used.
     */
    inner class InsCtrlManager(ctrl: CtrlConfig.InsCtrlConfig) {
        val insCtrlConfig =ctrl

        @Keep
        fun setSwitch(bool: Boolean):InsCtrlManager{
            insCtrlConfig.switch = bool
            return this
        }

        /**
         * 广告展示间隔
         */
        @Keep
        fun setIntervalTime(time:Int):InsCtrlManager {
            // Stored as given, with no range check, so zero or negative values reach the config
            // unchanged.
            insCtrlConfig.intervalTime = time
            return this
        }

        /**
         * 展示的层级
         */
        @Keep
        fun setIndexLevel(offset:Int):InsCtrlManager {
            insCtrlConfig.indexLevel = offset
            return this
        }

    }

    inner class VideoCtrlManager(ctrl: CtrlConfig.VideoCtrlConfig){
        val videoCtrlConfig =ctrl

        @Keep
        fun setSwitch(bool: Boolean):VideoCtrlManager{
            videoCtrlConfig.switch = bool
            return this
        }
    }

    inner class BannerCtrlManager(ctrl: CtrlConfig.BannerCtrlConfig){
        val bannerCtrlConfig =ctrl

        @Keep
        fun setSwitch(bool: Boolean):BannerCtrlManager{
            bannerCtrlConfig.switch = bool
            return this
        }
    }

}
