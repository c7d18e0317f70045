package com.ew.sdk.nads.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.fineboost.utils.DLog;

/**
 * Binds the ready native adapter into a container, either one it puts on the activity's content
 * or a group the app gives, and hides, shows again or removes it. Every method runs on the main
 * thread.
 */
public class NativeManager {
    private static NativeManager instance;

    private Activity activity;          // onCreate记录的Activity
    private ViewGroup layout;           // 当前native容器
    private boolean ownLayout;          // 容器是否由本类加在activity的content上
    private NativeAdAdapter adapter;    // 正在展示的native

    private NativeManager() {
    }

    public static NativeManager getInstance() {
        if (instance == null) {
            instance = new NativeManager();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
        // Only the activity the native is on takes it away.
        if (layout == null || layout.getContext() != activity) {
            return;
        }
        removeNative();
        if (adapter != null && AdManager.getInstance().onShowMap.get("native".hashCode()) == adapter) {
            AdManager.getInstance().onShowMap.remove("native".hashCode());
            AdManager.getInstance().nativeIsShow = false;
        }
        adapter = null;
    }

    /**
     * Shows the native in a container on the activity's content, the margins in px.
     */
    public void showNative(Activity activity, int top, int left, int right, int bottom, String page) {
        // Without an activity the native goes on the one recorded by onCreate.
        if (activity == null) {
            activity = this.activity;
        }
        if (activity == null) {
            return;
        }
        try {
            NativeAdAdapter readyAdapter = getReadyAdapter(page);
            if (readyAdapter == null) {
                return;
            }
            removeNative();
            // A RelativeLayout, since adapters give their views RelativeLayout params.
            RelativeLayout container = new RelativeLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(left, top, right, bottom);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(container, params);
            layout = container;
            ownLayout = true;
            bind(readyAdapter, page);
        } catch (Exception e) {
            DLog.e("NativeManager showNative error", e);
        }
    }

    /**
     * Shows the native inside the app's group, placed there at gravity pos.
     */
    public void showNative(ViewGroup group, int pos, String page) {
        if (group == null) {
            return;
        }
        try {
            NativeAdAdapter readyAdapter = getReadyAdapter(page);
            if (readyAdapter == null) {
                return;
            }
            removeNative();
            layout = group;
            ownLayout = false;
            if (!bind(readyAdapter, page)) {
                return;
            }
            if (group instanceof LinearLayout) {
                ((LinearLayout) group).setGravity(pos);
            } else if (group instanceof RelativeLayout) {
                ((RelativeLayout) group).setGravity(pos);
            } else if (group instanceof FrameLayout) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity = pos;
                        child.requestLayout();
                    }
                }
            }
        } catch (Exception e) {
            DLog.e("NativeManager showNative error", e);
        }
    }

    /**
     * Shows again the native hidden by hideNative.
     */
    public void showNative() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the native but keeps it in its container, for showNative().
     */
    public void hideNative() {
        setVisibility(View.GONE);
    }

    public void removeNative() {
        if (layout == null) {
            return;
        }
        // The container holds only the ad's views: bindView cleared it before adding them.
        layout.removeAllViews();
        if (ownLayout) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        if (adapter != null && adapter.adLayout == layout) {
            adapter.adLayout = null;
        }
        layout = null;
        ownLayout = false;
    }

    private NativeAdAdapter getReadyAdapter(String page) {
        AdAdapter ad = AdCtrlManager.getInstance().getAdAdapter("native", page);
        if (ad instanceof NativeAdAdapter) {
            return (NativeAdAdapter) ad;
        }
        if (DLog.isDebug()) {
            DLog.d("NGAds_NativeManager_showNative_no ready native_[cache]");
        }
        AdManager.getInstance().cache("native", "show");
        return null;
    }

    /**
     * Binds the adapter into layout; a bind that put nothing there takes the container away again.
     */
    private boolean bind(NativeAdAdapter readyAdapter, String page) {
        if (readyAdapter.getAdData() != null) {
            readyAdapter.getAdData().page = page;
        }
        readyAdapter.adLayout = layout;
        readyAdapter.bindView(page);
        if (layout.getChildCount() == 0) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_NativeManager_showNative_bind nothing, name: " + readyAdapter.getName());
            }
            adapter = readyAdapter;
            removeNative();
            adapter = null;
            return false;
        }
        adapter = readyAdapter;
        AdManager.getInstance().onShowMap.put("native".hashCode(), readyAdapter);
        AdManager.getInstance().mutexHide(readyAdapter.getAdData());
        if (DLog.isDebug()) {
            DLog.d("NGAds_NativeManager_showNative_name: " + readyAdapter.getName());
        }
        return true;
    }

    private void setVisibility(int visibility) {
        if (layout == null) {
            return;
        }
        if (ownLayout) {
            layout.setVisibility(visibility);
        } else {
            for (int i = 0; i < layout.getChildCount(); i++) {
                layout.getChildAt(i).setVisibility(visibility);
            }
        }
    }
}
