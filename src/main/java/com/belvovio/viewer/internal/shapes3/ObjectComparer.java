/*
 * A comparer that treats two values as equal only when they are the same reference, while taking
 * the hash from the object's own hashCode. This stays consistent, because a single reference
 * always yields the same hash.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;

class ObjectComparer<T> implements Comparer3<T> {
	@Override
	public boolean equals(Object x, Object y) {
        return ObjectUtils.referenceEquals(x, y);
    }

    @Override
    public boolean equalsT(T x, T y) {
        return ObjectUtils.referenceEquals(x, y);
    }

    @Override
    public int hashCode(Object obj) {
        return obj.hashCode();
    }

    @Override
    public int hashCodeT(T obj) {
        return obj.hashCode();
    }
}
