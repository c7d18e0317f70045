package com.ew.sdk.adboost.model;

import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.SelfAd;

import java.util.List;

/**
 * The self ("fineadboost") ads the ad config lists.
 */
public class DataAdapter {

    /**
     * Whether the ad config lists a self ad of the type for the page; a null page means any page.
     */
    public static boolean hasSelfAd(String type, String page) {
        return getSelfAd(type, page) != null;
    }

    /**
     * The first self ad of the type for the page (null page: any), or null. An ad without pages
     * is for every page.
     */
    public static SelfAd getSelfAd(String type, String page) {
        List<SelfAd> ads = AdConfigService.getInstance().getSelfAds(type);
        if (ads == null) {
            return null;
        }
        for (SelfAd ad : ads) {
            // List order decides. For example, with ads [pages: home] and [no pages], page "level"
            // gets the second. A null page always gets the first.
            if (page == null || ad.pages == null || ad.pages.isEmpty() || ad.pages.contains(page)) {
                return ad;
            }
        }
        return null;
    }
}
