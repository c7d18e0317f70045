/*
 * Holds the parsed form of the remote "ADEasy" parameter; its nullable sections let getInstance
 * tell an absent section from a present one and keep that section's defaults.
 */
package com.ew.easy.info

import androidx.annotation.Keep
import com.ew.easy.info.CtrlConfig.BannerCtrlConfig
import com.ew.easy.info.CtrlConfig.Ctrl
import com.ew.easy.info.CtrlConfig.InsCtrlConfig
import com.ew.easy.info.CtrlConfig.VideoCtrlConfig

@Keep
internal class OLCtrlConfig {
    val switch: Boolean = true
    var ctrl: Ctrl? = null
        private set
    var insCtrl: InsCtrlConfig? = null
        private set
    var videoCtrl: VideoCtrlConfig? = null
        private set
    var bannerCtrl: BannerCtrlConfig? = null
        private set
}
