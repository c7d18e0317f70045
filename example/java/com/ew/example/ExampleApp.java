/*
 * Sets ADEasy up from the application's onCreate, with debug logging on, and answers ADEasy's
 * questions about the player: level 5 completed, ads allowed and not switched off. Each shown,
 * closed or clicked ad is echoed through say.
 */
package com.ew.example;

import android.app.Application;

import com.ew.easy.ADEasy;
import com.ew.easy.imp.ADEasyApplicationImp;
import com.ew.sdk.ads.model.AdBase;

/**
 * The host's application: sets ADEasy up once and answers its questions about the player.
 */
public class ExampleApp extends Application implements ADEasyApplicationImp {

    /**
     * Shared by the activity and the runner, so all example output goes to standard out with one
     * prefix.
     */
    static void say(String msg) {
        System.out.println("[example] " + msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ADEasy.setDebug(true);
        ADEasy.init(this, this);
    }

    /**
     * ADEasy asks this when deciding on interstitials, so 5 keeps them allowed in the example.
     */
    @Override
    public int getCompleteLevel() {
        // Past the level from which interstitials may show.
        return 5;
    }

    @Override
    public boolean isNoAds() {
        return false;
    }

    @Override
    public void onAdShow(AdBase adBase) {
        say("app: " + adBase.type + " shown (" + adBase.name + ")");
    }

    @Override
    public void onAdClose(AdBase adBase) {
        say("app: " + adBase.type + " closed (" + adBase.name + ")");
    }

    @Override
    public void onAdClick(AdBase adBase) {
        say("app: " + adBase.type + " clicked (" + adBase.name + ")");
    }

    @Override
    public boolean canShowAd() {
        return true;
    }
}
