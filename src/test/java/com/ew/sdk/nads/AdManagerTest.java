/*
 * Drives AdManager end to end. Each test writes a saved config, sets a developer listener that
 * records load, fail, show and close events by platform name, calls initData, then runs the main
 * looper until the expected events appear. setUp clears the manager and config service and blocks
 * the config server fetch. Static SDK flags are reset in both setUp and tearDown because they
 * outlive a test. Tests that need the network start a local HTTP server on port 80 and close it in
 * tearDown.
 */
package com.ew.sdk.nads;

import static com.ew.sdk.SdkBoot.awaitIdle;
import static com.ew.sdk.SdkBoot.idle;
import static com.ew.sdk.SdkBoot.setField;
import static com.ew.sdk.SdkBoot.writeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.SdkBoot;
import com.ew.sdk.ads.AdListener;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.ironsource.IronSourceSDK;
import com.ew.sdk.nads.ad.vungle.VungleSDK;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.server.StubServer;
import com.google.android.gms.ads.MobileAds;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Two interstitials, facebook at priority 2 and admob at priority 3. The first %s adds fields
     * to the admob entry and the second adds top-level fields, so String.format(TWO,
     * ",'max_impressions':1", "") limits admob alone.
     */
    static final String TWO = "{'version':1,'delay_load_time':0,'ads':["
            + "{'name':'facebook','type':'interstitial','adId':'f1','priority':2},"
            + "{'name':'admob','type':'interstitial','adId':'a1','priority':3%s}]%s}";

    /**
     * Filled by the developer listener in call order, and compared as a whole list in several
     * tests.
     */
    private final List<String> events = new ArrayList<>();
    private AutoCloseable server;

    /** Runs start on port 80, retrying while another build holds the port. */
    static AutoCloseable on80(Callable<AutoCloseable> start) throws Exception {
        // Retries every 200 ms while the port is taken. Once 60 s have passed, the BindException
        // is rethrown; any other exception from start ends the loop at once.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try {
                return start.call();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // Gives each test a fresh AdManager and config service, with the config server fetch
        // turned off.
        SdkBoot.resetManager();
        IronSourceSDK.ironSourceInitialized = false;
        VungleSDK.isVungleInitialized = false;
        MobileAds.stubFailLoads = false;
    }

    @After
    public void tearDown() throws Exception {
        // Cleared here as well, so a test that fails midway does not leave admob loads failing for
        // the next test.
        MobileAds.stubFailLoads = false;
        if (server != null) server.close();
    }

    private void start(String json) throws Exception {
        writeConfig(json);
        // The listener is set before initData so that the first loads it starts are recorded.
        AdManager.getInstance().setDevAdListener(new AdListener() {
            public void onAdLoad(AdBase ad, String from) { events.add("load " + ad.name); }
            public void onAdFail(AdBase ad, String from) { events.add("fail " + ad.name); }
            public void onAdShowed(AdBase ad, String from) { events.add("show " + ad.name); }
            public void onAdClosed(AdBase ad, String from) { events.add("close " + ad.name); }
        });
        AdManager.getInstance().initData();
    }

    private static AdsData ad(String type, int i) {
        // Ad entries are grouped by type.hashCode(). In these tests index 0 holds admob, the
        // higher-priority entry.
        return AdConfigService.getInstance().allAdDatas.get(type.hashCode()).get(i);
    }

    private static AdAdapter adapter(String type, int i) {
        // Gives null while no adapter has been created for that entry yet.
        return AdManager.getInstance().getCreatedAdAdapter(ad(type, i));
    }

    @Test
    public void initDataStartsTheConfiguredPlatformsAndCachesSplashBeforeTheDelay() throws Exception {
        // With delay_load_time 1 and vungle listed under close_init, only ironsrc is initialised.
        // Splash starts loading at once, while the interstitial adapter does not exist until the
        // delay has passed.
        start("{'delay_load_time':1,'app_keys':{'ironsrc':'k','vungle':'v'},'ads':["
                + "{'name':'admob','type':'splash','adId':'s1'},{'name':'admob','type':'interstitial','adId':'a1'},"
                + "{'name':'ironsrc','type':'video','adId':'x_0'},{'name':'vungle','type':'video','adId':'v_p'}],"
                + "'ctrl':{'close_init':['vungle']}}");
        idle();
        assertTrue(IronSourceSDK.ironSourceInitialized);
        assertFalse(VungleSDK.isVungleInitialized);
        assertTrue(adapter("splash", 0).loading);
        assertNull(adapter("interstitial", 0));
        awaitIdle(() -> events.contains("load admob"));
        assertTrue(adapter("interstitial", 0).isReady());
    }

    @Test
    public void waterfallSkipsAFailedPlatformAndGivesTheBestReadyAdapter() throws Exception {
        // With stubFailLoads set, admob loads fail, so the waterfall records admob as failed and
        // moves on to facebook.
        MobileAds.stubFailLoads = true;
        start(String.format(TWO, "", ""));
        AdManager m = AdManager.getInstance();
        awaitIdle(() -> events.contains("load facebook"));
        assertEquals(Arrays.asList("fail admob", "load facebook"), events);
        // Failed ads are kept per type, under the type's hash code.
        List<AdBase> fails = m.failMap.get("interstitial".hashCode());
        assertEquals(1, fails.size());
        assertEquals("admob", fails.get(0).name);
        assertEquals("facebook", m.getReadyAdAdapter("interstitial", "level").getName());

        MobileAds.stubFailLoads = false;
        // Once admob loads again, the higher-priority admob is preferred over the ready facebook.
        m.cache("interstitial", "test");
        awaitIdle(() -> events.contains("load admob"));
        assertEquals("admob", m.getReadyAdAdapter("interstitial", "level").getName());
    }

    @Test
    public void showCountsImpressionsAndCloseRecachesUntilMaxImpressions() throws Exception {
        // admob may be shown once. After its close it is not cached again, so the next show falls
        // to facebook.
        start(String.format(TWO, ",'max_impressions':1", ""));
        AdManager m = AdManager.getInstance();
        awaitIdle(() -> events.size() == 2);
        m.showInterstitial("level");
        awaitIdle(() -> events.contains("close admob"));
        assertEquals(1, ad("interstitial", 0).current_impressions.had_impressions);
        assertFalse(adapter("interstitial", 0).loading);
        assertEquals("facebook", m.getReadyAdAdapter("interstitial", "level").getName());
        m.showInterstitial("level");
        // Seven events: only facebook reloads after its close, because admob has reached its
        // limit.
        awaitIdle(() -> events.size() == 7);
        assertEquals(Arrays.asList("load admob", "load facebook", "show admob", "close admob",
                "show facebook", "close facebook", "load facebook"), events);
    }

    @Test
    public void lifecycleAndResetReachEveryAdapter() throws Exception {
        start(String.format(TWO, "", ""));
        AdManager m = AdManager.getInstance();
        awaitIdle(() -> events.size() == 2);
        final StringBuilder calls = new StringBuilder();
        // A recording adapter in the video map shows which lifecycle call reaches which adapter,
        // and in what order.
        m.videoMap.put(1, new AdAdapter() {
            public String getName() { return "recorder"; }
            public boolean isReady() { return false; }
            public void loadAd() { }
            public void onResume() { calls.append("resume "); }
            public void onPause() { calls.append("pause "); }
            public void onDestroy() { calls.append("destroy "); }
            public void reset() { calls.append("reset"); }
        });
        // Codes 0, 1 and 2 give resume, pause and destroy in turn, as the recorded string checks.
        m.doAdLifeCycle(0);
        m.doAdLifeCycle(1);
        m.doAdLifeCycle(2);
        assertFalse(adapter("interstitial", 1).isReady());
        m.resetAd();
        assertEquals("resume pause destroy reset", calls.toString());
        assertFalse(adapter("interstitial", 0).isReady());
        awaitIdle(() -> events.size() == 4);
        // After resetAd, both interstitials load again, so the first two load events repeat.
        assertEquals(Arrays.asList("load admob", "load facebook", "load admob", "load facebook"), events);
    }

    @Test
    public void getTimeGivesOnlyTheDigitsAnd401ForAnEmptyBody() throws Exception {
        // A 14-digit time comes back through onSuccess. The server is closed before port 80 is
        // bound again.
        server = on80(() -> StubServer.start(80, null)::stop);
        assertTrue(getTime().matches("\\d{14}"));
        server.close();
        server = on80(() -> {
            HttpServer h = HttpServer.create(new InetSocketAddress(80), 0);
            // A length of -1 sends a 200 with no body, which getTime reports through onFail with
            // code 401.
            h.createContext("/getTime", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
            h.start();
            return () -> h.stop(0);
        });
        assertEquals("401", getTime());
    }

    private static String getTime() throws InterruptedException {
        // The callback can arrive on another thread. The latch waits up to 10 s, and the array
        // carries the result out of the anonymous class.
        final String[] got = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        AdManager.getInstance().getTime(new TimeCallBack() {
            public void onSuccess(String time) { got[0] = time; done.countDown(); }
            public void onFail(int code, String msg) { got[0] = String.valueOf(code); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got[0];
    }

    @Test
    public void checkUpdateDataTakesANewVersionFromTheServerAndReusesReadyAds() throws Exception {
        start("{'version':1,'delay_load_time':0,'online_params':{'k':'v1'},"
                + "'ads':[{'name':'admob','type':'interstitial','adId':'a1','priority':3}]}");
        awaitIdle(() -> events.contains("load admob"));
        AdConfigService s = AdConfigService.getInstance();
        assertEquals("v1", s.getOnlineParam("k"));
        assertNull(s.getOnlineParam("none"));

        // Version 2 has both interstitials and a new online param. Quotes are swapped by hand
        // because this text is served directly, not through writeConfig.
        String v2 = String.format(TWO, "", ",'online_params':{'k':'v2'}").replace("'version':1", "'version':2")
                .replace('\'', '"');
        File served = new File(AppStart.mApp.getCacheDir(), "served.json");
        Files.write(served.toPath(), v2.getBytes(StandardCharsets.UTF_8));
        server = on80(() -> StubServer.start(80, served)::stop);
        // Turns the config fetch back on, since resetManager blocked it.
        setField(s, "updating", false);
        s.checkUpdateData();
        awaitIdle(() -> "v2".equals(s.getOnlineParam("k")) && events.contains("load facebook"));
        // The served text is saved unchanged as the new local config.
        assertEquals(v2, new String(Files.readAllBytes(new File(AppStart.mApp.getFilesDir(),
                "ad_config.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(2, s.allAdDatas.get("interstitial".hashCode()).size());
        AdsData admob = ad("interstitial", 0);
        // The ready admob entry and its adapter are kept across the update, so admob is loaded
        // only once.
        assertSame(admob, adapter("interstitial", 0).getAdData());
        assertTrue(admob.adLoadedTime > 0);
        assertEquals(1, Collections.frequency(events, "load admob"));
    }
}
