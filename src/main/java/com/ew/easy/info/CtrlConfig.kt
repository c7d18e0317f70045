/*
 * Decides, from per-device rules, whether showing is allowed overall and separately for the
 * insCtrl, videoCtrl and bannerCtrl sections. getInstance parses the remote "ADEasy" parameter
 * into OLCtrlConfig and copies each section that is present onto one shared CtrlConfig, whose
 * defaults stand for anything missing. Each canShow first checks its switch. If a Ctrl rule set
 * exists, it then runs Ctrl.check, which tests country, brand and model lists and app and Android
 * version ranges against the current device. An absent rule set allows showing.
 */
package com.ew.easy.info

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.ew.easy.ADEasy
import com.ew.easy.utils.LogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

@Keep
class CtrlConfig {

    companion object {
        /**
         * Set only after the parameter string parses into a non-null config; until then every
         * getInstance call repeats the read and parse.
         */
        private var isInit: Boolean = false
        /**
         * The single shared instance returned by getInstance, parsed or not; its defaults apply
         * whenever nothing has been parsed.
         */
        private var ctrlConfig = CtrlConfig()

        /**
         * Keys recognised in whiteMap and blackMap; both checks ignore any other key.
         */
        const val CTRL_MAP_BRAND = "brand"
        const val CTRL_MAP_MODEL = "model"
        const val CTRL_MAP_COUNTRY = "country"

        fun getInstance(): CtrlConfig {
            if (!isInit) {
                try {
                    // A missing parameter gives null, which skips parsing and leaves the defaults
                    // in place.
                    val jsonStr = ADEasy.OLParameter.getString("ADEasy", null)
                    val config: OLCtrlConfig? = jsonStr?.let {
                        val gson = Gson()
                        try {
                            val type: Type = object : TypeToken<OLCtrlConfig>() {}.type
                            gson.fromJson<OLCtrlConfig>(jsonStr, type)
                        } catch (e: Exception) {
                            // Malformed JSON is treated like a missing parameter, so isInit stays
                            // false.
                            null
                        }
                    }
                    if (config != null) {
                        // Only sections present in the JSON replace the current ones; absent
                        // sections keep their previous values.
                        config.ctrl?.let {
                            ctrlConfig.ctrl = it
                        }
                        config.insCtrl?.let {
                            ctrlConfig.insCtrl = it
                        }
                        config.videoCtrl?.let {
                            ctrlConfig.videoCtrl = it
                        }
                        config.bannerCtrl?.let {
                            ctrlConfig.bannerCtrl = it
                        }
                        // switch is copied unconditionally because OLCtrlConfig keeps it non-null
                        // with a default of true.
                        ctrlConfig.switch = config.switch
                        isInit = true
                    }
                } catch (e: Exception) {
                    LogUtil.exception(e)
                }
            }
            return ctrlConfig
        }
    }

