// Stand-in for the SessionM rewards SDK, an outside service that can't be had here:
// it keeps the activity events and actions that it would report.
package com.sessionm.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SessionM {
    private static final SessionM instance = new SessionM();
    public final List<String> events = new ArrayList<>();

    public static SessionM getInstance() {
        return instance;
    }

    public void onActivityStart(Activity activity) {
        events.add("start");
    }

    public void onActivityResume(Activity activity) {
        events.add("resume");
    }

    public void onActivityPause(Activity activity) {
        events.add("pause");
    }

    public void logAction(String action) {
        events.add(action);
    }
}
