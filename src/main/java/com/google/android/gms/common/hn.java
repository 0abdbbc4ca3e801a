/*
 * Passes its byte array up to fc; b returns what d.a yields.
 */
package com.google.android.gms.common;

final class hn extends fc {
    hn(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return d.a("");
    }
}