    /**
     * One rule set. check applies the whitelist, blacklist, app version and Android version tests
     * in that order and returns false at the first failure.
     */
    @Keep
    inner class Ctrl {
        // Country, Brand, Model
        val whiteMap: MutableMap<String, Array<String>>? = mutableMapOf()
        val blackMap: MutableMap<String, Array<String>>? = mutableMapOf()
        /**
         * Read as a pair [t1, t2]. When both are non-negative, versionCode must lie in t1..t2
         * inclusive; otherwise the negated range is excluded. For example, [10, 20] allows 15 but
         * not 25, and [-10, -20] blocks 10 through 20.
         */
        val appVer: IntArray? = intArrayOf(0, 0)
        /**
         * Same pair rule as appVer, applied to Build.VERSION.SDK_INT; for example, [-21, -23]
         * blocks API levels 21 to 23.
         */
        val androidVer: IntArray? = intArrayOf(0, 0)

        /**
         * @return true 可以展示，false 不可以展示
         */
        fun check(context: Context): Boolean {
            // Every listed key must match: a device value missing from any whitelist array blocks
            // showing.
            if (whiteMap?.isNotEmpty() == true) {
                whiteMap.keys.forEach { type ->
                    whiteMap[type]?.let {
                        if (!ctrlCheckWhiteMap(type, it)) {
                            return false
                        }
                    }
                }
            }

            // A device value found in any blacklist array blocks showing.
            if (blackMap?.isNotEmpty() == true) {
                blackMap.keys.forEach { type ->
                    blackMap[type]?.let {
                        if (!ctrlCheckBlackMap(type, it)) {
                            return false
                        }
                    }
                }
            }

            if (appVer?.isNotEmpty() == true) {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val t1 = appVer[0]
                val t2 = appVer[1]
                if (t1 >= 0 && t2 >= 0) {
                    if (packageInfo.versionCode !in t1..t2) {
                        return false
                    }
                } else {
                    // With mixed signs such as [-5, 3], the range 5..-3 is empty, so no version is
                    // excluded.
                    if (packageInfo.versionCode in (-t1)..(-t2)) {
                        return false
                    }
                }
            }

            if (androidVer?.isNotEmpty() == true) {
                val t1 = androidVer[0]
                val t2 = androidVer[1]
                val sdkInt = Build.VERSION.SDK_INT
                if (t1 >= 0 && t2 >= 0) {
                    if (sdkInt !in t1..t2) {
                        return false
                    }
                } else {
                    if (sdkInt in (-t1)..(-t2)) {
                        return false
                    }
                }
            }

            return true
        }

        /**
         * Returns false when the device value is absent from the listed array. The brand is
         * matched against Build.BRAND, as in the blacklist.
         */
        private fun ctrlCheckWhiteMap(type: String, array: Array<String>): Boolean {
            val locale: Locale = Locale.getDefault()

            // Logs the device values each time a whitelist entry is checked.
            LogUtil.i("country:${locale.country},brand:${Build.BRAND},model:${Build.MODEL}")

            when (type) {
                CTRL_MAP_COUNTRY -> {
                    // Country is the region code of the default Locale.
                    if (Locale.getDefault().country !in array) {
                        return false
                    }
                }

                CTRL_MAP_BRAND -> {
                    if (Build.BRAND !in array) {
                        return false
                    }
                }

                CTRL_MAP_MODEL -> {
                    if (Build.MODEL !in array) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * The brand is matched against Build.BRAND. Matching is exact and case-sensitive.
         */
        private fun ctrlCheckBlackMap(type: String, array: Array<String>): Boolean {
            val locale: Locale = Locale.getDefault()
            when (type) {
                CTRL_MAP_COUNTRY -> {
                    if (locale.country in array) {
                        return false
                    }
                }

                CTRL_MAP_BRAND -> {
                    if (Build.BRAND in array) {
                        return false
                    }
                }

                CTRL_MAP_MODEL -> {
                    if (Build.MODEL in array) {
                        return false
                    }
                }
            }
            return true
        }
    }

    @Keep
    class InsCtrlConfig {
        var switch: Boolean = true
        var intervalTime: Int = 60
        var indexLevel: Int = 3
        var ctrl: Ctrl? = null
            private set

        fun canShow(context: Context): Boolean {
            if (!switch) {
                return false
            }
            // A missing rule set means no device restriction, so only switch decides.
            return ctrl?.check(context) ?: true
        }
    }

    @Keep
    class VideoCtrlConfig {
        var switch: Boolean = true
        var ctrl: Ctrl? = null
            private set

        fun canShow(context: Context): Boolean {
            if (!switch) {
                return false
            }
            return ctrl?.check(context) ?: true
        }
    }

    @Keep
    class BannerCtrlConfig {
        var switch: Boolean = true
        var ctrl: Ctrl? = null
            private set

        fun canShow(context: Context): Boolean {
            if (!switch) {
                return false
            }
            return ctrl?.check(context) ?: true
        }
    }

    // 国家，品牌，机型， APP版本，安卓版本
    var switch: Boolean = true
    /**
     * The global rule set; it stays null unless the parsed config supplies one.
     */
    var ctrl: Ctrl? = null
    /**
     * Nested, not inner, classes: Gson builds them with their defaults, so a section that leaves
     * out a key keeps that key's default.
     */
    var insCtrl: InsCtrlConfig = InsCtrlConfig()
    var videoCtrl: VideoCtrlConfig = VideoCtrlConfig()
    var bannerCtrl: BannerCtrlConfig = BannerCtrlConfig()

    /**
     * @return true 可以展示，false 不可以展示
     */
    fun canShow(context: Context): Boolean {
        // The global switch is checked before the rule set, so false blocks showing whatever the
        // device rules say; the per-section gates are not consulted here.
        if (!switch) {
            return false
        }
        return ctrl?.check(context) ?: true
    }
}
