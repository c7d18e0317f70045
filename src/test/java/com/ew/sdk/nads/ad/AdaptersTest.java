/*
 * Creates adapters straight from AdAdapterFactory, outside AdManager, for each platform and ad
 * type, and checks the listener events and ready state after load, show, bind or a failed load.
 * Each test builds an AdsData by name and type, attaches a Rec, loads it and runs the main looper
 * with idle, so callbacks posted to it arrive before the assertions. setUp gives the adapters an
 * application, a current activity and a started Vungle SDK, and marks AdMob as not initialised.
 * The static AudienceNetworkAds.stubFailLoads is reset after each test.
 */
package com.ew.sdk.nads.ad;

import static com.ew.sdk.SdkBoot.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.nads.ad.facebook.FacebookVideo;
import com.ew.sdk.nads.ad.vungle.VungleSDK;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.google.android.gms.ads.MobileAds;
import com.vungle.warren.Vungle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each platform's adapters, made by AdAdapterFactory, load, show and report through the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /** Records the events of one ad, marking those that name another. */
    static class Rec extends AdsListener {
        /**
         * Events in arrival order; load requires exactly [load] after a successful load, so any
         * extra callback fails the test.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The AdsData the adapter was given; create sets it before attaching the listener so add
         * can compare by identity.
         */
        AdBase ad;

        private void add(AdBase a, String event) {
            // Identity comparison: an event naming any other AdBase instance, even an equal one,
            // is tagged so it shows up in the compared lists.
            events.add(a == ad ? event : event + "(other ad)");
        }

        @Override
        public void onAdLoadSucceeded(AdBase a) {
            add(a, "load");
        }

        @Override
        public void onAdError(AdBase a, String msg, Exception e) {
            add(a, "error");
        }

        @Override
        public void onAdShow(AdBase a) {
            add(a, "show");
        }

        @Override
        public void onRewarded(AdBase a) {
            add(a, "reward");
        }

        @Override
        public void onAdClosed(AdBase a) {
            add(a, "close");
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // These static fields supply the application context and current activity the adapters
        // read, so they are set before any adapter is made.
        AppStart.mApp = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.currentActivity = activity;
        // Makes AdMob count as not initialised, which the app-open test relies on: its first load
        // only starts the SDK.
        AdMobSDK.isAdmobSDKInit = false;
        AdConfigService.getInstance().vungleAppId = "vungle-app";
        // Vungle starts here with the app id set just above, so the Vungle native placements can
        // load; idle lets its callbacks run.
        VungleSDK.initAd();
        idle();
    }

    @After
    public void tearDown() {
        AudienceNetworkAds.stubFailLoads = false;
    }

    /**
     * Builds an adapter from platform name and type; a null from the factory means that pair has
     * no adapter and fails with "name_type" as the message.
     */
    private static AdAdapter create(String name, String type, String adId, Rec rec) {
        AdsData ad = new AdsData(name, type);
        ad.adId = adId;
        AdAdapter adapter = AdAdapterFactory.createAdAdapter(ad);
        assertNotNull(name + "_" + type, adapter);
        rec.ad = ad;
        adapter.setAdsListener(rec);
        return adapter;
    }

    /**
     * Creates and loads one ad, then requires that the only event was load and that the adapter
     * reports the given adId ready; callers go on asserting on the same Rec.
     */
    private static AdAdapter load(String name, String type, String adId, Rec rec) {
        AdAdapter adapter = create(name, type, adId, rec);
        adapter.loadAd(rec.ad);
        idle();
        assertEquals(name, asList("load"), rec.events);
        assertTrue(name, adapter.isReady(adId));
        return adapter;
    }

    @Test
    public void bannersLoadAndHandOutTheirView() {
        // name, adId, whether handing out or showing the view uses the ad up
        Object[][] rows = {{"admob", "ca-app-pub-1/1", true}, {"facebook", "fb_1", true},
                {"inmobi", "inmobi_1234", false}, {"toutiao", "tt_901", true}};
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (Object[] row : rows) {
            Rec rec = new Rec();
            BannerAdAdapter banner = (BannerAdAdapter) load((String) row[0], "banner", (String) row[1], rec);
            View view = banner.getBannerView();
            assertNotNull((String) row[0], view);
            content.addView(view);
            idle();
            // Ready after display is the negation of the third column, so inmobi (false) must
            // still be ready while the other three are not.
            assertEquals((String) row[0], !(Boolean) row[2], banner.isReady());
            // Handing out or attaching a banner view must not fire show or any other callback.
            assertEquals((String) row[0], asList("load"), rec.events);
        }
    }

    @Test
    public void interstitialsShowAndClose() {
        String[][] rows = {{"admob", "ca-app-pub-1/2"}, {"facebook", "fb_2"}, {"fineboost", "fineboost"},
                {"inmobi", "inmobi_1235"}, {"toutiao", "tt_902"}};
        for (String[] row : rows) {
            Rec rec = new Rec();
            InterstitialAdAdapter ad = (InterstitialAdAdapter) load(row[0], "interstitial", row[1], rec);
            ad.show("main");
            idle();
            // Show and close both arrive within one idle, and the page passed to show is recorded
            // on the AdsData.
            assertEquals(row[0], asList("load", "show", "close"), rec.events);
            assertFalse(row[0], ad.isReady());
            assertEquals(row[0], "main", rec.ad.page);
        }
    }

    @Test
    public void rewardedVideosShowRewardAndClose() {
        String[][] rows = {{"admob", "ca-app-pub-1/3"}, {"facebook", "fb_3"}, {"fineboost", "fineboost"},
                {"toutiao", "tt_903"}};
        for (String[] row : rows) {
            Rec rec = new Rec();
            VideoAdAdapter video = (VideoAdAdapter) load(row[0], "video", row[1], rec);
            // With needRewarded set, reward must come between show and close; the Facebook test
            // below covers the case where it is left unset.
            video.needRewarded = true;
            video.show("main");
            idle();
            assertEquals(row[0], asList("load", "show", "reward", "close"), rec.events);
            assertFalse(row[0], video.isReady(row[1]));
        }
    }

    @Test
    public void nativesBindIntoTheLayoutAndShow() {
        String[][] rows = {{"admob", "ca-app-pub-1/4"}, {"vungle", "vungle_PLC4"}};
        for (String[] row : rows) {
            Rec rec = new Rec();
            NativeAdAdapter ad = (NativeAdAdapter) load(row[0], "native", row[1], rec);
            ad.adLayout = new FrameLayout(activity);
            ad.bindView("main");
            idle();
            // Binding puts exactly one child into the supplied layout and reports show, after
            // which that placement is no longer ready.
            assertEquals(row[0], 1, ad.adLayout.getChildCount());
            assertEquals(row[0], asList("load", "show"), rec.events);
            assertFalse(row[0], ad.isReady(row[1]));
        }
    }

    @Test
    public void vungleNativeBindsThePlacementLastFoundReady() {
        // Two Vungle native adapters on different placements; the second is loaded only so that
        // PLC8 becomes ready too.
        NativeAdAdapter ad = (NativeAdAdapter) load("vungle", "native", "vungle_PLC7", new Rec());
        load("vungle", "native", "vungle_PLC8", new Rec());
        // The first adapter answers isReady for PLC8 as well, so readiness here is by placement,
        // not by the adapter's own adId.
        assertTrue(ad.isReady("vungle_PLC8"));
        ad.adLayout = new FrameLayout(activity);
        ad.bindView("main");
        assertEquals(1, ad.adLayout.getChildCount());
        // Binding consumed PLC8, the placement last found ready, and left the adapter's own PLC7
        // playable.
        assertFalse(Vungle.canPlayAd("PLC8"));
        assertTrue(Vungle.canPlayAd("PLC7"));
    }

    @Test
    public void admobAppOpenLoadsAfterInitAndShowsItself() {
        Rec rec = new Rec();
        AdAdapter splash = create("admob", "splash", "ca-app-pub-1/5", rec);
        splash.loadAd(rec.ad);
        idle();
        // Before the SDK is up a load only starts it.
        assertEquals(Collections.emptyList(), rec.events);
        // A second load after the SDK is up succeeds; one main-looper task is enough to make it
        // ready, and the following idle shows the app-open ad by itself and closes it.
        splash.loadAd(rec.ad);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(splash.isReady());
        idle();
        assertEquals(asList("load", "show", "close"), rec.events);
        assertFalse(splash.isReady());

        // A show that fails (no activity by then) drops the ad, so the next load loads again.
        splash.loadAd(rec.ad);
        // The activity is cleared while the posted show is pending and restored afterwards, so
        // this round yields load then error, and the next load starts over with load, show, close.
        BaseAgent.currentActivity = null;
        idle();
        BaseAgent.currentActivity = activity;
        splash.loadAd(rec.ad);
        idle();
        assertEquals(asList("load", "show", "close", "load", "error", "load", "show", "close"), rec.events);
    }

    @Test
    public void admobInitTagsRequestsChildDirectedByAge() {
        // Constant.agreeChildren is read as an age: 10 gives the child-directed tag 1 and 30 gives
        // 0, each read back from MobileAds after initAd.
        com.fineboost.core.plugin.Constant.agreeChildren = 10;
        AdMobSDK.initAd(activity);
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        com.fineboost.core.plugin.Constant.agreeChildren = 30;
        AdMobSDK.initAd(activity);
        assertEquals(0, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }

    @Test
    public void audienceNetworkRewardsOnlyWhenAskedAndFailedLoadClearsReady() {
        Rec rec = new Rec();
        FacebookVideo video = (FacebookVideo) load("facebook", "video", "fb_6", rec);
        // needRewarded is left unset, so the expected events have no reward between show and
        // close.
        video.show("main");
        idle();
        assertEquals(asList("load", "show", "close"), rec.events);

        video.loadAd(rec.ad);
        idle();
        // A reload after the show makes the adapter ready again before the failing load is tried.
        assertTrue(video.ready);
        AudienceNetworkAds.stubFailLoads = true;
        video.loadAd(rec.ad);
        idle();
        assertFalse(video.ready);
        assertFalse(video.isReady());
        // The successful reload adds one load and the failing one adds error; ready is false
        // afterwards even though the previous load had set it.
        assertEquals(asList("load", "show", "close", "load", "error"), rec.events);
    }
}
