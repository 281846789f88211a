package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enumerators.RangeEnumerator;
import com.belvovio.viewer.internal.core.lib.pdf.internal.collections.ReadOnlyList;

/**
 * Factory class for creating Enumerable2 objects
 */
public final class EnumerableFactory {

    /**
     * Generate an enumerable object from collection
     */
    public static <T> Enumerable2<T> fromEnumerable(Class cls, ReadOnlyList<T> source) {
        // cls is passed straight to Enumerable2 together with source.
        return new Enumerable2<T>(cls, source);
    }

    /**
     * Generates an enumerable object based on a range
     *
     * @param start Range start value
     * @param count Range count
     */
    public static Enumerable2<Integer> range(int start, int count) {
        // start and count are passed unchanged to RangeEnumerator, and the elements are typed as
        // Integer.
        return new Enumerable2<Integer>(Integer.class, new RangeEnumerator(start, count));
    }

}
