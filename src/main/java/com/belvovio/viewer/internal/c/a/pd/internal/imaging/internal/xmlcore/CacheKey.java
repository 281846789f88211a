/*
 * Key made of a type descriptor and a name, for lookups in hashed collections. Two keys are equal
 * only when they hold the very same descriptor object and equal names. equals, equalKeys and
 * notEqualKeys all go through isSameKey.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;

final class CacheKey {
    private TypeDescriptor owner;
    private String name;

    CacheKey(TypeDescriptor owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Summing both hashes keeps keys with the same descriptor and an equal name hashing alike.
        return owner.hashCode() + name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CacheKey ? isSameKey(this, (CacheKey) obj) : false;
    }

    public static boolean isSameKey(CacheKey a, CacheKey b) {
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(a, null) || ObjectUtils.referenceEquals(b, null)) {
            return false;
        }

        // The descriptor is compared by reference, not with equals, so two equal but distinct
        // descriptors give different keys.
        if (a.owner != b.owner || !StringUtils.equals(a.name, b.name)) {
            return false;
        }

        return true;
    }

    public static boolean equalKeys(CacheKey a, CacheKey b) {
        return isSameKey(a, b);
    }

    public static boolean notEqualKeys(CacheKey a, CacheKey b) {
        return !isSameKey(a, b);
    }

    @Override
    public String toString() {
        return StringUtils.concat(new String[]{owner.toString(), " ", name});
    }
}
