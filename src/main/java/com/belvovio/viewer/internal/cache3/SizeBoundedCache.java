/*
 * Bounds a cache by the summed byte sizes of its values instead of by entry count, evicting least
 * recently used entries after each put or touch until the total fits.
 */
package com.belvovio.viewer.internal.cache3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;

public class SizeBoundedCache<TKey, TValue extends Sized> extends LruCache<TKey, TValue> {
    private final long maxTotalSize;

    public SizeBoundedCache(Class<TKey> keyType, Class<TValue> valueType, long maxTotalSize) {
        super(keyType, valueType, Integer.MAX_VALUE);
        this.maxTotalSize = maxTotalSize;
    }

    @Override
    protected void trimToSize() {
        // The size guard keeps the last entry even when it alone exceeds maxTotalSize.
        while (maxTotalSize < getTotalSize() && storage.size() > 1) {
            evictOldest();
        }
    }

    public final long getTotalSize() {
        long sum = 0;
        for (KeyValuePair2 entry : (Iterable<KeyValuePair2>) storage) {
            sum += ((Sized) ((Entry) entry.getValue()).getValue()).getSizeInBytes();
        }

        return sum;
    }
}
