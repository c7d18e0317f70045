// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiBanner), not the real library: a placeholder
// banner view whose load fills unless InMobiSdk.stubFailLoads is set.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

public class InMobiBanner extends RelativeLayout {

    private BannerAdEventListener listener;

    /**
     * The placement id is dropped here; the SDK requests banners for that placement.
     */
    public InMobiBanner(Context context, long placementId) {
        super(context);
        // A plain placeholder: the network's name on a solid colour; a tap is reported as a click.
        setBackgroundColor(0xFFBF360C);
        TextView label = new TextView(context);
        label.setText("InMobi");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(InMobiBanner.this, new HashMap<Object, Object>());
                }
            }
        });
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
