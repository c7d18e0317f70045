// Stand-in for the maker's core library (com.fineboost.core.plugin.BaseAgent): the main-thread
// handler, the current activity and the user's age.
package com.fineboost.core.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaseAgent {

    /** Posts to the main thread. */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The activity in front, kept by the SDK facade on create and resume. */
    public static Activity currentActivity;

    public static void setAge(int age) {
        Constant.agreeChildren = age;
    }
}
