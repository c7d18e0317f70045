/*
 * Wraps SDKAgent's banner, interstitial and rewarded video ads behind per-Activity ADEasy objects,
 * and keeps process-wide state in the companion. Their lifecycle methods forward to the SDK. init
 * must run first: it stores the application hooks and installs one AdEventListener. That listener
 * turns SDK events into applicationImp calls, updates the showing flags and the interstitial
 * clock, and completes pending AdCallbacks. showInterstitial and showVideo check the can-show
 * rules, register a one-shot callback for the ad type and ask the SDK to show; the close event
 * later delivers the result on the main thread. OLParameter reads online parameters and parses
 * them, falling back to defaults.
 */
package com.ew.easy

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import androidx.annotation.Keep
import com.ew.easy.imp.ADEasyActivityImp
import com.ew.easy.imp.ADEasyApplicationImp
import com.ew.easy.info.CtrlConfig
import com.ew.easy.utils.CtrlConfigManager
import com.ew.easy.utils.LogUtil
import com.ew.easy.utils.Tools
import com.ew.sdk.AdListener
import com.ew.sdk.SDKAgent
import com.ew.sdk.ads.model.AdBase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ADEasy private constructor(
    val activity: Activity,
    private val activityImp: ADEasyActivityImp
) {
    companion object {
        /**
         * Set only by init; any path that touches it before init throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var applicationImp: ADEasyApplicationImp
        /**
         * Shared by every instance and guarded by its own monitor; registerCallback keeps at most
         * one entry per ad type.
         */
        private val callbacks = mutableListOf<AdCallback>()
        /**
         * getInstance appends here and onDestroy removes entries by Activity class name; list
         * order is creation order, which notifyVideoChecks relies on.
         */
        private val instances = mutableListOf<ADEasy>()
        /**
         * Cleared by the first onCreate that runs with canInit true, so policy setup and ad
         * loading happen once per process.
         */
        private var policyPending = true
        var defInsLevelIndex = 10
        var defInsTimeInterval = 60
        /**
         * Shared by all instances, so only the first resume in the process skips the automatic
         * interstitial.
         */
        private var firstResume = true
        /**
         * Zero means no interstitial or video has been shown yet, which canShowInterstitial treats
         * as having no interval to wait.
         */
        var lastInsShowTime = 0L
            private set
        /**
         * Both showing flags are set in onAdShow and cleared in onAdClosed; either one blocks
         * canShowInterstitial and canShowVideo.
         */
        var isInsShowing = false
            private set
        var isVideoShowing = false
            private set


        private fun markInterstitialShown() {
            lastInsShowTime = System.currentTimeMillis()
        }

        /**
         * Tells every live instance, on the main thread, whether a video can be shown now. Called
         * on video load and video close.
         */
        private fun notifyVideoChecks(canShow: Boolean) {
            synchronized(instances) {
                val size = instances.size
                for (idx in instances.size - 1 downTo 0) {
                    val instance = instances[idx]
                    instance.mainHandler.post {
                        // idx == size - 1 is true only for the most recently added instance. With
                        // three instances, only index 2 receives true as the first argument.
                        instance.activityImp.onVideoCheck(idx == size - 1, canShow)
                    }
                }
            }
        }
        /**
         * Builds a new instance on every call with no deduplication; calling twice for one
         * Activity adds two entries, and both are later removed by onDestroy.
         */
        @JvmStatic
        @Keep
        fun getInstance(activity: Activity, activityImp: ADEasyActivityImp): ADEasy {
            val instance = ADEasy(
                activity,
                activityImp
            )
            instances.add(instance)
            return instance
        }


        @JvmStatic
        @Keep
        fun init(context: Context, applicationImp: ADEasyApplicationImp) {
            this.applicationImp = applicationImp
            SDKAgent.setTransparentNavBar(true)
            SDKAgent.setHomeShowInterstitial(false)
            //存在Unity广告时设置其视频ZoneId
            if (Tools.containsClass("com.unity3d.ads.UnityAds")) {
                SDKAgent.setUnityZoneId("rewardedVideo")
            }
            //    关闭版本检查功能
            SDKAgent.setVersionCheckEnable(false)
            // This single listener carries the reward flag between onRewarded and onAdClosed for
            // the whole process.
            SDKAgent.setAdListener(AdEventListener())
        }


        @JvmStatic
        @Keep
        fun hasBanner(): Boolean {
            // The availability checks query the "main" placement, while showInterstitial and
            // showVideo request "home".
            val has = SDKAgent.hasBanner("main")
            LogUtil.i("[call hasBanner]:$has")
            return has
        }

        @JvmStatic
        @Keep
        fun hasInterstitial(): Boolean {
            val has = SDKAgent.hasInterstitial("main")
            LogUtil.i("[call hasInterstitial]:$has")
            return has
        }

        @JvmStatic
        @Keep
        fun hasVideo(): Boolean {
            val has = SDKAgent.hasVideo("main")
            LogUtil.i("[call hasVideo]:$has")
            return has
        }



        @JvmStatic
        @Keep
        fun setDebug(isDebug: Boolean) {
            LogUtil.setDebug(isDebug)
        }

        @JvmStatic
        @Keep
        fun getCtrlConfigManager(): CtrlConfigManager {
            // Returns a new manager on each call, wrapping the shared CtrlConfig singleton.
            return CtrlConfigManager(CtrlConfig.getInstance())
        }

        class AdEventListener : AdListener() {
            /**
             * Set by onRewarded and read at the next close; only a video close resets it, so a
             * flag left over from another event survives an interstitial close.
             */
            private var rewarded = false

            override fun onAdLoadSucceeded(ad: AdBase?) {
                ad?.let {
                    LogUtil.i("[onAdLoad]:${it.type},${it.name}")
                    if (it.type == "video") {
                        notifyVideoChecks(hasVideo())
                    }
                }
            }
            override fun onAdShow(ad: AdBase?) {
                super.onAdShow(ad)
                ad?.let {
                    LogUtil.i("[onAdShow]:${it.type},${it.name}")
                    applicationImp.onAdShow(it)
                    when (it.type) {
                        "video" -> {
                            isVideoShowing = true
                        }
                        "interstitial" -> {
                            isInsShowing = true
                        }
                    }
                }
            }

            override fun onAdError(ad: AdBase?, error: String?, t: Exception?) {
                ad?.let {
                    LogUtil.i("[onAdError]:${it.type},${it.name},message:$error")
                    t?.let { LogUtil.exception(it) }
                }
            }

            override fun onRewarded(ad: AdBase?) {
                super.onRewarded(ad)
                ad?.let {
                    LogUtil.i("[onRewarded]:${it.type},${it.name}")
                }
                rewarded = true
            }

            override fun onAdClicked(ad: AdBase?) {
                super.onAdClicked(ad)
                ad?.let {
                    LogUtil.i("[onAdClicked]:${it.type},${it.name}")
                    applicationImp.onAdClick(it)
                }
            }

            override fun onAdClosed(ad: AdBase?) {
                super.onAdClosed(ad)
                ad?.let {
                    LogUtil.i("[onAdClose]:${it.type},${it.name}")
                    applicationImp.onAdClose(it)
                    // The value is captured before the reset so the video callback still receives
                    // it.
                    val reward = rewarded
                    if (it.type == "video") {
                        rewarded = false
                    }
                    // The callbacks iterated are a copy, taken under the list's lock, because a
                    // wrapper removes itself from callbacks inside onResult. Iterating the live
                    // list would fail with a concurrent modification.
                    for (callback in synchronized(callbacks) { callbacks.toList() }) {
                        if (callback.adType == it.type) {
                            if (it.type == "video") {
                                callback.onResult(it, reward)
                            } else {
                                // Non-video ads always report reward as false, regardless of the
                                // flag.
                                callback.onResult(it, false)
                            }
                        }
                    }
                    when (it.type) {
                        "video" -> {
                            isVideoShowing = false
                            // A video close also stamps the clock, so the interstitial interval
                            // counts from the end of a video as well.
                            markInterstitialShown()
                            notifyVideoChecks(hasVideo())
                        }
                        "interstitial" -> {
                            isInsShowing = false
                            markInterstitialShown()
                        }
                    }
                }
            }

            override fun onAdNoFound(ad: AdBase?) {
                ad?.let {
                    LogUtil.i("[onAdNoFound]:${it.type},${it.name}")
                }
            }
        }
    }


    /**
     * When false, lifecycle forwarding becomes a no-op and canShowAd fails, which blocks every ad
     * check except canShowInterstitial(mustBe = true).
     */
    var canInit = true
    var canAutoShowInterstitial = true
    var canAutoShowBanner = false
    private val mainHandler: Handler = Handler(Looper.getMainLooper())


    /**
     * adType links a callback to the SDK's ad type string; the empty default matches no type.
     */
    abstract class AdCallback {
        internal var adType = ""
        abstract fun onResult(ad: AdBase, reward: Boolean)
    }

    /**
     * The wrapper replaces any earlier callback for the same type, so only the newest show request
     * for a type gets its result. The wrapper removes itself after firing once.
     */
    fun registerCallback(type: String, listener: AdCallback) {
        synchronized(callbacks) {
            val callback = object : AdCallback() {
                override fun onResult(ad: AdBase, reward: Boolean) {
                    // The wrapper checks its own adType as well as the closed ad's type, so a
                    // close of a different ad type never consumes it.
                    if (adType == type && ad.type == type) {
                        listener.onResult(ad, reward)
                        synchronized(callbacks) { callbacks.remove(this) }
                    }
                }
            }.apply { adType = type }
            // Removal runs from the end backward so that removing an entry does not shift the
            // indices still to be visited.
            for (i in callbacks.size - 1 downTo 0) {
                if (callbacks[i].adType == type) {
                    callbacks.remove(callbacks[i])
                }
            }
            callbacks.add(callback)
        }
    }

    /**
     * Requires all of the following: canInit, CtrlConfig's global switch for this activity, the
     * application's own switch, and SDKAgent.getCheckCtrl() returning false. Evaluation stops at
     * the first failure.
     */
    private fun canShowAd(): Boolean {
        if (!canInit) return false
        return (CtrlConfig.getInstance().canShow(activity)
                && ( applicationImp.canShowAd().apply {
            // Runs only when evaluation reaches the application switch, and logs only when that
            // switch is off.
            if (this.not()) { LogUtil.e("广告开关已关闭") }
        } )
                && !SDKAgent.getCheckCtrl() )
    }

    fun onCreate(activity: Activity) {
        LogUtil.i("[onCreate]:$canInit")
        if (!canInit) return
        if (policyPending) {
            policyPending = false
            SDKAgent.autoShowPolicy(false)
            SDKAgent.setPolicyResult(true)
            // Loading is tied to the Activity passed to the first onCreate, not to later ones.
            SDKAgent.onLoadAds(activity)
        }
        SDKAgent.onCreate(activity)
    }

    fun onDestroy(activity: Activity) {
        LogUtil.i("[onDestroy]:$canInit")
        // The instance leaves the list even when canInit is off.
        if (canInit) SDKAgent.onDestroy(activity)
        synchronized(instances) {
            //移除与当前Activity同类的实例
            for (i in instances.size - 1 downTo 0) {
                // Comparison is by simple class name, so every instance created for an Activity of
                // the same class is dropped, not only this one.
                if (instances[i].activity.javaClass.simpleName == this.activity.javaClass.simpleName) {
                    instances.removeAt(i)
                }
            }
        }
    }

    fun onPause(activity: Activity) {
        if (!canInit) return
        SDKAgent.onPause(activity)
    }

    fun onResume(activity: Activity) {
        if (!canInit) return
        SDKAgent.onResume(activity)
        // Passes an empty completion; the Boolean result is ignored.
        if (canAutoShowInterstitial && !firstResume) {
            showInterstitial {}
        }
        firstResume = false
        if (canAutoShowBanner) {
            showBanner()
        }
    }

//    ##################################BANNER################################################
    fun canShowBanner(): Boolean {
        // The cheap local checks run first; canShowAd runs only when a banner exists, no-ads is
        // off and the banner control allows it.
        return ( hasBanner() && !applicationImp.isNoAds() && CtrlConfig.getInstance().bannerCtrl.canShow(activity) ) && canShowAd()
    }

    /**
     * 显示Banner广告，位置底部
     */
    fun showBanner( bottomMarginDp : Float = 0f ): Boolean {
        return showBanner(Gravity.BOTTOM, bottomMarginDp )
    }

    /**
     * 显示Banner广告
     * @param pos      广告位置，Gravity值
     * @param bottomMarginDp 底部边距
     */
    fun showBanner(pos: Int, bottomMarginDp: Float = 0f): Boolean {
        if (!canShowBanner()) {
            LogUtil.i("[call showBanner]:Fail,无广告或者不满足显示条件")
            return false
        }
        SDKAgent.showBanner(activity, pos, bottomMarginDp)
        LogUtil.i("[call showBanner]:Success!")
        return true
    }

    /**
     * 隐藏Banner广告
     */
    fun hideBanner() {
        SDKAgent.hideBanner(activity)
    }
//    ##################################BANNER  END###########################################
//    ##################################INTERSTITIAL##########################################
    /**
     * @param mustBe 是否必须，必须的情况下将无视其他限制以显示插屏广告（除了是否有广告及是否正在显示广告）
     */
    fun canShowInterstitial(mustBe: Boolean = false): Boolean {
        // mustBe skips no-ads, level, interval and control checks, but never the showing flags or
        // ad availability.
        return if (!isInsShowing && !isVideoShowing && hasInterstitial()) {
            if ( mustBe ) {
                true
            } else if (applicationImp.isNoAds()) {
                false
            } else {
                val ctrl = CtrlConfig.getInstance().insCtrl
                ( ctrl.canShow(activity) && canShowAd() &&
                        applicationImp.getCompleteLevel().let {
                            // A level of -1 passes the level gate. With indexLevel 3, level 2
                            // fails at once; level 3 or 5 goes on to the time check.
                            if (it >= ctrl.indexLevel || it == -1) {
                                val timeInterval = ctrl.intervalTime
                                val currentTimeMillis = System.currentTimeMillis()
                                LogUtil.i("[call canShowInterstitial]:time=${currentTimeMillis - lastInsShowTime}")
                                // The elapsed milliseconds are compared directly with
                                // intervalTime. With lastInsShowTime 1000, now 6000 and
                                // intervalTime 4000, the elapsed 5000 passes.
                                if (lastInsShowTime == 0L || (currentTimeMillis - lastInsShowTime) > timeInterval) {
                                    // Because let is inline, this return leaves
                                    // canShowInterstitial itself, not just the lambda.
                                    return true
                                }
                            }
                            return false
                        } )
            }
        } else {
            false
        }
    }
    /**
     * @param mustBe 是否必须显示，必须的情况下将无视其他限制以显示插屏广告（除了是否有广告及是否正在显示广告）
     * @return 是否显示插屏广告成功
     */
    fun showInterstitial(mustBe: Boolean = false, function: () -> Unit) : Boolean {
        if (!canShowInterstitial(mustBe)) {
            LogUtil.i("[call showInterstitial]:Fail,无广告或者不满足条件")
            return false
        }
        // The clock is stamped at the show as a reservation, before the ad is on screen. It is
        // stamped again in onAdClosed, so the interval counts from the close.
        markInterstitialShown()
        registerCallback("interstitial", object : AdCallback() {
            override fun onResult(ad: AdBase, reward: Boolean) {
                // The callback is posted to the main looper, so the caller's code runs on the UI
                // thread whatever thread the SDK closes on.
                mainHandler.post { function() }
            }
        })
        SDKAgent.showInterstitial("home")
        LogUtil.i("[call showInterstitial]:Success!")
        return true
    }
//    ##################################INTERSTITIAL  END######################################
//    ##################################VIDEO##################################################

    fun canShowVideo(): Boolean {
        return if (!isInsShowing && !isVideoShowing && hasVideo()) {
                CtrlConfig.getInstance().videoCtrl.canShow(activity) && canShowAd()
        } else {
            false
        }
    }


    fun showVideo( function: (reward: Boolean) -> Unit) : Boolean {
        if ( !canShowVideo() ) {
            LogUtil.i("[call showVideo]:Fail,无广告或者不满足显示条件")
            return false
        }
        // Checked after canShowVideo; a rejection returns before any callback is registered, so a
        // pending callback from an earlier show stays in place.
        if (Tools.cantOnClick(800)) {
            LogUtil.i("[call showVideo]:Fail,点击太频繁")
            return false
        }
        registerCallback("video", object : AdCallback() {
            override fun onResult(ad: AdBase, reward: Boolean) {
                mainHandler.post { function(reward) }
            }
        })
        SDKAgent.showVideo("home")
        LogUtil.i("[call showVideo]:Success!")
        return true
    }
//    ##################################VIDEO END##############################################
    @Keep
    object OLParameter {
        @Keep
        fun getBoolean(key: String, def: Boolean = false): Boolean {
            // The default is passed on as text, so a missing key returns the default's string
            // form, which is then parsed back.
            val result = getString(key, "$def")
            if (result == null || result.isEmpty()) return def
            return valueOf(result, def)
        }

        @Keep
        fun getFloat(key: String, def: Float = 0f): Float {
            val result = getString(key, "$def")
            if (result == null || result.isEmpty()) return def
            return valueOf(result, def)
        }

        @Keep
        fun getInt(key: String, def: Int = 0): Int {
            val result = getString(key, "$def")
            if (result == null || result.isEmpty()) return def
            return valueOf(result, def)
        }

        @Keep
        fun getLong(key: String, def: Long = 0L): Long {
            val result = getString(key, "$def")
            if (result == null || result.isEmpty()) return def
            return valueOf(result, def)
        }

        @Keep
        fun getString(key: String, def: String?): String? {
            val result = SDKAgent.getOnlineParam(key)
            LogUtil.i("[getStringParameter]:key=$key,value=$result")
            // An empty string counts as missing, so the default is returned.
            return if (result == null || result == "") def else result
        }

        private fun valueOf(value: String, def: Boolean = false): Boolean {
            var result = def
            try {
                // parseBoolean never throws; any text other than "true" in any letter case gives
                // false, not the default.
                result = java.lang.Boolean.parseBoolean(value)
            } catch (e: Exception) {
                // Ignore
            }
            return result
        }

        private fun valueOf(value: String, def: Float = 0f): Float {
            var result = def
            try {
                result = java.lang.Float.parseFloat(value)
            } catch (e: Exception) {
                // Ignore
            }
            return result
        }

        private fun valueOf(value: String, def: Int = 0): Int {
            var result = def
            try {
                // Decimal text such as "1.5" throws here and yields the default, while getFloat
                // accepts integer text such as "2".
                result = Integer.valueOf(value)
            } catch (e: Exception) {
                // Ignore
            }
            return result
        }

        private fun valueOf(value: String, def: Long = 0L): Long {
            var result = def
            try {
                result = java.lang.Long.parseLong(value)
            } catch (e: Exception) {
                // Ignore
            }
            return result
        }

        @Keep
        inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

        @Keep
        inline fun <reified T> fromJson(key: String): T? {
            val result = getString(key, null)
            var data: T? = null
            result?.let {
                val gson = Gson()
                try {
                    // The anonymous TypeToken subclass captures the reified T, so generic types
                    // such as List<Foo> deserialize with their element type. A missing parameter
                    // or a parse error gives null.
                    data = gson.fromJson<T>(it, object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    // Ignore
                }
            }
            return data
        }

        @Keep
        inline fun <reified T> Gson.fromJson(jsonStr: String?): T? = try {
            this.fromJson<T>(jsonStr, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }
}
