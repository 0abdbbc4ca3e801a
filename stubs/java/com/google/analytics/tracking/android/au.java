// Stand-in for Google Analytics' obfuscated MapBuilder (`au`): a(category, action, label) is an event, b() an app view; a() builds an empty hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class au {
    public static au a(String category, String action, String label) {
        return new au();
    }

    public static au b() {
        return new au();
    }

    public Map<String, String> a() {
        return new HashMap<>();
    }
}
