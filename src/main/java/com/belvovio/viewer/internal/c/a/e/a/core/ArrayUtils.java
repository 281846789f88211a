/*
 * Static array helpers in which a range is given as a start index plus a count, and bad arguments
 * raise the project's ArgumentNullException2, ArgumentOutOfRangeException2 and related types.
 * Linear search, in-place reversal, zero filling and range checks work on single arrays. getRank,
 * getLowerBound, getUpperBound and getLength treat Java arrays of arrays as multi-dimensional by
 * walking component types and first elements. binarySearch validates its inputs with those
 * dimension helpers, then hands the sorted range to binarySearchCore, which uses
 * ComparerHolder.DEFAULT when no comparator is given. ComparisonAdapter lets a ComparisonDelegate
 * be passed wherever a Comparator is expected.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.c.a.e.a.ab.ComparerHolder;
import com.belvovio.viewer.internal.array.ComparisonDelegate;
import com.belvovio.viewer.internal.c.a.e.c.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.c.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.c.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.c.b.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.e.c.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.e.c.b.NullReferenceException2;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;

@Deprecated
public final class ArrayUtils
{
    /**
     * Scans array[startIndex] to array[startIndex + count - 1] forward and returns the first
     * matching index, or -1. startIndex may equal array.length, which with count 0 is an empty
     * range that returns -1. A null value matches only null elements by reference; otherwise
     * value.equals(element) decides, so the searched value's own equals is what counts.
     */
    public static int indexOf(final Object[] array, final Object value, final int startIndex, final int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        final int endIndex = startIndex + count;
        if (count < 0 || endIndex > array.length) {
            throw new ArgumentOutOfRangeException2("count");
        }
        if (value == null) {
            for (int index = startIndex; index < endIndex; ++index) {
                if (array[index] == null) {
                    return index;
                }
            }
        }
        else {
            for (int index = startIndex; index < endIndex; ++index) {
                if (value.equals(array[index])) {
                    return index;
                }
            }
        }
        return -1;
    }
    
    /**
     * Searches backward from startIndex over count elements: for startIndex 4 and count 3 it
     * checks indices 4, 3 and 2. An empty array returns -1 before startIndex or count are checked.
     * count may be at most startIndex + 1, which lets the range reach index 0 but never go below
     * it. Equality is left to ObjectHelper.areEqual.
     */
    public static int lastIndexOf(final Object[] array, final Object value, final int startIndex, final int count) {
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
        final int num = startIndex - count + 1;
        for (int index = startIndex; index >= num; --index) {
            if (ObjectHelper.areEqual(value, array[index])) {
                return index;
            }
        }
        return -1;
    }
    
    public static void reverse(final Object[] array) {
        reverse(array, 0, array.length);
    }
    
    /**
     * Reverses array[index .. index + length - 1] in place by swapping from both ends inward, so
     * index 1 with length 4 swaps 1 with 4 and 2 with 3. A length of 0 or 1 swaps nothing.
     */
    public static void reverse(final Object[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");
        }
        // Writing the bound as array.length - index avoids computing index + length, which could
        // overflow past Integer.MAX_VALUE.
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException2("length");
        }
        Object j;
        for (int i = index, k = index + length - 1; i < k; ++i, --k) {
            j = array[i];
            array[i] = array[k];
            array[k] = j;
        }
    }
    
    public static void reverse(final byte[] array) {
        reverse(array, 0, array.length);
    }
    
    /**
     * Same in-place swap as the Object[] overload, applied to a byte range.
     */
    public static void reverse(final byte[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");
        }
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException2("length");
        }
        byte j;
        for (int i = index, k = index + length - 1; i < k; ++i, --k) {
            j = array[i];
            array[i] = array[k];
            array[k] = j;
        }
    }
    
    /**
     * Zeroes length elements starting at index. Arrays.fill does the bounds checking, so a
     * negative length raises IllegalArgumentException and a range past the end raises
     * ArrayIndexOutOfBoundsException rather than the project's exception types.
     */
    public static void clear(final byte[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, (byte)0);
    }
    
    public static void clear(final char[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, '\0');
    }
    
    public static void clear(final long[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, 0L);
    }
    
    /**
     * For object arrays, clearing sets each slot in the range to null.
     */
    public static void clear(final Object[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, null);
    }
    
    /**
     * Checks that offset and length describe a range inside bytes. length is tested before offset,
     * so when both are negative the exception names length.
     */
    public static void validateRange(final byte[] bytes, final int offset, final int length) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset");
        }
        // Comparing against bytes.length - length avoids overflow of offset + length. With 10
        // bytes, offset 8 and length 3, the test is 8 > 7 and the call is rejected.
        if (offset > bytes.length - length) {
            throw new ArgumentOutOfRangeException2("offset + length");
        }
    }
    
    /**
     * Counts how many array levels the runtime class nests: an int[][] gives 2, an Object[] gives
     * 1 even if it holds arrays, and a non-array object gives 0. A null argument fails at getClass
     * with NullPointerException.
     */
    public static int getRank(final Object array) {
        int rank = 0;
        for (Class elementType = array.getClass(); elementType.isArray(); elementType = elementType.getComponentType()) {
            ++rank;
        }
        return rank;
    }
    
    /**
     * Validates dimension against getRank and then returns 0, because every Java array dimension
     * starts at index 0.
     */
    public static int getLowerBound(final Object array, final int dimension) {
        if (array == null) {
            throw new NullReferenceException2();
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException2("invalid dimension");
        }
        return 0;
    }
    
    /**
     * Descends dimension levels by following element 0 at each level, then returns that array's
     * length minus 1. For an int[3][5] and dimension 1 it moves to the first row and returns 4.
     * For a jagged array only the first sub-array is measured.
     */
    public static int getUpperBound(Object array, final int dimension) {
        if (array == null) {
            throw new NullReferenceException2("array is null");
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException2("invalid dimension");
        }
        for (int level = 0; level < dimension; ++level) {
            array = Array.get(array, 0);
            // A null first sub-array is reported as upper bound -1, so getLength gives 0 for that
            // dimension.
            if (array == null) {
                return -1;
            }
        }
        return Array.getLength(array) - 1;
    }
    
    /**
     * The length is the upper bound plus one, so it follows the same first-element path and yields
     * 0 when that path hits null.
     */
    public static int getLength(final Object array, final int dimension) {
        if (array == null) {
            throw new NullReferenceException2("array is null");
        }
        return getUpperBound(array, dimension) + 1;
    }
    
    /**
     * Validates a range of a one-dimensional array before searching it with the default comparer.
     * Since the lower bound is 0, the range test amounts to index <= array length - length,
     * written without addition. An empty array returns -1 once the range checks pass. value must
     * be null or Comparable.
     */
    public static int binarySearch(final Object[] array, final int index, final int length, final Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // An array whose runtime class is an array of arrays, such as an Object[][] passed as
        // Object[], has rank 2 and is refused.
        if (getRank((Object)array) > 1) {
            throw new NotSupportedException2("Only single dimension arrays are supported.");
        }
        if (index < getLowerBound(array, 0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Value has to be >= 0.");
        }
        if (index > getLowerBound(array, 0) + getLength(array, 0) - length) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        }
        if (array.length == 0) {
            return -1;
        }
        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("value does not support IComparable");
        }
        return binarySearchCore(array, index, length, value, null);
    }
    
    /**
     * Binary search over array[index .. index + length - 1] that compares each element against
     * value with the given comparator, or with ComparerHolder.DEFAULT when comparer is null. A
     * positive result means the element sorts after value, so the upper half is dropped.
     */
    static int binarySearchCore(final Object[] array, final int index, final int length, final Object value, final Comparator comparer) {
        Comparator c;
        if (comparer != null) {
            c = comparer;
        }
        else {
            c = ComparerHolder.DEFAULT;
        }
        int lo = index;
        int hi = index + length - 1;
        int compareResult = 0;
        while (lo <= hi) {
            // Taking the midpoint as lo + (hi - lo) / 2 keeps the sum from overflowing on large
            // indices.
            final int mid = lo + (hi - lo) / 2;
            final Object element = array[mid];
            try {
                compareResult = c.compare(element, value);
            }
            catch (Exception ex) {
                throw new InvalidOperationException2("value is not of the same type", ex);
            }
            if (compareResult == 0) {
                return mid;
            }
            if (compareResult > 0) {
                hi = mid - 1;
            }
            else {
                lo = mid + 1;
            }
        }
        // When value is absent, the bitwise complement of the insertion point is returned, and
        // this is always negative. Searching for 4 in {1, 3, 5} ends with lo at 2 and returns ~2,
        // which is -3; applying ~ to the result gives 2 back.
        return ~lo;
    }
    
    /**
     * Wraps a ComparisonDelegate so it can be used as a java.util.Comparator, forwarding each
     * compare call unchanged to the delegate's invoke method.
     */
    public static class ComparisonAdapter<T> implements Comparator<T>
    {
        private final ComparisonDelegate<T> comparison;
        
        public ComparisonAdapter(final ComparisonDelegate<T> comparison) {
            this.comparison = comparison;
        }
        
        @Override
        public int compare(final T x, final T y) {
            return this.comparison.invoke(x, y);
        }
    }
}
