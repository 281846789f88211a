/*
 * Cache key for byte arrays, chosen by the factory; elements are one byte wide.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

class ByteArrayCacheKey extends ArrayCacheKey {
  public ByteArrayCacheKey(final byte[] data, final int key, final int offset) {
    super(data, key, offset);
  }

  @Override
  public int getElementSize() {
    return 1;
  }
}
