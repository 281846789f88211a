package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.shaded.page.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.page.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.page.ps.system.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.shaded.page.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.shaded.page.ps.system.collections.generic.IGenericList;
import com.belvovio.viewer.internal.shaded.page.ps.system.collections.generic.IEqualityComparer;
import com.belvovio.viewer.internal.shaded.page.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.shaded.page.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.shaded.page.ps.internal.lists.IntList;
import com.belvovio.viewer.internal.shaded.page.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IListBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Helper methods for enumerables and arrays
 */
public final class Enumerables {
    /**
     * Counts number of elements in specified collection
     *
     * @param enumerator Enumerator to count
     * @return Number of elements in specified collection
     */
    public static int count(IGenericIterator enumerator) {
        // A null enumerator counts as empty. Otherwise the enumerator is read to its end, so the
        // caller cannot reuse it afterwards.
        if (enumerator == null) {
            return 0;
        }

        int count = 0;

        while (enumerator.hasNext()) {
            enumerator.next();
            count++;
        }

        return count;
    }

    /**
     * Counts number of elements in specified collection
     *
     * @param source Collection to count
     * @return Number of elements in specified collection
     */
    public static int count(IGenericArray source) {
        // A null source counts as empty. Each call walks a new iterator in O(n), so the source
        // itself is left as it was.
        if (source == null) {
            return 0;
        }

        int count = 0;
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            count++;
        }

