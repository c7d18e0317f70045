// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded
// .RewardedAdLoadCallback), not the real library.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
    }
}
