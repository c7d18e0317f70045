// Stand-in for the maker's core library (com.fineboost.core.utils.ConditionUtils): the gift
// (rewarded interstitial) control, here a plain switch.
package com.fineboost.core.utils;

public class ConditionUtils {

    /** The gift control switch; off unless set (e.g. by a test). */
    public static boolean giftCtrlOn = false;

    public static boolean giftCtrl() {
        return giftCtrlOn;
    }
}
