/*
 * Gives its byte array to fc and overrides b to return d.a's result.
 */
package com.google.android.gms.common;

final class hs extends fc {
    hs(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return d.a("");
    }
}
