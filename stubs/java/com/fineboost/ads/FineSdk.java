// Stand-in for the FineBoost ads SDK (com.fineboost.ads.FineSdk), not the real library: after init
// each load fills one ad unless stubFailLoads is set; a show uses it up (shown, end, reward, closed).
package com.fineboost.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FineSdk {

    /** Set only by tests: every FineBoost load then fails with a no-fill error. */
    public static boolean stubFailLoads = false;

    private static final FineSdk INSTANCE = new FineSdk();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    /** Loaded ads not yet shown; interstitials and videos draw from the same ads. */
    private int loadedAds;
    private InterstitialAdListener interstitialAdListener;
    private RewardVideoAdListener rewardVideoAdListener;

    public static FineSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public void loadAd(final AdLoadListener loadListener) {
        final boolean ready = initialized;
        final boolean fail = stubFailLoads;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    loadListener.loadError(new AdError(1000, "sdk not initialized"));
                } else if (fail) {
                    loadListener.loadError(new AdError(1001, "no fill"));
                } else {
                    loadedAds++;
                    loadListener.loadSuccess();
                }
            }
        });
    }

    public boolean hasAd() {
        return loadedAds > 0;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void setRewardVideoAdListener(RewardVideoAdListener rewardVideoAdListener) {
        this.rewardVideoAdListener = rewardVideoAdListener;
    }

    public void showInterstitial() {
        final boolean has = takeAd();
        final InterstitialAdListener listener = interstitialAdListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!has) {
                    listener.onAdShowFailed(new AdError(1002, "no ad to show"));
                    return;
                }
                listener.onAdShowSuccess();
                listener.onAdShowEnd();
                listener.onAdColsed();
            }
        });
    }

    public void showVideo() {
        final boolean has = takeAd();
        final RewardVideoAdListener listener = rewardVideoAdListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!has) {
                    listener.onAdShowFailed(new AdError(1002, "no ad to show"));
                    return;
                }
                listener.onAdShowSuccess();
                listener.onAdShowEnd();
                listener.onAdAwardSuccess();
                listener.onAdColsed();
            }
        });
    }

    private boolean takeAd() {
        if (loadedAds <= 0) {
            return false;
        }
        loadedAds--;
        return true;
    }
}
