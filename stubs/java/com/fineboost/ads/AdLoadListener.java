// Stand-in for the FineBoost ads SDK (com.fineboost.ads.AdLoadListener), not the real library.
package com.fineboost.ads;

public interface AdLoadListener {
    void loadError(AdError adError);

    void loadSuccess();
}
