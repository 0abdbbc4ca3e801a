/*
 * Subclass of fc: the constructor hands its byte array to fc, and b() returns d.a on an empty
 * string.
 */
package com.google.android.gms.common;

final class fx extends fc {
    fx(byte[] calculatingBytes) {
        super(calculatingBytes);
    }

    @Override
    protected final byte[] b() {
        return d.a("");
    }
}
