// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded.RewardItem), not the
// real library: the adapters read nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the SDK's reward item gives a type and amount.
 */
public interface RewardItem {
}
