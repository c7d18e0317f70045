// Stand-in for the IronSource SDK's static API (com.ironsource.mediationsdk.IronSource); not the real library.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Every load fills (unless {@link #stubFailLoads}), every callback is posted to the main looper.
 * An ad unit must have been initialised before its loads or the offerwall work.
 */
public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL
    }

    /** Set by tests only: loads fail and the offerwall reports itself unavailable. */
    public static boolean stubFailLoads = false;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyVideos = new HashSet<>();

    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static OfferwallListener offerwallListener;

    private static boolean offerwallAvailable;
    private static int totalCredits;
    private static int pendingCredits;

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    /**
     * The app key is ignored here; the named units are marked initialised at once, with no network
     * call.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            initializedUnits.add(unit);
            if (unit == AD_UNIT.OFFERWALL) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        offerwallAvailable = !stubFailLoads;
                        if (offerwallListener != null) {
                            offerwallListener.onOfferwallAvailable(offerwallAvailable);
                        }
                    }
                });
            }
        }
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.INTERSTITIAL);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    readyInterstitials.add(instanceId);
                }
                if (interstitialListener == null) {
                    return;
                }
                if (error == null) {
                    interstitialListener.onInterstitialAdReady(instanceId);
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
                }
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = readyInterstitials.remove(instanceId);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null) {
                    return;
                }
                if (!ready) {
                    interstitialListener.onInterstitialAdShowFailed(instanceId, noAdError());
                    return;
                }
                // Opened and closed follow each other at once here; the SDK reports closing only
                // when the user dismisses the ad.
                interstitialListener.onInterstitialAdOpened(instanceId);
                interstitialListener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    readyVideos.add(instanceId);
                }
                if (rewardedVideoListener == null) {
                    return;
                }
                if (error == null) {
                    rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
                } else {
                    rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
                }
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready = readyVideos.remove(instanceId);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener == null) {
                    return;
                }
                if (!ready) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, noAdError());
                    return;
                }
                rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                // The reward is granted on every ready show, at once; the SDK grants it only when
                // the video counts as watched.
                rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    public static void showOfferwall() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (offerwallListener == null) {
                    return;
                }
                if (!offerwallAvailable) {
                    offerwallListener.onOfferwallShowFailed(noAdError());
                    return;
                }
                offerwallListener.onOfferwallOpened();
                // One credit per visit; credits the listener does not take are offered again.
                totalCredits++;
                pendingCredits++;
                if (offerwallListener.onOfferwallAdCredited(pendingCredits, totalCredits, false)) {
                    pendingCredits = 0;
                }
                offerwallListener.onOfferwallClosed();
            }
        });
    }

    /**
     * The placement name is ignored here.
     */
    public static void showOfferwall(String placementName) {
        showOfferwall();
    }

    // Nothing plays between callbacks here, so there is nothing to pause or resume.
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static IronSourceError loadError(AD_UNIT unit) {
        if (!initializedUnits.contains(unit)) {
            return new IronSourceError(508, "Init has not been called for " + unit);
        }
        if (stubFailLoads) {
            return new IronSourceError(510, "Load failed (stand-in fail switch)");
        }
        return null;
    }

    private static IronSourceError noAdError() {
        return new IronSourceError(509, "No ads to show");
    }
}
