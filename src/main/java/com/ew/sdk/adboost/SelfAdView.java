package com.ew.sdk.adboost;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.nads.service.SelfAd;
import com.fineboost.core.plugin.BaseAgent;

/**
 * A self ad as a view: the ad's title on its colour; a tap opens the promoted app's link.
 */
abstract class SelfAdView extends FrameLayout {
    private final String type;
    private final TextView titleView;
    private AdListener adListener;
    private SelfAd ad;      // 已加载的自有广告

    SelfAdView(Context context, String type) {
        super(context);
        this.type = type;
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts as a click only when a loaded ad's link opened.
                if (ad != null && SelfAdAction.open(getContext(), ad.link) && adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Takes the first self ad of this view's type; the load reaches the listener on the main
     * thread. With none listed nothing is reported: AdManager reloads the self adapter on every
     * cache pass, and a failure starts the next pass at once.
     */
    public void loadAd() {
        // The lookup runs on the caller's thread; ad is set on the main thread, where the click
        // handler reads it.
        final SelfAd found = DataAdapter.getSelfAd(type, null);
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // A reload with no ad listed clears the previous ad, so hasAd turns false.
                ad = found;
                if (adListener != null && found != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Shows the loaded ad in the view.
     */
    public void showAd() {
        // Without a loaded ad, the view is left unchanged and no onAdShow is sent.
        if (ad == null) {
            return;
        }
        titleView.setText(ad.title);
        setBackgroundColor(parseColor(ad.icon_color));
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    boolean hasAd() {
        return ad != null;
    }

    /**
     * The ad's colour ("#RRGGBB" or "#AARRGGBB"); grey when it has none or it does not parse.
     */
    static int parseColor(String color) {
        try {
            // Color.parseColor also takes colour names such as "red". A null or unknown value
            // throws and ends as grey.
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.GRAY;
        }
    }
}
