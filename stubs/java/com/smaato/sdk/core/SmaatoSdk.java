// Stand-in for the Smaato SDK entry point (com.smaato.sdk.core.SmaatoSdk); not the real library.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {

    private static String publisherId;
    private static Integer age;

    public static void init(Application application, String publisherId) {
        // Only stores the ID; the real SDK's init also starts the SDK.
        SmaatoSdk.publisherId = publisherId;
    }

    public static void setAge(Integer age) {
        SmaatoSdk.age = age;
    }
}
