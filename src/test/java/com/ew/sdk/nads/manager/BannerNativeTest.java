/*
 * Runs AdManager's banner, interstitial and native paths with house ads only: the config has no
 * network ads, just self_ads entries and ctrl rules for exclusion between types. setUp resets the
 * SDK, writes the config, initialises AdManager and waits until each type has a ready adapter for
 * page main. Tests show ads into the activity's content view or a supplied layout, click them and
 * check that the started ACTION_VIEW intent carries the entry's link, then check hiding and the
 * visibility rules between banner, interstitial and native.
 */
package com.ew.sdk.nads.manager;

import static com.ew.sdk.SdkBoot.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.sdk.SdkBoot;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Banner and native managers, the mutex between ads, and the house ads ("fineadboost"). */
@RunWith(RobolectricTestRunner.class)
public class BannerNativeTest {
    /**
     * mutex maps a pair of types to pages: banner:interstitial applies on every page ("*"),
     * banner:native only on main. banner_native_mutex 1 is the rule the banner-refusal test
     * checks, and the house native lists page main only.
     */
    private static final String CONFIG = "{\"version\":1,\"delay_load_time\":0,\"ads\":[],"
            + "\"ctrl\":{\"mutex\":{\"banner:interstitial\":[\"*\"],\"banner:native\":[\"main\"]},"
            + "\"banner_native_mutex\":1},\"self_ads\":["
            + "{\"type\":\"banner\",\"title\":\"B\",\"link\":\"market://details?id=b\"},"
            + "{\"type\":\"interstitial\",\"title\":\"I\",\"link\":\"market://details?id=i\"},"
            + "{\"type\":\"native\",\"title\":\"N\",\"link\":\"https://n.example/\",\"pages\":[\"main\"]}]}";

    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        // Clears SDK state left by earlier tests so the config written next is the one initData
        // reads.
        SdkBoot.resetSdk();
        AppStart.mApp = RuntimeEnvironment.getApplication();
        SdkBoot.writeConfig(CONFIG);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);
        AdManager.getInstance().initData();
        awaitReady("banner");
        awaitReady("interstitial");
        awaitReady("native");
    }

    /** Waits (bounded) until the type has a ready adapter, asking for a load while it has none. */
    private static void awaitReady(String type) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about three seconds: each asks AdManager to cache the type
        // and runs the main looper so a finished load is seen.
        for (int i = 0; i < 300 && AdCtrlManager.getInstance().getAdAdapter(type, "main") == null; i++) {
            AdManager.getInstance().cache(type, "test");
            Thread.sleep(10);
            idle();
        }
        assertNotNull(type, AdCtrlManager.getInstance().getAdAdapter(type, "main"));
    }

    private static View only(ViewGroup group) {
        assertEquals(1, group.getChildCount());
        return group.getChildAt(0);
    }

    /**
     * A house ad view is a ViewGroup whose first child is a TextView holding the entry's title.
     */
    private static String title(View adView) {
        return ((TextView) ((ViewGroup) adView).getChildAt(0)).getText().toString();
    }

    private static void assertOpened(String link) {
        // A click starts an activity from the application, and the next started intent must be a
        // view of the given link.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    private View banner() {
        // The banner is added to the content view as one container that in turn holds the ad view.
        return only(content);
    }

    @Test
    public void bannerShowsAtGravityAndAlphaAndHides() throws Exception {
        AdManager.getInstance().showBanner(activity, Gravity.TOP);
        idle();
        View container = banner();
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        View ad = only((ViewGroup) container);
        assertEquals("B", title(ad));
        ad.performClick();
        assertOpened("market://details?id=b");

        AdManager.getInstance().hideBanner();
        idle();
        assertEquals(0, content.getChildCount());

        // A ready banner is awaited again before the second show, which passes an alpha of 0.5
        // that lands on the container.
        awaitReady("banner");
        AdManager.getInstance().showBanner(activity, Gravity.BOTTOM, 0.5f);
        idle();
        container = banner();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(0.5f, container.getAlpha(), 0f);
        assertEquals("B", title(only((ViewGroup) container)));
    }

    @Test
    public void nativeBindsIntoItsLayoutAndHides() throws Exception {
        // The house native lists only page "main": elsewhere nothing is bound.
        AdManager.getInstance().showNative(activity, 1, 2, 3, 4, "other");
        idle();
        assertEquals(0, content.getChildCount());

        // The four numbers become the native layout's top, left, right and bottom margins, in that
        // order, as checked below.
        AdManager.getInstance().showNative(activity, 10, 20, 30, 40, "main");
        idle();
        ViewGroup layout = (ViewGroup) only(content);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        assertEquals(10, lp.topMargin);
        assertEquals(20, lp.leftMargin);
        assertEquals(30, lp.rightMargin);
        assertEquals(40, lp.bottomMargin);
        View ad = only(layout);
        assertEquals("N", title(ad));
        ad.performClick();
        assertOpened("https://n.example/");
        AdManager.getInstance().hideNative();
        idle();
        assertEquals(0, content.getChildCount());

        awaitReady("native");
        LinearLayout group = new LinearLayout(activity);
        // In this overload the ad goes into the caller's group and the gravity is set on that
        // group.
        AdManager.getInstance().showNative(group, Gravity.CENTER, "main");
        idle();
        assertEquals("N", title(only(group)));
        assertEquals(Gravity.CENTER, group.getGravity());
        AdManager.getInstance().hideNative();
        idle();
        assertEquals(0, group.getChildCount());
    }

    @Test
    public void interstitialHidesBannerUntilClosed() throws Exception {
        AdManager.getInstance().showBanner(activity, Gravity.BOTTOM);
        idle();
        AdManager.getInstance().showInterstitial("main");
        idle();
        // Showing the interstitial sets the banner GONE, by the banner:interstitial rule that
        // covers every page.
        assertEquals(View.GONE, banner().getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The house interstitial is a dialog whose root holds the title at child 0 and a close
        // control at child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("I", ((TextView) root.getChildAt(0)).getText().toString());
        root.performClick();
        assertOpened("market://details?id=i");

        root.getChildAt(1).performClick(); // close
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void shownNativeKeepsBannerHiddenAndRefusesNewOne() throws Exception {
        AdManager.getInstance().showBanner(activity, Gravity.BOTTOM);
        idle();
        View container = banner();
        LinearLayout group = new LinearLayout(activity);
        AdManager.getInstance().showNative(group, Gravity.TOP, "main");
        idle();
        // On page main the banner:native rule hides the banner as soon as the native shows.
        assertEquals(View.GONE, container.getVisibility());

        // After the interstitial closes the native still keeps the banner hidden (banner:native).
        AdManager.getInstance().showInterstitial("main");
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The interstitial's close alone would bring the banner back, but the native still shown
        // keeps it GONE.
        assertEquals(View.GONE, container.getVisibility());

        // banner_native_mutex 1: no banner while the native shows; once it is gone, one shows.
        AdManager.getInstance().showBanner(activity, Gravity.BOTTOM);
        idle();
        assertEquals(View.GONE, container.getVisibility());
        AdManager.getInstance().hideNative();
        idle();
        AdManager.getInstance().showBanner(activity, Gravity.BOTTOM);
        idle();
        // After hideNative a new showBanner makes the same container visible again.
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void giftWithControlOffOpensTheHouseInterstitialLink() {
        // A gift request on this config shows no dialog and opens the house interstitial's link
        // directly.
        AdManager.getInstance().showInterstitialGift("main");
        idle();
        assertOpened("market://details?id=i");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
