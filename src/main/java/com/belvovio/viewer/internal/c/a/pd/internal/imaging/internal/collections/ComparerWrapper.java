package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.EqualityComparer;

import java.util.Comparator;

/**
 * Adapts a Comparator into an equality comparer. Two values are equal exactly when they compare as
 * 0.
 */
public class ComparerWrapper implements EqualityComparer, Comparator {

    private Comparator comparer;

    /**
     * comparer may be null, in which case the first argument's natural ordering is used.
     */
    ComparerWrapper(Comparator comparer) {
        this.comparer = comparer;
    }

    @Override
    public int compare(Object a, Object b) {

        // Nulls are settled here, so neither the wrapped comparer nor compareTo ever sees a null
        // argument.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (comparer != null)
            return comparer.compare(a, b);
        else if (Comparable.class.isAssignableFrom(a.getClass())) {
            return ((Comparable) a).compareTo(b);
        }
        throw new ArgumentException("At least one object must implement java.lang.Comparable");
    }

    @Override
    public boolean equalsT(Object a, Object b) {
        // Equality follows ordering, not equals(). For hashing to stay consistent, values that
        // compare as 0 must share a hashCode.
        return this.compare(a, b) == 0;
    }

    /// <summary>
    /// Serves as a hash function for the specific type.
    /// </summary>
    /// <param name="obj">
    /// The <see cref="T:System.Object" /> for which a hash code is to be returned.
    /// </param>
    /// <returns>
    /// A hash code for the specified object is calculated.
    /// </returns>
    /// <exception cref="T:System.ArgumentNullException">
    /// null.
    /// </exception>
    @Override
    public int hashCodeT(Object obj) {
        // Unlike compare and equalsT, which accept nulls, hashing rejects null.
        if (obj == null)
            throw new ArgumentNullException("obj");
        return obj.hashCode();
    }

    @Override
    public boolean equals(Object x, Object y) {
        return this.equalsT(x, y);
    }

    /// <summary>
    /// Serves as a hash function for the specific type.
    /// </summary>
    /// <param name="obj">
    /// The <see cref="T:System.Object" /> for which a hash code is to be returned.
    /// </param>
    /// <returns>
    /// A hash code for the specified object.
    /// </returns>
    /// <exception cref="T:System.ArgumentNullException">
    /// null.
    /// </exception>
    @Override
    public int hashCode(Object obj) {
        return this.hashCodeT(obj);
    }

    public Comparator getComparer() {
        return comparer;
    }
}
