/*
 * Cache key for any non-null object; the fields are stored first, then bad input throws before the
 * key is returned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

class ObjectCacheKey<T> extends CacheKey {
  public ObjectCacheKey(final T data, final int key, final int offset) {
    super(data, key, offset);
    // Zero is accepted for key and offset; only negative values throw.
    if (data == null) {
      throw new ArgumentNullException2("data");
    }
    if (key < 0) {
      throw new ArgumentException2("key should be positive");
    }
    if (offset < 0) {
      throw new ArgumentException2("offset should be positive");
    }
  }
}
