/*
 * Scans a ChunkIterable once to find its smallest double, its largest int, long, float or double,
 * or its largest element under a caller's Comparator. Each method pulls items through the source's
 * Iterator and records whether any item was seen. When the iterator implements Disposable, it is
 * disposed in a finally block, so it is released even if iteration or a cast throws. The empty
 * check runs after disposal, so an empty source is released before its exception is raised.
 */
package com.belvovio.viewer.internal.c.a.cd.g.extrema;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.lib.shared.imaging.system.common.Disposable;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Comparator;
import java.util.Iterator;

public final class EnumerableExtremes {
    /**
     * Seeds with Double.MAX_VALUE so any smaller value replaces it. Comparisons with NaN are
     * false, so NaN items never become the result. For {3.5, -1.0, 2.0} the result is -1.0.
     */
    public static double minDouble(ChunkIterable<Double> source_) {
        double min = Double.MAX_VALUE;
        boolean empty = true;
        Iterator<Double> enumerator = source_.iterator();
        try {
            while (true) {
                if (!enumerator.hasNext()) {
                    break;
                }
                empty = false;
                double value = TypeHelper.castTo(enumerator.next(), double.class);
                if (value < min)
                    min = value;
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }

        // An empty source throws instead of returning the seed, so Double.MAX_VALUE is never
        // reported as a minimum of nothing.
        if (empty) throw new InvalidOperationException2();
        return min;
    }

    /**
     * Seeds with Integer.MIN_VALUE so any larger value replaces it; a source holding only
     * Integer.MIN_VALUE still returns that value. For {4, 9, -2} the result is 9.
     */
    public static int maxInteger(ChunkIterable<Integer> source_) {
        int max = Integer.MIN_VALUE;
        boolean empty = true;
        Iterator<Integer> enumerator = source_.iterator();
        try {
            while (true) {
                if (!enumerator.hasNext()) {
                    break;
                }
                empty = false;
                int value = TypeHelper.castTo(enumerator.next(), int.class);
                if (value > max)
                    max = value;
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }

        if (empty) throw new InvalidOperationException2();
        return max;
    }

    /**
     * Same scan as maxInteger over longs, seeded with Long.MIN_VALUE.
     */
    public static long maxLong(ChunkIterable<Long> source_) {
        long max = Long.MIN_VALUE;
        boolean empty = true;
        Iterator<Long> enumerator = source_.iterator();
        try {
            while (true) {
                if (!enumerator.hasNext()) {
                    break;
                }
                empty = false;
                long value = TypeHelper.castTo(enumerator.next(), long.class);
                if (value > max)
                    max = value;
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }

        if (empty) throw new InvalidOperationException2();
        return max;
    }

    /**
     * Seeds with -Float.MAX_VALUE, the most negative finite float, and not Float.MIN_VALUE, which
     * is the smallest positive float. NaN items never replace the maximum because comparisons with
     * NaN are false.
     */
    public static float maxFloat(ChunkIterable<Float> source_) {
        float max = -Float.MAX_VALUE;
        boolean empty = true;
        Iterator<Float> enumerator = source_.iterator();
        try {
            while (true) {
                if (!enumerator.hasNext()) {
                    break;
                }
                empty = false;
                float value = TypeHelper.castTo(enumerator.next(), float.class);
                if (value > max)
                    max = value;
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }

        if (empty) throw new InvalidOperationException2();
        return max;
    }

    /**
     * Same scan as maxFloat over doubles, seeded with -Double.MAX_VALUE.
     */
    public static double maxDouble(ChunkIterable<Double> source_) {
        double max = -Double.MAX_VALUE;
        boolean empty = true;
        Iterator<Double> enumerator = source_.iterator();
        try {
            while (true) {
                if (!enumerator.hasNext()) {
                    break;
                }
                empty = false;
                double value = TypeHelper.castTo(enumerator.next(), double.class);
                if (value > max)
                    max = value;
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }

        if (empty) throw new InvalidOperationException2();
        return max;
    }

    /**
     * Seeds with the first element, so any type and Comparator work. Later items replace the
     * maximum only when compare returns a positive value, so among equal items the earliest is
     * kept. The TypeHelper.defaultValue result is only a placeholder, since an empty source
     * throws.
     */
    public static <T> T maxBy(Class<?> elementType, ChunkIterable<T> source_, Comparator<T> comparer_) {
        T maxItem = (T) TypeHelper.defaultValue(elementType);
        boolean empty = true;
        Iterator<T> enumerator = source_.iterator();
        try {
            while (true) {
                if (!enumerator.hasNext()) {
                    break;
                }
                T item = enumerator.next();
                if (empty) {
                    empty = false;
                    maxItem = item;
                    continue;
                }
                if (comparer_.compare(item, maxItem) > 0) {
                    maxItem = item;
                    continue;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }

        // Unlike the numeric methods, which throw InvalidOperationException2, an empty source here
        // throws BaseException with a message.
        if (empty) throw new BaseException("Enumerable is empty");
        return maxItem;
    }
}
