/*
 * Cache key for int arrays, chosen by the factory; each element is four bytes wide.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

class IntArrayCacheKey extends ArrayCacheKey {
  public IntArrayCacheKey(final int[] data, final int key, final int offset) {
    super(data, key, offset);
  }

  @Override
  public int getElementSize() {
    return 4;
  }
}
