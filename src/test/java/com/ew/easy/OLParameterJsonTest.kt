/*
 * Checks that a JSON online parameter from the saved ad config is parsed into the requested type,
 * and that a malformed or absent one gives null. The config file is written into the application's
 * files directory, and the service loads it before any lookup.
 */
package com.ew.easy

import com.ew.sdk.nads.service.AdConfigService
import com.fineboost.core.plugin.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * ADEasy.OLParameter.fromJson is inline with a reified type, so only Kotlin can call it.
 */
@RunWith(RobolectricTestRunner::class)
class OLParameterJsonTest {

    @Test
    fun jsonParameterParsesOrGivesNull() {
        val app = RuntimeEnvironment.getApplication()
        // AppStart.mApp is set before the write and the load, so the config service and the test
        // use the same files directory.
        AppStart.mApp = app
        File(app.filesDir, "ad_config.json").writeText(
            """{"version":1,"online_params":{"levels":"[1,2,3]","bad":"[1,"}}""")
        assertTrue(AdConfigService.getInstance().loadLocalConfig())
        assertEquals(listOf(1, 2, 3), ADEasy.OLParameter.fromJson<List<Int>>("levels"))
        // The value "[1," is a string that is not valid JSON, so the parse fails and the lookup
        // gives null; it does not throw.
        assertNull(ADEasy.OLParameter.fromJson<List<Int>>("bad"))
        assertNull(ADEasy.OLParameter.fromJson<List<Int>>("missing"))
    }
}
