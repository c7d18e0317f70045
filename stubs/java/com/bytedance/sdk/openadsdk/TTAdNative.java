// Stand-in for the Pangle SDK's TTAdNative (ad loader); not the real library.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Every load fills unless the SDK is not initialised, the slot has no code id or
 * {@link TTAdSdk#stubFailLoads} is set; results are posted to the main looper.
 */
public class TTAdNative {

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerAd(AdSlot adSlot, final BannerAdListener listener) {
        final String error = loadError(adSlot);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(-1, error);
                    return;
                }
                // A plain TextView stands in for the creative the real SDK would render.
                TextView view = new TextView(context);
                view.setText("Pangle banner");
                listener.onBannerAdLoad(new TTBannerAd(view));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        final String error = loadError(adSlot);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(-1, error);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final String error = loadError(adSlot);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(-1, error);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * The real SDK requests ads from its servers and may report no fill. Here success rests only
     * on these three local checks.
     */
    private static String loadError(AdSlot adSlot) {
        if (!TTAdSdk.initialized) {
            return "sdk not initialized";
        }
        if (TextUtils.isEmpty(adSlot.getCodeId())) {
            return "code id is empty";
        }
        if (TTAdSdk.stubFailLoads) {
            return "load failed (stand-in fail switch)";
        }
        return null;
    }
}
