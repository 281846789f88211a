/*
 * Identifies cached data by the object itself plus an offset, and also carries a registry id so
 * the key can be packed into a long and rebuilt later. The factory methods register the object in
 * WeakObjectRegistry to obtain that id, fromHashKey looks the object back up by it, and release
 * drops it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

public abstract class CacheKey {
  private final Object data;
  private final int key;
  private final int offset;

  public Object getData() {
    return data;
  }

  public int getKey() {
    return key;
  }

  public int getOffset() {
    return offset;
  }

  public long getHashKey() {
    return combineKey(getKey(), getOffset());
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final CacheKey cacheKey = (CacheKey) o;

    // Equality and hashing use object identity and offset only; the registry id plays no part.
    if (offset != cacheKey.offset) {
      return false;
    }
    return data == null ? cacheKey.data == null : data == cacheKey.data;
  }

  @Override
  public int hashCode() {
    return 31 * System.identityHashCode(data) + offset;
  }

  public static final CacheKey NULL = forObject(null);

  protected CacheKey(final Object data, final int key, final int offset) {
    this.data = data;
    this.key = key;
    this.offset = offset;
  }

  public static long combineKey(int key, int offset) {
    // The id goes in the high 32 bits and the offset in the low 32: combineKey(3, 5) gives
    // 0x0000000300000005.
    return ((long) key << 32) | (long) offset;
  }

  public static CacheKey fromHashKey(long hashKey) {
    final int key = (int) (hashKey >> 32);
    // If the object was released or collected, the registry returns null and a NullCacheKey with
    // the same id and offset results.
    return CacheKeyFactory.create(WeakObjectRegistry.get(key), key, (int) hashKey);
  }

  public static CacheKey forObject(final Object data) {
    return forObjectAndKey(data, 0);
  }

  public static CacheKey forObjectAndKey(final Object data, final int offset) {
    return CacheKeyFactory.create(
        data, data == null ? 0 : WeakObjectRegistry.register(data), offset);
  }

  public void release() {
    WeakObjectRegistry.remove(key);
  }
}
