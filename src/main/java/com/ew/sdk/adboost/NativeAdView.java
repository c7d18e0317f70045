package com.ew.sdk.adboost;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The self native view; it fills the container it is bound into.
 */
public class NativeAdView extends SelfAdView {

    public NativeAdView(Context context) {
        super(context, "native");
        // Plain LayoutParams; when the view is added, a parent of another kind converts them to
        // its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
