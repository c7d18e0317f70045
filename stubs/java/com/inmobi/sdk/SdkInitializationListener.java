// Stand-in for the InMobi SDK (com.inmobi.sdk.SdkInitializationListener), not the real library.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null when init succeeded. */
    void onInitializationComplete(Error error);
}
