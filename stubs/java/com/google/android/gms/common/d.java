// Stand-in for Play services' obfuscated base class `d` of the fc family (holders of certificate bytes).
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

abstract class d {
    d(byte[] bytes) {
    }

    abstract byte[] a();

    static byte[] a(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
