/*
 * Splash base; show only records the page on the ad data, leaving the platform call to subclasses.
 */
package com.ew.sdk.nads.ad;

public abstract class SplashAdAdpter extends AdAdapter {

    public void show(String page) {
        if (adData != null) {
            adData.page = page;
        }
    }
}
