package com.ew.sdk.nads.service;

/**
 * Whether an ad may show next to another: the config's "ctrl.banner_native_mutex".
 */
public class AdMutexHelper {

    private static final AdMutexHelper instance = new AdMutexHelper();

    private AdMutexHelper() {
    }

    public static AdMutexHelper getInstance() {
        return instance;
    }

    /**
     * False for a banner when banner_native_mutex is 1 (no banner while a native shows); true
     * otherwise.
     */
    public boolean checkAdMutex(String type, String page) {
        // The page is not read; only the type decides.
        if ("banner".equals(type)) {
            AdConfig.Ctrl ctrl = AdConfigService.getInstance().getCtrl();
            // A missing ctrl, or any value other than 1, lets the banner show.
            return ctrl == null || ctrl.banner_native_mutex != 1;
        }
        return true;
    }
}
