/*
 * Static helpers over Java arrays: forward and backward searches over a range, in-place reversal
 * of object and byte ranges, zero or null filling, offset and length validation, rank and bound
 * queries on nested arrays, typed array creation, and binary search over a sorted range. The
 * search and reverse methods that take a range check the array, start and count before touching
 * any element, and report bad input as ArgumentNullException2 or ArgumentOutOfRangeException2. The
 * clear methods do no checks of their own and leave range errors to Arrays.fill. getRank,
 * checkDimension, getUpperBound and getLength build on each other. Both public binarySearch
 * overloads run the same validation through them and then delegate to binarySearchImpl, which uses
 * Comparers.DEFAULT when no comparator is given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.core.api.engine.system.collections.Comparers;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.exceptions2.RankException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

@Deprecated
public final class ArrayUtils {

    /**
     * Scans forward over startIndex through startIndex+count-1 and returns the first match or -1.
     * startIndex may equal array.length only with a count of 0, which gives an empty scan; for a
     * length-5 array, startIndex 3 with count 2 checks indexes 3 and 4. A null value matches only
     * null elements; otherwise the value's own equals decides each match.
     */
    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        int end = startIndex + count;
        if (count < 0 || end > array.length) {
            throw new ArgumentOutOfRangeException2("count");
        }
        // Null is searched for separately so that equals is never called on a null value.
        if (value == null) {
            while (startIndex < end) {
                if (array[startIndex] == null) {
                    return startIndex;
                }
                startIndex++;
            }
            return -1;
        }
        while (startIndex < end) {
            if (value.equals(array[startIndex])) {
                return startIndex;
            }
            startIndex++;
        }
        return -1;
    }

    /**
     * Scans backward from startIndex over count elements, covering startIndex-count+1 through
     * startIndex, and returns the highest matching index or -1, using DelegateUtils.areEqual with
     * value as the first argument. An empty array returns -1 before the range checks, so any
     * startIndex and count pass there. count may be at most startIndex+1, which keeps the window
     * at index 0 or above: startIndex 4 with count 3 checks 4, 3 and 2.
     */
    public static int lastIndexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.length == 0) {
            return -1;
        }
        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        if (count < 0 || count > startIndex + 1) {
            throw new ArgumentOutOfRangeException2("count");
        }
        // end is inclusive here, unlike the exclusive end in indexOf.
        for (int end = startIndex - count + 1; startIndex >= end; startIndex--) {
            if (DelegateUtils.areEqual(value, array[startIndex])) {
                return startIndex;
            }
        }
        return -1;
    }

    /**
     * Reverses the entire array in place through the ranged overload.
     */
    public static void reverse(Object[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Reverses index through index+length-1 in place by swapping from both ends toward the middle;
     * for example index 2 with length 4 swaps positions 2 and 5, then 3 and 4. A length of 0 or 1
     * changes nothing, because last starts at or below first.
     */
    public static void reverse(Object[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2(index < 0 ? "index" : "length");
        }
        // The check subtracts rather than adds, so once it passes, index + length on the next line
        // is known to fit in an int.
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException2("length");
        }
        int last = (index + length) - 1;
        for (int first = index; first < last; first++) {
            // first moves up while last moves down by one, so each pair is swapped once and the
            // loop stops when they meet or cross.
            int next = last - 1;
            Object tmp = array[first];
            array[first] = array[last];
            array[last] = tmp;
            last = next;
        }
    }

    public static void reverse(byte[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Same two-ended swap as the Object[] overload, applied to a byte range.
     */
    public static void reverse(byte[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2(index < 0 ? "index" : "length");
        }
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException2("length");
        }
        int last = (index + length) - 1;
        for (int first = index; first < last; first++) {
            int next = last - 1;
            byte tmp = array[first];
            array[first] = array[last];
            array[last] = tmp;
            last = next;
        }
    }

    /**
     * Zeroes index through index+length-1; an invalid range raises the exception thrown by
     * Arrays.fill.
     */
    public static void clear(byte[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (byte) 0);
    }

    public static void clear(char[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (char) 0);
    }

    public static void clear(long[] array, int index, int length) {
        Arrays.fill(array, index, index + length, 0L);
    }

    /**
     * Sets the range to null, dropping the references those slots held.
     */
    public static void clear(Object[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (Object) null);
    }

    /**
     * Throws unless offset and length describe a slice inside bytes; on success it returns without
     * a value. The last test compares offset with bytes.length - length instead of adding, so it
     * cannot overflow: with 10 bytes, offset 6 and length 4 pass, while offset 7 fails.
     */
    public static void checkRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset");
        }
        if (offset > bytes.length - length) {
            throw new ArgumentOutOfRangeException2("offset + length");
        }
    }

    /**
     * Counts the array levels of the runtime class by following component types, not elements, so
     * int[][] gives 2 and a non-array object gives 0; a null argument fails on getClass.
     */
    public static int getRank(Object array) {
        int rank = 0;
        for (Class<?> type = array.getClass(); type.isArray(); type = type.getComponentType()) {
            rank++;
        }
        return rank;
    }

    // Validates the dimension and returns its lower bound, which is always 0.
    public static int checkDimension(Object array, int dimension) {
        // A null array raises NullReferenceException2. dimension must lie in 0 to rank-1, so a
        // String[][] accepts only dimensions 0 and 1.
        if (array == null) {
            throw new NullReferenceException2();
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException2("invalid dimension");
        }
        return 0;
    }

    /**
     * Returns the last valid index along a dimension, stepping through element 0 at each level
     * above it, so jagged arrays are measured by their first sub-array only. For new int[3][5],
     * dimension 0 gives 2 and dimension 1 gives 4. A null element 0 on the way gives -1, and a
     * zero-length level above the target makes Array.get throw ArrayIndexOutOfBoundsException.
     */
    public static int getUpperBound(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException2("array is null");
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException2("invalid dimension");
        }
        Object current = array;
        for (int level = 0; level < dimension; level++) {
            current = Array.get(current, 0);
            if (current == null) {
                return -1;
            }
        }
        return Array.getLength(current) - 1;
    }

    /**
     * Length is the upper bound plus one, so a null first sub-array gives 0.
     */
    public static int getLength(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException2("array is null");
        }
        return getUpperBound(array, dimension) + 1;
    }

    /**
     * Stores value through reflection, which unwraps wrapper values for primitive arrays; a wrong
     * type or index raises the exception thrown by Array.set.
     */
    public static void setValue(Object array, Object value, int index) {
        if (array == null) {
            throw new NullReferenceException2();
        }
        Array.set(array, index, value);
    }

    /**
     * Creates an array of the given element type. When that type is TypedBase or a subtype, every
     * slot gets a new instance from the public no-argument constructor; otherwise the slots stay
     * null. Any reflection failure, such as a missing constructor, is wrapped in RuntimeException.
     * A primitive element type fails the cast to Object[].
     */
    public static <T> T[] newArray(Class<T> type, int length) {
        boolean needsInstances = TypedBase.class.isAssignableFrom(type);
        T[] items = (T[]) ((Object[]) Array.newInstance((Class<?>) type, length));
        if (needsInstances) {
            try {
                Constructor<?> constructor = type.getConstructor(new Class[0]);
                for (int index = 0; index < items.length; index++) {
                    items[index] = (T) constructor.newInstance(new Object[0]);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return items;
    }

    /**
     * Searches index through index+length-1, which must already be sorted, and returns the index
     * of a match or the bitwise complement of the insertion point. It rejects, in this order, a
     * null array, a nested array, a negative index or length, and a range that runs past the end.
     * A non-null value must implement Comparable, because no comparator is passed on.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (getRank(array) > 1) {
            throw new RankException2("Only single dimension arrays are supported.");
        }
        if (index < checkDimension(array, 0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Value has to be >= 0.");
        }
        // The lower bound is 0, so this reduces to index + length <= array length: with 8
        // elements, index 5 and length 3 pass, while index 6 fails.
        if (index > (checkDimension(array, 0) + getLength(array, 0)) - length) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        }
        // Reached only after validation, where a zero-length array forces both index and length to
        // be 0.
        if (array.length == 0) {
            return -1;
        }
        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("value does not support IComparable");
        }
        return binarySearchImpl(array, index, length, value, null);
    }

    /**
     * Same checks as the overload without a comparator, except that value must implement
     * Comparable only when comparator is null.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (getRank(array) > 1) {
            throw new RankException2("Only single dimension arrays are supported.");
        }
        if (index < checkDimension(array, 0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Value has to be >= 0.");
        }
        if (index > (checkDimension(array, 0) + getLength(array, 0)) - length) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        }
        if (array.length == 0) {
            return -1;
        }
        if (comparator == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("comparer is null and value does not support IComparable.");
        }
        return binarySearchImpl(array, index, length, value, comparator);
    }

    /**
     * Halving search that calls compare(element, value). A positive result moves high below middle
     * and any other nonzero result moves index above it. On a miss, index ends at the insertion
     * point: for 10, 20, 30 and value 25 it ends at 2, giving ~2 = -3. Any exception from the
     * comparator is rethrown as InvalidOperationException2 with the original as its cause.
     */
    static int binarySearchImpl(Object[] array, int index, int length, Object value, Comparator comparator) {
        int result;
        if (comparator == null) {
            comparator = Comparers.DEFAULT;
        }
        int high = (index + length) - 1;
        while (index <= high) {
            // middle is computed from the difference, so index + high is never formed and cannot
            // overflow.
            int middle = index + ((high - index) / 2);
            Object item = array[middle];
            try {
                result = comparator.compare(item, value);
            } catch (Exception e) {
                throw new InvalidOperationException2("value is not of the same type", e);
            }
            if (result == 0) {
                return middle;
            }
            if (result > 0) {
                high = middle - 1;
            } else {
                index = middle + 1;
            }
        }
        return ~index;
    }

    /**
     * Wraps a Comparer2 so it can be passed wherever a java.util.Comparator is expected, such as
     * binarySearch; each compare call is forwarded unchanged.
     */
    public static class ComparisonAdapter<T> implements Comparator<T> {
        private final Comparer2<T> comparison;

        public ComparisonAdapter(Comparer2<T> comparison) {
            this.comparison = comparison;
        }

        @Override // java.util.Comparator
        public int compare(T x, T y) {
            return this.comparison.compare(x, y);
        }
    }
}
