package com.ew.sdk.ads.common;

public class Constant {
    // Set when the host has no activity to show a full-screen self ad on.
    public static boolean noActivity = false;
    // The source AdManager names when it reports an event of its own.
    public static final String fromInner = "inner";
    // An Audience Network test device id; empty for none.
    public static String fbTestId = "";
    /**
     * When true, every fbidding bid request first marks the audience as mixed.
     */
    public static boolean childDirected = false;
}
