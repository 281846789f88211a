package com.belvovio.viewer.internal.c.a.cd.g.collections;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.core.imaging.runtime.collections.sorted.IEqualityComparer2;

import java.lang.ref.WeakReference;

/**
 * Provides a base class for implementations of the {@link IEqualityComparer2} generic interface.
 *
 * @param <T> The type of objects to compare.
 */
@MarkerAttribute
public abstract class EqualityComparerBase<T> implements IEqualityComparer2<T> {
    @Override
    public int hashCode(Object obj) {
        // Null always hashes to 0, so hashCodeT never receives a null.
        if (obj == null)
            return 0;

        return hashCodeT((T) obj);
    }

    @Override
    public boolean equals(Object x, Object y) {
        // Identical references, including two nulls, are equal before any cast.
        if (x == y)
            return true;

        // Exactly one null means unequal, so equalsT is reached only with two non-null values.
        if (x == null || y == null)
            return false;

        return equalsT((T) x, (T) y);
    }

    @Override
    public abstract int hashCodeT(T obj);

    @Override
    public abstract boolean equalsT(T x, T y);

    /**
     * The default instance is held weakly, so it can be collected and recreated later. All T share
     * this one slot.
     */
    static WeakReference<EqualityComparerBase> cachedInstance = new WeakReference<EqualityComparerBase>(null);

    /**
     * Gets a default equality comparer for the type specified by the generic argument.
     *
     * @return The default instance of the {@link EqualityComparerBase} class for type T.
     */
    public static <T> EqualityComparerBase<T> getDefault() {
        // The referent is read into a local once, so a collection between the null check and the
        // return cannot produce null.
        EqualityComparerBase<T> instance = (EqualityComparerBase<T>) cachedInstance.get();
        if (instance == null) {
            instance = new DefaultEqualityComparer<T>();
            cachedInstance = new WeakReference(instance);
        }
        return instance;
    }

    @MarkerAttribute
    public static final class DefaultEqualityComparer<T> extends EqualityComparerBase<T> {
        @Override
        public int hashCodeT(T obj) {
            if (obj == null)
                return 0;

            return obj.hashCode();
        }

        @Override
        public boolean equalsT(T x, T y) {
            if (x == null)
                return y == null;

            return x.equals(y);
        }
    }
}
