package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.shared.lib.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.lib.internal.arrays.ArrayRecord;
import com.belvovio.viewer.internal.core.shared.lib.internal.enumerables.ObjectEnumerable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.core.shared.lib.utils.system.collections.Collection;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.core.shared.lib.utils.system.collections.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.IEqualityComparer;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Contains methods for working with Enumerables.
 */
public final class Enumerables {
    private final static String sourceName = "source";
    private final static String selectorName = "selector";

    private Enumerables() {
    }


    /**
     * Calculates object count in the source.
     *
     * @param source Enumerator instance
     * @return Object count in the source
     */
    public static int count(Enumerator source) {
        // This walks the enumerator to its end, so the caller cannot reuse it afterwards. A null
        // source counts as 0.
        int count = 0;

        if (source == null)
            return count;

        while (source.hasNext()) {
            count++;
            source.next();
        }

        return count;
    }

    /**
     * Calculates object count in the source.
     *
     * @param source BufferIterable instance
     * @return Object count in the source
     */
    public static int count(BufferIterable source) {
        // This iterates the whole sequence, and a null source counts as 0.
        int count = 0;

        if (source == null)
            return count;

        for (Object obj : source) {
            count++;
        }

        return count;
    }

    /**
     * Returns the first element of a sequence.
     *
     * @param source Collection instance
     * @return First element of the source
     */
    public static <TSource> TSource first(BufferIterable<TSource> source) {
        if (source == null)
            throw new ArgumentNullException(sourceName);

        // A Collection is read by index without creating an iterator. Any other sequence goes
        // through an enumerator, which is disposed even if reading fails.
        final Collection list = (Collection) TypeHelper.as(source, Collection.class);
        if (list != null) {
            if (list.size() > 0)
                return (TSource) list.get_Item(0);
        } else {
            Enumerator<TSource> enumerator = source.iterator();
            try {
                if (enumerator.hasNext()) {
                    return enumerator.next();
                }
            } finally {
                enumerator.dispose();
            }
        }

        // An empty sequence gives null rather than an exception.
        return null;
    }

    /**
     * Returns the first element of a sequence.
     *
     * @param source Collection instance
     * @return First element of the source
     */
    public static <TSource> TSource first(TSource[] source) {
        if (source == null)
            throw new ArgumentNullException(sourceName);

        if (source.length == 0)
            return null;

        return source[0];
    }

    /**
     * Filters an array with a predicate.
     *
     * @param source array instance
     * @param predicate predicate using to filter element
     * @return Array of the elements matching the predicate
     */
    public static <T> T[] whereArray(T[] source, AsyncPredicate<T> predicate, Class<?> destArrayType) {
        ObjectList<T> result = new ObjectList<>();

        // The array's element type is the runtime class of the first matching element, or
        // destArrayType when a later match is not assignable to it or when nothing matches.
        Class arrayType = null;
        for (T obj : source) {
            if (predicate.test(obj)) {
                if (arrayType == null) {
                    arrayType = obj.getClass();
                } else if (!arrayType.isInstance(obj)) {
                    arrayType = destArrayType;
                }
                result.addItem(obj);
            }
        }

        if (arrayType == null) {
            arrayType = destArrayType;
        }

        return result.toArray((T[]) Array.newInstance(arrayType, result.size()));
    }

