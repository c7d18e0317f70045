package com.ew.sdk.ads;

import com.ew.sdk.adboost.SelfAdAction;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.nads.service.SelfAd;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

/**
 * The self ("fineadboost") ads' actions outside their views.
 */
public class AdBoostModule {
    private static AdBoostModule instance;

    private AdBoostModule() {
    }

    public static AdBoostModule getInstance() {
        if (instance == null) {
            instance = new AdBoostModule();
        }
        return instance;
    }

    /**
     * Opens the link of the first self ad of the type, as a tap on that ad does.
     */
    public void gotoAction(String type) {
        SelfAd ad = DataAdapter.getSelfAd(type, null);
        if (ad == null) {
            if (DLog.isDebug()) {
                DLog.d("AdBoostModule_gotoAction_no self ad: " + type);
            }
            return;
        }
        // The application context needs no activity, and open's NEW_TASK flag allows starting from
        // it. Until an activity has reached SDKAgent, mApp is null and open returns false. The
        // result is not checked.
        SelfAdAction.open(AppStart.mApp, ad.link);
    }
}
