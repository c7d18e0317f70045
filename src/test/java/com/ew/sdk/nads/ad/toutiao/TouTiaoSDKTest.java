/*
 * Checks TouTiaoSDK.extractCodeId: it returns the field after the first underscore, up to any
 * second one, and null when that field is empty, there is no underscore, or the input is empty or
 * null.
 */
package com.ew.sdk.nads.ad.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoSDKTest {

    @Test
    public void codeIdIsTheSecondField() {
        assertEquals("123", TouTiaoSDK.extractCodeId("a_123_b"));
        assertEquals("9", TouTiaoSDK.extractCodeId("_9"));
        assertNull(TouTiaoSDK.extractCodeId("a_"));
        assertNull(TouTiaoSDK.extractCodeId("abc"));
        assertNull(TouTiaoSDK.extractCodeId(""));
        assertNull(TouTiaoSDK.extractCodeId(null));
    }
}
