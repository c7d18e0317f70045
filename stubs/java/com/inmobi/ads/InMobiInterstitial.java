// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiInterstitial), not the real library: a load
// fills unless InMobiSdk.stubFailLoads is set; a show reports will-display, displayed, dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public final class InMobiInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAdEventListener listener;
    private boolean loaded;

    /**
     * Context and placement id are ignored, and loads fetch nothing.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fail = InMobiSdk.stubFailLoads;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (fail) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.NO_FILL, "Ad request successful but no ad served."));
                } else {
                    listener.onAdLoadSucceeded(InMobiInterstitial.this, new AdMetaInfo());
                }
            }
        });
    }

    /** Shows the loaded ad once; without one the display fails. */
    public void show() {
        final boolean ready = loaded;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onAdDisplayFailed(InMobiInterstitial.this);
                    return;
                }
                // All three follow at once here; the SDK reports dismissal only when the user
                // closes the ad.
                listener.onAdWillDisplay(InMobiInterstitial.this);
                listener.onAdDisplayed(InMobiInterstitial.this, new AdMetaInfo());
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
