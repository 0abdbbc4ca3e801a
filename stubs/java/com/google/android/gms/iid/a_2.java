// Stand-in for Play services' instance-id client (obfuscated `a_2`): gives a token made locally from sender, scope and package.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 b(Context context) {
        return new a_2(context);
    }

    /** The registration token for a sender id and scope. */
    public String a(String sender, String scope) throws IOException {
        String seed = sender + ':' + scope + ':' + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
