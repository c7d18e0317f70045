// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.appopen.AppOpenAd), not the
// real library: a load fills unless MobileAds.stubFailLoads is set; each ad shows once, in an
// activity.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public final class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private boolean shown;

    private AppOpenAd() {
    }

    /**
     * Context, ad unit id, request and orientation are ignored and nothing is fetched; the SDK
     * requests an ad over the network.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        final boolean fail = MobileAds.stubFailLoads;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    loadCallback.onAppOpenAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
                } else {
                    loadCallback.onAppOpenAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    public void show(final Activity activity, final FullScreenContentCallback callback) {
        final boolean again = shown;
        shown = true;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (again || activity == null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1,
                            again ? "The ad has already been shown." : "No activity to show the ad in."));
                    return;
                }
                // Dismissal follows at once here; the SDK reports it only when the user closes the
                // ad.
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
