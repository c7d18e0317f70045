// Stand-in for the Pangle SDK's TTBannerAd; not the real library.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * A loaded banner: a real view that reports a show each time it is attached to a window and a
 * click when tapped.
 */
public class TTBannerAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    /** The interaction type passed to the listener; the stand-in's banner opens nothing. */
    private static final int INTERACTION_TYPE = 0;

    private final View bannerView;
    private AdInteractionListener listener;

    TTBannerAd(View view) {
        bannerView = view;
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, INTERACTION_TYPE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
