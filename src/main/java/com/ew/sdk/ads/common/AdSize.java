/*
 * Picks the widest banner unit whose width in dp fits the screen. For example, 1080 px at density
 * 3 is 360 dp and gives 320. Before init, density is 1 and the unit is 320.
 */
package com.ew.sdk.ads.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The banner unit that fits the screen, chosen once the first activity is there.
 */
public enum AdSize {
    ADSIZE_UNIT_320,
    ADSIZE_UNIT_468,
    ADSIZE_UNIT_728;

    public static float density = 1f;
    public static AdSize adSize = ADSIZE_UNIT_320;

    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        density = dm.density;
        float widthDp = dm.widthPixels / density;
        if (widthDp >= 728) {
            adSize = ADSIZE_UNIT_728;
        } else if (widthDp >= 468) {
            adSize = ADSIZE_UNIT_468;
        } else {
            adSize = ADSIZE_UNIT_320;
        }
    }
}
