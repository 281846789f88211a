/*
 * Static queries over ReadOnlyList sources: aggregation, min, max, sum, average and median for
 * boxed numbers, PathOperation2 and comparer-based generics. Most methods walk the source once
 * with its iterator inside try/finally, so an iterator that is a Disposable is disposed even when
 * the loop throws. sumBoxed, medianFloat and medianDouble skip that disposal step. The typed min
 * and max methods start from a sentinel and return it for an empty source. The generic min and max
 * throw on empty input. Only aggregateWithSelector checks its arguments for null; the others fail
 * with a NullPointerException when source is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.generics.PathGroup;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.support.PathOperation2;
import com.belvovio.viewer.internal.core.lib.pdf.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.collections2.Comparer;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.lists.DoubleList;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Provides a set of static methods to query data structures that implement ReadOnlyList.
 */
public final class Enumerable {
    private Enumerable() {
    }

    /**
     * Folds the source with func, seeded by whatever PathGroup.create returns for tSourceClass, so
     * the first func call combines that seed with the first element rather than starting from the
     * first element itself.
     */
    public static <TSource> TSource reduce(Class<TSource> tSourceClass, ReadOnlyList<TSource> source, CalculatorFunctions.ByteSampleFunction<TSource, TSource, TSource> func) {
        return aggregate(source, PathGroup.create(tSourceClass), func);
    }

    /**
     * Applies an accumulator function over a sequence.
     */
    public static <TSource, TAccumulate> TAccumulate aggregate(ReadOnlyList<TSource> source, TAccumulate seed, CalculatorFunctions.ByteSampleFunction<TAccumulate, TSource, TAccumulate> func) {

        // The selector passed on is an identity function, so the result is simply the final
        // accumulator; with an empty source that is the unchanged seed.
        return aggregateWithSelector(source, seed, func, new CalculatorFunctions.Predicate<TAccumulate, TAccumulate>() {
            @Override
            public TAccumulate apply(TAccumulate s) {
                return s;
            }
        });
    }

