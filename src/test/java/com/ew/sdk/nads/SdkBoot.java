package com.ew.sdk.nads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.biddingkit.BidResponse;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Starts the SDK for a test as an app does: saved config, app, activity, initData, load timer. */
final class SdkBoot {

    static void boot(String config) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.mApp = app;
        BaseAgent.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Files.write(new File(app.getFilesDir(), "ad_config.json").toPath(),
                config.getBytes(StandardCharsets.UTF_8));
        // No config server fetch: port 80 may hold another build's stand-in server.
        Field updating = AdConfigService.class.getDeclaredField("updating");
        updating.setAccessible(true);
        updating.set(AdConfigService.getInstance(), true);
        int timers = timers(false);
        AdManager.getInstance().initData();
        // Only up to initDataConfig, which starts the load timer: the rest runs after the timer.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && timers(false) == timers; i++) {
            looper.runOneTask();
        }
        await("load timer", () -> AdManager.getInstance().delayLoadVideoFinished
                && timers(true) == 0);
        looper.idle();
    }

    /** The load timer's threads; busy: those not waiting for a task. */
    private static int timers(boolean busy) {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")
                    && (!busy || t.getState() != Thread.State.WAITING)) {
                n++;
            }
        }
        return n;
    }

    /** Waits (bounded) for work on other threads. */
    static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out: " + what);
    }

    /** The win or loss reported for a bid, null while none is. */
    static String note(BidResponseAdBean bid) throws Exception {
        Field f = BidResponseAdBean.class.getDeclaredField("bidResponse");
        f.setAccessible(true);
        return ((BidResponse) f.get(bid)).getNotification();
    }
}
