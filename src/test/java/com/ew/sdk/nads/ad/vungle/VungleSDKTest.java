package com.ew.sdk.nads.ad.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        VungleSDK$1 callback = new VungleSDK$1();
        for (int failures = 1; failures <= 2; failures++) {
            callback.onError(new VungleException("init failed"));
            // Another attempt was started.
            assertTrue(VungleSDK.isVungleInitialized);
            assertEquals(failures, VungleSDK.failCount);
        }
        callback.onError(new VungleException("init failed"));
        assertFalse(VungleSDK.isVungleInitialized);
        assertEquals(3, VungleSDK.failCount);
        VungleSDK.initAd();
        assertFalse(VungleSDK.isVungleInitialized);
    }
}
