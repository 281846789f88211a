/*
 * Key for null data or negative ids, holding a private sentinel object instead.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

class NullCacheKey extends CacheKey {
  private static final Object NULL = new Object();

  public NullCacheKey(final int key, final int offset) {
    super(NULL, key, offset);
  }
}
