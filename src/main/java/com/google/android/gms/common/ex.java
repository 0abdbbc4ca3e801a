/*
 * Subclass of fc whose b supplies the bytes that fc.a builds lazily and caches.
 */
package com.google.android.gms.common;

final class ex extends fc {
   ex(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return d.a("");
   }
}
