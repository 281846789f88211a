/*
 * Abstract equality comparer whose subclasses supply typed getHashCode and isEqual; the Object
 * variants route to them after handling null, with null hashing to 0. DefaultEqualityComparer uses
 * the objects' own hashCode and equals, and Dictionary2 falls back to it when given no comparer.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

import java.lang.ref.WeakReference;

@ArrayMarker
public abstract class EqualityComparer3<T> implements EqualityComparer2<T> {

    static WeakReference<EqualityComparer3> cache = new WeakReference<EqualityComparer3>(null);

    public abstract int getHashCode(T obj);

    public abstract boolean isEqual(T x, T y);

    public int getHashCodeObject(Object obj) {
        return obj == null ? 0 : getHashCode((T) obj);
    }

    /**
     * Identical references, including two nulls, match without calling isEqual; a single null
     * never matches.
     */
    public boolean isEqualObject(Object x, Object y) {
        if (x == y)return true;
        if (x == null || y == null) {
            return false;
        }

        return isEqual((T) x, (T) y);
    }

    @ArrayMarker
    public static final class DefaultEqualityComparer<T>
            extends EqualityComparer3<T> {
        @Override
        public int getHashCode(T obj) {
            return obj == null ? 0 : obj.hashCode();
        }

        @Override
        public boolean isEqual(T x, T y) {
            return x == null ? y == null : x.equals(y);
        }
    }
}
