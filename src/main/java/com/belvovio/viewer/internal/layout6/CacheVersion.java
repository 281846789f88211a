/*
 * Version record whose identity is its value string alone; tag and description are stored but play
 * no part in equality. It also holds its own FontInfo instance, set up once at construction.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.engine.core.layout.runtime.arrays.StringUtils;

public final class CacheVersion {
    private String tag;
    private String value;
    private String description;
    private final FontInfo fontInfo = FontInfo.create().copy();

    /**
     * Returns false for null; otherwise two versions match when they are the same object or when
     * their values are equal under StringUtils.areEqual, whatever their tags or descriptions.
     */
    public final boolean sameAs(CacheVersion other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        return ObjectUtils.referenceEquals(this, other) || StringUtils.areEqual(getValue(), other.getValue());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Requires identical runtime types before it delegates to sameAs.
        return (ObjectUtils.getTypeOf(obj) == ObjectUtils.getTypeOf(this)) && sameAs((CacheVersion) obj);
    }

    final void setTag(String value) {
        tag = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    final void setDescription(String value) {
        description = value;
    }

    @Override
    public int hashCode() {
        return fontInfo.hashCode();
    }
}
