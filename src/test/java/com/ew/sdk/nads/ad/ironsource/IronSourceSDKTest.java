package com.ew.sdk.nads.ad.ironsource;

import static com.ew.sdk.SdkBoot.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.SdkBoot;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.common.IAdAttr;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * IronSource adapters run through AdManager, since the shared callbacks find their ad by the config
 * keys and their adapter among AdManager's.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceSDKTest {

    private static final String CONFIG = "{\"app_keys\": {\"ironsrc\": \"is-key\"}, \"ads\": ["
            + "{\"name\": \"ironsrc\", \"type\": \"interstitial\", \"adId\": \"ironsrc_0\"},"
            + "{\"name\": \"ironsrc\", \"type\": \"video\", \"adId\": \"ironsrc_0\"},"
            + "{\"name\": \"ironsrc\", \"type\": \"video\", \"adId\": \"ironsrc_7\"}]}";

    static class Rec extends AdsListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoadSucceeded(AdBase ad) {
            events.add("load");
        }

        @Override
        public void onAdError(AdBase ad, String msg, Exception e) {
            events.add("error");
        }

        @Override
        public void onAdShow(AdBase ad) {
            events.add("show");
        }

        @Override
        public void onRewarded(AdBase ad) {
            events.add("reward");
        }

        @Override
        public void onAdClosed(AdBase ad) {
            events.add("close");
        }
    }

    @Before
    public void setUp() throws Exception {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        BaseAgent.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SdkBoot.writeConfig(CONFIG);
        // The config is read afresh from this test's files dir (the callbacks rewrite adId).
        SdkBoot.forgetConfig();
        assertTrue(AdConfigService.getInstance().loadLocalConfig());
    }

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
        assertEquals("5", IronSourceSDK.getInstanceId("a_5_b"));
        assertEquals("5", IronSourceSDK.getInstanceId("a_5"));
        assertNull(IronSourceSDK.getInstanceId("a"));
        assertNull(IronSourceSDK.getInstanceId(null));
        assertNull(IronSourceSDK.getInstanceId(""));
    }

    @Test
    public void adDataIsFoundByInstanceAndPlacement() {
        assertSame(configAd("video", "ironsrc_7"), IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, "7"));
        assertSame(configAd("interstitial", "ironsrc_0"), IronSourceSDK.getAdData(IAdAttr.IS_INTERSTITIAL_ID, "0"));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_INTERSTITIAL_ID, "7"));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, "9"));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, ""));
        assertNull(IronSourceSDK.getAdData(IAdAttr.IS_REWARDEDVIDEO_ID, null));
    }

    @Test
    public void interstitialAndVideoLoadShowAndReportThroughAdManager() {
        Rec rec = new Rec();
        AdsData interstitialAd = configAd("interstitial", "ironsrc_0");
        InterstitialAdAdapter interstitial = (InterstitialAdAdapter) AdManager.getInstance().getAd(interstitialAd);
        interstitial.setAdsListener(rec);
        interstitial.loadAd(interstitialAd);
        idle();
        assertTrue(interstitial.isReady());
        interstitial.show("main");
        idle();
        assertEquals(asList("load", "show", "close"), rec.events);
        assertFalse(interstitial.isReady());

        AdsData videoAd = configAd("video", "ironsrc_0");
        Rec videoRec = new Rec();
        VideoAdAdapter video = (VideoAdAdapter) AdManager.getInstance().getAd(videoAd);
        video.setAdsListener(videoRec);
        video.loadAd(videoAd);
        idle();
        assertTrue(video.isReady());
        video.show("main");
        idle();
        // The reward recorded while showing is handed on with the close.
        assertEquals(asList("show", "reward", "close"), videoRec.events);
        assertFalse(video.isRewarded);
    }
}
