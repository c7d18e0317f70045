// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.LoadAdError), not the real
// library.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