        return count;
    }

    /**
     * Gets first element of specified collection
     *
     * @param <TSource> Type of element
     * @param source    Specified collection
     * @return First element of specified collection
     */
    @SuppressWarnings("unchecked")
    public static <TSource> TSource firstOrDefault(IGenericArray<TSource> source) {
        // Unlike count, a null source is rejected here rather than treated as empty.
        if (source == null) {
            throw new ArgumentNullException("source");
        }

        // Lists are read by index, so no iterator is created or disposed on this path.
        IGenericList<TSource> list = TypeHelper.tryCast(source, IGenericList.class);
        if (list != null) {
            // Returns null both for an empty list and for a list whose first item is null, so
            // callers cannot tell the two apart.
            return list.size() > 0 ? (TSource) list.get_Item(0) : null;
        }

        IGenericIterator<TSource> iterator = source.iterator();
        // The finally block disposes the iterator even when the first element is returned early.
        try {
            if (iterator.hasNext()) {
                return iterator.next();
            }

            return null;
        } finally {
            iterator.dispose();
        }
    }

    /**
     * Gets first element of specified collection
     *
     * @param <TSource> Type of element
     * @param source    Specified collection
     * @return First element of specified collection
     */
    public static <TSource> TSource firstOrDefault(TSource[] source) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }

        // An empty array yields null, and a non-null array is never rejected.
        return source.length == 0 ? null : source[0];
    }

    /**
     * Selects elements from specified collection by specified predicate
     *
     * @param <T>             Type of element
     * @param source          Source collection
     * @param predicate       Predicate that produces elements or not
     * @param defaultArrayType Type of array element (used when result does not contain any item,
     *                        or when a later match does not fit the first match's class)
     * @return Array that contains elements produced by specified predicate
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] whereToArray(T[] source, AsyncPredicate<T> predicate, Class<?> defaultArrayType) {
        // Keeps matches in source order.
        EntryIterable<T> result = new EntryIterable<>();
        Class type = null;



        for (T item : source)
        {
            if (predicate.test(item)) {
                // The array's element type comes from the first matching item, or from
                // defaultArrayType when a later match is not assignable to that class.
                if (type == null) {
                    type = item.getClass();
                } else if (!type.isInstance(item)) {
                    type = defaultArrayType;
                }
                result.addItem(item);
            }
        }

        // defaultArrayType is also used when nothing matched, which keeps an empty result typed.
        if (type == null) {
            type = defaultArrayType;
        }

        return result.toArray((T[]) Array.newInstance(type, result.size()));
    }

    /**
     * Selects elements from specified collection by specified predicate
     *
     * @param <T>       Type of element
     * @param source    Source collection
     * @param predicate Predicate that produces elements or not
     * @param itemType  Type of array element
     * @return Array that contains elements produced by specified predicate
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] whereToArray(IGenericArray<T> source, AsyncPredicate<T> predicate,
                                       Class<?> itemType) {
        EntryIterable<T> result = new EntryIterable<>();

        Iterator iterator = source.iterator();

        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (predicate.test((T) item)) {
                    result.addItem((T) item);
                }
            }
        } finally {
            // Iterators that are not Disposable are simply dropped.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // itemType fixes the runtime element type even when no item matched.
        return toArray(result, itemType);
    }

    /**
     * Excludes some elements from specified collection
     *
     * @param <T>    Type of element
     * @param source Collection which contains several items
     * @param other  Collection which contains items to exclude from first collection
     * @return Returns collection without items contained in second collection
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] except(T[] source, T[] other) {
        // other may be null, which excludes nothing. Membership is a linear indexOf, so the cost
        // is O(n*m).
        EntryIterable<T> result = new EntryIterable<>();
        EntryIterable<T> excluded = new EntryIterable<>();
        if (other != null) {
            for (T item : other) {
                excluded.addItem(item);
            }
        }

        // Duplicates in source that are not excluded are all kept, in order.
        for (T item : source)
        {
            if (excluded.indexOf(item) != -1) {
                continue;
            }
            result.addItem(item);
        }
        // The result's element type is the class of source[0], so every kept item must be
        // assignable to it. An empty source uses its own component type.
        return result.toArray((T[]) (Object[]) Array.newInstance(
                source.length > 0 ? source[0].getClass() : source.getClass().getComponentType(), 0));

    }

    /**
     * Gets a value indicating whether there any item passed predicate
     *
     * @param <T>       Type of element
     * @param source    Source collection
     * @param predicate Predicate
     * @return a value indicating whether there any item passed predicate
     */
    public static <T> boolean any(T[] source, AsyncPredicate<T> predicate) {
        // Stops at the first match. An empty array returns false without calling the predicate.
        for (T item : source) {
            if (predicate.test(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts array to list
     *
     * @param <T>    Type of array element
     * @param source Source array
     * @return List with same items as source array
     */
    public static <T> EntryIterable<T> toList(T[] source) {
        // Copies references into a new list, so later changes to the list do not touch the array.
        EntryIterable<T> result = new EntryIterable<>();

        for (T item : source) {
            result.addItem(item);
        }

        return result;
    }

    /**
     * Converts collection to array
     *
     * @param <T>    Type of collection element
     * @param source Source collection
     * @param itemType Type of array element
     * @return Array with same elements as collection elements
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(IGenericArray<T> source, Class<?> itemType) {
        // count(source) walks the source once before this loop walks it again. Both passes must
        // yield the same number of items, or the index runs past the array or trailing slots stay
        // null.
        T[] result = (T[]) Array.newInstance(itemType, count(source));

        int index = 0;

        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                result[index++] = (T) item;
            }
        } finally {
            // Only Disposable iterators are disposed.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }
    
    @SuppressWarnings("unchecked")
    public static <T> void forEach(T[] source, AbstractConsumer<T> consumer)
    {
        // A null consumer is a no-op, but a null source still throws from the loop.
        if (consumer == null){
             return;
        }
            
        for (T item : source) {
            consumer.handle(item);
        }
    }

    /**
     * Projects the collection
     *
     * @param <TResult> Type of result element
     * @param <TInit>   Type of source element
     * @param source    Source collection
     * @param selector  Select predicate
     * @param itemType  Type of array element (used when result array is empty)
     * @return Result array.
     */
    public static <TResult, TInit> TResult[] select(TInit[] source,
                                                    ResamplingTask<TResult, TInit> selector,
                                                    Class itemType) {
        // The selector runs once per item, in source order.
        EntryIterable<TResult> result = new EntryIterable<>();

        for (TInit item : source) {
            result.addItem(selector.process(item));
        }

        // itemType fixes the runtime element type, which matters when the source is empty.
        return result.toArray((TResult[]) (Object[]) Array.newInstance(itemType, 0));
    }

    /**
     * Computes sum of integer values
     *
     * @param <T>      Type of element
     * @param source   Source collection
     * @param selector Selection predicate
     * @return Sum of integer values
     */
    public static <T> int sumInt(T[] source, AsyncOperation<Integer, T> selector) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        // int addition wraps silently. For example, two items mapped to Integer.MAX_VALUE sum to
        // -2.
        int result = 0;
        for (T item : source) {
            // A null from the selector throws a NullPointerException when it is unboxed.
            result += (int) selector.compute(item);
        }

        return result;
    }

    /**
     * Computes sum of long values
     *
     * @param <T>      Type of element
     * @param source   Source collection
     * @param selector Selection predicate
     * @return Sum of long values
     */
    public static <T> long sumLong(IGenericArray<T> source, AsyncOperation<Long, T> selector) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        long result = 0;

        // The iterator is not disposed here.
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            result += (long) selector.compute((T) item);
        }
        return result;
    }

    /**
     * Computes sum of int values
     *
     * @param <T>      Type of element
     * @param source   Source collection
     * @param selector Selection predicate
     * @return Sum of int values
     */
    public static <T> int sumInt(IGenericArray<T> source, AsyncOperation<Integer, T> selector) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        int result = 0;
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Also wraps on overflow, and a null Integer from the selector throws when unboxed.
            result += selector.compute((T) item);
        }

        return result;
    }

    /**
     * Computes sum of double values
     *
     * @param <T>      Type of element
     * @param source   Source collection
     * @param selector Selection predicate
     * @return Sum of double values
     */
    public static <T> double sumDouble(T[] source, AsyncOperation<Double, T> selector) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        // An empty source sums to 0.0.
        double result = 0.0d;
        for (T item : source) {
            result += (double) selector.compute(item);
        }

        return result;
    }

    /**
     * Converts specified collection to array of the type of its first element
     *
     * @param <TResult> Type of result array
     * @param source    Source collection
     * @return Array from source collection
     */
    @SuppressWarnings("unchecked")
    public static <TResult> TResult[] toArray(IListBase source) {
        if (source == null) {
            throw new ArgumentNullException("The source is null");
        }

        // Items are collected first because the element type is taken from the first one.
        EntryIterable<TResult> temp = new EntryIterable<>();
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
             temp.addItem((TResult) iterator.next());
        }
        // The element type is the class of the first item, so all items must be assignable to it.
        // An empty list gives an Object array.
        TResult[] result = temp.toArray(
                (TResult[]) Array.newInstance(temp.size() > 0 ? temp.get(0).getClass() : Object.class, 0));

        return result;
    }

    /**
     * Projects each element to collection, flattens the resultant sequences into one sequence
     *
     * @param <TSource> Type of source element
     * @param <TResult> Type of result element
     * @param itemType  Type of array element (used when result array is empty)
     * @param source    Source sequence
     * @param selector  Select sequence projection predicate
     * @return Flattens sequence of items formed by projecting each element in the source sequence
     * to a collection and invoking a result selector function on each element therein
     */
    @SuppressWarnings("unchecked")
    public static <TSource, TResult> TResult[] selectMany(Class itemType,
                                                          TSource[] source,
                                                          final OneArgOperation<TSource, TResult[]> selector) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        // The wrapper ignores the item index that selectManyCore supplies.
        return (TResult[]) selectManyCore(itemType, source, new LongHash<TSource, Integer, TResult[]>() {
                    @Override
                    public TResult[] apply(TSource item, Integer index) {
                        return selector.apply(item);
                    }
                }, new LongHash<TSource, TResult, TResult>() {
                    @Override
                    public TResult apply(TSource item, TResult value) {
                        return value;
                    }
                }
        );
    }

    /**
     * Returns the elements of the input list excluding the first count elements
     *
     * @param <T>    Type of list element
     * @param source Source list
     * @param count  The number of elements to skip
     * @return A sequence that contains the elements that occur after the specified index in the input sequence
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] skip(T[] source, int count) {
        // A count of zero or less keeps every element.
        int index = 0;

        EntryIterable<T> result = new EntryIterable<>();
        for (T item : source) {
            if (index >= count) {
                result.addItem(item);
            }
            index++;
        }

        // The element type is the class of the first kept item, so that class must fit all the
        // kept items. When nothing is kept, the source's component type is used.
        return result.toArray((T[]) Array.newInstance(
                result.size() > 0 ? result.get(0).getClass() : source.getClass().getComponentType(), 0));
    }

    /**
     * Skips the given number of elements and returns the following subsequence with given count
     *
     * @param <T>    Type of list element
     * @param source Source list
     * @param count  Size of returning list
     * @param start  The number of elements to skip
     * @return A sequence that contains the elements that occur after the specified index in the input sequence
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] slice(T[] source, int count, int start) {
        // For example, slice([a,b,c,d], 2, 1) returns [b,c].
        int index = 0;

        EntryIterable<T> result = new EntryIterable<>();
        for (T item : source) {
            if (index >= start) {
                result.addItem(item);
            }
            // The size check follows the add, so the count-th item is included before the loop
            // stops.
            if (result.size() == count) {
                break;
            }
            index++;
        }

        return result.toArray((T[]) Array.newInstance(
                result.size() > 0 ? result.get(0).getClass() : source.getClass().getComponentType(), 0));
    }

    /**
     * Returns a specified number of contiguous elements from the start of a sequence
     *
     * @param source Source
     * @param count  The number of elements to return.
     * @param <T>    Type of list element
     * @return An T[] that contains the specified number of elements from the start of the input sequence.
     */
    public static <T> T[] take(T[] source, int count) {
        // Equivalent to slice with start 0.
        return slice(source, count, 0);
    }

    /**
     * Generates int sequence
     *
     * @param start Start value
     * @param count Size of sequence
     * @param step  Size of step between value
     * @return An Integer[] that contains the specified number of elements.
     */
    public static Integer[] generatePageSequence(int start, int count, int step) {
        Integer[] pageList = new Integer[count];

        if (count < 1) {
            throw new ArgumentException("Count can not be lover than 1");
        }
        if (start < 0) {
            throw new ArgumentException("Start page can not be lover than 0");
        }

        for (int i = 0; i < count; i++) {
            // For example, start 3, count 4 and step 2 give 3, 5, 7, 9. A negative step counts
            // down without any check.
            pageList[i] = start + (i * step);
        }

        return pageList;
    }

    /**
     * Generates int sequence with step size equal to 1
     *
     * @param start Start value
     * @param count Size of sequence
     * @return An Integer[] that contains the specified number of elements.
     */
    public static Integer[] generatePageSequence(int start, int count) {
        return generatePageSequence(start, count, 1);
    }

    /**
     * Returns distinct elements from a sequence by using a specified IEqualityComparer<T> to compare values
     *
     * @param <TSource>  Source array type
     * @param source     An array to remove duplicate elements from.
     * @param comparer   An IEqualityComparer<T> to compare values.
     * @param sampleItem Item whose type is used as the result array element type
     * @return An Array<TSource> that contains distinct elements from the source sequence.
     */
    @SuppressWarnings("unchecked")
    public static <TSource> TSource[] distinct(TSource[] source, IEqualityComparer<TSource> comparer,
                                               TSource sampleItem) {

        // Equality is decided by comparer, so the first item of each equal group is the one kept.
        Dictionary2<TSource, String> dictionary = new Dictionary2<>(comparer);
        // The result's element type comes from sampleItem, so sampleItem must be non-null and its
        // class must fit every item.
        Class  underlyingType = sampleItem.getClass();

        for (TSource item : source)
        {
            if (!(dictionary.containsKey(item))) {
                dictionary.addItem(item, StringFormatter.EMPTY);
            }
        }

        TSource[] result = (TSource[]) Array.newInstance(underlyingType, dictionary.getKeys().size());
        dictionary.getKeys().copyToTArray(result, 0);

        return result;
    }

    public static int[] distinct(int[] values)
    {
        // Sorts the caller's array in place. For example, [3,1,3,2] becomes [1,2,3,3] and the
        // result is [1,2,3].
        Arrays.sort(values);
        IntList result = new IntList(values.length);
        // values must hold at least one element, because the first value seeds the result.
        int lastValue = values[0];
        result.add(lastValue);
        for (int i = 1; i < values.length; i++)
        {
            // Duplicates are adjacent after sorting, so comparing with the last kept value is
            // enough.
            if (lastValue != values[i])
            {
                lastValue = values[i];
                result.add(lastValue);
            }
        }
        return result.toArray();
    }

    private static <T> boolean isOfType(T expression, ClrType type) {
        // Compares by identity with ==, so only the exact type matches and subtypes do not.
        return ObjectUtil.getType(expression) == type;
    }

    @SuppressWarnings("unchecked")
    private static <TSource, TCollection, TResult> TResult[] selectManyCore(
            Class itemType, TSource[] source,
            LongHash<TSource, Integer, TCollection[]> collectionSelector,
            LongHash<TSource, TCollection, TResult> resultSelector) {
        // index counts source items, not flattened results.
        int index = 0;
        EntryIterable<TResult> result = new EntryIterable<>();
        for (TSource item : source) {
            // The selector must not return null, because the for-each over x would throw.
            TCollection[] x = collectionSelector.apply(item, index++);

            for (TCollection elm : x) {
                result.addItem(resultSelector.apply(item, elm));
            }
        }
        TResult[] resultArray = (TResult[]) Array.newInstance(itemType, result.size());
        result.toArray(resultArray);

        return resultArray;

    }

    private Enumerables() {
    }

}
