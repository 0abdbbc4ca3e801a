/*
 * Subclass of fc whose b supplies the bytes that fc.a builds lazily and caches.
 */
package com.google.android.gms.common;

final class ey extends fc {
   ey(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return d.a("");
   }
}
