// Stand-in for the Vungle SDK's AdConfig; not the real library.
package com.vungle.warren;

public class AdConfig {

    public enum AdSize {
        VUNGLE_MREC
    }

    private AdSize adSize;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
