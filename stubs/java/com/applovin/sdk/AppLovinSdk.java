// Stand-in for the AppLovin SDK entry point (com.applovin.sdk.AppLovinSdk); not the real library.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final String sdkKey;
    private boolean initialized;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /** One instance per process, made with the first key given. */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(sdkKey);
        }
        return instance;
    }

    public void initializeSdk() {
        initialized = true;
    }
}
