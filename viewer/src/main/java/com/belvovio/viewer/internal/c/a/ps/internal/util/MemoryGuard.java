/*
 * Throws OutOfMemoryError when a requested byte count plus extra megabytes exceeds two thirds of
 * the heap the JVM can still use.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util;

public final class MemoryGuard {
  public static void ensureMemory(long value, int megabytes) {
    // Widening to long before multiplying keeps 4096 MB from overflowing int.
    long size = value + (long) megabytes * 1024 * 1024;
    if (size <= 0) {
      return;
    }

    Runtime r = Runtime.getRuntime();
    long max = r.maxMemory();
    long used = r.totalMemory() - r.freeMemory();
    long available = max - used;
    // With 300 MB available the limit is 200 MB, so any larger request throws.
    if (size > available / 3 * 2) {
      throw new OutOfMemoryError("Not enough memory! We need: " + size);
    }
  }

  private MemoryGuard() {
  }
}
