/*
 * Hands its byte array to fc and answers b with d.a's result.
 */
package com.google.android.gms.common;

final class hm extends fc {
    hm(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return d.a("");
    }
}
