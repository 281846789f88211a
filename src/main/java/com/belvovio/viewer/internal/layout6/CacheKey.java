/*
 * Two-string key that compares field by field and hashes both parts, so it can serve as a map or
 * set key. Both parts default to the empty string.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.engine.core.layout.runtime.arrays.StringUtils;

public class CacheKey {
    private String key1;
    private String key2;

    CacheKey() {
        this(StringUtils.EMPTY, StringUtils.EMPTY);
    }

    CacheKey(String key1, String key2) {
        this.key1 = key1;
        this.key2 = key2;
    }

    public final boolean sameAs(CacheKey other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        return StringUtils.areEqual(key1, other.key1) && StringUtils.areEqual(key2, other.key2);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The runtime types must match exactly, so a subclass instance never equals a plain
        // CacheKey even when both strings match.
        return (ObjectUtils.getTypeOf(obj) == ObjectUtils.getTypeOf(this)) && sameAs((CacheKey) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this computes (h1 * 397) ^ h2, with a null
        // part counting as 0 and int overflow wrapping silently; for example, hashes 1 and 2 give
        // 397 ^ 2 = 399.
        return (key1 != null ? key1.hashCode() : 0) * 397 ^ (key2 != null ? key2.hashCode() : 0);
    }
}
