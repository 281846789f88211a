package com.belvovio.viewer.internal.ported.base.imaging.core.generic;

import com.belvovio.viewer.internal.ported.base.imaging.system.collections.generic.IGenericEqualityComparer;

/**
 * Represents the base class for default equality comparer implementations.
 *
 * @param <T> The type of elements to compare.
 */
public abstract class EqualityComparer2<T> implements IGenericEqualityComparer<T> {
    /**
     * One shared DefaultEqualityComparer serves every T.
     */
    static EqualityComparer2 defaultInstance = new DefaultEqualityComparer<Object>();

    /**
     * Returns the equality comparer that uses the default equality comparer
     * for type T
     */
    @SuppressWarnings("unchecked")
    public static <T> EqualityComparer2<T> getDefault() {
        return defaultInstance;
    }

    @Override
    public int hashCode(Object obj) {
        // null hashes to 0 here, so hashCodeT is reached only with non-null values through this
        // method.
        if (obj == null) {
            return 0;
        }
        return hashCodeT((T) obj);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object x, Object y) {
        // The same reference, including two nulls, is equal without calling equalsT.
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        // Both arguments are non-null here; the cast is unchecked, so a value of the wrong type
        // fails inside equalsT rather than at this line.
        return equalsT((T)x, (T)y);
    }

    @Override
    public abstract int hashCodeT(T obj);

    @Override
    public abstract boolean equalsT(T x, T y);

    /**
     * Default equality comparer implementation.
     *
     * @param <T> The type of elements to compare.
     */
    public static final class DefaultEqualityComparer<T> extends EqualityComparer2<T> {

        /**
         * Returns the hash code for the provided object using its {@link Object#hashCode()} method
         * unless the object is {@code null}.
         *
         * @param obj The object for which a hash code is to be returned.
         * @return A hash code for the specified object.
         */
        @Override
        public int hashCodeT(T obj) {
            // Kept null-safe because hashCodeT is public and may be called directly.
            if (obj == null) {
                return 0;
            }
            return obj.hashCode();
        }

        /**
         * Determines whether the specified objects are equal using their {@link Object#equals(Object)} method.
         *
         * @param x The first object to compare.
         * @param y The second object to compare.
         * @return {@code true} if the specified objects are equal; otherwise, {@code false}.
         */
        @Override
        public boolean equalsT(T x, T y) {
            // Two nulls are equal; a null x never reaches x.equals.
            if (x == null) {
                return y == null;
            }
            return x.equals(y);
        }
    }
}
