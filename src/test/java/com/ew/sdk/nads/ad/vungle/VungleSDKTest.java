/*
 * Covers VungleSDK's static helpers and state: parsing a placement from an adId, finding config
 * entries by type and placement, the init retry counter, and a video shown through SDKAgent.
 * isVungleInitialized and failCount are static fields, so the end-to-end test resets them and the
 * ad manager before booting.
 */
package com.ew.sdk.nads.ad.vungle;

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
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.vungle.warren.error.VungleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VungleSDKTest {

    @Test
    public void placementIdIsWhatFollowsTheFirstUnderscore() {
        assertEquals("123", VungleSDK.parsePlacementId("abc_123"));
        assertEquals("b_c", VungleSDK.parsePlacementId("a_b_c"));
        // Everything after the first underscore is returned, even when empty, but an underscore at
        // index 0 gives null, as do no underscore and null.
        assertEquals("", VungleSDK.parsePlacementId("abc_"));
        assertNull(VungleSDK.parsePlacementId("_x"));
        assertNull(VungleSDK.parsePlacementId("abc"));
        assertNull(VungleSDK.parsePlacementId(null));
    }

    @Test
    public void adDataIsFoundByPlacementAndType() throws IOException {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        SdkBoot.writeConfig("{\"ads\": [{\"name\": \"vungle\", \"type\": \"video\", \"adId\": \"vungle_PLC1\"}]}");
        assertTrue(AdConfigService.getInstance().loadLocalConfig());
        AdsData video = AdConfigService.getInstance().allAdDatas.get("video".hashCode()).get(0);
        // The placement is matched against the part of the adId after its underscore and the type
        // must match too; the very config object is returned.
        assertSame(video, VungleSDK.findAdData("video", "PLC1"));
        assertNull(VungleSDK.findAdData("native", "PLC1"));
        assertNull(VungleSDK.findAdData("video", "PLC2"));
        assertNull(VungleSDK.findAdData("video", ""));
    }

    @Test
    public void initErrorsRetryUntilThreeAttemptsInAll() {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        AdConfigService.getInstance().vungleAppId = "vungle-app";
        VungleSDK.initAd();
        VungleSDK.VungleInitCallback callback = new VungleSDK.VungleInitCallback();
        // Each of the first two errors starts another attempt, leaving isVungleInitialized true
        // and failCount equal to the errors so far.
        for (int failures = 1; failures <= 2; failures++) {
            callback.onError(new VungleException("init failed"));
            // Another attempt was started.
            assertTrue(VungleSDK.isVungleInitialized);
            assertEquals(failures, VungleSDK.failCount);
        }
        callback.onError(new VungleException("init failed"));
        // The third error gives up: the flag is false, failCount stays 3, and a later initAd does
        // not set the flag again.
        assertFalse(VungleSDK.isVungleInitialized);
        assertEquals(3, VungleSDK.failCount);
        VungleSDK.initAd();
        assertFalse(VungleSDK.isVungleInitialized);
    }

    /** As an app reaches it: a Vungle video offered, shown, rewarded and closed. */
    @Test
    public void videoIsOfferedAndShownToTheApp() throws Exception {
        // The retry test can leave three failures behind, after which initAd does nothing, so this
        // state is cleared first.
        VungleSDK.isVungleInitialized = false;
        VungleSDK.failCount = 0;
        SdkBoot.resetManager();
        SdkBoot.boot("{'delay_load_time':0,'app_keys':{'vungle':'vungle-app'},'ads':["
                + "{'name':'vungle','type':'video','adId':'vg_RWD31'}]}");
        SdkBoot.AppEvents app = new SdkBoot.AppEvents();
        SDKAgent.setAdListener(app);
        awaitIdle(() -> SDKAgent.hasVideo("main"));
        SDKAgent.showVideo("main");
        idle();
        assertEquals(asList("show video", "reward", "close video"), app.events);
        // An adapter given no ad plays nothing.
        new VungleVideo().show("main");
    }
}
