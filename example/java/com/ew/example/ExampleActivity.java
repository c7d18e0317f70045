package com.ew.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ew.easy.ADEasy;
import com.ew.easy.imp.ADEasyActivityImp;

/**
 * The host's game screen: gets its ADEasy and hands it the life cycle.
 */
public class ExampleActivity extends Activity implements ADEasyActivityImp {

    ADEasy ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Set after setContentView, so the activity has its content view before ADEasy gets it;
        // ExampleRunner reads ads directly.
        ads = ADEasy.getInstance(this, this);
        ads.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.onResume(this);
    }

    @Override
    protected void onPause() {
        // ADEasy hears of the pause before the activity's own onPause runs, and onDestroy keeps
        // that order; onCreate and onResume call ADEasy after super.
        ads.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ads.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onVideoCheck(boolean isInTop, boolean hasVideo) {
        // A game would show or hide its "watch a video" button here.
        ExampleApp.say("activity: video button " + (hasVideo ? "on" : "off") + " (top: " + isInTop + ")");
    }
}
