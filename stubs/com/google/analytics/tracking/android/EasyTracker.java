// Stand-in for Google Analytics' EasyTracker, an outside service that can't be had here:
// it keeps the hits that it would send, each under the tracking id it was given.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;
    private final Map<String, String> fields = new HashMap<>();
    public final List<String> hits = new ArrayList<>();

    /**
     * Ignores the context, which the real tracker reads its settings through.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void activityStart(Activity activity) {
        hits.add(fields.get("&tid") + " start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        hits.add(fields.get("&tid") + " stop " + activity.getClass().getSimpleName());
    }
}
