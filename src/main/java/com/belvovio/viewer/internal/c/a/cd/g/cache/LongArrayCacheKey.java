/*
 * Cache key for long arrays, chosen by the factory; each element is eight bytes wide.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

class LongArrayCacheKey extends ArrayCacheKey {
  public LongArrayCacheKey(final long[] data, final int key, final int offset) {
    super(data, key, offset);
  }

  @Override
  public int getElementSize() {
    return 8;
  }
}
