// Stand-in for the Vungle SDK's VungleNativeAd (MREC view ad); not the real library.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A real view that reports a start each time it is attached to a window and a click when tapped,
 * until finishDisplayingAd ends it.
 */
public class VungleNativeAd {

    private final Context context;
    private final String placementId;
    private final PlayAdCallback callback;
    private View nativeView;
    private boolean finished;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        if (nativeView != null) {
            return nativeView;
        }
        // A plain text view stands in for the ad that the real SDK renders.
        TextView view = new TextView(context);
        view.setText("Vungle MREC");
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!finished && callback != null) {
                    callback.onAdStart(placementId);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished && callback != null) {
                    callback.onAdClick(placementId);
                }
            }
        });
        nativeView = view;
        return nativeView;
    }

    public void finishDisplayingAd() {
        finished = true;
        if (nativeView != null && nativeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
    }
}
