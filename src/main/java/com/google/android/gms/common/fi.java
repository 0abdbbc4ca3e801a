/*
 * Subclass of fc that passes its constructor bytes straight to the superclass.
 */
package com.google.android.gms.common;

final class fi extends fc {
    fi(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return d.a("");
    }
}
