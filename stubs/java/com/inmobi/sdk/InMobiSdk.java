// Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk), not the real library: init reports on
// the main thread and fails only without an account id.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {

    /** Set only by tests: every InMobi load then fails with a no-fill status. */
    public static boolean stubFailLoads = false;

    /**
     * The consent object is ignored here; the SDK applies it to its requests.
     */
    public static void init(Context context, final String accountId, JSONObject consentObject,
                            final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (accountId == null || accountId.trim().isEmpty()) {
                    listener.onInitializationComplete(new Error("Account id cannot be null or empty"));
                } else {
                    listener.onInitializationComplete(null);
                }
            }
        });
    }
}