    /**
     * Filters a sequence of values based on a predicate.
     *
     * @param source Collection object
     * @param predicate Predicate wrapper
     * @return New Array
     */
    public static <T> T[] where(BufferIterable<T> source, AsyncPredicate<T> predicate,
            Class<?> destArrayType) {
        ObjectList<T> result = new ObjectList<>();

        final Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                final T item = iterator.next();
                if (predicate.test(item)) {
                    result.addItem(item);
                }
            }
        } finally {
            // Only iterators that implement Disposable hold something to release, so others are
            // left alone.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (T[]) toArray((BufferIterable<T>) result, destArrayType);
    }

    /*
     * Returns the elements of the source that are not contained in the additional source.
     */
    public static <T> T[] except(T[] source, T[] additionalSource) {
        // Duplicates in source are kept, and a null additionalSource excludes nothing.
        ObjectList<T> result = new ObjectList<>();
        ObjectList<T> temp = new ObjectList<>();

        if (additionalSource != null) {
            for (T item : additionalSource) {
                temp.addItem(item);
            }
        }

        for (T item : source) {
            if (!temp.contains(item)) {
                result.addItem(item);
            }
        }

        // The element type comes from source[0]. An empty source uses its own component type.
        return (T[]) result.toArray((T[]) Array.newInstance(
                source.length > 0 ? source[0].getClass() : source.getClass().getComponentType(), 0));
    }

    /*
     * Determines whether any element of a sequence satisfies a condition.
     */
    public static <T> boolean any(T[] source, AsyncPredicate<T> predicate) {
        for (T obj : source) {
            if (predicate.test(obj))
                return true;
        }

        return false;
    }

    /**
     * Convert Array to List
     *
     * @param source Array object
     * @return List containing all source elements
     */
    public static <T> ObjectList<T> toList(T[] source) {
        ObjectList<T> result = new ObjectList<T>();

        for (T obj : source) {
            result.addItem(obj);
        }

        return result;
    }

    /**
     * Convert Iterable to Array
     *
     * @param source BufferIterable object
     * @param destArrayType Specified class type
     * @return New Array
     */
    public static <T> T[] toArray(BufferIterable<T> source, Class<?> destArrayType) {
        // The count comes from a full first pass over source, and the copy below is a second pass,
        // so source must yield the same elements each time it is iterated.
        Object[] result = (T[]) Array.newInstance(destArrayType, count(source));

        int count = 0;

        final Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                final T item = iterator.next();
                result[count++] = item;
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (T[]) result;
    }

    /**
     * Performs the specified action on each element of the Array
     *
     * @param source Array object
     * @param action Action The action wrapper
     */
    public static <T> void forEach(T[] source, Action<T> action) {
        // A null action makes this a no-op, but source itself is not checked.
        if (action == null)
            return;

        for (T obj : source) {
            action.invoke(obj);
        }
    }

    /**
     * Pick object.
     *
     * @param source Array instance.
     * @param selector Transform applied to each element.
     * @param arrayType Type of Array.
     * @return Returns new Array with picked objects.
     */
    public static <TResult, TInit> TResult[] select(TInit[] source, AsyncTask<TResult, TInit> selector,
            final Class arrayType) {
        ObjectList<TResult> result = new ObjectList<>();

        for (TInit item : source) {
            result.addItem(selector.compute(item));
        }

        // The zero-length array only fixes the element type, and toArray supplies the sized
        // result.
        return result.toArray((TResult[]) Array.newInstance(arrayType, 0));
    }

    /**
     * Pick object.
     *
     * @param source Collection instance.
     * @param selector Transform applied to each element.
     * @param arrayType Type of Array.
     * @return Returns new Array with picked objects.
     */
    public static <TResult, TInit> TResult[] selectTraversable(Collection2<TInit> source,
            AsyncTask<TResult, TInit> selector, final Class arrayType) {
        ObjectList<TResult> result = new ObjectList<>();

        for (TInit item : source) {
            result.addItem(selector.compute(item));
        }

        return result.toArray((TResult[]) Array.newInstance(arrayType, 0));
    }

    /**
     * Computes the sum of a sequence of int values that are obtained by invoking a transform function on
     * each element of the input sequence.
     *
     * @param source Input array.
     * @param selector Transform function applied to each element.
     */
    public static <T> int sumInt(T[] source, NumericSelector<Integer, T> selector) {
        if (source == null)
            throw new ArgumentNullException(sourceName);

        if (selector == null)
            throw new ArgumentNullException(selectorName);

        // The int sum wraps silently on overflow. The selector must not return null, because its
        // result is unboxed.
        int result = 0;
        for (T item : source) {
            result += selector.invoke(item);
        }

        return result;
    }


    /**
     * Computes the sum of a sequence of long values that are obtained by invoking a transform function on
     * each element of the input sequence.
     *
     * @param source Input sequence.
     * @param selector Transform function applied to each element.
     */
    public static <T> long sumLong(BufferIterable<T> source, NumericSelector<Long, T> selector) {
        if (source == null)
            throw new ArgumentNullException(sourceName);

        if (selector == null)
            throw new ArgumentNullException(selectorName);

        // The selector must not return null, because its result is unboxed.
        long result = 0;
        for (T item : source) {
            result += selector.invoke(item);
        }

        return result;
    }

    /**
     * Computes the sum of a sequence of int values that are obtained by invoking a transform function on
     * each element of the input sequence.
     *
     * @param source Input sequence.
     * @param selector Transform function applied to each element.
     */
    public static <T> int sumInt(BufferIterable<T> source, NumericSelector<Integer, T> selector) {
        if (source == null)
            throw new ArgumentNullException(sourceName);

        if (selector == null)
            throw new ArgumentNullException(selectorName);

        // The int sum wraps silently on overflow, and a null from the selector fails on unboxing.
        int result = 0;
        for (T item : source) {
            result += selector.invoke(item);
        }

        return result;
    }

    /**
     * Computes the sum of a sequence of double values that are obtained by invoking a transform function on
     * each element of the input sequence.
     *
     * @param source Input array.
     * @param selector Transform function applied to each element.
     */
    public static <T> double sumDouble(T[] source, NumericSelector<Double, T> selector) {
        if (source == null)
            throw new ArgumentNullException(sourceName);

        if (selector == null)
            throw new ArgumentNullException(selectorName);

        double result = 0;
        for (T item : source) {
            result += selector.invoke(item);
        }

        return result;
    }

    public static <TResult> TResult[] toArray(ObjectEnumerable source) {
        if (source == null)
            throw new ArgumentNullException("The source is null");
        ObjectList<TResult> list = new ObjectList<>();

        for (Iterator item = source.iterator(); item.hasNext(); ) {
            list.addItem((TResult) item.next());
        }
        // The element type comes from the first collected item. An empty source gives an Object
        // array.
        return list.toArray((TResult[]) Array.newInstance(
                list.size() > 0 ? list.get(0).getClass() : Object.class, 0));

    }

    public static <TSource, TResult> TResult[] selectMany(final Class arrayType, TSource[] source,
            final AsyncFunction<TSource, TResult[]> selector) {
        if (source == null)
            throw new ArgumentNullException(sourceName);

        if (selector == null)
            throw new ArgumentNullException(selectorName);

        return selectManyCore(arrayType, source, new AsyncBinaryFunction<TSource, Integer, TResult[]>() {
            @Override
            public TResult[] invoke(TSource param1, Integer param2) {
                return selector.invoke(param1);
            }
        }, new AsyncBinaryFunction<TSource, TResult, TResult>() {
            @Override
            public TResult invoke(TSource param1, TResult param2) {
                // The inner element is passed through unchanged.
                return param2;
            }
        });
    }

    private static <TSource, TCollection, TResult> TResult[] selectManyCore(final Class arrayType, TSource[] source,
            AsyncBinaryFunction<TSource, Integer, TCollection[]> collectionSelector,
            AsyncBinaryFunction<TSource, TCollection, TResult> resultSelector) {
        // The result is flattened in source order, then in each inner array's order. For {a, b},
        // with a giving {1, 2} and b giving {3}, the result is {1, 2, 3}.
        ObjectList result = new ObjectList();

        int i = 0;
        for (TSource item : source) {
            // The second argument is the outer element's zero-based position.
            for (TCollection coll : collectionSelector.invoke(item, i++)) {
                result.addItem(resultSelector.invoke(item, coll));
            }
        }

        TResult[] temp = (TResult[]) Array.newInstance(arrayType, result.size());
        result.toArray(temp);
        return temp;
    }

    public static <T> T[] skip(T[] source, int skipCount) {
        int i = 0;
        ObjectList result = new ObjectList();
        for (T item : source) {
            // A skipCount of zero or less keeps every element.
            if (i >= skipCount) {
                result.addItem(item);
            }
            i++;
        }

        // The element type comes from the first kept element. When nothing is kept, the source's
        // component type is used.
        return (T[]) result.toArray((T[]) Array.newInstance(
                result.size() > 0 ? result.get(0).getClass() : source.getClass().getComponentType(), 0));
    }

    // Skips the first skipCount elements, then collects up to takeCount elements
    public static <T> T[] skipThenTake(T[] source, int takeCount, int skipCount) {
        int i = 0;
        ObjectList result = new ObjectList();
        for (T item : source) {
            if (i >= skipCount) {
                result.addItem(item);
            }
            // The size is checked right after each add, so the loop stops once takeCount elements
            // are held. For 5 elements with skipCount 1 and takeCount 2, the elements at 1 and 2
            // are returned.
            if (result.size() == takeCount) {
                break;
            }
            i++;
        }
        return (T[]) result.toArray((T[]) Array.newInstance(
                result.size() > 0 ? result.get(0).getClass() : source.getClass().getComponentType(), 0));
    }

    public static <T> T[] take(T[] source, int takeCount) {
        return skipThenTake(source, takeCount, 0);
    }

    // Builds count values starting at startPage, each one offset greater than the previous
    public static Integer[] sequence(int startPage, int count, int offset) {
        // For example, startPage 2, count 3 and offset 5 give {2, 7, 12}. Only count and startPage
        // are checked, so offset may be zero or negative.
        Integer[] arr = new Integer[count];

        if (count < 1) {
            throw new ArgumentException("Count can not be lover than 1");
        }

        if (startPage < 0) {
            throw new ArgumentException("Start page can not be lover than 0");
        }

        for (int i = 0; i < count; i++) {
            arr[i] = startPage + i * offset;
        }

        return arr;
    }

    public static Integer[] arithmeticSequence(int startPage, int count) {
        return sequence(startPage, count, 1);
    }

    public static <TSource> TSource[] distinct(TSource[] source, IEqualityComparer<TSource> comparer,
            final TSource classType) {
        Dictionary<TSource, Object> set = new Dictionary<TSource, Object>(comparer);

        // classType is only used as a sample instance, and its runtime class becomes the element
        // type of the result.
        Class type = classType.getClass();

        for (TSource key : source) {
            // Equality is decided by comparer, and only the first of equal elements becomes a key.
            if (!set.containsKey(key)) {
                set.addItem(key, StringHelper.PRESENT);
            }
        }
        TSource[] array = (TSource[]) Array.newInstance(type, set.getKeys().size());

        set.getKeys().copyToTArray((Object[]) array, 0);
        return array;
    }

    public static int[] distinct(int[] source) {
        // The caller's array is sorted in place, and the result is in ascending order.
        Arrays.sort(source);

        ArrayRecord temp = new ArrayRecord(source.length);
        // source must hold at least one element, since its first value seeds the scan.
        int tempValue = source[0];

        temp.add(tempValue);
        for (int i = 1; i < source.length; i++) {
            // After sorting, equal values sit next to each other, so one comparison with the last
            // kept value is enough. For {3, 1, 3, 2}, sorting gives {1, 2, 3, 3} and the result is
            // {1, 2, 3}.
            if (tempValue != source[i]) {
                tempValue = source[i];
                temp.add(tempValue);
            }
        }

        return temp.toArray();
    }
}
