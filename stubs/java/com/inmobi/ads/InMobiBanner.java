// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiBanner), not the real library: an empty banner
// view whose load fills unless InMobiSdk.stubFailLoads is set.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiBanner extends RelativeLayout {

    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Accepted and ignored: the stand-in never refreshes. */
    public void setEnableAutoRefresh(boolean enableAutoRefresh) {
    }

    /** Accepted and ignored: the stand-in does not animate. */
    public void setAnimationType(AnimationType animationType) {
    }

    public void load() {
        final boolean fail = InMobiSdk.stubFailLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.NO_FILL, "Ad request successful but no ad served."));
                } else {
                    listener.onAdLoadSucceeded(InMobiBanner.this, new AdMetaInfo());
                }
            }
        });
    }

    public enum AnimationType {
        ANIMATION_OFF
    }
}
