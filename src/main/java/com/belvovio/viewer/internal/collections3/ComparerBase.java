/*
 * Abstract Comparator base; getDefault hands out one shared DefaultComparer instance,
 * unchecked-cast to whatever element type the caller asks for.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

import java.util.Comparator;

@ArrayMarker
public abstract class ComparerBase<T> implements Comparator<T> {
    static final ComparerBase defaultComparer = new DefaultComparer<>();

    public static <T> ComparerBase<T> getDefault() {
        return defaultComparer;
    }
}
