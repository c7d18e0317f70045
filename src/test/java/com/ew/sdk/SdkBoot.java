package com.ew.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;

import com.ew.easy.info.CtrlConfig;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.adboost.InterstitialAd;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.self.SelfBanner;
import com.ew.sdk.nads.ad.self.SelfInterstitial;
import com.ew.sdk.nads.ad.self.SelfNative;
import com.ew.sdk.nads.manager.BannerManager;
import com.ew.sdk.nads.manager.NativeManager;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.biddingkit.BidResponse;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The tests' shared set-up: SDK start, saved config, singleton resets, private fields, waits. */
public final class SdkBoot {

    /** Starts the SDK as an app does: saved config, app, activity, initData, load timer. */
    public static void boot(String config) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.mApp = app;
        // setup() drives the activity through create, start and resume before initData sees it.
        BaseAgent.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        writeConfig(config);
        // The fetch is blocked before initData, so none can start.
        blockConfigServer();
        AdManager.getInstance().initData();
        // Only up to initDataConfig, which starts the load timer: the rest runs after the timer.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks run one at a time, at most 100, stopping once hasInitDataConfig is set; idle()
        // would run too far.
        for (int i = 0; i < 100 && !(Boolean) getField(AdManager.getInstance(), "hasInitDataConfig"); i++) {
            looper.runOneTask();
        }
        // Both are needed: the flag is set and the timer threads are gone, so nothing more arrives
        // late.
        await("load timer", () -> (Boolean) getField(AdManager.getInstance(), "delayLoadVideoFinished")
                && timers() == 0);
        // Runs the work the timer posted back to the main looper.
        looper.idle();
    }

    /** The load timer's threads, each ending with its one task. */
    private static int timers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-N" by default; any such thread counts, not
            // only the SDK's.
            if (t.getName().startsWith("Timer-")) {
                n++;
            }
        }
        return n;
    }

    /** A private field: a static one when target is a Class, else the target's own. */
    private static Field field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the class itself, not its superclasses, so the field must
        // be declared there.
        Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Reads a private field (static when target is a Class). */
    @SuppressWarnings("unchecked")
    public static <T> T getField(Object target, String name) throws Exception {
        // A static field is read with a null receiver.
        return (T) field(target, name).get(target instanceof Class ? null : target);
    }

    /** Sets a private field (static when target is a Class). */
    public static void setField(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    /** Saves the config the SDK reads first (filesDir/ad_config.json); ' stands for ". */
    public static void writeConfig(String json) throws IOException {
        // Tests write JSON with ' so that Java literals need no escapes; a value can therefore
        // never hold an apostrophe.
        Files.write(new File(AppStart.mApp.getFilesDir(), "ad_config.json").toPath(),
                json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** No config server fetch: port 80 may hold another build's stand-in server. */
    public static void blockConfigServer() throws Exception {
        setField(AdConfigService.getInstance(), "updating", true);
    }

    /** Makes the config service read the saved config afresh. */
    public static void forgetConfig() throws Exception {
        setField(AdConfigService.getInstance(), "configFile", null);
        setField(AdConfigService.getInstance(), "loadedText", null);
    }

    /** Singletons outlive a method, the application does not: start them afresh, no fetch. */
    public static void resetSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{AdManager.class, BannerManager.class, NativeManager.class,
                SelfBanner.class, SelfInterstitial.class, SelfNative.class, InterstitialAd.class}) {
            // Clearing each static instance makes the next getInstance build a new one.
            setField(c, "instance", null);
        }
        forgetConfig();
        blockConfigServer();
        AdConfigService.getInstance().isInitData = false;
    }

    /** Fresh AdManager and config service for a test; no config-server request unless allowed. */
    public static void resetManager() throws Exception {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        setField(AdManager.class, "instance", null);
        AdConfigService s = AdConfigService.getInstance();
        forgetConfig();
        setField(s, "config", null);
        setField(s, "adPlatformList", new ArrayList<>());
        s.allAdDatas = new SparseArray<>();
        blockConfigServer();
        s.isInitData = false;
    }

    /** CtrlConfig parsed afresh from the next online parameters. */
    public static void resetCtrlConfig() throws Exception {
        setField(CtrlConfig.class, "isInit", false);
        setField(CtrlConfig.class, "ctrlConfig", new CtrlConfig());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for work on other threads. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        // 500 looks 10 ms apart, about five seconds in all, before failing.
        for (int i = 0; i < 500; i++) {
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out: " + what);
    }

    /** Waits (bounded) for work on other threads, running the main looper before each look. */
    public static void awaitIdle(Callable<Boolean> done) throws Exception {
        await("condition", () -> {
            // The looper runs before each look, so callbacks that workers post to the main thread
            // are delivered.
            idle();
            return done.call();
        });
    }

    /** The app's listener, as SDKAgent.setAdListener takes it: records shows, rewards, closes. */
    public static class AppEvents extends AdListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onAdShow(AdBase ad) {
            events.add("show " + ad.type);
        }

        @Override
        public void onRewarded(AdBase ad) {
            events.add("reward");
        }

        @Override
        public void onAdClosed(AdBase ad) {
            events.add("close " + ad.type);
        }
    }

    /** The win or loss reported for a bid, null while none is. */
    public static String note(BidResponseAdBean bid) throws Exception {
        return SdkBoot.<BidResponse>getField(bid, "bidResponse").getNotification();
    }
}
