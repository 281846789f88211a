/*
 * Cache key for short arrays, chosen by the factory; each element is two bytes wide.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

class ShortArrayCacheKey extends ArrayCacheKey {
  public ShortArrayCacheKey(final short[] data, final int key, final int offset) {
    super(data, key, offset);
  }

  @Override
  public int getElementSize() {
    return 2;
  }
}
