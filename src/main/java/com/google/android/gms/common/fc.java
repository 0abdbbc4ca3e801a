/*
 * Caches the bytes each subclass's b returns behind a weak reference and calls b again whenever a
 * finds the cache empty.
 */
package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class fc extends d {
   /**
    * A shared empty reference, so every new instance misses on its first call.
    */
   private static final WeakReference<byte[]> b = new WeakReference<>(null);
   private WeakReference<byte[]> a;

   fc(byte[] bytes) {
      super(bytes);
      this.a = b;
   }

   // Computes the bytes on demand and holds them only weakly.
   @Override
   final byte[] a() {
      synchronized (this) {
         byte[] cached = this.a.get();
         // Null before the first call and again after the collector clears the array.
         if (cached == null) {
            cached = this.b();
            this.a = new WeakReference<>(cached);
         }
         return cached;
      }
   }

   protected abstract byte[] b();
}
