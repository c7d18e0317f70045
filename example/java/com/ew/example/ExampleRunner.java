/*
 * Runs the example end to end as one JUnit test under Robolectric. A StubServer serves
 * example/ad_config.json while story builds and resumes the activity, waits for the config and for
 * a banner, interstitial and video, then shows each one. After that it reads two online
 * parameters, hides the banner and destroys the activity. Every wait goes through waitFor and
 * idle, which take turns sleeping real time for the SDK's background threads and advancing the
 * paused main looper, so main-thread callbacks get to run.
 */
package com.ew.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ew.easy.ADEasy;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.fineboost.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * Runs the example app under Robolectric against the stand-in config server and prints what
 * happens. Run: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, qualifiers = "xhdpi")
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        showSdkLog();
        // The stop in finally frees the port even when a wait times out and throws.
        StubServer server = StubServer.start(80, new File("example/ad_config.json"));
        try {
            story();
        } finally {
            server.stop();
        }
    }

    private void story() {
        ExampleApp.say("config server up, serving example/ad_config.json");
        // setup() drives create, start and resume, so ExampleActivity has already handed onCreate
        // and onResume to its ADEasy.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        ExampleApp.say("activity created and resumed");

        // A config that never arrives throws IllegalStateException after 20 s, failing the test.
        waitFor("the ad config", () -> AdConfigService.getInstance().isInitData, 20000);
        // LinkedHashMap keeps ad types in the order their first platform appears, and each builder
        // collects all platforms of that type.
        Map<String, StringBuilder> byType = new LinkedHashMap<>();
        for (AdsData ad : AdConfigService.getInstance().getAdPlatformList()) {
            StringBuilder sb = byType.computeIfAbsent(ad.type, k -> new StringBuilder());
            // A comma goes only before entries after the first, giving e.g. "a (priority 1), b
            // (priority 2)".
            sb.append(sb.length() == 0 ? "" : ", ").append(ad.name).append(" (priority ")
                    .append(ad.current_priority).append(")");
        }
        ExampleApp.say("config loaded from the server:");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
            ExampleApp.say("  " + e.getKey() + ": " + e.getValue());
        }

        waitFor("a banner, an interstitial and a video", () -> ready("banner") && ready("interstitial")
                && ready("video"), 30000);
        ExampleApp.say("ready: banner " + ADEasy.hasBanner() + ", interstitial " + ADEasy.hasInterstitial()
                + ", video " + ADEasy.hasVideo());

        // Banner at the bottom, 16 dp above the edge.
        boolean bannerAsked = activity.ads.showBanner(Gravity.BOTTOM, 16f);
        // Gives the banner time to be attached on the main looper before the view tree is
        // inspected.
        idle(300);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's own FrameLayout is the first child of content, so a banner container can
        // only be the last child, and only when there is more than one.
        View container = content.getChildAt(content.getChildCount() - 1);
        if (bannerAsked && content.getChildCount() > 1 && container instanceof ViewGroup
                && ((ViewGroup) container).getChildCount() > 0) {
            // Under the xhdpi qualifier the density is 2.0, so 16 dp is rounded to 32 px by
            // SDKAgent.showBanner.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            ExampleApp.say("banner on screen: " + ((ViewGroup) container).getChildAt(0).getClass().getName()
                    + ", bottom margin " + lp.bottomMargin + " px (16 dp at density "
                    + activity.getResources().getDisplayMetrics().density + ")");
        } else {
            ExampleApp.say("banner not shown");
        }

        // A one-element array, because the lambda may only capture effectively final locals but
        // must still record the close.
        boolean[] interstitialClosed = {false};
        boolean shown = activity.ads.showInterstitial(false, () -> {
            ExampleApp.say("interstitial close callback");
            interstitialClosed[0] = true;
            // The callbacks are Kotlin function types, so they must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        ExampleApp.say("showInterstitial: " + shown);
        waitFor("the interstitial to close", () -> interstitialClosed[0], 10000);

        boolean[] videoClosed = {false};
        shown = activity.ads.showVideo(reward -> {
            ExampleApp.say("video close callback, reward: " + reward);
            videoClosed[0] = true;
            return Unit.INSTANCE;
        });
        ExampleApp.say("showVideo: " + shown);
        waitFor("the video to close", () -> videoClosed[0], 10000);

        // When a parameter is absent, the defaults 0 and null are printed, the latter as "null"
        // inside the quotes.
        ExampleApp.say("online parameter level_reward = "
                + ADEasy.OLParameter.INSTANCE.getInt("level_reward", 0));
        ExampleApp.say("online parameter welcome_text = \""
                + ADEasy.OLParameter.INSTANCE.getString("welcome_text", null) + "\"");

        activity.ads.hideBanner();
        idle(200);
        // True when only the activity's own FrameLayout is left under content.
        ExampleApp.say("banner hidden: " + (content.getChildCount() == 1));

        // Pause and destroy pass through ExampleActivity to ads.onPause and ads.onDestroy.
        controller.pause().stop().destroy();
        ExampleApp.say("activity destroyed");
    }

    private static boolean ready(String type) {
        // Readiness means AdCtrlManager holds an adapter of that type for the "main" page.
        return AdCtrlManager.getInstance().getAdAdapter(type, "main") != null;
    }

    /**
     * Lets the main looper and the SDK's background threads run until cond holds.
     */
    private static void waitFor(String what, BooleanSupplier cond, long timeoutMs) {
        // The deadline is checked only between polls, so a wait can overrun by one idle step of
        // about 100 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting for " + what);
            }
            idle(100);
        }
    }

    private static void idle(long ms) {
        try {
            // Real sleep lets the SDK's own threads progress, and an interrupt is restored rather
            // than swallowed.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Advances the paused main looper's clock by the same span, running every task that comes
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Prints ADEasy's own log lines (ADEasy.setDebug(true)), each prefixed "  sdk|".
     */
    private static void showSdkLog() {
        // Bytes are buffered up to each newline and decoded as UTF-8 only once the line is whole,
        // so multibyte characters are never split. Lines without the tag are dropped, and a last
        // line with no newline stays buffered.
        ShadowLog.stream = new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                line.reset();
                if (text.contains("ADEasyLog-901")) {
                    System.out.println("  sdk| " + text);
                }
            }
        }, true);
    }
}
