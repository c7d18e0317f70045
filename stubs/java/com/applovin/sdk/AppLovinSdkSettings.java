// Stand-in for the AppLovin SDK's AppLovinSdkSettings; not the real library.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
