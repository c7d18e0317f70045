/*
 * Shows self interstitials through one shared instance created on first getInstance. loadAd only
 * reports whether the config lists a self interstitial. show builds a full-screen dialog on
 * BaseAgent.currentActivity and keeps it in dialog while it is up. The one listener gets show,
 * click, close and error events, and the dismiss listener clears dialog and reports the close,
 * whether the dialog ends by button or back.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.nads.service.SelfAd;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

/**
 * The self interstitial: a full-screen dialog over the current activity with the ad's title on
 * its colour. A tap opens the promoted app's link; the close button or back closes it.
 */
public class InterstitialAd {
    private static InterstitialAd instance;

    private AdListener adListener;
    private Dialog dialog;      // 正在展示的插屏

    private InterstitialAd() {
    }

    public static InterstitialAd getInstance() {
        if (instance == null) {
            instance = new InterstitialAd();
        }
        return instance;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loaded when the ad config has a self interstitial; the load reaches the listener on the main
     * thread. With none listed nothing is reported, as SelfAdView.loadAd.
     */
    public void loadAd() {
        // The lookup runs on the caller's thread, while the result reaches the listener later from
        // the posted task.
        final boolean found = DataAdapter.hasSelfAd("interstitial", null);
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && found) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show(String page) {
        // A show while a dialog is up returns with no callback at all.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The page picks the ad, and an ad with no pages matches any page.
        final SelfAd ad = DataAdapter.getSelfAd("interstitial", page);
        final Activity activity = BaseAgent.currentActivity;
        // A finishing activity is refused as well, and the error text tells the listener which
        // case applied.
        if (ad == null || activity == null || activity.isFinishing()) {
            if (adListener != null) {
                adListener.onAdError(ad == null ? "no self ad" : "no activity");
            }
            return;
        }
        try {
            final Dialog adDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(SelfAdView.parseColor(ad.icon_color));
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is reported only when SelfAdAction actually started an activity for
                    // the link.
                    if (SelfAdAction.open(activity, ad.link) && adListener != null) {
                        adListener.onAdClicked();
                    }
                }
            });

            TextView title = new TextView(activity);
            title.setText(ad.title);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            title.setGravity(Gravity.CENTER);
            root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            Button close = new Button(activity);
            close.setText(R.string.ew_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            // Added after the title, so the close button lies on top and takes taps in the top-end
            // corner instead of the root's click.
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

            adDialog.setContentView(root);
            // Back cancels the dialog, which dismisses it like the close button.
            adDialog.setCancelable(true);
            adDialog.setCanceledOnTouchOutside(false);
            // onAdShow fires when the dialog is really on screen, not when show is called.
            adDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                }
            });
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Drops the dismissed dialog and, with it, the activity it was built on before
                    // the listener hears of the close.
                    dialog = null;
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            });
            // Stored before show, so that a dialog that is already showing blocks a second show at
            // once.
            dialog = adDialog;
            adDialog.show();
        } catch (Exception e) {
            // On failure the half-built dialog is dropped and the listener gets onAdError instead
            // of onAdShow.
            dialog = null;
            DLog.e("InterstitialAd show error", e);
            if (adListener != null) {
                adListener.onAdError("show error: " + e.getMessage());
            }
        }
    }
}
