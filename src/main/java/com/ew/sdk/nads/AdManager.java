/*
 * Coordinates ad loading and display across many ad network adapters through one shared instance.
 * Adapters are kept per ad type in allAdApters, created on demand by getAd and driven by cache and
 * cacheAd, which hand failMap to AdCacheManager when picking ads to load. The load and close
 * callbacks (onCacheSuccess, onCacheFail, onAdClosed) update failMap and queue another cache pass,
 * so caching keeps refilling itself. Only splash is cached until initDataConfig has run and its
 * delay timer has fired. Show methods pick a ready adapter, record it in onShowMap and apply
 * banner, native and interstitial mutual hiding through mutexHide and mutexShow. A bidding path
 * compares the bidding adapter's response with other candidates, reports win or loss and schedules
 * delayed re-requests through two handlers; the class also builds an age-entry dialog.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ew.sdk.R;
import com.ew.sdk.ads.AdBoostModule;
import com.ew.sdk.ads.AdListener;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.AdAdapterFactory;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.OfferWallAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.nads.ad.applovin.ApplovinSDK;
import com.ew.sdk.nads.ad.chartboost.ChartBoostSdk;
import com.ew.sdk.nads.ad.facebook.FacebookSDK;
import com.ew.sdk.nads.ad.fbidding.FbiddingSDK;
import com.ew.sdk.nads.ad.fineboost.FineBoostSDK;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdSdk;
import com.ew.sdk.nads.ad.ironsource.IronSourceSDK;
import com.ew.sdk.nads.ad.self.SelfBanner;
import com.ew.sdk.nads.ad.self.SelfInterstitial;
import com.ew.sdk.nads.ad.self.SelfNative;
import com.ew.sdk.nads.ad.smaato.SmaatoSDK;
import com.ew.sdk.nads.ad.toutiao.TouTiaoSDK;
import com.ew.sdk.nads.ad.vungle.VungleSDK;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.manager.BannerManager;
import com.ew.sdk.nads.manager.NativeManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.service.AdMutexHelper;
import com.ew.sdk.nads.util.NGLog;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.DLog;
import com.fineboost.utils.MiscUtils;
import com.fineboost.utils.http.Callback;
import com.fineboost.utils.http.HttpUtils;
import com.fineboost.utils.http.Request;
import com.fineboost.utils.http.Response;
import com.smaato.sdk.core.SmaatoSdk;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdManager {

    /**
     * Per-type switch that lets checkFBidding run a price comparison; it starts false for
     * interstitial and video, and this class only ever writes false to it, after a comparison
     * reports win or loss.
     */
    public static HashMap<String, Boolean> canbidValueMap = new HashMap<>();

    static {
        canbidValueMap.put("interstitial", false);
        canbidValueMap.put("video", false);
    }

    /**
     * Per-type adapter maps, registered in allAdApters by the constructor. Self ads are keyed by
     * the bare platform name hash (see initSelfAds); adapters created by getAd are keyed by the
     * name_adId hash from getAdapterSparseArrayKey.
     */
    public SparseArray<AdAdapter> interstitialMap = new SparseArray<>(7);
    public SparseArray<AdAdapter> bannerMap = new SparseArray<>(7);
    public SparseArray<AdAdapter> nativeMap = new SparseArray<>(7);
    public SparseArray<AdAdapter> videoMap = new SparseArray<>(7);
    public SparseArray<AdAdapter> OfferWallVideoMap = new SparseArray<>(3);
    public SparseArray<AdAdapter> splashMap = new SparseArray<>(3);
    /**
     * Outer key is the ad-type hash and the value is that type's adapter map; getAd,
     * getCreatedAdAdapter, cacheAd, doAdLifeCycle and resetAd all reach adapters through it.
     */
    public SparseArray<SparseArray<AdAdapter>> allAdApters = new SparseArray<>(4);
    /**
     * Ads of each type that failed to cache. onCacheFail adds to it; the success, ready and close
     * paths remove entries or clear the list; cacheAd passes it to AdCacheManager and
     * checkFBidding uses it to skip candidates.
     */
    public SparseArray<CopyOnWriteArrayList<AdBase>> failMap = new SparseArray<>(4);
    public ArrayList<String> ageList = new ArrayList<>();
    public AdListener devAdListener;
    /**
     * Adapter currently shown for each type, keyed by the type-name hash; mutexShow reads the
     * banner and native entries to decide whether a hidden ad should reappear.
     */
    public SparseArray<AdAdapter> onShowMap = new SparseArray<>(4);
    public AdBoostModule sAdBoostModule = null;
    /**
     * True while a native ad counts as on screen; set by mutexHide and mutexShow, cleared by
     * hideNative and by interstitial mutual hiding, and read by showBanner.
     */
    public boolean nativeIsShow = false;
    /**
     * Age computed from the birth month picked in showDateDialog, passed to BaseAgent.setAge when
     * the age dialog is accepted.
     */
    int age;
    TextView birthdayText = null;
    private TextView policyUrlView = null;
    private ImageButton yesButton = null;
    private ImageButton closeButton = null;
    /**
     * Picker labels filled once by showDateDialog, guarded by needPickerInit, each list with one
     * placeholder entry inserted.
     */
    ArrayList<String> years = new ArrayList<>();
    ArrayList<String> months = new ArrayList<>();
    private boolean needPickerInit = true;
    private boolean smaatoAgeSet = false;
    private static AdManager instance = null;
    /**
     * Clamped into 0 to 60 seconds by initDataConfig when it runs, so setDelayLoadVideoTime only
     * has an effect if called before that.
     */
    private int delayLoadVideoTime = 10;// 默认延迟加载视频等广告的时间(秒)
    // 是否可以定时任务延迟加载的开关
    boolean delayLoadVideoFinished = false;
    // 延迟比价任务handler
    private Handler checkBiddingHandler = new Handler(Looper.myLooper()) {
        // Message what 1 re-requests interstitial bidding and 2 video bidding; startCheckBidding
        // posts these after 30 seconds, and any other what value falls through unhandled.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    isConfigurationBidding("interstitial");
                    break;
                case 2:
                    isConfigurationBidding("video");
                    break;
            }
        }
    };

    /**
     * 开始随机时间的定时任务
     */
    private Handler randomBiddingHandler = new Handler(Looper.myLooper()) {
        // Same what codes as checkBiddingHandler, but fired after the random delay from
        // startRandomBidding and routed through restBidding, which also cancels the other pending
        // timer for the type.
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    restBidding("interstitial");
                    break;
                case 2:
                    restBidding("video");
                    break;
            }
        }
    };

    /**
     * Registers each per-type map under its type hash, so lookups by type reach the same map
     * objects the public fields expose.
     */
    private AdManager() {
        allAdApters.put(AdType.TYPE_INTERSTITIAL_HASH, interstitialMap);
        allAdApters.put(AdType.TYPE_VIDEO_HASH, videoMap);
        allAdApters.put(AdType.TYPE_BANNER_HASH, bannerMap);
        allAdApters.put(AdType.TYPE_NATIVE_HASH, nativeMap);
        allAdApters.put(AdType.TYPE_OFFERWALL_HASH, OfferWallVideoMap);
        allAdApters.put(AdType.TYPE_SPLASH_HASH, splashMap);
    }

    /**
     * Returns the list entry that is the same object as targetAd, or else the first entry with
     * equal type, name and adId; a null list, null target or no match returns null.
     */
    private AdBase findSameAd(CopyOnWriteArrayList<AdBase> ads, AdBase targetAd) {
        if (ads == null || targetAd == null) {
            return null;
        }
        AdBase ad;
        int len = ads.size();
        for (int i = 0; i < len; i++) {
            ad = ads.get(i);
            if (ad == targetAd) {
                return ad;
            } else if (ad != null && targetAd.type.equals(ad.type) && targetAd.name.equals(ad.name)
                    && targetAd.adId.equals(ad.adId)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Self ads are registered only if the fineadboost platform is present, and the interstitial is
     * skipped when Constant.noActivity is set. They are keyed by the bare name hash, which cacheAd
     * looks up directly.
     */
    private void initSelfAds() {
        if (AdPlatform.isPlatformSdkIn("fineadboost")) {
            sAdBoostModule = AdBoostModule.getInstance();
            bannerMap.put("fineadboost".hashCode(), SelfBanner.getInstance());
            if (!Constant.noActivity) {
                interstitialMap.put("fineadboost".hashCode(), SelfInterstitial.getInstance());
            }
            nativeMap.put("fineadboost".hashCode(), SelfNative.getInstance());
        }
    }

    /**
     * Starts at most one platform SDK: the first branch whose platform is present and whose name
     * equals ad.name. The ironsrc branch also skips a second start once IronSourceSDK reports
     * itself initialized.
     */
    private void initPlatformAd(AdBase ad) {
        if (AdPlatform.isPlatformSdkIn("fineboost") && "fineboost".equals(ad.name)) {
            FineBoostSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("inmobi") && "inmobi".equals(ad.name)) {
            InMoBiAdSdk.initAd();
        } else if (AdPlatform.isPlatformSdkIn("vungle") && "vungle".equals(ad.name)) {
            VungleSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("ironsrc")
                && "ironsrc".equals(ad.name)) {
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
        } else if (AdPlatform.isPlatformSdkIn("facebook") && "facebook".equals(ad.name)) {
            FacebookSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("fbidding") && "fbidding".equals(ad.name)) {
            FbiddingSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("toutiao") && "toutiao".equals(ad.name)) {
            TouTiaoSDK.initAd();
        }
    }

    /**
     * Destroys and forgets the adapter recorded as shown for this type; nothing happens for a null
     * type or when no adapter is recorded.
     */
    private void destroyOnShowAd(String adType) {
        if (adType == null) {
            return;
        }
        int adTypeHash = adType.hashCode();
        if (onShowMap != null) {
            AdAdapter hideAd = onShowMap.get(adTypeHash);
            if (hideAd != null) {
                hideAd.onDestroy();
                onShowMap.remove(adTypeHash);
            }
        }
    }

    /**
     * A miss is not only reported: it also queues a cache pass and restarts bidding for the type,
     * so repeated availability checks keep loading going.
     */
    private boolean hasReadyAd(String adType, String page) {
        boolean isReady = (getReadyAdAdapter(adType, page) != null);
        if (!isReady) {

            if (DLog.isDebug())
                DLog.d("NGAds_AdManager_has not " + adType + "_[try cache]");
            cache(adType, "hasreadyad");
            restBidding(adType);
        }
        return isReady;
    }

    // 广告缓存成功时调用
    public final void onCacheSuccess(AdBase ad) {
        // Removing the ad from failMap before the next cache pass makes it a candidate again; any
        // exception, including one from a null ad, is only logged.
        try {
            int adTypeHash = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, adTypeHash)) {
                CopyOnWriteArrayList<AdBase> ads = failMap.get(adTypeHash);
                AdBase sameAd = findSameAd(ads, ad);
                if (sameAd != null) {
                    ads.remove(sameAd);
                }
            }
            if (DLog.isDebug())
                DLog.d("NGAds_AdManager_successCache_[cache]"
                        + "_name: " + ad.name + "_type: " + ad.type);
            cache(ad.type, "success");
        } catch (Exception e) {
            DLog.e(e);
        }

    }


    /**
     * 如果该广告错误id存在返回列表里,删除该广告
     */
    private void removeFailAd(AdBase ad) {
        // Same removal as in onCacheSuccess and onAutoSuccess but without starting a cache pass;
        // cacheAd calls it before reloading an ad and the listener calls it on close.
        try {
            int adTypeHash = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, adTypeHash)) {
                CopyOnWriteArrayList<AdBase> ads = failMap.get(adTypeHash);
                AdBase sameAd = findSameAd(ads, ad);
                if (sameAd != null) {
                    ads.remove(sameAd);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * On a mismatch a long toast is posted to the main handler and a debug error is logged.
     * sdkVersion must not be null since equals is called on it, while a null found version simply
     * counts as a mismatch.
     */
    public static void checkVersion(String version, final String sdkVersion,
                                    final String adName) {
        if (!sdkVersion.equals(version)) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppStart.mApp.getApplicationContext(), adName
                            + " Ad SDK Version Error! You should use!" + sdkVersion, Toast.LENGTH_LONG).show();
                }
            });
            if (DLog.isDebug()) {
                DLog.e(adName + " Ad SDK Version=["
                        + version + "] is Error Version, You should use " + sdkVersion);
            }
        }
    }

    /**
     * 检查版本信息
     *
     * @param className    广告平台类名访问地址
     * @param versionName  访问类名中的版本字段名
     * @param sdkVersion   广告平台当前使用的SDK版本
     * @param adPlatform 广告平台名称
     */
    public static void checkVersion(String className, String versionName, String sdkVersion, String adPlatform) {
        // Reads the named static String field through MiscUtils and feeds the result to the
        // three-argument overload above.
        String adSdkVersion = MiscUtils.getStringFieldValue(className, versionName);
        DLog.d("平台：" + adPlatform + " 版本检测：" + "版本是否一致...Version:" + adSdkVersion +
                " ---> " + sdkVersion);
        checkVersion(adSdkVersion, sdkVersion, adPlatform);
    }

    /**
     * Parses yyyy-MM-dd in the default locale and time zone; SimpleDateFormat is lenient by
     * default, so out-of-range parts roll over, and text that cannot be parsed returns null after
     * the stack trace is printed.
     */
    public static Date converToDate(String strDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return date;

    }

    /*
     * 广告已就绪时调用，将其从失败列表中移除
     */
    private void onAutoSuccess(AdBase ad) {
        // Called from cacheAd when an adapter is already ready; it only clears the fail entry,
        // since cacheAd itself decides whether to run another pass.
        if (DLog.isDebug())
            NGLog.d("NGAds_AdManager_[autoSuccess] ", ad);
        try {
            int adTypeHash = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, adTypeHash)) {
                CopyOnWriteArrayList<AdBase> ads = failMap.get(adTypeHash);
                AdBase sameAd = findSameAd(ads, ad);
                if (sameAd != null) {
                    ads.remove(sameAd);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 缓存加载失败时回调处理方法
     */
    public final void onCacheFail(AdBase ad) {
        // Creates the type's fail list on its first failure, adds the ad unless AdCacheManager
        // reports it already present, then starts another cache pass, which hands this list to
        // getAbleAds.
        try {
            int adTypeHash = ad.type.hashCode();
            CopyOnWriteArrayList<AdBase> ads;
            if (SparseArrayUtils.containsKey(failMap, adTypeHash)) {
                ads = failMap.get(adTypeHash);
            } else {
                ads = new CopyOnWriteArrayList<>();
                failMap.put(adTypeHash, ads);
            }
            if (!AdCacheManager.getInstance().hasThis(ads, ad)) {
                ads.add(ad);
            }
            if (DLog.isDebug())
                DLog.d("NGAds_AdManager_failCache_[cache]"
                        + "_name: " + ad.name + "_type: " + ad.type);
            cache(ad.type, "fail");
        } catch (Exception e) {
            DLog.e(e);

        }

    }

    /**
     * Order matters: the closed type leaves onShowMap before mutexShow checks onShowMap for banner
     * and native, then the type's whole fail list is cleared so every configured ad can be retried
     * by the following cache pass.
     */
    final void onAdClosed(AdBase ad) {
        try {
            int adTypeHash = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(onShowMap, adTypeHash)) {
                onShowMap.remove(adTypeHash);
            }
            mutexShow(ad);
            if (SparseArrayUtils.containsKey(failMap, adTypeHash)) {
                failMap.get(adTypeHash).clear();
            }

            if (DLog.isDebug())
                DLog.d("NGAds_AdManager_adClosed_[cache]"
                        + "_name: " + ad.name + "_type: " + ad.type);
            cache(ad.type, "adclosed");
        } catch (Exception e1) {
            DLog.e(e1);
        }
    }


    /**
     * Whole years between the birth date and now: the year difference drops by one when this
     * year's birthday month and day have not yet come. Born month 6 day 13 with today month 6 day
     * 12 gives monthRange 0 and dayRange -1, so one is subtracted. Negative results and a null
     * date give 0.
     */
    public static int getAgeFromBirthTime(Date birthTimeDate) {
        if (birthTimeDate != null) {
            Calendar cal = Calendar.getInstance();
            //nowDate
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayNow = cal.get(Calendar.DATE);
            //birthDate
            cal.setTime(birthTimeDate);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayBirth = cal.get(Calendar.DATE);
            int age = yearNow - yearBirth;
            int dayRange = dayNow - dayBirth;
            int monthRange = monthNow - monthBirth;
            if (monthRange < 0 || (monthRange == 0 && dayRange < 0)) {
                age--;
            }
            if (age <= 0) {
                age = 0;
            }
            return age;
        }
        return 0;
    }


    /**
     * 从AndroidManifest.xml中读取meta-data信息
     */
    public static String getAppMetaData(Context context, String key) {
        // Returns null for a null context, empty key, missing meta-data bundle, missing key or
        // unknown package; Bundle.getString also returns null when the stored value is not a
        // string.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Formats the first day of the given month as MM/yyyy; month is 1-based here and shifted to
     * Calendar's 0-based month, so month 3 prints as 03.
     */
    public static String getTimeOfYMD(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        SimpleDateFormat timeformat = new SimpleDateFormat("MM/yyyy");
        return timeformat.format(cal.getTime());
    }


    /**
     * Masks screenLayout to its size bits; large and xlarge both compare at or above
     * SCREENLAYOUT_SIZE_LARGE and count as a pad.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 检测缓存，如果必要进行广告缓存
     */
    public void cache(final String type, final String from) {

        // First gate: until initDataConfig finds config data no caching is queued, and the request
        // is dropped rather than deferred.
        if (!hasInitDataConfig) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_fail_hasInitDataConfig: "
                        + hasInitDataConfig + ", wait for inited dataConfig!_type: " + type + "_tag:" + from);
            }
            return;
        }
        // Second gate, opened by the initDataConfig timer. Splash is loaded through cacheSplash,
        // which skips both gates.
        if (!this.delayLoadVideoFinished) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_fail_isDelayLoadVideoTime: "
                        + delayLoadVideoFinished + ", wait for iisDelayLoadVideoTime is true!_type: " + type + "_tag:" + from);
            }
            return;
        }
        // Loading always runs on BaseAgent.HANDLER, so callers on any thread, such as the Timer
        // thread in initDataConfig, end up loading there.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: "
                                + type + "_tag: " + from);
                    }
                    cacheAd(type);
                } catch (Exception e) {
                    DLog.e(e);
                }
            }
        });

    }

    /**
     * 缓存指定类型的广告：已就绪的广告记为自动成功，其余广告重新加载
     */
    public void cacheAd(final String adType) {
        // An empty type returns at once. The self ad is handled apart from the configured list: it
        // is reloaded whenever it is not ready, before the configured ads are fetched.
        if (TextUtils.isEmpty(adType)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_adType is empty!!!");
            }
            return;
        }
        int adTypeHash = adType.hashCode();
        int selfAdHash = "fineadboost".hashCode();
        SparseArray<AdAdapter> adapters = allAdApters.get(adTypeHash);
        if (SparseArrayUtils.containsKey(adapters, selfAdHash)) {
            AdAdapter selfAdapter = adapters.get(selfAdHash);
            if (selfAdapter != null) {
                selfAdapter.setAdsListener(adsListener);
                if (!selfAdapter.isReady("")) {
                    selfAdapter.loadAd(selfAdapter.getAdData());
                }
            }
        }
        // Prepares the type's load data before asking AdCacheManager which ads may be cached; the
        // type's failed ads are passed along with the request.
        AdConfigService.getInstance().loadAdLoadData(adType);
        List<AdsData> adsDatas;
        adsDatas = AdCacheManager.getInstance().getAbleAds(adType,
                failMap.get(adType.hashCode()));
        if (adsDatas == null || adsDatas.isEmpty()) {
            if (DLog.isDebug()
                    ) {
                DLog.d("NGAds_AdManager_[cache]_need cache ads are null! " + adType);
            }
            return;
        }
        int size = adsDatas.size();

        if (DLog.isDebug()
                ) {
            DLog.d("NGAds_AdManager_[cache]_" + adType + "_adsDatas.size:" + size);
        }
        // LinkedHashMap keeps the order getAbleAds returned while dropping duplicate AdsData
        // entries and ads for which no adapter could be created.
        LinkedHashMap<AdsData, AdAdapter> adsMap = new LinkedHashMap<>(size);
        // ##### 获取实例化的广告对象
        AdsData ad;
        AdAdapter adapter;
        for (int i = 0; i < size; i++) {
            ad = adsDatas.get(i);
            adapter = getAd(ad);
            if (adapter != null && !adsMap.containsKey(ad)) {
                if (DLog.isDebug()
                        ) {
                    NGLog.d("NGAds_AdManager_[getAd]: ", ad);
                }
                adsMap.put(ad, adapter);
            }
        }
        Set<Map.Entry<AdsData, AdAdapter>> entries = adsMap.entrySet();
        ArrayList<AdsData> autoUsedAds = new ArrayList<>();

        // Adapters already holding a ready ad are given this AdsData and stamped with the load
        // time instead of reloading; the rest are cleared from failMap and asked to load.
        for (Map.Entry<AdsData, AdAdapter> entry : entries) {
            ad = entry.getKey();
            if (DLog.isDebug()
                    ) {
                NGLog.d("NGAds_AdManager_[cacheAd]: ", ad);
            }
            adapter = entry.getValue();
            if (adapter != null) {
                adapter.setAdsListener(adsListener);
                if (adapter.getAdData() != null && adapter.isReady(ad.adId)) {
                    adapter.setAdData(ad);
                    ad.adLoadedTime = System.currentTimeMillis();
                    autoUsedAds.add(ad);
                    onAutoSuccess(ad);
                } else {
                    removeFailAd(ad);
                    adapter.loadAd(ad);
                }

            }
        }
        // If any ad counted as already loaded, another pass is queued through cache, so both gates
        // and the handler posting apply again.
        if (!autoUsedAds.isEmpty()) {
            cache(adType, "AutoSuccess");
        }
    }

    /**
     * 在主线程中缓存splash广告
     */
    public void cacheSplash(final String type, final String from) {

        // Unlike cache, posts without checking hasInitDataConfig or the delay gate; initDataConfig
        // uses it to load splash before its timer fires.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: "
                                + type + "_tag: " + from);
                    }

                    cacheAd(type);
                } catch (Exception e) {
                    DLog.e(e);
                }
            }
        });

    }

    // 判断是否可以走返回
    public boolean canBackPressed() {
        // Only Chartboost can veto a back press; without that platform the answer is always true.
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            return ChartBoostSdk.canBackPressed();
        }
        return true;

    }

    /**
     * 将bidding回执与其它可用平台按优先级或score比价，上报win或loss，并将canBid置为false
     *
     * @param adType
     */
    public void checkFBidding(final String adType) {
        // Comparison applies only to interstitial and video: native, banner and splash return
        // here, and the canBid flag must also be true for the type.
        if (adType.equals("native") || ("banner").equals(adType) || adType.equals("splash")) {
            DLog.d("AdManager", "checkFBidding", null, adType
                    , null, "native、banner类型没有bidding不进行比价...");
            return;
        }
        if (!canbidValueMap.get(adType)) {
            DLog.d("AdManager", "checkFBidding", null, adType
                    , null, "判断canBid状态... 当前状态为canBid = false, 逻辑停止返回 ->return");
            return;
        }
        // Needs a configured fbidding entry for the type, whose adapter comes from getAd and is
        // cast to BiddingAdapter. It stops when there is neither a max bid response nor a
        // successful price.
        final BiddingAdapter biddingAdapter = (BiddingAdapter) getBiddingAdapter(adType);
        if (biddingAdapter == null) {
            return;
        }
        final BidResponseAdBean maxBidResponseAdBean = biddingAdapter.getMaxBidResponseAdBean();
        if (maxBidResponseAdBean == null && !biddingAdapter.isFbidPriceSuccess()) {
            DLog.d("AdManager", "checkFBidding", null, adType
                    , null, "不能进行比价,检测拉到的bidding的回执 == null  -> 返回return");
            return;
        }
        // chooseAds fills cacheAdList with the candidates AdCacheManager picked; only those count
        // later when deciding a loss.
        ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(adType
                .hashCode());
        final ArrayList<AdBase> cacheAdList = new ArrayList<>(4);
        ArrayList<AdBase> sortAdList = new ArrayList<>(4);
        ArrayList<AdBase> useAdList = new ArrayList<>(4);
        final ArrayList<AdsData> remainingAds = new ArrayList<>();
        int key = adType.hashCode();
        CopyOnWriteArrayList<AdBase> failAdList = null;
        if (SparseArrayUtils.containsKey(failMap, key)) {
            failAdList = failMap.get(adType.hashCode());
        }
        AdCacheManager.getInstance().chooseAds(adType, adsDatas, sortAdList, cacheAdList, useAdList);
        final ArrayList<AdsData> higherAds = new ArrayList<>();
        AdsData adAdapterData = (AdsData) ((AdAdapter) biddingAdapter).getAdData();
        if (adAdapterData == null) {
            DLog.d("AdManager", "checkFBidding", null, adType
                    , null, "bidding biddingAdapter AdsData is null -> return.... ");
        }
        DLog.d("AdManager", "checkFBidding", null, adType
                , null, "bidding外竞排序中..... ");
        // Every configured ad of the type is filtered: failed ads, ads whose had_impressions
        // reached max_impressions, and ads blocked by AdCtrlManager init or load controls are
        // skipped. An exception from the control checks is printed and the ad is kept.
        for (AdsData item : adsDatas) {
            /** 移除广告加载失败的平台 */
            if (failAdList != null && failAdList.contains(item)) {
                if (DLog.isDebug()) {
                    DLog.d("AdManager", "checkFBidding", item.name, adType
                            , null, "排除广告加载失败的平台.... " + " score:" + item.score + "  优先级为：" + item.current_priority);
                }
                continue;
            }
            boolean currentImpressionTimeEnough = item.current_impressions.max_impressions <= item.current_impressions.had_impressions;
            if (currentImpressionTimeEnough) {
                if (DLog.isDebug()) {
                    DLog.d("AdManager", "checkFBidding", item.name, adType
                            , null, "排除广告到最大展示数的平台.... " + " score:" + item.score + "  优先级为：" + item.current_priority);
                }
                continue;
            }
            try {
                boolean checkInit = AdCtrlManager.getInstance().checkInit(item.type, item.name);
                boolean checkLoad = AdCtrlManager.getInstance().checkLoad(item.type, item.name, item.adId);
                if (!checkInit || !checkLoad) {
                    if (DLog.isDebug())
                        DLog.d("AdManager", "checkFBidding", item.name, adType
                                , null, "排除广告受CloseInit或排除广告受CloseLoad控制的平台.... " + " score:" + item.score + "  优先级为：" + item.current_priority);
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With fbddingPriorityCtrl equal to 1 priority dominates, each side scoring
            // priority*10000+score. Bidding priority 2 and score 50 give 20050, while a rival with
            // priority 3 and score 0 gives 30000 and ranks higher.
            if (AdConfigService.fbddingPriorityCtrl == 1) {
                if (adAdapterData.current_priority*10000+adAdapterData.score < item.current_priority*10000+item.score) {
                    higherAds.add(
                            item
                    );
                }
            } else {
                // Otherwise a rival ranks higher when its score beats the bidding score, or when
                // it has no score but a higher priority than the bidding entry.
                if (adAdapterData.score < item.score) {
                    higherAds.add(
                            item
                    );
                }
                if (item.score == 0 && item.current_priority > adAdapterData.current_priority) {
                    higherAds.add(
                            item
                    );
                }
            }
            remainingAds.add(item);
        }
        // Sorting and printing here happen only when debug logging is on and do not affect the
        // outcome.
        if (DLog.isDebug()&& remainingAds.size() > 0) {
            Collections.sort(sortAdList, AdCacheManager.getInstance().adsSort);
            for (AdsData item : remainingAds) {
                DLog.d("AdManager", "checkFBidding", item.name, adType
                        , null, "排除完加载失败以及控制条件限制后,剩余广告平台打印: " + "优先级: " + item.current_priority + " 价格为: " + item.score);

            }
        }
        if (DLog.isDebug()&& higherAds.size() > 0) {
            Collections.sort(higherAds, AdCacheManager.getInstance().adsSort);
            for (AdsData item : higherAds) {
                DLog.d("AdManager", "checkFBidding", item.name, adType
                        , null, "比bidding (综合:优先级或score)高的平台,排序结果为...." + "优先级: " + item.current_priority + "价格为:" + item.score);
            }
        }
        // A higher rival only causes a loss when it is also in cacheAdList; if none of the higher
        // rivals is there, nothing is reported and canBid stays true.
        if (higherAds.size() > 0) {
            int count = 0;
            for (AdsData item : higherAds
            ) {
                if (cacheAdList.contains(item)) {
                    ++count;
                }
            }

            // loss is reported on a new thread so this call does not wait for it; with canBid then
            // false, checkFBidding returns early for the type until the flag is set true again.
            if (count > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        biddingAdapter.loss(maxBidResponseAdBean);
                    }
                }).start();
                DLog.d("AdManager", "checkFBidding", null, adType
                        , null, "bidding外竞价失败" + "fbidding send loss ");
                DLog.d("AdManager", "checkFBidding", "fbidding", adType
                        , null, "bidding失败... canBid set false;");
                canbidValueMap.put(adType, false);
            } else {
                DLog.d("AdManager", "checkFBidding", null, adType
                        , null, "其它,比价未果... ");
            }
        } else {
            // No rival outranks the bidding entry, so win is reported on a new thread and canBid
            // is set false.
            DLog.d("AdManager", "checkFBidding", "fbidding", adType
                    , null, "集合里没有比bidding高的广告平台..... ");
            DLog.d("AdManager", "checkFBidding", "fbidding", adType
                    , null, "bidding胜出...");
            new Thread(new Runnable() {
                public void run() {
                    biddingAdapter.win(maxBidResponseAdBean);
                }

            }).start();
            DLog.d("AdManager", "checkFBidding", "fbidding", adType
                    , null, "bidding胜出...canBid set false;");
            canbidValueMap.put(adType, false);
        }
    }

    /**
     * Applies one lifecycle step to every stored adapter of every type: 0 resumes, 1 pauses, 2
     * destroys, and any other value does nothing.
     */
    public void doAdLifeCycle(int lifeCycle) {
        if (allAdApters != null) {
            int len1 = allAdApters.size();
            AdAdapter adAdapter;
            if (len1 > 0) {
                for (int i = 0; i < len1; i++) {
                    SparseArray<AdAdapter> statusMap = allAdApters.valueAt(i);
                    if (statusMap != null) {
                        int len2 = statusMap.size();
                        if (len2 > 0) {
                            for (int j = 0; j < len2; j++) {
                                adAdapter = statusMap.valueAt(j);
                                if (adAdapter == null) {
                                    continue;
                                }
                                switch (lifeCycle) {
                                    case 0:
                                        adAdapter.onResume();
                                        break;
                                    case 1:
                                        adAdapter.onPause();
                                        break;
                                    case 2:
                                        adAdapter.onDestroy();
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter already stored under this ad's type and name_adId key, or creates one
     * through AdAdapterFactory and stores it in the type's map. Null is returned when the factory
     * cannot build one.
     */
    public AdAdapter getAd(AdsData ad) {
        AdAdapter adAdapter = getCreatedAdAdapter(ad);
        if (adAdapter == null) {
            adAdapter = AdAdapterFactory.createAdAdapter(ad);
            if (adAdapter != null) {
                int adTypeHash = ad.type.hashCode();
                SparseArray<AdAdapter> array = allAdApters.get(adTypeHash);
                if (array == null) {
                    array = new SparseArray<>(7);
                }
                int adapterKey = getAdapterSparseArrayKey(ad);
                array.put(adapterKey, adAdapter);
            }
        }
        return adAdapter;
    }

    /**
     * The key is the hash of name + "_" + adId, so one platform can hold several adapters, one per
     * ad id; for example "vungle" with id "abc" keys on "vungle_abc".hashCode(). A null ad maps to
     * 0.
     */
    public int getAdapterSparseArrayKey(AdBase ad) {
        if (ad != null) {
            return (ad.name + "_" + ad.adId).hashCode();
        }
        return 0;
    }

    /**
     * bidding fb bidding聚合执行业务的接口
     */
    public AdAdapter getBiddingAdapter(String adType) {
        // Returns the adapter of the first fbidding entry configured for the type, creating it if
        // needed; null when the type has no config or no such entry.
        ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
        if (adsDatas != null) {
            for (AdsData item : adsDatas) {
                if ("fbidding".equals(item.name)) {
                    return getAd(item);
                }
            }
        }
        return null;
    }

    /**
     * Looks up without creating: null for a null ad, an empty type, no maps, a platform the
     * factory does not support, or no adapter under the name_adId key.
     */
    public AdAdapter getCreatedAdAdapter(AdBase ad) {
        if (ad == null) {
            return null;
        }
        if (TextUtils.isEmpty(ad.type)) {
            return null;
        }
        if (SparseArrayUtils.isEmpty(allAdApters)) {
            return null;
        }
        boolean hasThisPlatform = AdAdapterFactory.hasThisPlatform(ad);
        if (!hasThisPlatform) {
            return null;
        }
        int adTypeHash = ad.type.hashCode();
        SparseArray<AdAdapter> adapters = allAdApters.get(adTypeHash);
        if (!SparseArrayUtils.isEmpty(adapters)) {
            int key = getAdapterSparseArrayKey(ad);
            return adapters.get(key);
        }
        return null;
    }

    public AdAdapter getReadyAdAdapter(String adType, String tag) {

        // The type's fail list is cleared before asking AdCtrlManager for a showable adapter, so
        // past failures are forgotten on every show and availability check.
        resetFail(adType);
        AdAdapter adAdapter = AdCtrlManager.getInstance().getAdAdapter(adType, tag);
        boolean isReady = (adAdapter != null);
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_getReadyAdAdapter_" + adType + "_isReady: " + isReady);
        }
        return isReady ? adAdapter : null;
    }

    public String getSDKVersion() {
        return "SDK_5031";
    }

    /**
     * Requests the server time for the default time zone ID and hands only the digits of the
     * response body to the callback; a body of {"t":1234} becomes "1234".
     */
    public void getTime(final TimeCallBack callBack) {
        TimeZone tz = TimeZone.getDefault();
        if (DLog.isDebug()) {
            DLog.d("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID());
        }
        String url = "http://time.example/getTime" + "?tz=" + tz.getID();
        HttpUtils.get(url, new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                if (callBack != null) {
                    callBack.onFail(400, e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(final Response response) {
                try {
                    String body = new String(response.responseContent, "utf-8");
                    if (!TextUtils.isEmpty(body)) {
                        String time = body.replaceAll("[^\\d]+", "");
                        if (DLog.isDebug()) {
                            DLog.d("TimeZone return time: " + time);
                        }
                        if (callBack != null) {
                            callBack.onSuccess(time);
                        }
                    } else {
                        if (callBack != null) {
                            // 401 means an empty body and 402 means an exception while reading the
                            // body; 400 is a failed request.
                            callBack.onFail(401, "getTime cfg data is empty!!!");
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFail(402, e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * Each has-method checks for a ready adapter of its type and, on a miss, triggers caching and
     * bidding as hasReadyAd does; banner passes an empty page.
     */
    public boolean hasBanner() {
        return hasReadyAd("banner", "");
    }

    public boolean hasInterstitial(String page) {
        return hasReadyAd("interstitial", page);
    }

    public boolean hasNative(String page) {
        return hasReadyAd("native", page);
    }

    public boolean hasOfferVideo(String page) {
        return hasReadyAd("offerwall", page);
    }

    public boolean hasVideo(String page) {
        return hasReadyAd("video", page);
    }

    /**
     * Both steps run on the main handler, the banner view removal first and the shown adapter's
     * destroy after it.
     */
    public void hideBanner() {
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                BannerManager.getInstance().removeBanner();
                destroyOnShowAd("banner");
            }
        });
    }

    /**
     * Destroys the shown interstitial adapter on the calling thread without posting.
     */
    public void hideInterstitial() {
        destroyOnShowAd("interstitial");
    }

    /**
     * The native view is removed later on the main handler, but the shown native adapter is
     * destroyed right away on the calling thread, so the destroy runs before the view removal.
     */
    public void hideNative() {
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                try {
                    nativeIsShow = false;
                    NativeManager.getInstance().removeNative();
                } catch (Exception e) {
                    DLog.e("AdsAgent hideNative error", e);
                }
            }
        });
        destroyOnShowAd("native");
    }

    /**
     * 初始化广告数据
     */
    public void initData() {
        // Registers self ads first, then loads strategy configs and the local config and checks
        // for updates; SDK start and caching happen in initDataConfig, not here.
        initSelfAds();
        AdConfigService.getInstance().initAdStrategyConfigs();
        AdConfigService.getInstance().loadLocalConfig();
        AdConfigService.getInstance().checkUpdateData();
    }

    /**
     * Gate read by cache; set only after initDataConfig finds local config data.
     */
    private boolean hasInitDataConfig = false;

    /**
     * 数据加载完成时调用，初始平台广告SDK，缓存广告
     */
    public void initDataConfig() {
        try {

            // Everything below runs only when local config data exists; otherwise this call starts
            // no SDK and opens no gate.
            boolean hasConfigData = AdConfigService.getInstance().loadLocalConfig();
            if (hasConfigData) {
                // Iterates a copy of the platform list; each entry passing AdCtrlManager.checkInit
                // is handed to initPlatformAd.
                CopyOnWriteArrayList<AdsData> adDatas = new CopyOnWriteArrayList<>(AdConfigService.getInstance().
                        getAdPlatformList());
                int len = adDatas.size();
                AdsData ad;
                for (int i = 0; i < len; i++) {
                    ad = adDatas.get(i);
                    boolean canInit = AdCtrlManager.getInstance().checkInit(ad.type, ad.name);
                    if (canInit) {
                        initPlatformAd(ad);
                    }
                }
                // Failures recorded before this point are discarded before the first cache passes
                // run.
                failMap.clear();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_initDataConfig, will do cache Ad: banner|interstitial|native|video");
                }
                hasInitDataConfig = true;
                // Clamps the delay into 0 to 60 seconds: 90 becomes 60 and -5 becomes 0, giving a
                // timer delay of 60000 or 0 ms.
                if (delayLoadVideoTime > 60) {
                    delayLoadVideoTime = 60;
                } else if (delayLoadVideoTime < 0) {
                    delayLoadVideoTime = 0;
                }
                if (DLog.isDebug()) {
                    DLog.d("DelayLoadVideoTime 最终延迟加载时间为: " + delayLoadVideoTime + " s");
                }
                // Splash is queued right away, ahead of the delay timer, through the gate-free
                // cacheSplash.
                cacheSplash("splash", "initDataConfig");
                // This runs on a Timer thread, which its one task ends. Setting
                // delayLoadVideoFinished first opens the gate in cache(), and each cache() call
                // then posts its loading back to BaseAgent.HANDLER.
                final Timer delayLoadTimer = new Timer();
                delayLoadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        delayLoadTimer.cancel();
                        delayLoadVideoFinished = true;
                        cache("banner", "initDataConfig");
                        cache("interstitial", "initDataConfig");
                        // Bidding loads for interstitial and video start directly on the Timer
                        // thread; only the cache calls are posted to the handler.
                        isConfigurationBidding("interstitial");
                        cache("video", "initDataConfig");
                        isConfigurationBidding("video");
                        cache("native", "initDataConfig");
                        cache("offerwall", "initDataConfig");
                    }
                }, delayLoadVideoTime * 1000);
            }

        } catch (Exception e) {
            DLog.e(e);
        }

    }

    /**
     * The home and switchin pages are never controlled and return false; other pages are checked
     * by AdCtrlManager, and a true result makes showInterstitial return without showing.
     */
    public boolean interstitialHasCtl(String page, boolean check) {
        if (!"home".equals(page) && !"switchin".equals(page))
            return AdCtrlManager.getInstance().check("interstitial"
                    , page, true, check);
        else
            return false;
    }

    /**
     * Starts loading only the first fbidding entry of the type and only when that platform is
     * present; load data is prepared and the shared listener attached before loadAd.
     */
    public void isConfigurationBidding(final String adType) {
        ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(adType
                .hashCode());
        if (adsDatas != null) {
            for (AdsData adsData : adsDatas) {
                if (AdPlatform.isPlatformSdkIn("fbidding") && "fbidding".equals(adsData.name)) {
                    AdConfigService.getInstance().loadAdLoadData(adsData.type);
                    AdAdapter biddingAdapter = getAd(adsData);
                    biddingAdapter.setAdsListener(adsListener);
                    biddingAdapter.loadAd(adsData);
                    break;
                }
            }
        }
    }

    /**
     * Compares today's year, month and day with a fixed cutoff day: on or after it returns true,
     * before it false. Any exception, and any case the branches do not settle, falls through to
     * true.
     */
    public boolean isNewUserHowPolicy() {
        try {
            Time time = new Time();
            time.setToNow();
            int year = time.year;
            int month = time.month + 1;
            int monthDay = time.monthDay;
            if (DLog.isDebug()) {
                DLog.d("Coppa newUser currTime:year年: " + year + " month月: " + month + " day日: " + monthDay);
            }
            if (year > 2019) {
                return true;
            } else if (year < 2019) {
                return false;
            } else if (year == 2019) {
                if (month > 8) {
                    return true;
                } else if (month < 8) {
                    return false;
                } else if (month == 8) {
                    if (monthDay == 31) {
                        return true;
                    } else if (monthDay < 31) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 广告互斥方法 核心 通过改方法来判断隐藏掉互斥的广告
     * 根据广告类型及page判断是否有互斥的广告,有则执行互斥方法
     *
     * @param ad 当前已经展示了的广告
     */
    public void mutexHide(AdBase ad) {
        // An interstitial may hide the banner and the native view, each only if AdCtrlManager
        // marks that pair mutex for the ad's page; a native ad marks native as shown and may hide
        // the banner. Other types change nothing.
        if (ad == null) {
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_mutexHide_name: " + ad.name + "_type: " + ad.type + "_page: " + ad.page);
        }
        String mutexPage = ad.page;
        if ("interstitial".equals(ad.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", mutexPage)) {
                BannerManager.getInstance().hideBanner();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_banner:interstitial");
                }
            }
            if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", mutexPage)) {
                NativeManager.getInstance().hideNative();
                nativeIsShow = false;
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_native:interstitial");
                }
            }
        } else if ("native".equals(ad.type)) {
            nativeIsShow = true;
            if (AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", mutexPage)) {
                BannerManager.getInstance().hideBanner();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_banner:native");
                }
            }
        }

    }

    /**
     * 广告互斥方法 插屏或native关闭后，恢复显示因互斥而被隐藏的广告
     */
    public void mutexShow(AdBase ad) {
        // Reverses mutexHide after a close. A hidden ad is restored only if onShowMap still holds
        // an entry for its type; hideBanner and hideNative remove those entries.
        if (ad == null) {
            return;
        }
        if ("interstitial".equals(ad.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", ad.page)) {
                if (SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_NATIVE_HASH)) {
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeManager.getInstance().showNative();
                        }
                    });
                    // nativeIsShow is set right away although the native view is shown later on
                    // the main handler.
                    nativeIsShow = true;
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_mutexShow_native:interstitial");
                    }
                }
            }
            if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", ad.page)) {
                if (SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_BANNER_HASH)) {
                    // While a native ad is up, the banner returns only if banner and native are
                    // not mutex on this page, so restoring it does not undo the native hiding.
                    if (nativeIsShow) {
                        if (!AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page)) {
                            BaseAgent.HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    BannerManager.getInstance().showBanner();
                                }
                            });
                            if (DLog.isDebug()) {
                                DLog.d("NGAds_AdManager_mutexShow_banner:interstitial");
                            }
                        }
                    } else {
                        BaseAgent.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                BannerManager.getInstance().showBanner();
                            }
                        });
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_AdManager_mutexShow_banner:interstitial_oooo");
                        }
                    }
                }
            }
        } else if ("native".equals(ad.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page)) {
                if (SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_BANNER_HASH)) {
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            BannerManager.getInstance().showBanner();
                        }
                    });
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_mutexShow_banner:native");
                    }
                }
            }
        }
    }

    /**
     * Chartboost, Applovin and Smaato start on the calling thread with the activity, AdMob on a
     * new background thread, each only when its platform is present.
     */
    public void onCreate(final Activity activity) {
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.initAd(activity);
        }
        if (AdPlatform.isPlatformSdkIn("admob")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdMobSDK.initAd(activity);
                }
            }).start();
        }
        if (AdPlatform.isPlatformSdkIn("applovin")) {
            ApplovinSDK.initAd();
        }
        if (AdPlatform.isPlatformSdkIn("smaato")) {
            SmaatoSDK.init();
        }
    }

    /**
     * AdSize is initialized from the activity before the banner and native managers are created
     * for it.
     */
    public void onCreateViewAd(Activity activity) {
        AdSize.init(activity);
        BannerManager.getInstance().onCreate(activity);
        NativeManager.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        BannerManager.getInstance().onDestroy(activity);
        NativeManager.getInstance().onDestroy(activity);
    }

    /**
     * Pauses every stored adapter (lifecycle 1), then forwards the pause to IronSource when
     * present.
     */
    public void onPause(Activity activity) {
        doAdLifeCycle(1);
        if (AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        // Resumes every stored adapter (lifecycle 0) before forwarding to IronSource.
        doAdLifeCycle(0);
        if (AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onResume(activity);
        }
        if (AdConfigService.getInstance().isInitData) {//初始化完成后才检测更新

            AdConfigService.getInstance().checkUpdateData();
        }
    }

    /**
     * 重置所有广告适配器并重新缓存
     */
    public void resetAd() {
        // Calls reset on every stored adapter, clears the shown and failed records, then queues
        // caching for interstitial, native, banner and video; offerwall and splash are not
        // re-cached here.
        int len = allAdApters.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                SparseArray<AdAdapter> adArray = allAdApters.valueAt(i);
                int proCount = adArray.size();
                if (proCount > 0) {
                    for (int j = 0; j < proCount; j++) {
                        AdAdapter adAdapter = adArray.valueAt(j);
                        adAdapter.reset();
                    }
                }
            }
        }
        onShowMap.clear();
        failMap.clear();
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_resetAd_[cache] banner|interstitial|native|video"
            );
        }
        cache("interstitial", "reset");
        cache("native", "reset");
        cache("banner", "reset");
        cache("video", "reset");
    }


    public void resetFail(String type) {
        // Clears the type's fail list in place, keeping the list object in failMap.
        CopyOnWriteArrayList<AdBase> ads = failMap.get(type.hashCode());
        if (ads != null)
            ads.clear();
    }

    /**
     * core 重置聚合广告的随机时间拉回执第二遍
     */
    public void restBidding(String adType) {
        // Offerwall, native and banner have no bidding and return. Both pending timers for the
        // type are cancelled before a new bidding load starts at once.
        if ("offerwall".equals(adType) || "native".equals(adType) || ("banner").equals(adType)) {
            return;
        }
        stopRadomBidding(adType);
        stopCheckBidding(adType);
        isConfigurationBidding(adType);
    }

    public void setDelayLoadVideoTime(int time) {
        // Only takes effect if called before initDataConfig reads and clamps the value.
        this.delayLoadVideoTime = time;
    }

    public void setDevAdListener(AdListener adListener) {
        this.devAdListener = adListener;
    }

    public void showAgePolicy(final Activity activity) {
        try {
            // Builds the age dialog: a policy link taken from PRIVACY_POLICY_URL meta-data, a
            // birthday field that opens the picker, an accept button and a reset button.
            final Dialog dialog = new Dialog(activity, R.style.fineboost_MyDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.ew_dialog_age, null);
            birthdayText = v.findViewById(R.id.ew_birthday);
            yesButton = v.findViewById(R.id.ew_yes);
            closeButton = v.findViewById(R.id.ew_close);
            policyUrlView = v.findViewById(R.id.ew_url);
            String url = getAppMetaData(activity, "PRIVACY_POLICY_URL");
            if (url != null) {
                // A value without an http prefix is treated as a site name and appended to a fixed
                // site base.
                if (!url.startsWith("http")) {
                    url = "https://sites.google.com/site/" + url;
                }
                String msg = "For a better experience,please enter your \ndate of birth?" + "《Privacy Policy》";

                final String finalUrl = url;
                SpannableString spanString = new SpannableString(msg);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(finalUrl);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setUnderlineText(false);
                    }
                };
                // The clickable range lies inside the 《 》 marks while the colour span includes
                // both marks; clicking opens the policy address with ACTION_VIEW.
                spanString.setSpan(clickableSpan, msg.indexOf("《") + 1, msg.lastIndexOf("》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), msg.indexOf("《"), msg.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                policyUrlView.setText(spanString);
                policyUrlView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                policyUrlView.setText("For a better experience,please enter your \ndate of birth? Error:404");
            }
            policyUrlView.setMovementMethod(LinkMovementMethod.getInstance());
            birthdayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateDialog(activity);
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any text other than the placeholder "MM/YYYY ", trailing space included as
                    // the close button sets it, counts as a picked date. Accepting stores that the
                    // policy no longer needs showing, passes the age on and starts ad data init.
                    if (!"MM/YYYY ".equals(birthdayText.getText())) {
                        dialog.dismiss();
                        com.fineboost.core.plugin.Constant.isShowAgePolicy = false;
                        AppStart.cache.putBoolean("age_policy", com.fineboost.core.plugin.Constant.isShowAgePolicy);
                        BaseAgent.setAge(age);
                        NGAdsAgent.initData(AppStart.mApp);
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the field to the placeholder; it does not close the dialog.
                    birthdayText.setText("MM/YYYY ");
                }
            });
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);

            dialog.show();
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 核心方法 对外暴露的方法 内部方法使用该方法来执行显示逻辑
     */
    public void showBanner(final Activity activity) {
        // Defaults to bottom gravity.
        showBanner(activity, Gravity.BOTTOM);
    }

    /**
     * 核心方法 对外暴露的方法 内部方法使用该方法来执行显示逻辑
     */
    public void showBanner(final Activity activity, final int gravity) {
        // While native is showing, the banner is shown only if AdMutexHelper allows it; otherwise
        // this returns without posting. The show itself runs on the main handler.
        if (nativeIsShow) {
            if (!AdMutexHelper.getInstance().checkAdMutex("banner", "")) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager", "showBanner", null, "banner", null,
                            "show banner failed because banner_native_mutex = 1 and nativeShow = true");
                }
                return;
            }
        }
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                BannerManager.getInstance().showBanner(activity, gravity);
            }
        });
    }

    /**
     * 核心方法 对外暴露的方法 内部方法使用该方法来执行显示逻辑,该显示方法增加了透明度的参数
     */
    public void showBanner(final Activity activity, final int gravity, final float alpha) {
        // Same mutex check as the two-argument form, with alpha passed through to BannerManager.
        if (nativeIsShow) {
            if (!AdMutexHelper.getInstance().checkAdMutex("banner", "")) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager", "showBanner", null, "banner", null,
                            "show banner failed because banner_native_mutex = 1 and nativeShow = true");
                }
                return;
            }
        }
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                BannerManager.getInstance().showBanner(activity, gravity, alpha);
            }
        });
    }

    public void showBefAftInterstitial(final AdAdapter adapter, String page) {

        // Unlike showInterstitial, this skips page control and the ready lookup: the caller
        // supplies the adapter and everything runs on the calling thread. A null adapter only
        // queues caching.
        if (adapter != null) {
            try {
                onShowMap.put("interstitial".hashCode(), adapter);
                adapter.getAdData().page = page;
                mutexHide(adapter.getAdData());
                InterstitialAdAdapter adAdapter = (InterstitialAdAdapter) adapter;
                adAdapter.show(page);
            } catch (Exception e) {
                DLog.e(e);
            }
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_show interstitial fail!");
            }
            cache("interstitial", "before");
        }
    }

    public void showDateDialog(final Activity activity) {
        try {
            // Labels are built once per instance: years 1900 through 2100 plus one placeholder,
            // months 1 through 12 plus one placeholder.
            if (needPickerInit) {
                for (int i = 1900; i <= 2100; i++) {
                    years.add(String.valueOf(i));
                }
                // The placeholder goes in at index 95 of years and 5 of months, so picker values
                // are 1-based indexes into the lists: values 96 and 6 select the placeholders, and
                // month value 7 maps to index 6, the string "6".
                years.add(95, "---");
                for (int i = 1; i <= 12; i++) {
                    months.add(String.valueOf(i));
                }
                months.add(5, "---");
                needPickerInit = false;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.ew_dialog_agechoose, null);
            final NumberPicker yearNumberPicker = v.findViewById(R.id.ew_numberPickerView);
            final NumberPicker monthNumberPicker = v.findViewById(R.id.ew_numberPickerView2);
            final Button confirm = v.findViewById(R.id.ew_confim);
            yearNumberPicker.setDisplayedValues(years.toArray(new String[years.size()]));
            monthNumberPicker.setDisplayedValues(months.toArray(new String[months.size()]));
            yearNumberPicker.setMinValue(1);
            yearNumberPicker.setMaxValue(years.size());
            monthNumberPicker.setMinValue(1);
            monthNumberPicker.setMaxValue(months.size());
            // The pickers open on the placeholders, so both must be moved before confirm accepts.
            yearNumberPicker.setValue(96);
            monthNumberPicker.setValue(6);
            yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            monthNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            final Dialog dialog = new Dialog(activity, R.style.fineboost_MyDialogStyle);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.show();

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int ori = activity.getRequestedOrientation();

            // Sizes are dp scaled by density: pads get 350x400 landscape, 350x430 portrait, else
            // 400x500; phones 400x300 landscape, else 300x350. Density 2 on a portrait phone gives
            // 600x700 px. Only the two fixed orientation constants match, so other requested
            // orientations take the last branch.
            if (isPad(activity)) {
                int width = 0;
                int height = 0;
                if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    width = (int) (350 * dm.density);
                    height = (int) (400 * dm.density);
                } else if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    width = (int) (350 * dm.density);
                    height = (int) (430 * dm.density);
                } else {
                    width = (int) (400 * dm.density);
                    height = (int) (500 * dm.density);
                }
                dialog.getWindow().setLayout(width, height);  //设置窗体大小
            } else {

                int width = 0, height = 0;
                if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    width = (int) (400 * dm.density);
                    height = (int) (300 * dm.density);
                } else if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    width = (int) (300 * dm.density);
                    height = (int) (350 * dm.density);
                } else {
                    width = (int) (300 * dm.density);
                    height = (int) (350 * dm.density);
                }
                dialog.getWindow().setLayout(width, height);  //设置窗体大小
            }
            yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                }
            });
            monthNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A placeholder choice only shows a toast and keeps the dialog open. Otherwise
                    // the field shows MM/yyyy plus a trailing space, and age is computed from day
                    // 13 of the picked month.
                    int position = yearNumberPicker.getValue();
                    int monthposition = monthNumberPicker.getValue();
                    String year = years.get(position - 1);
                    String month = months.get(monthposition - 1);
                    if (position == 96 || monthposition == 6) {// 选中的是占位项"---"
                        Toast.makeText(activity, " Year or month cannot be empty ！", Toast.LENGTH_SHORT).show();
                    } else {
                        confirm.setEnabled(true);
                        int yearnum = Integer.parseInt(year);
                        int monthnum = Integer.parseInt(month);
                        if (birthdayText != null) {
                            birthdayText.setText(getTimeOfYMD(yearnum, monthnum) + " ");
                            age = getAgeFromBirthTime(converToDate(yearnum + "-" + monthnum + "-13"));
                        }
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 核心方法 对外暴露的方法 内部方法使用该方法来执行显示逻辑
     *
     * @param page
     */
    public void showInterstitial(final String page) {
        final AdAdapter adapter;
        // Page control runs first. A ready adapter is recorded in onShowMap on the calling thread,
        // while the page, mutex hiding and show run on the main handler; with no adapter, caching
        // is queued and bidding restarted.
        if (interstitialHasCtl(page, true)) {
            return;
        }
        adapter = getReadyAdAdapter("interstitial", page);
        if (adapter != null) {
            onShowMap.put("interstitial".hashCode(), adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                public void run() {
                    try {
                        adapter.getAdData().page = page;
                        mutexHide(adapter.getAdData());
                        InterstitialAdAdapter adAdapter = (InterstitialAdAdapter) adapter;
                        adAdapter.show(page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }

            });
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_show interstitial fail!");
            }
            cache("interstitial", "show interstitial");
            restBidding("interstitial");
        }
    }

    /**
     * 激励插屏
     */
    public void showInterstitialGift(final String page) {
        try {
            // Skips interstitialHasCtl. A ready self interstitial is replaced by the boost
            // module's action when ConditionUtils.giftCtrl() is false.
            final AdAdapter adapter = getReadyAdAdapter("interstitial"
                    , page);
            if (adapter != null) {
                if (adapter instanceof SelfInterstitial && !ConditionUtils.giftCtrl()) {
                    if (sAdBoostModule != null) {
                        sAdBoostModule.gotoAction("interstitial");
                    }
                } else {
                    final AdBase adBase = adapter.getAdData();
                    // isGift holds only when the ad's bare name hash is a key of interstitialMap,
                    // the form initSelfAds uses; only then is the adapter recorded as shown and
                    // mutexHide applied.
                    final boolean isGift = adBase != null && !TextUtils.isEmpty(adBase.name)
                            && SparseArrayUtils.containsKey(interstitialMap, adBase.name.hashCode());
                    if (isGift) {
                        onShowMap.put("interstitial".hashCode(), adapter);
                    }
                    BaseAgent.HANDLER.post(new Runnable() {
                        public void run() {
                            try {
                                adapter.getAdData().page = page;
                                if (isGift) {
                                    mutexHide(adBase);
                                }
                                InterstitialAdAdapter adAdapter = (InterstitialAdAdapter) adapter;
                                adAdapter.show(page);
                            } catch (Exception e) {
                                DLog.e(e);
                            }
                        }
                    });
                }
            } else {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_show interstitial Gift fail!");
                }
                // Unlike showInterstitial, a miss here queues caching but does not restart
                // bidding.
                cache("interstitial", "gift");
            }
        } catch (Exception e) {
            if (DLog.isDebug()) {
                DLog.e("showInterstitialGift error!", e);
            }
        }

    }

    public void showNative(final Activity activity, final int top, final int left, final int right, final int bottom, final String page) {
        // Both native overloads hand off to NativeManager on the main handler without a ready
        // check here.
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                NativeManager.getInstance().showNative(activity, top, left, right, bottom, page);
            }

        });

    }

    public void showNative(final ViewGroup saveView, final int default_pos, final String page) {
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                NativeManager.getInstance().showNative(saveView, default_pos, page);
            }
        });
    }

    public void showOfferVideo(final String page) {
        final AdAdapter adapter = getReadyAdAdapter("offerwall", page);
        if (adapter != null) {
            onShowMap.put("offerwall".hashCode(), adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                public void run() {
                    try {
                        OfferWallAdapter videoAd = (OfferWallAdapter) adapter;
                        videoAd.show(page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }

            });
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showOfferVideo fail!");
            }
            // The miss path queues offerwall caching but restarts video bidding, since restBidding
            // returns at once for offerwall.
            cache("offerwall", "video");
            restBidding("video");
        }
    }

    public void showVideo(final String page, final boolean reward) {
        final AdAdapter adapter = getReadyAdAdapter("video", page);
        if (adapter != null) {
            onShowMap.put("video".hashCode(), adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                public void run() {
                    try {
                        // needRewarded is set on the adapter just before show on the main handler,
                        // so the reward flag applies to this showing.
                        VideoAdAdapter videoAd = (VideoAdAdapter) adapter;
                        videoAd.needRewarded = reward;
                        videoAd.show(page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }

            });
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showVideo fail!");
            }
            cache("video", "video");
            restBidding("video");
        }
    }

    public void smaatoSetAge() {
        // Passes the agreeChildren flag to the Smaato SDK at most once per manager instance.
        if (!smaatoAgeSet) {
            SmaatoSdk.setAge(com.fineboost.core.plugin.Constant.agreeChildren);
            smaatoAgeSet = true;
        }

    }

    /**
     * 开启聚合机制（adType为插屏或激励视频时的重新拉回执时的延时处理） 30秒后拉回执重新比价
     */
    public void startCheckBidding(String adType) {
        int recallWhat = 0;
        switch (adType) {
            case "interstitial":
                recallWhat = 1;
                break;
            case "video":
                recallWhat = 2;
                break;
        }
        // Types other than interstitial and video keep what 0, which the handler ignores. The
        // message fires after 30000 ms and runs isConfigurationBidding.
        checkBiddingHandler.sendEmptyMessageDelayed(recallWhat, 30000);

    }

    /**
     * 开启聚合机制（adType为插屏或激励视频时的重新拉回执时的延时处理） 随机N秒拉回执重新比价
     */
    public void startRandomBidding(String adType) {
        int recallWhat = 0;
        switch (adType) {
            case "interstitial":
                recallWhat = 1;
                break;
            case "video":
                recallWhat = 2;
                break;
        }
        // With min 0 the delay is exactly max; otherwise it is min plus a random value below max
        // minus min, so min 10 and max 40 give 10 to 39 seconds. Random.nextInt needs a positive
        // bound, so this branch relies on max exceeding min.
        int requestTimeRange = AdConfigService.bidding_request_max_time
                - AdConfigService.bidding_request_min_time;
        int delaytime;
        if (AdConfigService.bidding_request_min_time == 0) {
            delaytime = AdConfigService.bidding_request_max_time;
        } else {
            delaytime = new Random().nextInt(requestTimeRange) + AdConfigService.bidding_request_min_time;
        }
        DLog.d("AdManager", adType + "  开启随机时间去重新拉回执...random时间，注意！！！！在->: " + delaytime + " 秒后才开始 "
                , "bidding_request_max_time时间: " + AdConfigService.bidding_request_max_time
                , "bidding_request_min_time时间: " + AdConfigService.bidding_request_min_time);
        // The delay is in seconds and converted to milliseconds here; the message goes to
        // randomBiddingHandler, which calls restBidding.
        randomBiddingHandler.sendEmptyMessageDelayed(recallWhat, delaytime * 1000);
    }

    /**
     * bidding聚合机制（adType为插屏或激励视频时的重新拉回执时发生广告展示加载后的延时处理）
     */
    public void stopCheckBidding(String adType) {
        int recallWhat = 0;
        switch (adType) {
            case "interstitial":
                recallWhat = 1;
                break;
            case "video":
                recallWhat = 2;
                break;
        }
        // Cancels pending checkBiddingHandler messages carrying the type's what code.
        if (checkBiddingHandler != null) {
            checkBiddingHandler.removeMessages(recallWhat);
        }
    }

    /**
     * core 重置聚合广告的随机时间拉回执第二遍
     *
     * @param adType 广告类型
     */
    public void stopRadomBidding(String adType) {
        int recallWhat = 0;
        switch (adType) {
            case "interstitial":
                recallWhat = 1;
                break;
            case "video":
                recallWhat = 2;
                break;
        }
        // Cancels a pending random re-request for the type; restBidding calls this together with
        // stopCheckBidding.
        randomBiddingHandler.removeMessages(recallWhat);
    }

    /**
     * 各个广告的监听
     */
    public AdsListener adsListener = new AdsListener() {
        // Shared listener that adapters receive in cacheAd and isConfigurationBidding. Each event
        // goes to the ad's own adListener, and only when a developer listener has been set;
        // devAdListener itself is never called here.
        @Override
        public void onAdClicked(AdBase ad) {
            if (devAdListener != null) {
                ad.adListener.onAdClicked(ad, Constant.fromInner);
            }
        }

        @Override
        public void onAdClosed(AdBase ad) {
            // Close handling runs whether or not a developer listener is set: the fail entry is
            // removed, and onAdClosed restores mutex-hidden ads and queues caching.
            if (ad != null) {
                removeFailAd(ad);
                AdManager.getInstance().onAdClosed(ad);
                if (devAdListener != null) {
                    ad.adListener.onAdClosed(ad, Constant.fromInner);
                }
            }
        }

        @Override
        public void onAdFail(AdBase ad) {
            if (devAdListener != null) {
                ad.adListener.onAdFail(ad, Constant.fromInner);
            }
        }

        @Override
        public void onAdFailedToShow(AdBase ad) {
            if (devAdListener != null) {
                ad.adListener.onAdFailedToShow(ad, Constant.fromInner);
            }
        }

        @Override
        public void onAdLoad(AdBase ad) {
            if (devAdListener != null) {
                ad.adListener.onAdLoad(ad, Constant.fromInner);
            }
        }

        @Override
        public void onAdShowed(AdBase ad) {
            if (devAdListener != null) {
                ad.adListener.onAdShowed(ad, Constant.fromInner);
            }
        }

        @Override
        public void onRewarded(AdBase ad, boolean isRewarded) {
            if (devAdListener != null) {
                ad.adListener.onRewarded(ad, isRewarded, Constant.fromInner);
            }
        }

    };
}
