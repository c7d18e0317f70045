/*
 * Checks the ad manager's rules under Robolectric. It covers which networks are eligible and in
 * what order, when caching may begin, how config values are clamped, how failed loads are tracked,
 * and which pages and formats suppress interstitials or exclude each other. It also covers the
 * date helpers for age and policy, and the random bidding delay. JUnit runs the reset before every
 * test, and most tests then write a JSON config through load before acting. Timing is driven by
 * Robolectric's main looper and its settable SystemClock, not by real waiting.
 */
package com.ew.sdk.nads.service;

import static com.ew.sdk.SdkBoot.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.ew.sdk.SdkBoot;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Before
    public void setUp() throws Exception {
        // JUnit calls this before every test, so each test starts from the state
        // SdkBoot.resetManager sets up rather than from the one the previous test left.
        SdkBoot.resetManager();
    }

    /**
     * Writes the JSON as the local config, rebuilds the strategy configs and reads the config
     * back. The assertion makes a bad config fail the test here rather than in a later, less
     * obvious check.
     */
    private static void load(String json) throws Exception {
        SdkBoot.writeConfig(json);
        AdConfigService.getInstance().initAdStrategyConfigs();
        assertTrue(AdConfigService.getInstance().loadLocalConfig());
    }

    /**
     * Gives an interstitial AdsData that carries only a name and an adId, which is all the
     * fail-list and able-ads checks below compare.
     */
    private static AdsData ad(String name, String adId) {
        AdsData ad = new AdsData(name, "interstitial");
        ad.adId = adId;
        return ad;
    }

    /**
     * Joins the names in list order, so one string comparison checks both membership and order.
     */
    private static String names(List<AdsData> ads) {
        StringBuilder b = new StringBuilder();
        for (AdsData ad : ads) b.append(ad.name).append(' ');
        return b.toString().trim();
    }

    @Test
    public void ableAdsGoByPriorityThenScoreLeavingOutFailedExhaustedAndClosedOnes() throws Exception {
        load("{'ads':[{'name':'facebook','type':'interstitial','adId':'f1','priority':2,'score':5},"
                + "{'name':'admob','type':'interstitial','adId':'a1','priority':2,'score':9},"
                + "{'name':'inmobi','type':'interstitial','adId':'i1','priority':3},"
                + "{'name':'fineboost','type':'interstitial','adId':'x1','priority':9,'max_impressions':0},"
                + "{'name':'toutiao','type':'interstitial','adId':'t1','priority':8}],"
                + "'ctrl':{'close_load':['interstitial:toutiao']}}");
        AdCacheManager c = AdCacheManager.getInstance();
        // Traced: fineboost (priority 9) is out because max_impressions 0 allows no shows, and
        // toutiao (8) is out through close_load. Inmobi (3) leads. Admob and facebook tie on
        // priority 2 and go by score, 9 before 5.
        assertEquals("inmobi admob facebook", names(c.getAbleAds("interstitial", null)));
        // A failed entry with inmobi's name and id removes only inmobi; the rest keep their order.
        List<AdBase> failed = Collections.singletonList(ad("inmobi", "i1"));
        assertEquals("admob facebook", names(c.getAbleAds("interstitial", failed)));
    }

    @Test
    public void nothingIsCachedBeforeInitDataConfig() throws Exception {
        load("{'ads':[{'name':'admob','type':'interstitial','adId':'a1'}]}");
        AdManager m = AdManager.getInstance();
        // The request comes before any initDataConfig call, so the map is expected to stay empty
        // even after idle runs.
        m.cache("interstitial", "early");
        idle();
        assertEquals(0, m.interstitialMap.size());
    }

    @Test
    public void initDataConfigClampsTheDelayToZeroToSixtySeconds() throws Exception {
        // The field is private and read by reflection, so renaming delayLoadVideoTime breaks this
        // test at getDeclaredField.
        Field delay = AdManager.class.getDeclaredField("delayLoadVideoTime");
        delay.setAccessible(true);
        load("{'delay_load_time':-5}");
        AdManager.getInstance().initDataConfig();
        // assertEquals(Object, Object) compares a boxed Integer 0 with the boxed field value, so
        // this passes only while the field is an int.
        assertEquals(0, delay.get(AdManager.getInstance()));
        load("{'delay_load_time':90}");
        AdManager.getInstance().initDataConfig();
        assertEquals(60, delay.get(AdManager.getInstance()));
    }

    @Test
    public void failListKeepsEachAdOnceAndMatchesByTypeNameAndId() {
        AdManager m = AdManager.getInstance();
        m.onCacheFail(ad("admob", "a1"));
        m.onCacheFail(ad("admob", "a1"));
        m.onCacheFail(ad("admob", "a2"));
        // failMap is keyed by the type's String.hashCode(), and ad() always sets the type to
        // interstitial.
        List<AdBase> fails = m.failMap.get("interstitial".hashCode());
        // admob/a1 twice counts once, and admob/a2 differs by id, so there are 2 entries.
        assertEquals(2, fails.size());
        // The list is held across these calls, so removals must happen in this same list. Same id
        // with another name removes nothing, so a match needs the name too.
        m.onCacheSuccess(ad("facebook", "a1"));
        assertEquals(2, fails.size());
        m.onCacheSuccess(ad("admob", "a1"));
        assertEquals(1, fails.size());
        assertEquals("a2", fails.get(0).adId);
    }

    @Test
    public void interstitialControlAndMutexFollowTheConfig() throws Exception {
        load("{'ctrl':{'interstitial_pages':{'home':{'switch':false},'switchin':{'switch':false},"
                + "'shop':{'switch':false},'level':{'switch':true}},"
                + "'mutex':{'banner:interstitial':['shop'],'native:interstitial':['*']},'banner_native_mutex':1}}");
        AdManager m = AdManager.getInstance();
        assertFalse(m.interstitialHasCtl("home", true));
        assertFalse(m.interstitialHasCtl("switchin", true));
        // Shop shares home's and switchin's switch:false, yet it is expected to be true; it is
        // also the one page named under the banner:interstitial mutex.
        assertTrue(m.interstitialHasCtl("shop", true));
        assertFalse(m.interstitialHasCtl("level", true));
        assertFalse(m.interstitialHasCtl("other", true));
        AdCtrlManager ctrl = AdCtrlManager.getInstance();
        assertTrue(ctrl.adsIsMutex("banner:interstitial", "banner", "shop"));
        assertFalse(ctrl.adsIsMutex("banner:interstitial", "banner", "level"));
        // '*' matches any page, here level.
        assertTrue(ctrl.adsIsMutex("native:interstitial", "native", "level"));
        // There is no banner:native key in the config, so no mutex is expected.
        assertFalse(ctrl.adsIsMutex("banner:native", "banner", "shop"));
        // With banner_native_mutex 1, the call returns false for banner and true for native. After
        // the reload with 0, banner gives true.
        assertFalse(AdMutexHelper.getInstance().checkAdMutex("banner", ""));
        assertTrue(AdMutexHelper.getInstance().checkAdMutex("native", ""));
        load("{'ctrl':{'banner_native_mutex':0}}");
        assertTrue(AdMutexHelper.getInstance().checkAdMutex("banner", ""));
    }

    @Test
    public void birthDatesAndPolicyDates() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -20);
        // Twenty years back plus a day puts the birthday tomorrow, so the age is still 19.
        c.add(Calendar.DATE, 1);
        assertEquals(19, AdManager.getAgeFromBirthTime(c.getTime()));
        // Now the birthday was yesterday, giving 20.
        c.add(Calendar.DATE, -2);
        assertEquals(20, AdManager.getAgeFromBirthTime(c.getTime()));
        assertEquals(0, AdManager.getAgeFromBirthTime(null));
        // A birthday still to come this year is no age below 0.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(0, AdManager.getAgeFromBirthTime(tomorrow.getTime()));
        // Unpadded month and day parse. GregorianCalendar months start at 0, hence the FEBRUARY
        // constant.
        assertEquals(new GregorianCalendar(2000, Calendar.FEBRUARY, 13).getTime(),
                AdManager.converToDate("2000-2-13"));
        assertNull(AdManager.converToDate("13/02/2000"));
        // The month is zero-padded to two digits and comes before the year.
        assertEquals("03/2005", AdManager.getTimeOfYMD(2005, 3));
        // Time reads Robolectric's clock, which starts in 1970.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2019, Calendar.AUGUST, 30, 12, 0).getTimeInMillis());
        // The expected change from false to true lies between this clock setting and the next one,
        // a day later.
        assertFalse(AdManager.getInstance().isNewUserHowPolicy());
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2019, Calendar.AUGUST, 31, 12, 0).getTimeInMillis());
        assertTrue(AdManager.getInstance().isNewUserHowPolicy());
        // Puts the Robolectric clock at the real current time, which is later than both settings
        // and is expected true.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        assertTrue(AdManager.getInstance().isNewUserHowPolicy());
    }

    @Test
    public void randomBiddingDelayIsTheMaxForMinZeroElseWithinMinToMax() {
        AdManager m = AdManager.getInstance();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs the tasks that are already due, so none of them is taken for the bidding task as
        // the next scheduled one.
        main.idle();
        AdConfigService.bidding_request_min_time = 0;
        AdConfigService.bidding_request_max_time = 40;
        m.startRandomBidding("video");
        // The delay is the next task's time minus uptime. With min 0, exactly the max is expected,
        // 40 s = 40000 ms, not a random draw.
        assertEquals(40000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        // Each start is paired with a stop, so the next measurement reads the newly posted task.
        m.stopRadomBidding("video");
        AdConfigService.bidding_request_min_time = 10;
        for (int i = 0; i < 200; i++) {
            m.startRandomBidding("interstitial");
            long d = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            // Over 200 draws, a delay below 10000 ms, at or above 40000 ms, or not a whole second
            // would likely show up.
            assertTrue(d >= 10000 && d < 40000 && d % 1000 == 0);
            m.stopRadomBidding("interstitial");
        }
    }
}
