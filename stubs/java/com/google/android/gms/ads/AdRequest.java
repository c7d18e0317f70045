// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest), not the real
// library.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
