/*
 * Passes its constructor bytes to the superclass and overrides b to return the value of d.a.
 */
package com.google.android.gms.common;

final class fw extends fc {
    fw(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return d.a("");
    }
}
