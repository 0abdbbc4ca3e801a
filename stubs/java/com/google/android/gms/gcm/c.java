// Stand-in for Play services' GCM client (obfuscated `c`): only its getter is called.
package com.google.android.gms.gcm;

import android.content.Context;

public class c {
    public static c a(Context context) {
        return new c();
    }
}
