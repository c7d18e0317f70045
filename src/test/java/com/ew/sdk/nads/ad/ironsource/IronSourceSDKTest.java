/*
 * Writes an IronSource config to the test's files dir and reloads it before each test, then checks
 * the helpers that map IronSource instance and placement ids back to config entries, and a full
 * offer-and-show cycle through SDKAgent. The lookup tests use the entries loadLocalConfig puts in
 * AdConfigService.allAdDatas, keyed by the hash of the type string. The end-to-end test boots its
 * own config and reaches the ads only through SDKAgent, collecting events in an SdkBoot.AppEvents
 * list.
 */
package com.ew.sdk.nads.ad.ironsource;

import static com.ew.sdk.SdkBoot.awaitIdle;
import static com.ew.sdk.SdkBoot.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.SdkBoot;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.common.IAdAttr;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/**
 * IronSource adapters run through AdManager, since the shared callbacks find their ad by the config
 * keys and their adapter among AdManager's.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceSDKTest {

    /**
     * Two entries: an interstitial whose adId is a plain placement name, and a video whose adId
     * carries instance id 7 after its underscore.
     */
    private static final String CONFIG = "{\"app_keys\": {\"ironsrc\": \"is-key\"}, \"ads\": ["
            + "{\"name\": \"ironsrc\", \"type\": \"interstitial\", \"adId\": \"DefaultInterstitial\"},"
            + "{\"name\": \"ironsrc\", \"type\": \"video\", \"adId\": \"ironsrc_7\"}]}";

    @Before
    public void setUp() throws Exception {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        BaseAgent.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SdkBoot.writeConfig(CONFIG);
        // The config is read afresh from this test's files dir (the callbacks rewrite adId).
        SdkBoot.forgetConfig();
        assertTrue(AdConfigService.getInstance().loadLocalConfig());
    }

    /**
     * Returns the exact configured AdsData for a type and adId, so assertSame can check that
     * lookups return that object and not an equal copy.
     */
    private static AdsData configAd(String type, String adId) {
        for (AdsData ad : AdConfigService.getInstance().allAdDatas.get(type.hashCode())) {
            if (adId.equals(ad.adId)) {
                return ad;
            }
        }
        throw new AssertionError(type + " " + adId);
    }

    @Test
    public void instanceIdIsTheSecondField() {
        // The text between the first and second underscore is returned, or to the end when there
        // is no second; no underscore, empty or null gives null.
        assertEquals("5", IronSourceSDK.getInstanceId("a_5_b"));
        assertEquals("5", IronSourceSDK.getInstanceId("a_5"));
        assertNull(IronSourceSDK.getInstanceId("a"));
        assertNull(IronSourceSDK.getInstanceId(null));
        assertNull(IronSourceSDK.getInstanceId(""));
    }

    @Test
    public void adDataIsFoundByInstanceAndPlacement() {
        // Instance "7" matches the video entry ironsrc_7 and interstitial instance "0" resolves to
        // DefaultInterstitial, whose adId has no instance part; an unknown, empty or null instance
        // gives null.
        assertSame(configAd("video", "ironsrc_7"), IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, "7"));
        assertSame(configAd("interstitial", "DefaultInterstitial"), IronSourceSDK.getAdData(IAdAttr.IS_INTERSTITIAL_ID, "0"));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_INTERSTITIAL_ID, "7"));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, "9"));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, ""));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, null));
    }

    /** As an app reaches them: IronSource's ads, their adId the placement, offered and shown. */
    @Test
    public void interstitialAndVideoAreOfferedAndShownToTheApp() throws Exception {
        // Here both adIds are placement names, and delay_load_time 0 lets the loads start at once.
        SdkBoot.boot("{'delay_load_time':0,'app_keys':{'ironsrc':'is-key'},'ads':["
                + "{'name':'ironsrc','type':'interstitial','adId':'DefaultInterstitial'},"
                + "{'name':'ironsrc','type':'video','adId':'DefaultRewardedVideo'}]}");
        SdkBoot.AppEvents app = new SdkBoot.AppEvents() {
            @Override
            public void onAdError(AdBase ad, String msg, Exception e) {
                events.add("error " + ad.type);
            }
        };
        SDKAgent.setAdListener(app);
        // awaitIdle repeats until both types are offered for page main, so the shows below find
        // loaded ads.
        awaitIdle(() -> SDKAgent.hasInterstitial("main") && SDKAgent.hasVideo("main"));
        SDKAgent.showInterstitial("main");
        idle();
        SDKAgent.showVideo("main");
        idle();
        assertEquals(asList("show interstitial", "close interstitial", "show video", "reward", "close video"),
                app.events);

        // A reloaded video that IronSource can no longer show: the app hears of it, and it is
        // offered no more.
        awaitIdle(() -> SDKAgent.hasVideo("main"));
        // Emptying IronSource's private readyVideos set by reflection makes the reloaded video
        // unplayable although hasVideo has just answered true.
        SdkBoot.<Set<String>>getField(IronSource.class, "readyVideos").clear();
        SDKAgent.showVideo("main");
        idle();
        // The sixth event, after the five checked above, is the error the anonymous listener
        // records for the video.
        assertEquals("error video", app.events.get(5));
        assertFalse(SDKAgent.hasVideo("main"));
    }
}
