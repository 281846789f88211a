/*
 * Creates ListConverter wrappers: wrap passes the element class and source straight through, and
 * range builds one over an IntRangeIterator made from start_ and count_, with Integer as element
 * class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.extrema;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.g.intrange.IntRangeIterator;

public final class EnumerableFactory {
    public static <T> ListConverter<T> wrap(Class elementType, ChunkIterable<T> source_) {
        return new ListConverter<T>(elementType, source_);
    }

    public static ListConverter<Integer> range(int start_, int count_) {
        return new ListConverter<Integer>(Integer.class, new IntRangeIterator(start_, count_));
    }
}
