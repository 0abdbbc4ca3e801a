// Stand-in for Facebook SDK 3's Request: "/me" answers the open session's profile, any other request {}; no network.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Request {
    private final Session session;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        // Drops the image here, unlike the SDK, which uploads it.
        return new Request(session, "me/photos", new Bundle(), HttpMethod.POST, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        // No Graph API call is made here, unlike the SDK.
        JSONObject answer = "/me".equals(graphPath) ? session.profile : new JSONObject();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new Response(answer)));
    }
}
