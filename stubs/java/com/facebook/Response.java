// Stand-in for Facebook SDK 3's Response: holds the answer's JSON.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
    private final GraphObject graphObject;

    Response(JSONObject json) {
        graphObject = () -> json;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
