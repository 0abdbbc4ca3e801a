// Stand-in for Play services' InstanceID client: gives a token made locally from sender, scope and package.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** The registration token for a sender id and scope. */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        String seed = authorizedEntity + ':' + scope + ':' + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
