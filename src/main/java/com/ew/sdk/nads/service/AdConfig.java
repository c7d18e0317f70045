package com.ew.sdk.nads.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The ad config file as Gson reads it (the format is described in AdConfigService). Fields left
 * out of the file keep the values set here.
 */
class AdConfig {
    int version;
    int delay_load_time = 10;
    Map<String, String> app_keys;
    int banner_style = 0;
    int bidding_request_max_time = 40;
    int bidding_request_min_time = 10;
    int fbdding_priority_ctrl = 1;
    List<Ad> ads;
    Ctrl ctrl;
    Map<String, String> online_params;
    List<SelfAd> self_ads;

    /** One entry of "ads": one ad unit of one platform for one type. */
    static class Ad {
        String name;
        String type;
        String adId;
        int priority;
        int score;
        Integer max_impressions;
    }

    static class Ctrl {
        List<String> close_init;
        List<String> close_load;
        Map<String, Page> interstitial_pages;
        Map<String, List<String>> mutex;
        int banner_native_mutex;
    }

    /** The interstitial control of one page. */
    static class Page {
        @SerializedName("switch")
        boolean on = true;
    }
}
