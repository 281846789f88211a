/*
 * Picks the key class for a piece of data: null data or a negative id or offset yields a
 * NullCacheKey, byte, short, int and long arrays get sized array keys, and anything else gets an
 * ObjectCacheKey.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

class CacheKeyFactory {
  public static CacheKey create(final Object data, final int key, final int offset) {
    if (data == null || key < 0 || offset < 0) {
      return new NullCacheKey(key, offset);
    }
    if (data instanceof byte[]) {
      return new ByteArrayCacheKey((byte[]) data, key, offset);
    }
    if (data instanceof short[]) {
      return new ShortArrayCacheKey((short[]) data, key, offset);
    }
    if (data instanceof int[]) {
      return new IntArrayCacheKey((int[]) data, key, offset);
    }
    if (data instanceof long[]) {
      return new LongArrayCacheKey((long[]) data, key, offset);
    }
    return new ObjectCacheKey<>(data, key, offset);
  }
}
