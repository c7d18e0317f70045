/*
 * Writes a debug log line that appends the ad's name, type and adId to msg, or notes that the ad
 * is null.
 */
package com.ew.sdk.nads.util;

import com.ew.sdk.ads.model.AdBase;
import com.fineboost.utils.DLog;

public class NGLog {

    public static void d(String msg, AdBase ad) {
        if (ad == null) {
            DLog.d(msg + "ad is null");
        } else {
            DLog.d(msg + "_name: " + ad.name + "_type: " + ad.type + "_adId: " + ad.adId);
        }
    }
}
