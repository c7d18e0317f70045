// Stand-in for the Vungle SDK's static API (com.vungle.warren.Vungle); not the real library.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Every load fills unless the SDK is not initialised or {@link #stubFailLoads} is set; callbacks
 * are posted to the main looper. A loaded placement can be played (or taken as a native ad) once.
 */
public class Vungle {

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    /** Set by tests only: every load calls onError instead of filling. */
    public static boolean stubFailLoads = false;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> loadedPlacements = new HashSet<>();

    private static Context appContext;
    private static Consent consent;
    private static String consentMessageVersion;

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
        Vungle.consentMessageVersion = consentMessageVersion;
    }

    /**
     * The app ID is ignored and init always succeeds, unlike the real SDK, whose init can fail.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        appContext = context;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final String error = appContext == null ? "Vungle is not initialized"
                : stubFailLoads ? "Load failed (stand-in fail switch)" : null;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(placementId, new VungleException(error));
                    return;
                }
                loadedPlacements.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean loaded = loadedPlacements.remove(placementId);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    callback.onError(placementId, new VungleException("No ad loaded for " + placementId));
                    return;
                }
                // Nothing is shown here; the real SDK plays the ad before these callbacks fire.
                callback.onAdStart(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }

    /** Takes the loaded ad of the placement as a native view ad, or null when none is loaded. */
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loadedPlacements.remove(placementId)) {
            return null;
        }
        return new VungleNativeAd(appContext, placementId, callback);
    }
}