    /**
     * Applies an accumulator function over a sequence.
     * The specified seed value is used as the initial accumulator value.
     * The specified function is used to select the result value.
     */
    public static <TSource, TAccumulate, TResult> TResult aggregateWithSelector(ReadOnlyList<TSource> source, TAccumulate seed, CalculatorFunctions.ByteSampleFunction<TAccumulate, TSource, TAccumulate> func, CalculatorFunctions.Predicate<TAccumulate, TResult> selector) {
        // All three arguments are checked before the iterator is requested, so a null argument
        // throws ArgumentNullException without touching the source.
        if (source == null) {
            throw new ArgumentNullException("enumerable", "enumerable is null.");
        }
        if (func == null) {
            throw new ArgumentNullException("func", "func is null.");
        }
        if (selector == null) {
            throw new ArgumentNullException("resultSelector", "resultSelector is null.");
        }
        // The seed parameter itself is reassigned on each step and serves as the running
        // accumulator. For example, a sum func with seed 0 over 1, 2, 3 yields 1, 3 and then 6.
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                seed = func.apply(seed, (TSource) iterator.next());
            }
        } finally {
            // The finally block disposes a Disposable iterator even when func throws part way
            // through, so no iterator is left open.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The selector runs only after the loop and the disposal have finished.
        return selector.apply(seed);
    }

    /**
     * Starts at Integer.MAX_VALUE, so an empty source returns Integer.MAX_VALUE, and a source of
     * 7, 3, 9 narrows the result to 7 and then 3. Unboxing a null element throws a
     * NullPointerException.
     */
    public static int minInt(ReadOnlyList<Integer> source) {
        int result = Integer.MAX_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                int value = (Integer) iterator.next();
                if (value < result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Same scan as minInt; an empty source returns Long.MAX_VALUE.
     */
    public static long minLong(ReadOnlyList<Long> source) {
        long result = Long.MAX_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                long value = (Long) iterator.next();
                if (value < result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Empty input returns Float.MAX_VALUE. A NaN element is never chosen, because value < result
     * is false for NaN.
     */
    public static float minFloat(ReadOnlyList<Float> source) {
        float result = Float.MAX_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                float value = (Float) iterator.next();
                if (value < result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Same scan as minFloat; empty input returns Double.MAX_VALUE, and NaN elements are skipped.
     */
    public static double minDouble(ReadOnlyList<Double> source) {
        double result = Double.MAX_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                double value = (Double) iterator.next();
                if (value < result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * The default value for cls is only a placeholder: the first element replaces it and sets
     * found, and each later element is compared against the current best. The comparer is
     * therefore never called with that default.
     */
    public static <T> T min(Class<?> cls, ReadOnlyList<T> source, Comparer<T> comparer) {
        Object result = TypeHelper.defaultValue(cls);
        boolean found = false;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (found) {
                    // A strict < 0 test keeps the earliest of several equal minimums.
                    if (comparer.compare((T) item, (T) result) < 0) {
                        result = item;
                    }
                    continue;
                }
                result = item;
                found = true;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The found flag, not the result value, tells an empty source apart, so a null element can
        // still be a valid minimum.
        if (!found) {
            throw new com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.Exceptions.Exception("Enumerable is empty");
        }
        return (T) result;
    }

    /**
     * Returns the result of PathOperation2.MAX_VALUE.copy() when the source is empty. Otherwise it
     * returns the first element for which lessThan holds against every earlier best.
     */
    public static PathOperation2 minElement(ReadOnlyList<PathOperation2> source) {
        PathOperation2 result = PathOperation2.MAX_VALUE.copy();
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                PathOperation2 value = (PathOperation2) iterator.next();
                if (PathOperation2.lessThan(value, result)) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Starts at Integer.MIN_VALUE, so empty input returns that value; for 4, 8, 8 the result moves
     * to 4 and then 8.
     */
    public static int maxInt(ReadOnlyList<Integer> source) {
        int result = Integer.MIN_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                int value = (Integer) iterator.next();
                if (value > result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * The mirror of minElement: it starts from PathOperation2.MIN_VALUE.copy(), keeps an element
     * only when greaterThan is true, and returns that starting value for an empty source.
     */
    public static PathOperation2 maxElement(ReadOnlyList<PathOperation2> source) {
        PathOperation2 result = PathOperation2.MIN_VALUE.copy();
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                PathOperation2 value = (PathOperation2) iterator.next();
                if (PathOperation2.greaterThan(value, result)) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public static long maxLong(ReadOnlyList<Long> source) {
        long result = Long.MIN_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                long value = (Long) iterator.next();
                if (value > result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Starts at -Float.MAX_VALUE, not negative infinity, so empty input returns -Float.MAX_VALUE.
     * An element equal to negative infinity never replaces it, and NaN elements are skipped.
     */
    public static float maxFloat(ReadOnlyList<Float> source) {
        float result = -Float.MAX_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                float value = (Float) iterator.next();
                if (value > result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Same as maxFloat but for doubles, starting at -Double.MAX_VALUE.
     */
    public static double maxDouble(ReadOnlyList<Double> source) {
        double result = -Double.MAX_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                double value = (Double) iterator.next();
                if (value > result) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Works like min, with the first element as the starting best. It differs in two ways: it
     * takes a java.util.Comparator, and a strict > 0 test keeps the earliest of several equal
     * maximums. Empty input throws.
     */
    public static <T> T max(Class<?> cls, ReadOnlyList<T> source, Comparator<T> comparer) {
        Object result = TypeHelper.defaultValue(cls);
        boolean found = false;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (found) {
                    if (comparer.compare((T) item, (T) result) > 0) {
                        result = item;
                    }
                    continue;
                }
                result = item;
                found = true;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!found) {
            throw new com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.Exceptions.Exception("Enumerable is empty");
        }
        return (T) result;
    }

    /**
     * Adds in int arithmetic and then autoboxes the total, so overflow wraps silently; for
     * example, Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE. The iterator is never disposed
     * here.
     */
    public static Integer sumBoxed(ReadOnlyList<Integer> source) {
        int sum = 0;
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            sum += ((Integer) iterator.next()).intValue();
        }
        return sum;
    }

    /**
     * Sums in float, so large inputs lose precision. An empty source returns 0 instead of dividing
     * by zero; for 1, 2, 4 the result is 7 / 3 ≈ 2.333.
     */
    public static float averageFloat(ReadOnlyList<Float> source) {
        float sum = 0.0F;
        int count = 0;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                sum += (Float) iterator.next();
                count++;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (count == 0) {
            return 0.0F;
        }
        return sum / count;
    }

    /**
     * The double counterpart of averageFloat; an empty source returns 0.0.
     */
    public static double averageDouble(ReadOnlyList<Double> source) {
        double sum = 0.0;
        int count = 0;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                sum += (Double) iterator.next();
                count++;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return count == 0 ? 0.0 : sum / count;
    }


    /**
     * Copies the values into a FloatList and sorts them, then picks the middle. For 5, 1, 3 the
     * sorted list is 1, 3, 5 and middle = 1, so the result is 3. For 4, 1, 3, 2 the sorted list is
     * 1, 2, 3, 4 and middle = 2, so the result is (3 + 2) / 2 = 2.5. The source must hold at least
     * one value, because with zero values the even branch reads indexes 0 and -1.
     */
    public static float medianFloat(ReadOnlyList<Float> source) {
        FloatList values = new FloatList();
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            values.add(((Float) iterator.next()).floatValue());
        }
        values.sort();
        int count = values.size();
        int middle = count / 2;
        // With an even count, middle is the upper of the two centre indexes, so middle - 1 is the
        // lower one.
        if (count % 2 == 0) {
            return (values.get(middle) + values.get(middle - 1)) / 2.0F;
        }
        return values.get(middle);
    }

    /**
     * Same algorithm as medianFloat, using a DoubleList and double division.
     */
    public static double medianDouble(ReadOnlyList<Double> source) {
        DoubleList values = new DoubleList();
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            values.add(((Double) iterator.next()).doubleValue());
        }
        values.sort();
        int count = values.size();
        int middle = count / 2;
        if (count % 2 == 0) {
            return (values.get(middle) + values.get(middle - 1)) / 2.0;
        }
        return values.get(middle);
    }

    /**
     * Orders elements by compareTo instead of lessThan and starts from the
     * PathOperation2.MAX_VALUE object itself, which is what an empty source returns.
     */
    public static PathOperation2 minCompared(ReadOnlyList<PathOperation2> source) {
        PathOperation2 result = PathOperation2.MAX_VALUE;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                PathOperation2 value = (PathOperation2) iterator.next();
                if (value.compareTo(result) < 0) {
                    result = value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Int arithmetic, so an overflowing total wraps around just as in sumBoxed; here the iterator
     * is disposed afterwards.
     */
    public static int sumInt(ReadOnlyList<Integer> source) {
        int sum = 0;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                sum += ((Integer) iterator.next()).intValue();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sum;
    }

    /**
     * The long total also wraps on overflow, and an empty source gives 0.
     */
    public static long sumLong(ReadOnlyList<Long> source) {
        long sum = 0L;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                sum += (Long) iterator.next();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sum;
    }

    /**
     * Float sum; an empty source gives 0.0F.
     */
    public static float sumFloat(ReadOnlyList<Float> source) {
        float sum = 0.0F;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                sum += (Float) iterator.next();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sum;
    }

    /**
     * Accumulates in a primitive double and autoboxes the total on return; an empty source gives
     * 0.0.
     */
    public static Double sumDouble(ReadOnlyList<Double> source) {
        double sum = 0.0;
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                sum += (Double) iterator.next();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sum;
    }

    /**
     * Folds the elements with PathOperation2.add, starting from the converted zero, so an empty
     * source returns that zero value.
     */
    public static PathOperation2 sumElements(ReadOnlyList<PathOperation2> source) {
        // zero as the starting total
        PathOperation2 sum = TypeHelper.convertValue(0, 9);
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                sum = PathOperation2.add(sum, (PathOperation2) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sum;
    }
}
