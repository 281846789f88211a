// Stand-in for an absent class of the bundled engine: the runtime's Array wrapper, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Java array (of any rank and element type) to give the runtime's Array members.
 */
public final class Array {
    private final Object array;
    private final int rank;

    private Array(final Object array, final int rank) {
        if (array == null || !array.getClass().isArray()) {
            throw new ArgumentException("The value is not an array.");
        }
        this.array = array;
        this.rank = rank;
    }

    /**
     * Wraps a one-dimensional array.
     */
    public static Array boxing(final Object array) {
        return new Array(array, 1);
    }

    /**
     * Wraps an array of the given rank (a rectangular array of arrays).
     */
    public static Array boxing(final Object array, final int rank) {
        return new Array(array, rank);
    }

    /**
     * The number of elements along the dimension.
     */
    public int getLength(final int dimension) {
        if (dimension < 0 || dimension >= this.rank) {
            throw new IndexOutOfBoundsException("Index was outside the bounds of the array.");
        }
        Object current = this.array;
        for (int d = 0; d < dimension; d++) {
            if (java.lang.reflect.Array.getLength(current) == 0) {
                return 0;
            }
            current = java.lang.reflect.Array.get(current, 0);
        }
        return current == null ? 0 : java.lang.reflect.Array.getLength(current);
    }

    /**
     * The elements of a one-dimensional array as a list, primitives boxed.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toGenericList(final Array array) {
        int n = java.lang.reflect.Array.getLength(array.array);
        List<T> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add((T) java.lang.reflect.Array.get(array.array, i));
        }
        return list;
    }
}
