// Stand-in for the maker's core library (com.fineboost.core.plugin.Constant): the user's age and
// consent state.
package com.fineboost.core.plugin;

public class Constant {

    /**
     * The user's age. 0 until the age dialog is answered, so an unknown age counts as a child's
     * (TouTiaoSDK treats below 16 as COPPA).
     */
    public static int agreeChildren = 0;

    /** Whether the user accepted the privacy policy. */
    public static boolean agreePolicy = false;

    /** Whether the user confirmed GDPR consent. */
    public static boolean confirm_gdpr = false;

    /** Whether the age dialog is still to be shown (until it is answered). */
    public static boolean isShowAgePolicy = true;
}
