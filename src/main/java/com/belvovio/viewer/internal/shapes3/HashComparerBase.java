/*
 * Supplies the null handling for a Comparer3, so subclasses implement compareValues and
 * computeHash only for non-null values: two nulls are equal, one null never equals anything, and
 * null hashes to 0. The Object and T overloads route to the same two hooks, with Object arguments
 * cast unchecked to T.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

abstract class HashComparerBase<T, TComparer> implements Comparer3<T>
{
    protected abstract boolean compareValues(T x, T y);

    protected abstract int computeHash(T obj);

    protected static <TObj> int hashOfNonNull(TObj obj)
    {
        return ObjectUtils.referenceEquals(obj, null) ? 0 : obj.hashCode();
    }

    @Override
    public boolean equals(Object x, Object y)
    {
        if (x == null && y == null)
            return true;

        // After the both-null check this is true exactly when one side is null; the
        // non-short-circuit | has no side effects here.
        if (x == null | y == null)
            return false;

        return compareValues((T)x, (T)y);
    }

    @Override
    public boolean equalsT(T x, T y)
    {
        if (x == null && y == null)
            return true;

        if (x == null | y == null)
            return false;

        return compareValues(x, y);
    }

    public final int hashOfObject(Object obj)
    {
        if (ObjectUtils.referenceEquals(obj, null)) return 0;
        return computeHash((T) obj);
    }

    @Override
    public int hashCodeT(T obj)
    {
        if (ObjectUtils.referenceEquals(obj, null)) return 0;
        return computeHash(obj);
    }

    @Override
    public int hashCode(Object obj)
    {
        if (ObjectUtils.referenceEquals(obj, null)) return 0;
        return computeHash((T) obj);
    }

    public HashComparerBase()
    {
    }
}
