/*
 * Holds two values that are fixed at construction, since both setters are private, and compares
 * and hashes them element by element through default equality comparers.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.EqualityComparer;

public class Pair<T1, T2> {
    private T1 first;

    public T1 getFirst() {
        return first;
    }

    private void setFirst(T1 value) {
        first = value;
    }

    private T2 second;

    public T2 getSecond() {
        return second;
    }

    private void setSecond(T2 value) {
        second = value;
    }

    public Pair(T1 first, T2 second) {
        setFirst(first);
        setSecond(second);
    }

    /**
     * Checks for null before identity, then compares first and second in turn.
     */
    public boolean equalsPair(Pair<T1, T2> other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        return new EqualityComparer.DefaultComparer<T1>().equals(getFirst(), other.getFirst()) &&
                new EqualityComparer.DefaultComparer<T2>().equals(getSecond(), other.getSecond());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // Requires both objects to report the same type, so a subclass instance does not equal a
        // plain Pair.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsPair((Pair) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so this is (hash(first) * 397) ^ hash(second); with
        // hashes 1 and 2 it gives 397 ^ 2 = 399.
        return new EqualityComparer.DefaultComparer<T1>().hashCode(getFirst()) * 397 ^
                new EqualityComparer.DefaultComparer<T2>().hashCode(getSecond());
    }
}
