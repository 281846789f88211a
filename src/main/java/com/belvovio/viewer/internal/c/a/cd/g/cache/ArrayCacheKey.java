/*
 * Base for primitive-array cache keys; subclasses report each element's width in bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

public abstract class ArrayCacheKey extends ObjectCacheKey<Object> {
  protected ArrayCacheKey(final Object data, final int key, final int offset) {
    super(data, key, offset);
  }

  public abstract int getElementSize();
}
