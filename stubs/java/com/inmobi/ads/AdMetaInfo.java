// Stand-in for the InMobi SDK (com.inmobi.ads.AdMetaInfo), not the real library: the adapters
// read nothing from it.
package com.inmobi.ads;

public class AdMetaInfo {

    AdMetaInfo() {
    }
}
