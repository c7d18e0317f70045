// Stand-in for the FineBoost ads SDK (com.fineboost.ads.InterstitialAdListener), not the real
// library.
package com.fineboost.ads;

public interface InterstitialAdListener {
    void onAdClicked();

    void onAdColsed();

    void onAdShowEnd();

    void onAdShowFailed(AdError adError);

    void onAdShowSuccess();

    void onAdSkip();
}
