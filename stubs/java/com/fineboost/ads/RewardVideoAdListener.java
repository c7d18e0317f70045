// Stand-in for the FineBoost ads SDK (com.fineboost.ads.RewardVideoAdListener), not the real
// library.
package com.fineboost.ads;

public interface RewardVideoAdListener {
    void onAdAwardFailed(AdError adError);

    void onAdAwardSuccess();

    void onAdClicked();

    void onAdColsed();

    void onAdShowEnd();

    void onAdShowFailed(AdError adError);

    void onAdShowSuccess();
}
