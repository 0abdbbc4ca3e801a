// Stand-in for Facebook SDK 3's GraphObject: wraps a JSON object.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
