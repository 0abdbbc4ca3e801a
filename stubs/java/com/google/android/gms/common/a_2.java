// Stand-in for Play services' availability check (obfuscated `a_2`): always reports the services present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class a_2 {
    /** 0 is SUCCESS. */
    public static int a(Context context) {
        return 0;
    }

    /** Whether the user can recover from the error code; never, here. */
    public static boolean a(int code) {
        return false;
    }

    public static Dialog a(int code, Activity activity) {
        return new Dialog(activity);
    }
}
