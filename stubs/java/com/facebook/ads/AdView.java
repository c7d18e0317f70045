// Stand-in for the Audience Network SDK (com.facebook.ads.AdView), not the real library: a
// placeholder banner view whose load fills unless AudienceNetworkAds.stubFailLoads is set.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // A plain placeholder: the network's name on a solid colour; a tap is reported as a click.
        setBackgroundColor(0xFF37474F);
        TextView label = new TextView(context);
        label.setText("Audience Network");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Unlike the real Audience Network SDK, this makes no request. The result is posted to the
     * main looper and set only by AudienceNetworkAds.stubFailLoads, read when loadAd is called.
     */
    public void loadAd(final AdViewLoadConfig config) {
        final boolean fail = AudienceNetworkAds.stubFailLoads;
        adListener = config.adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.adListener == null) {
                    return;
                }
                if (fail) {
                    config.adListener.onError(AdView.this, new AdError(1001, "No Fill"));
                } else {
                    config.adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener adListener;

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }

    public static final class AdViewLoadConfig {
        final AdListener adListener;

        AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }
}
