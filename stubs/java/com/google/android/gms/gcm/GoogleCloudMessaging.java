// Stand-in for Play services' GoogleCloudMessaging client: only its getter is called.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }
}
