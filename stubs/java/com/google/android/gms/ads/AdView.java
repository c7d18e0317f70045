// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdView), not the real
// library: a placeholder view of the ad size whose load fills unless MobileAds.stubFailLoads is
// set.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        // A plain placeholder: the network's name on a solid colour; a tap is reported as a click.
        setBackgroundColor(0xFF1565C0);
        TextView label = new TextView(context);
        label.setText("AdMob");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Can be called again here; the SDK's AdView throws IllegalStateException when its ad size is
     * set a second time.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(adSize.width > 0 ? (int) (adSize.width * density) : 0);
        setMinimumHeight(adSize.height > 0 ? (int) (adSize.height * density) : (int) (50 * density));
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final boolean fail = MobileAds.stubFailLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Nothing to pause: the stand-in neither refreshes nor plays. */
    public void pause() {
    }

    /**
     * Empty here; the SDK's AdView resumes the paused ad.
     */
    public void resume() {
    }
}
