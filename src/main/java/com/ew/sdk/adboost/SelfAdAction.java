package com.ew.sdk.adboost;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fineboost.utils.DLog;

/**
 * The action of a self ad: opening the promoted app's link.
 */
public final class SelfAdAction {

    private SelfAdAction() {
    }

    /**
     * Opens link with ACTION_VIEW in a new task; false when there is no link or nothing opens it.
     */
    public static boolean open(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK lets a non-activity context, such as the application AdBoostModule passes,
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            DLog.e("SelfAdAction open error: " + link, e);
            return false;
        }
    }
}
