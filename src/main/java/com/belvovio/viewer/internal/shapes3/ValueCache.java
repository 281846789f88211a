/*
 * Caches one VersionedItem per ShapeStyle4 key in a dictionary whose equality and hashing come
 * from KEY_COMPARER. A lookup returns null for a missing key, and adding a key that is already
 * present throws instead of replacing the value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

// ──────────────────────────────────────────────────────────────
// ValueCache: cache of VersionedItem values keyed by ShapeStyle4
// ──────────────────────────────────────────────────────────────

class ValueCache
{
    /**
     * Two keys are equal when both are non-null and are either the same object or share a version
     * and value-equal fill and line formats. A null key never equals anything, not even another
     * null. The hash sums the version and both format hashes, so equal keys hash alike.
     */
    static final Comparer3<ShapeStyle4> KEY_COMPARER = new Comparer3() {
        public boolean equalKeys(ShapeStyle4 obj, ShapeStyle4 obj2)
        {
            if (ObjectUtils.referenceEquals(null, obj))
                return false;
            if (ObjectUtils.referenceEquals(null, obj2))
                return false;
            if (ObjectUtils.referenceEquals(obj, obj2))
                return true;
            return obj.version == obj2.version
                && ObjectUtils.equalsValue(obj.fillFormat, obj2.fillFormat)
                && ObjectUtils.equalsValue(obj.lineFormat, obj2.lineFormat);
        }

        public int keyHash(ShapeStyle4 obj)
        {
            return (int)(
                obj.version
                + (obj.fillFormat != null ? obj.fillFormat.hashCode() : 0)
                + (obj.lineFormat != null ? obj.lineFormat.hashCode() : 0));
        }

        // The untyped overload compares only pairs of ShapeStyle4; any other objects are unequal.
        @Override
        public boolean equals(Object obj, Object obj2)
        {
            if (obj instanceof ShapeStyle4 && obj2 instanceof ShapeStyle4)
                return equalKeys((ShapeStyle4) obj, (ShapeStyle4) obj2);
            return false;
        }

        @Override
        public int hashCode(Object obj)
        {
            return keyHash((ShapeStyle4) obj);
        }

        @Override
        public int hashCodeT(Object obj)
        {
            return keyHash((ShapeStyle4) obj);
        }

        @Override
        public boolean equalsT(Object obj, Object obj2)
        {
            return equalKeys((ShapeStyle4) obj, (ShapeStyle4) obj2);
        }
    };

    private final Dictionary2<ShapeStyle4, VersionedItem> cache = new Dictionary2<>(KEY_COMPARER);

    final VersionedItem getValue(ShapeStyle4 key)
    {
        VersionedItem[] outValue = new VersionedItem[] { null };
        // The found flag is checked, so null is returned when the key is absent; a stored null
        // value also comes back as null.
        boolean found = cache.tryGetValue(key.copy(), outValue);
        VersionedItem value = outValue[0];
        return found ? value : null;
    }

    final void putValue(ShapeStyle4 key, VersionedItem value)
    {
        // A key that is equal under KEY_COMPARER throws ImageFormatException, so an existing value
        // is never overwritten.
        if (!cache.containsKey(key.copy()))
            cache.addItem(key.copy(), value);
        else
            throw new ImageFormatException("Trying to add new cached value with the same keys.");
    }
}
