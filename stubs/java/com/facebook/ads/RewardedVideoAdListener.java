// Stand-in for the Audience Network SDK (com.facebook.ads.RewardedVideoAdListener), not the real
// library.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
