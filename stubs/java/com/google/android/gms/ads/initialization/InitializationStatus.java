// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.initialization
// .InitializationStatus), not the real library.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's status maps each adapter to its state.
 */
public class InitializationStatus {
}
