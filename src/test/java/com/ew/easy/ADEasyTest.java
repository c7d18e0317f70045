/*
 * Robolectric tests that drive ADEasy the way a host app does: init with a Host, getInstance and
 * lifecycle calls on an Activity, and then banner, interstitial and video calls over the real SDK.
 * setUp resets SdkBoot and ADEasy's static state through reflection, covering the pending policy,
 * the first resume, the last interstitial time and the callbacks and instances lists. It then
 * writes CONFIG, creates one activity and waits until all three ad types are loaded before the
 * first resume. Host records each show, close and click as an "event type" string that the tests
 * compare in order.
 */
package com.ew.easy;

import static com.ew.sdk.SdkBoot.awaitIdle;
import static com.ew.sdk.SdkBoot.getField;
import static com.ew.sdk.SdkBoot.idle;
import static com.ew.sdk.SdkBoot.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.easy.imp.ADEasyActivityImp;
import com.ew.easy.imp.ADEasyApplicationImp;
import com.ew.easy.info.CtrlConfig;
import com.ew.easy.utils.Tools;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.SdkBoot;
import com.ew.sdk.ads.AdListener;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** ADEasy joined as a host joins it, over the real SDK and the AdMob stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ADEasyTest {
    /**
     * One admob ad each for banner, interstitial and video, so each type has a single candidate.
     */
    private static final String CONFIG = "{\"version\":1,\"delay_load_time\":0,\"ads\":["
            + "{\"name\":\"admob\",\"type\":\"banner\",\"adId\":\"ca-b\",\"priority\":1,\"score\":1},"
            + "{\"name\":\"admob\",\"type\":\"interstitial\",\"adId\":\"ca-i\",\"priority\":1,\"score\":1},"
            + "{\"name\":\"admob\",\"type\":\"video\",\"adId\":\"ca-v\",\"priority\":1,\"score\":1}],"
            + "\"online_params\":{\"check_ctrl\":\"0\"}}";

    static class Host implements ADEasyApplicationImp {
        /**
         * 5 is above the interstitial indexLevel of 3, so by default the level gate passes.
         */
        int level = 5;
        boolean noAds;
        final List<String> events = new ArrayList<>();

        public int getCompleteLevel() { return level; }
        public boolean isNoAds() { return noAds; }
        public boolean canShowAd() { return true; }
        public void onAdShow(AdBase ad) { events.add("show " + ad.type); }
        public void onAdClose(AdBase ad) { events.add("close " + ad.type); }
        public void onAdClick(AdBase ad) { events.add("click " + ad.type); }
    }

    static class Screen implements ADEasyActivityImp {
        /**
         * Holds one isInTop value for each onVideoCheck call, and the video test compares these
         * lists across two Screens.
         */
        final List<Boolean> first = new ArrayList<>();
        public void onVideoCheck(boolean isInTop, boolean hasVideo) { first.add(isInTop); }
    }

    public static class OtherActivity extends Activity {
    }

    private final Host host = new Host();
    private final Screen screen = new Screen();
    private Activity activity;
    private ADEasy ads;

    /**
     * Reads a static field of ADEasy by name, e.g. "callbacks" or "instances", and the tests
     * change ADEasy's state by clearing the returned list.
     */
    private static List<Object> companionList(String name) throws Exception {
        return getField(ADEasy.class, name);
    }

    @Before
    public void setUp() throws Exception {
        SdkBoot.resetSdk();
        // Static state outlives a test in the same JVM, so every static flag, time and list is
        // reset here.
        setField(ADEasy.class, "policyPending", true);
        setField(ADEasy.class, "firstResume", true);
        setField(ADEasy.class, "lastInsShowTime", 0L);
        companionList("callbacks").clear();
        companionList("instances").clear();
        SdkBoot.resetCtrlConfig();
        // Zeroed so that the first show in a test is not taken as a second tap inside 800 ms.
        Tools.lastClickTime = 0;

        AppStart.mApp = RuntimeEnvironment.getApplication();
        SdkBoot.writeConfig(CONFIG);
        ADEasy.init(AppStart.mApp, host);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = ADEasy.getInstance(activity, screen);
        ads.onCreate(activity);
        // Waits for all three loads before the first resume; the interstitial test treats this
        // resume as the first, which shows nothing.
        awaitIdle(() -> ADEasy.hasBanner() && ADEasy.hasInterstitial() && ADEasy.hasVideo());
        ads.onResume(activity);
        idle();
    }

    private static AdBase ad(String type) {
        AdBase ad = new AdBase();
        ad.type = type;
        return ad;
    }

    @Test
    public void policyAndLoadRunOnceAndDestroyDropsTheActivityClass() throws Exception {
        assertTrue(Constant.agreePolicy);
        // Cleared so that a second policy step would show up as true again.
        Constant.agreePolicy = false;
        Activity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        ADEasy second = ADEasy.getInstance(other, new Screen());
        second.onCreate(other);
        assertFalse(Constant.agreePolicy); // no second policy answer or load
        assertSame(other, BaseAgent.currentActivity); // SDKAgent.onCreate each time
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        ADEasy thirdAds = ADEasy.getInstance(third, new Screen());
        thirdAds.onCreate(third);
        // The instances are setUp's, second and thirdAds.
        assertEquals(3, companionList("instances").size());

        thirdAds.onDestroy(third);
        // Destroying third drops setUp's instance as well, because both use the Activity class,
        // and only second, with OtherActivity, stays.
        assertEquals(Collections.singletonList(second), companionList("instances"));
    }

    @Test
    public void bannerShowsAtGravityAndMarginAndHides() throws Exception {
        host.noAds = true;
        // noAds blocks the banner before any ctrl check is made.
        assertFalse(ads.showBanner(Gravity.TOP, 8f));
        host.noAds = false;
        ADEasy.getCtrlConfigManager().getBannerCtrlManager().setSwitch(false);
        assertFalse(ads.canShowBanner());
        ADEasy.getCtrlConfigManager().getBannerCtrlManager().setSwitch(true);
        assertTrue(ads.canShowBanner());

        assertTrue(ads.showBanner(Gravity.TOP, 8f));
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is the only child added to the content view.
        assertEquals(1, content.getChildCount());
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Gravity.TOP, lp.gravity);
        assertEquals(16, lp.bottomMargin); // 8 dp at density 2
        // A tap on AdMob's banner is the click
        assertTrue(((AdView) container.getChildAt(0)).performClick());
        // The show is recorded before the click.
        assertEquals(Arrays.asList("show banner", "click banner"), host.events);

        ads.hideBanner();
        idle();
        // hideBanner removes the container from the content view.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void interstitialGatesShowCloseAndAutoShow() throws Exception {
        // Going by the asserts below, a show 1000 ms ago is inside this interval and one 61000 ms
        // ago is outside it.
        ADEasy.getCtrlConfigManager().getInsCtrlManager().setIntervalTime(60000);
        host.noAds = true;
        assertFalse(ads.canShowInterstitial(false));
        // mustBe = true passes even with noAds set.
        assertTrue(ads.canShowInterstitial(true));
        host.noAds = false;
        host.level = 2; // below indexLevel 3
        assertFalse(ads.canShowInterstitial(false));
        host.level = -1;
        // -1 passes although it is below 3, so the level gate does not block it.
        assertTrue(ads.canShowInterstitial(false));
        // A check stamps nothing; inside the interval from a show only mustBe passes.
        host.level = 3;
        // A level equal to indexLevel passes.
        assertTrue(ads.canShowInterstitial(false));
        setField(ADEasy.class, "lastInsShowTime", System.currentTimeMillis() - 1000);
        assertFalse(ads.canShowInterstitial(false));
        assertTrue(ads.canShowInterstitial(true));
        setField(ADEasy.class, "lastInsShowTime", System.currentTimeMillis() - 61000);
        assertTrue(ads.canShowInterstitial(false));

        int[] closes = {0};
        assertTrue(ads.showInterstitial(true, () -> {
            closes[0]++;
            return Unit.INSTANCE;
        }));
        // The show stamped the clock.
        assertTrue(System.currentTimeMillis() - ADEasy.Companion.getLastInsShowTime() < 10000);
        idle();
        // The close callback ran once, after idle let the close arrive.
        assertEquals(1, closes[0]);
        assertEquals(Arrays.asList("show interstitial", "close interstitial"), host.events);
        // The callback was single-use: another close does not reach it.
        awaitIdle(ADEasy::hasInterstitial);
        SDKAgent.showInterstitial("home");
        idle();
        // The second show and close add two events, making four, while closes stays at 1.
        assertEquals(4, host.events.size());
        assertEquals(1, closes[0]);

        // Auto-show: the set-up's resume was the first; a later one shows an interstitial.
        awaitIdle(ADEasy::hasInterstitial);
        host.events.clear();
        // Resets the last show time so the interval does not block the auto-show.
        setField(ADEasy.class, "lastInsShowTime", 0L);
        ads.onPause(activity);
        // A pause and then a resume count as a later resume, which auto-shows.
        ads.onResume(activity);
        idle();
        assertEquals(Arrays.asList("show interstitial", "close interstitial"), host.events);
    }

    @Test
    public void videoGatesRewardAndVideoChecks() throws Exception {
        // The top-level switch gates video as well as the video section's own switch.
        CtrlConfig.Companion.getInstance().setSwitch(false);
        assertFalse(ads.canShowVideo());
        CtrlConfig.Companion.getInstance().setSwitch(true);
        ADEasy.getCtrlConfigManager().getVideoCtrlManager().setSwitch(false);
        assertFalse(ads.canShowVideo());
        ADEasy.getCtrlConfigManager().getVideoCtrlManager().setSwitch(true);

        Screen newer = new Screen();
        // A second instance, newer than setUp's, so that video checks can be told apart.
        ADEasy.getInstance(Robolectric.buildActivity(Activity.class).setup().get(), newer);
        screen.first.clear();
        List<Boolean> rewards = new ArrayList<>();
        assertTrue(ads.showVideo(r -> {
            rewards.add(r);
            return Unit.INSTANCE;
        }));
        // Right after a show, canShowVideo still reports true, while the second showVideo is
        // refused.
        assertTrue(ads.canShowVideo());
        assertFalse(ads.showVideo(r -> Unit.INSTANCE)); // a second tap inside 800 ms
        idle();
        // One reward, true, reached the callback.
        assertEquals(Collections.singletonList(true), rewards);
        assertEquals(Arrays.asList("show video", "close video"), host.events);
        // Each notice (the close, the next load) gives first = true only to the newest instance.
        assertTrue(newer.first.size() > 0);
        assertEquals(Collections.nCopies(newer.first.size(), true), newer.first);
        assertEquals(Collections.nCopies(newer.first.size(), false), screen.first);

        // A reward goes only to the next video close; the latest registration of a type wins.
        AdListener sdk = AdManager.getInstance().devAdListener;
        List<String> results = new ArrayList<>();
        // "dropped" and "ins" both register for interstitial, so "ins" replaces "dropped".
        for (String name : new String[]{"dropped", "ins", "video"}) {
            ads.registerCallback(name.equals("video") ? "video" : "interstitial", new ADEasy.AdCallback() {
                @Override
                public void onResult(AdBase ad, boolean reward) {
                    results.add(name + " " + reward);
                }
            });
        }
        // The reward arrives before the close and is only held until the video close.
        sdk.onRewarded(ad("video"), true, "test");
        sdk.onAdClosed(ad("interstitial"), "test");
        // This close delivers the held reward, giving "video true".
        sdk.onAdClosed(ad("video"), "test");
        ads.registerCallback("video", new ADEasy.AdCallback() {
            @Override
            public void onResult(AdBase ad, boolean reward) {
                results.add("again " + reward);
            }
        });
        // No reward came since the last close, so this gives "again false".
        sdk.onAdClosed(ad("video"), "test");
        // The callback was used by the close before, so this close adds nothing.
        sdk.onAdClosed(ad("video"), "test");
        assertEquals(Arrays.asList("ins false", "video true", "again false"), results);
    }
}
