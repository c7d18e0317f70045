/*
 * Starts ad data loading: it records the application in AppStart.mApp, which the platform SDK
 * starters read, and then hands over to AdManager.initData.
 */
package com.ew.sdk.nads;

import android.app.Application;
import android.content.Context;

import com.fineboost.core.plugin.AppStart;

public class NGAdsAgent {

    // Starts the load of the ad data.
    public static void initData(Context context) {
        // An application already recorded is kept; a null context leaves mApp as it was.
        if (AppStart.mApp == null && context != null) {
            AppStart.mApp = (Application) context.getApplicationContext();
        }
        AdManager.getInstance().initData();
    }
}
