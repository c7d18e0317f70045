/*
 * Robolectric tests of how ADEasy reads typed online parameters and how CtrlConfig turns the
 * "ADEasy" online parameter's JSON into show gates. Each test writes a fresh SDK config through
 * params, which builds the online_params object and requires AdConfigService to load it, and then
 * reads values back. Both setUp resets run before each test because a parsed CtrlConfig is kept,
 * as the second test asserts. The allows helper resets it again after each write, so several ctrl
 * sections can be tried in one test.
 */
package com.ew.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.ew.easy.info.CtrlConfig;
import com.ew.sdk.SdkBoot;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

/** ADEasy's online parameters and the CtrlConfig read from the "ADEasy" online parameter. */
@RunWith(RobolectricTestRunner.class)
public class ADEasyConfigTest {
    private static final ADEasy.OLParameter OL = ADEasy.OLParameter.INSTANCE;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.mApp = app;
        // Without these resets a config or ctrl section parsed in one test would carry into the
        // next.
        SdkBoot.forgetConfig();
        SdkBoot.resetCtrlConfig();
    }

    @After
    public void tearDown() {
        // The first test switches debug logging on, and that test asserts there are no entries
        // under its log tag before doing so.
        ADEasy.setDebug(false);
    }

    /** Gives the SDK a config whose online_params are the key/value pairs. */
    private void params(String... kv) throws Exception {
        JsonObject p = new JsonObject();
        // Pairs are read two at a time, so kv must have an even length; an odd one throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            // addProperty with a String stores every value as a JSON string, so "1.5" and "42"
            // reach the SDK as text and each getter has to parse it.
            p.addProperty(kv[i], kv[i + 1]);
        }
        // JsonObject.toString gives compact JSON, e.g. params("s", "hi") writes
        // {"version":1,"ads":[],"online_params":{"s":"hi"}}.
        String config = "{\"version\":1,\"ads\":[],\"online_params\":" + p + "}";
        SdkBoot.writeConfig(config);
        // Fails the test at once when the written config does not load, so no later assertion
        // reads stale parameters.
        assertTrue(AdConfigService.getInstance().loadLocalConfig());
    }

    /** CtrlConfig.canShow with the top "ctrl" section ctrlJson, parsed afresh. */
    private boolean allows(String ctrlJson) throws Exception {
        // The ctrl JSON becomes one string value of the ADEasy parameter, e.g. allows("{}") stores
        // ADEasy = {"ctrl":{}}.
        params("ADEasy", "{\"ctrl\":" + ctrlJson + "}");
        // Without this reset the CtrlConfig parsed by an earlier allows call would be returned
        // unchanged.
        SdkBoot.resetCtrlConfig();
        return CtrlConfig.Companion.getInstance().canShow(app);
    }

    @Test
    public void onlineParametersOfEachTypeFallBackToTheDefault() throws Exception {
        // The keys give each getter a well-formed value, a value of the wrong kind, a blank value
        // and a missing key.
        params("b", "true", "yes", "yes", "f", "1.5", "i", "42", "l", "12345678901", "s", "hi", "blank", "");
        assertTrue(OL.getBoolean("b", false));
        assertFalse(OL.getBoolean("yes", true)); // parseBoolean: not "true" is false, not the default
        // A blank value counts as absent for every getter, so the defaults true, 7 and "d" come
        // back.
        assertTrue(OL.getBoolean("blank", true));
        assertTrue(OL.getBoolean("missing", true));
        assertEquals(1.5f, OL.getFloat("f", 0f), 0f);
        // "hi" is no float, so the default 2 is returned.
        assertEquals(2f, OL.getFloat("s", 2f), 0f);
        assertEquals(42, OL.getInt("i", 0));
        assertEquals(7, OL.getInt("f", 7)); // "1.5" is no int
        assertEquals(7, OL.getInt("blank", 7));
        assertEquals(7, OL.getInt("l", 7)); // beyond the int range
        // 12345678901 exceeds Integer.MAX_VALUE (2147483647) but fits in a long, so only getLong
        // reads it.
        assertEquals(12345678901L, OL.getLong("l", 0L));
        // "1.5" is no long either, so the default 3 is returned.
        assertEquals(3L, OL.getLong("f", 3L));
        assertEquals("hi", OL.getString("s", null));
        assertEquals("d", OL.getString("blank", "d"));
        assertNull(OL.getString("missing", null));

        assertTrue(ShadowLog.getLogsForTag("ADEasyLog-901").isEmpty());
        ADEasy.setDebug(true);
        OL.getString("s", null);
        // Entry 0 is this call's entry, since the earlier check found the tag empty while debug
        // was off.
        assertEquals("[getStringParameter]:key=s,value=hi", ShadowLog.getLogsForTag("ADEasyLog-901").get(0).msg);
    }

    @Test
    public void ctrlConfigTakesPresentSectionsAndRetriesAfterABadString() throws Exception {
        CtrlConfig defaults = CtrlConfig.Companion.getInstance();
        CtrlConfig.VideoCtrlConfig video = defaults.getVideoCtrl();
        // The value stops after "insCtrl":, so it is not valid JSON, and the asserts show that
        // CtrlConfig then keeps its defaults: canShow true and indexLevel 3.
        params("ADEasy", "{\"switch\":false,\"insCtrl\":");
        assertTrue(CtrlConfig.Companion.getInstance().canShow(app));
        assertEquals(3, CtrlConfig.Companion.getInstance().getInsCtrl().getIndexLevel());

        // Now valid JSON is read on the next getInstance, so the earlier bad string did not block
        // a later parse.
        params("ADEasy", "{\"switch\":false,\"insCtrl\":{\"switch\":true,\"intervalTime\":5,\"indexLevel\":7}}");
        CtrlConfig config = CtrlConfig.Companion.getInstance();
        // The parse updates the existing instance instead of replacing it.
        assertSame(defaults, config);
        assertFalse(config.canShow(app));
        assertEquals(7, config.getInsCtrl().getIndexLevel());
        assertEquals(5, config.getInsCtrl().getIntervalTime());
        // The JSON has no videoCtrl section, so the same video object stays and keeps allowing
        // shows.
        assertSame(video, config.getVideoCtrl());
        assertTrue(config.getVideoCtrl().canShow(app));

        // Once parsed it is kept: a later parameter change is not read.
        params("ADEasy", "{\"switch\":true}");
        assertFalse(CtrlConfig.Companion.getInstance().canShow(app));
    }

    @Test
    public void sectionMissingKeysKeepsItsDefaults() throws Exception {
        // Only indexLevel is given; the asserts show intervalTime keeps its default of 60 and the
        // section's switch stays on.
        params("ADEasy", "{\"insCtrl\":{\"indexLevel\":5}}");
        CtrlConfig.InsCtrlConfig ins = CtrlConfig.Companion.getInstance().getInsCtrl();
        assertEquals(5, ins.getIndexLevel());
        assertEquals(60, ins.getIntervalTime());
        assertTrue(ins.canShow(app));
    }

    @Test
    public void whiteAndBlackMapsMatchCountryBrandAndModel() throws Exception {
        // The country is read from the test JVM's default locale, so the test holds whatever that
        // locale is.
        String country = Locale.getDefault().getCountry();
        // A white map passes when the device matches every field it lists.
        assertTrue(allows("{\"whiteMap\":{\"country\":[\"" + country + "\"],\"brand\":[\"" + Build.BRAND
                + "\"],\"model\":[\"" + Build.MODEL + "\"]}}"));
        // A matching country is not enough when the model list does not match.
        assertFalse(allows("{\"whiteMap\":{\"country\":[\"" + country + "\"],\"model\":[\"other\"]}}"));
        assertFalse(allows("{\"whiteMap\":{\"country\":[\"ZZ\"]}}"));
        // A black map blocks only when some listed field matches the device, and none match here.
        assertTrue(allows("{\"blackMap\":{\"country\":[\"ZZ\"],\"brand\":[\"other\"],\"model\":[\"other\"]}}"));
        assertFalse(allows("{\"blackMap\":{\"brand\":[\"" + Build.BRAND + "\"]}}"));
        assertFalse(allows("{\"blackMap\":{\"model\":[\"" + Build.MODEL + "\"]}}"));
        assertFalse(allows("{\"blackMap\":{\"country\":[\"" + country + "\"]}}"));
    }

    @Test
    public void versionRangesAndNegativeBlockLists() throws Exception {
        // The test app's own versionCode, v, is the value the appVer ranges are tested against.
        int v = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        int sdk = Build.VERSION.SDK_INT;
        // A positive pair is an allowed range: v lies within [v, v+2].
        assertTrue(allows("{\"appVer\":[" + v + "," + (v + 2) + "]}"));
        assertFalse(allows("{\"appVer\":[" + (v + 1) + "," + (v + 2) + "]}"));
        // A negated pair is a blocked range, e.g. with v = 4, [-4,-6] blocks versions 4 to 6,
        // which includes v.
        assertFalse(allows("{\"appVer\":[-" + v + ",-" + (v + 2) + "]}"));
        // v lies outside the blocked range [v+1, v+2], so shows are allowed.
        assertTrue(allows("{\"appVer\":[-" + (v + 1) + ",-" + (v + 2) + "]}"));
        assertTrue(allows("{\"androidVer\":[21," + sdk + "]}"));
        assertFalse(allows("{\"androidVer\":[" + (sdk + 1) + ",99]}"));
        // androidVer follows the same scheme, and [sdk-1, sdk+1] includes the current SDK level.
        assertFalse(allows("{\"androidVer\":[-" + (sdk - 1) + ",-" + (sdk + 1) + "]}"));
        assertTrue(allows("{\"androidVer\":[-" + (sdk + 1) + ",-" + (sdk + 3) + "]}"));
    }

    @Test
    public void managerSettersLandInTheSharedConfig() {
        // Each setter returns its manager, so the calls chain.
        ADEasy.getCtrlConfigManager().getInsCtrlManager().setIntervalTime(30).setIndexLevel(1).setSwitch(false);
        ADEasy.getCtrlConfigManager().getVideoCtrlManager().setSwitch(false);
        ADEasy.getCtrlConfigManager().getBannerCtrlManager().setSwitch(false);
        // Values set through the managers are read back from the CtrlConfig instance, so both
        // refer to the same config.
        CtrlConfig config = CtrlConfig.Companion.getInstance();
        assertEquals(30, config.getInsCtrl().getIntervalTime());
        assertEquals(1, config.getInsCtrl().getIndexLevel());
        assertFalse(config.getInsCtrl().canShow(app));
        assertFalse(config.getVideoCtrl().canShow(app));
        assertFalse(config.getBannerCtrl().canShow(app));
    }
}
