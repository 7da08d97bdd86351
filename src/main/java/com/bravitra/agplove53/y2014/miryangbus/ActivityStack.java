package com.bravitra.agplove53.y2014.miryangbus;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 열려 있는 화면 목록. clear() finishes every activity put in the list.
 */
public class ActivityStack {

    public static final ArrayList<Activity> activities = new ArrayList<>();

    public static void clear() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
