package com.ew.sdk.nads.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.fineboost.utils.DLog;

/**
 * Puts the ready banner's view into a container on the activity's content and hides, shows again
 * or removes it. Every method runs on the main thread.
 */
public class BannerManager {
    private static BannerManager instance;

    private Activity activity;          // onCreate记录的Activity
    private FrameLayout container;      // banner容器, 在其activity的content上
    private BannerAdAdapter adapter;    // 正在展示的banner
    // 容器离底部的距离(px), 由SDKAgent.showBanner设置
    public int bottomMargin;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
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
        // Only the activity the banner is on takes it away; another activity's destroy leaves it.
        if (container == null || container.getContext() != activity) {
            return;
        }
        removeBanner();
        if (adapter != null && AdManager.getInstance().onShowMap.get("banner".hashCode()) == adapter) {
            AdManager.getInstance().onShowMap.remove("banner".hashCode());
        }
        adapter = null;
    }

    public void showBanner(Activity activity, int gravity) {
        showBanner(activity, gravity, 1f);
    }

    public void showBanner(Activity activity, int gravity, float alpha) {
        // Without an activity the banner goes on the one recorded by onCreate.
        if (activity == null) {
            activity = this.activity;
        }
        if (activity == null) {
            return;
        }
        try {
            BannerAdAdapter readyAdapter = null;
            View bannerView = null;
            AdAdapter ad = AdCtrlManager.getInstance().getAdAdapter("banner", "");
            if (ad instanceof BannerAdAdapter) {
                readyAdapter = (BannerAdAdapter) ad;
                bannerView = readyAdapter.getBannerView();
            }
            if (bannerView == null) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_BannerManager_showBanner_no ready banner_[cache]");
                }
                AdManager.getInstance().cache("banner", "show");
                // The banner already on this activity stays, moved to the asked place.
                if (container != null && container.getContext() == activity) {
                    placeContainer(activity, gravity, alpha);
                }
                return;
            }
            // A banner left on another activity is taken off before this one is placed.
            if (container != null && container.getContext() != activity) {
                removeBanner();
            }
            this.activity = activity;
            placeContainer(activity, gravity, alpha);

            ViewGroup oldParent = (ViewGroup) bannerView.getParent();
            if (oldParent != null) {
                oldParent.removeView(bannerView);
            }
            container.removeAllViews();
            FrameLayout.LayoutParams viewParams;
            ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
            if (lp != null) {
                viewParams = new FrameLayout.LayoutParams(lp.width, lp.height);
            } else {
                viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            viewParams.gravity = Gravity.CENTER;
            container.addView(bannerView, viewParams);
            bannerView.setVisibility(View.VISIBLE);

            adapter = readyAdapter;
            AdManager.getInstance().onShowMap.put("banner".hashCode(), readyAdapter);
            // No banner adapter reports its own show, so it is reported here.
            if (readyAdapter.adsListener != null) {
                readyAdapter.adsListener.onAdShow(readyAdapter.getAdData());
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_BannerManager_showBanner_name: " + readyAdapter.getName());
            }
        } catch (Exception e) {
            DLog.e("BannerManager showBanner error", e);
        }
    }

    /**
     * Shows again the banner hidden by hideBanner.
     */
    public void showBanner() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the banner but keeps it on the activity, for showBanner().
     */
    public void hideBanner() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void removeBanner() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        container = null;
    }

    private void placeContainer(Activity activity, int gravity, float alpha) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.bottomMargin = bottomMargin;
        if (container == null) {
            container = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(container, params);
        } else {
            container.setLayoutParams(params);
        }
        container.setAlpha(alpha);
        container.setVisibility(View.VISIBLE);
    }
}
