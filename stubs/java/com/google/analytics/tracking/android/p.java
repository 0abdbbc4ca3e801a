// Stand-in for Google Analytics' obfuscated EasyTracker (`p`): a Tracker whose calls send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public class p extends Tracker {
    public static p a(Context context) {
        return new p();
    }

    public void a(String key, String value) {
        set(key, value);
    }

    public void a(Map<String, String> hit) {
        send(hit);
    }

    /** Activity stop. */
    public void a() {
    }
}
