/*
 * Wraps a plain Java array, with one or more dimensions and possibly jagged, in a BaseArray view.
 * The view offers rank, zero lower bounds, upper bounds, indexed get and set, enumeration and list
 * access. Static helpers search, clear, copy, reverse, sort and test elements against predicates.
 * The wrap factories build a SingleDimArray or a MultiDimArray; their shared ArrayBase holds the
 * raw array, an ArrayDimensions record measured once at construction, and an accessor for the
 * element type. Reads and writes through the view use that accessor and turn Java index and store
 * failures into the library's own exception types. Helpers that take a BaseArray use the raw array
 * directly when it is an Object[] or has a matching element type, and otherwise read and write
 * element by element.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.core.common.system.exceptions.AmbiguousMatchException;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.core.common.system.exceptions.ComparisonException;
import com.belvovio.viewer.internal.core.common.system.exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.core.common.system.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.core.common.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.common.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.common.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.common.system.exceptions.RankException;
import com.belvovio.viewer.internal.core.ported.system.lib.accessors.ArrayAccessor;
import com.belvovio.viewer.internal.core.common.system.lang.collections.Cursor;
import com.belvovio.viewer.internal.core.common.system.lang.collections.DefaultComparers;
import com.belvovio.viewer.internal.core.common.system.lang.collections.Enumerable;
import com.belvovio.viewer.internal.collections7.Comparers;
import com.belvovio.viewer.internal.core.common.system.lang.collections.generic.EqualityComparer;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.common.system.lang.objects.Container;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.ported.system.lib.util.TypeMatcher;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Abstract view over a raw Java array. The concrete views are the nested SingleDimArray and
 * MultiDimArray, created through the static wrap factories or through createInstance. Lower bounds
 * are zero in every dimension, and many list-style and search operations reject views whose rank
 * is above one.
 */
@CalendarMarker
@SuppressWarnings("WeakerAccess")
public abstract class BaseArray implements ICloneable
    , Enumerable
{

    /**
     * Private, so only classes nested in this file can extend it; ArrayBase is the direct subclass
     * shown here.
     */
    private BaseArray()
    {
    }

    /**
     * Returns the wrapped raw Java array; unwrap, hashCode, the fast copy path and the raw sort
     * path read it directly.
     */
    protected abstract Object getArray();

    /**
     * Returns the shape record (rank, element type, upper bounds, total length) measured when the
     * view was built; it does not change afterwards.
     */
    protected abstract ArrayDimensions getDimensions();

    /**
     * Accessor chosen for the element type, used for the last step of every element read and write
     * on the raw array.
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Creates a write-capable cursor over length linear positions starting at startIndex; hasNext
     * must be called before the first next or setCurrent.
     */
    protected abstract ArrayEnumerator createEnumerator(int startIndex, int length);

    /**
     * Wraps as a rank-1, non-jagged view and returns null for a null array. Because jagged is
     * false, the measured element type of a nested array such as int[][] is the innermost
     * component, not the row type.
     */
    public static BaseArray wrap(Object array)
    {
        return wrapJagged(array, 1, false);
    }

    /**
     * Non-jagged view of the given rank: the raw array must nest at least rank levels, and the
     * element type is the innermost component type.
     */
    public static BaseArray wrapRank(Object array, int rank)
    {
        return wrapJagged(array, rank, false);
    }

    /**
     * With jagged true, the measured element type stops at nesting depth rank, so wrapping a
     * String[][] with rank 1 gives a view whose elements are String[] rows; null sub-arrays are
     * then counted as empty while measuring.
     */
    public static BaseArray wrapJagged(Object array, int rank, boolean jagged)
    {
        return createView(array, rank, jagged);
    }

    @SuppressWarnings("unchecked")
    private static ArrayBase createView(Object array, int rank, boolean jagged)
    {
        // A null array gives a null view rather than an exception; asList relies on this to return
        // null.
        if (array == null)
        {
            return null;
        }

        // Rank 0 or below is rejected here; a rank deeper than the array's actual nesting is
        // rejected later by ArrayDimensions.
        if (rank < 1)
        {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }

        // Rank 1 gets the single-dimension view; any higher rank gets the view that converts
        // linear indices to per-dimension indices.
        switch (rank)
        {
            case 1:
                return new SingleDimArray(array, jagged);
            default:
                return new MultiDimArray(array, rank, jagged);
        }
    }

    /**
     * Unlike the wrap factories, unwrap rejects a null view with ArgumentNullException instead of
     * returning null.
     */
    public static Object unwrap(BaseArray array)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array is null");
        }
        return array.getArray();
    }

    /**
     * Returns a fixed-size list backed by the same array, so writes through the list change the
     * array; a null array gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> IndexedList<T> asList(T[] array)
    {
        BaseArray baseArray = BaseArray.wrap(array);
        if (baseArray == null)
        {
            return null;
        }
        return asGenericList(baseArray);
    }

    /**
     * Adapts any view to IndexedList. Element access goes through getItem and setItem, which
     * reject views of rank above one.
     */
    public static <T> IndexedList<T> asGenericList(BaseArray array)
    {
        return new FixedSizeList<T>(array);
    }

    /**
     * Searches the whole first dimension with the default comparer. Input must already be sorted
     * by that comparer. The result is the index of a match, or the bitwise complement of the
     * insertion point.
     */
    @SuppressWarnings("unchecked")
    public static int binarySearch(BaseArray array, Object value)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        // A null value returns -1 before the rank and Comparable checks, so null never reaches the
        // comparer.
        if (value == null)
        {
            return -1;
        }
        if (array.getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0)
        {
            return -1;
        }
        // No comparator is passed on, so binarySearchCore uses DefaultComparers.DEFAULT_COMPARER;
        // the value therefore has to be Comparable.
        if (!(value instanceof Comparable))
        {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }

        return binarySearchCore(array, array.getLowerBound(0), array.getDimLength(0), value, null);
    }

    /**
     * Unlike binarySearch, a null value is passed to the comparator; a value that is not
     * Comparable is accepted only when a comparator is supplied.
     */
    @SuppressWarnings("unchecked")
    public static int binarySearchWith(BaseArray array, Object value, Comparator comparator)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0)
        {
            return -1;
        }
        if (comparator == null)
        {
            if (value != null && !(value instanceof Comparable))
            {
                throw new ArgumentException("comparer is null and value does not support IComparable.");
            }
        }

        return binarySearchCore(array, array.getLowerBound(0), array.getDimLength(0), value, comparator);
    }

    /**
     * index is an absolute position that includes the lower bound, and the inclusive range index
     * to index+length-1 must fit inside the first dimension.
     */
    @SuppressWarnings("unchecked")
    public static int binarySearchRange(BaseArray array, int index, int length, Object value, Comparator comparator)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0))
        {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        // The range test is written with subtraction so that index + length cannot overflow. With
        // 10 elements, index 7 and length 4 fail because 7 > 0 + 10 - 4 = 6.
        if (index > array.getLowerBound(0) + array.getDimLength(0) - length)
        {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        // An empty array returns -1. A non-empty array with length 0 reaches the core, whose empty
        // loop returns ~index.
        if (array.getLength() == 0)
        {
            return -1;
        }
        if (comparator == null)
        {
            if (value != null && !(value instanceof Comparable))
            {
                throw new ArgumentException("comparer is null and value does not support IComparable.");
            }
        }

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Halving search over the inclusive range [index, index+length-1]. The comparator receives the
     * array element first and the sought value second, so a positive result means the element is
     * larger and the upper half is dropped.
     */
    @SuppressWarnings("unchecked")
    static int binarySearchCore(BaseArray array, int index, int length, Object value, Comparator comparator)
    {
        if (comparator == null)
        {
            comparator = DefaultComparers.DEFAULT_COMPARER;
        }

        int low = index;
        int high = index + length - 1;
        int result = 0;
        while (low <= high)
        {
            // The midpoint is computed as low plus half the distance, so low + high cannot
            // overflow.
            int mid = low + (high - low) / 2;
            Object current = array.getValueAt(mid);

            try
            {
                // Any exception from the comparator, not only a comparison failure, is rethrown as
                // ArgumentException with the original as cause.
                result = comparator.compare(current, value);
            }
            catch (Exception e)
            {
                throw new ArgumentException("value is not of the same type", e);
            }

            if (result == 0)
            {
                return mid;
            }
            if (result > 0)
            {
                high = mid - 1;
            }
            else
            {
                low = mid + 1;
            }
        }

        // When nothing matches, ~low encodes the insertion point. Searching 4 in [1, 3, 5] probes
        // 3 (low becomes 2), then 5 (high becomes 1), and returns ~2 = -3; the caller recovers 2
        // with ~result.
        return ~low;
    }

    /**
     * Overload for plain Java arrays; indices are zero-based and the whole array is searched.
     */
    public static <T> int binarySearchArray(T[] array, T value, Comparator<T> comparer)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        return binarySearchArrayRange(array, 0, array.length, value, comparer);
    }

    /**
     * Unlike binarySearchCore, the comparer is called as compare(value, element), so a negative
     * result moves the upper bound down. Only ComparisonException is wrapped; other runtime
     * exceptions from the comparer propagate unchanged.
     */
    public static <T> int binarySearchArrayRange(T[] array, int index, int length, T value, Comparator<T> comparer)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        // Subtraction form again: with an 8-element array, index 5 and length 4 are rejected
        // because 5 > 8 - 4.
        if (index > array.length - length)
        {
            throw new ArgumentException(
                "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparer == null)
        {
            // A null comparer falls back to Comparers.defaultComparer().
            comparer = Comparers.defaultComparer();
        }

        int low = index;
        int high = index + length - 1;
        int result = 0;
        try
        {
            while (low <= high)
            {
                int mid = low + (high - low) / 2;
                result = comparer.compare(value, array[mid]);
                if (result == 0)
                {
                    return mid;
                }
                if (result < 0)
                {
                    high = mid - 1;
                }
                else
                {
                    low = mid + 1;
                }
            }
        }
        catch (ComparisonException r)
        {
            throw new InvalidOperationException("Comparer threw an exception.", r);
        }

        // Same insertion-point encoding as binarySearchCore: a negative result r means the value
        // belongs at position ~r.
        return ~low;
    }

    /**
     * Resets length slots from an absolute index by writing the result of
     * TypeHelper.createInstance(elementType) into each one, with a separate call per slot. Views
     * of any rank are accepted, because the enumerator walks linear positions in row-major order.
     */
    public static void clearRange(BaseArray array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (length < 0)
        {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        int lowerBound = array.getLowerBound(0);
        if (index < lowerBound)
        {
            throw new IndexOutOfRangeException("index < lower bound");
        }

        // From here on, index is an offset from the start of the array, which is what
        // createEnumerator expects.
        index -= lowerBound;
        if (index > array.getLength() - length)
        {
            throw new IndexOutOfRangeException("index + length > size");
        }

        // The cursor starts before the first slot and each hasNext call advances it by one, so the
        // loop writes exactly length slots.
        ArrayEnumerator enumerator = array.createEnumerator(index, length);
        Class<?> elementType = array.getDimensions().elementType;
        while (enumerator.hasNext())
        {
            enumerator.setCurrent(TypeHelper.createInstance(elementType));
        }
    }

    /**
     * Zeroes length bytes starting at index. The short, char, int and long overloads below use the
     * same checks and loop for their element type.
     */
    public static void clearBytes(byte[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (length < 0)
        {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        // Subtraction form keeps index + length from overflowing. A 4-byte array rejects index 2
        // with length 3 because 2 > 1.
        if (index > array.length - length)
        {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < (index + length); i++)
        {
            array[i] = 0;
        }
    }

    /**
     * A length of 0 passes every check and leaves the array unchanged, as in clearBytes.
     */
    public static void clearShorts(short[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (length < 0)
        {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        if (index > array.length - length)
        {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < (index + length); i++)
        {
            array[i] = 0;
        }

    }

    /**
     * Writes the zero character, not a space, into each slot.
     */
    public static void clearChars(char[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (length < 0)
        {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        if (index > array.length - length)
        {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < (index + length); i++)
        {
            array[i] = (char)0;
        }

    }

    public static void clearInts(int[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (length < 0)
        {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        if (index > array.length - length)
        {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < (index + length); i++)
        {
            array[i] = 0;
        }
    }

    public static void clearLongs(long[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (length < 0)
        {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        if (index > array.length - length)
        {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < (index + length); i++)
        {
            array[i] = 0;
        }
    }

    /**
     * Reference-array variant that sets slots to null. clearRange, by contrast, writes a created
     * default instance into each slot.
     */
    public static <T> void clearObjects(T[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (length < 0)
        {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        if (index > array.length - length)
        {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < (index + length); i++)
        {
            array[i] = null;
        }
    }

    /**
     * Only rank-1 views can be copied. The clone is a new array with the same element type and
     * length. Because the copy goes through copyArrayRange, Container elements are cloned and
     * other elements are copied as they are.
     */
    @Override
    public Object copy()
    {
        if (getRank() > 1)
        {
            throw new NotImplementedException();
        }

        ArrayDimensions dimensions = getDimensions();
        // createInstance first fills the new array with defaults (see initializeDefaults); copyTo
        // then overwrites every slot starting at 0.
        BaseArray clone = createInstance(TypeHelper.getTypeInfo(dimensions.elementType), (int)dimensions.length);

        copyTo(clone, 0);
        return clone;
    }

    /**
     * Checked wrapper over System.arraycopy. Since arraycopy behaves as if it copied through a
     * temporary buffer, source and destination may be the same array with overlapping ranges. The
     * char, int, float, long and object overloads repeat these checks for their own element type.
     */
    public static void copyBytes(byte[] sourceArray, int sourceIndex, byte[] destinationArray, int destinationIndex,
        int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        // Source range check in subtraction form: with a 10-element source, sourceIndex 8 and
        // length 3 fail because 8 > 7.
        if (sourceIndex > sourceArray.length - length)
        {
            throw new ArgumentException("length");
        }
        // The destination is checked separately, so a too-short destination gets its own message
        // instead of the source one.
        if (destinationIndex > destinationArray.length - length)
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}),
                StringHelper.EMPTY);
        }
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copyChars(char[] sourceArray, int sourceIndex, char[] destinationArray, int destinationIndex,
        int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.length - length)
        {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length)
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}),
                StringHelper.EMPTY);
        }
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copyInts(int[] sourceArray, int sourceIndex, int[] destinationArray, int destinationIndex,
        int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.length - length)
        {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length)
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}),
                StringHelper.EMPTY);
        }
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copyFloats(float[] sourceArray, int sourceIndex, float[] destinationArray,
        int destinationIndex, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.length - length)
        {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length)
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}),
                StringHelper.EMPTY);
        }
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copyLongs(long[] sourceArray, int sourceIndex, long[] destinationArray, int destinationIndex,
        int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.length - length)
        {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length)
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}),
                StringHelper.EMPTY);
        }
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Reference-array variant. arraycopy stops with ArrayStoreException when an element does not
     * fit the destination's runtime component type; that is reported as
     * ArrayTypeMismatchException, and elements copied before the failing one stay copied.
     */
    public static <T> void copyObjects(T[] sourceArray, int sourceIndex, T[] destinationArray, int destinationIndex,
        int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.length - length)
        {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length)
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}),
                StringHelper.EMPTY);
        }
        try
        {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        }
        catch (java.lang.ArrayStoreException e)
        {
            throw new ArrayTypeMismatchException(e.getMessage());
        }
    }

    /**
     * Copies the first length bytes from position 0 to position 0; copyBytes applies all the range
     * checks.
     */
    public static void copyAllBytes(byte[] sourceArray, byte[] destinationArray, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }

        copyBytes(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * int counterpart of copyAllBytes; length must not exceed either array.
     */
    public static void copyAllInts(int[] sourceArray, int[] destinationArray, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }

        copyInts(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * float counterpart of copyAllBytes; length must not exceed either array.
     */
    public static void copyAllFloats(float[] sourceArray, float[] destinationArray, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }

        copyFloats(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * long counterpart of copyAllBytes; length must not exceed either array.
     */
    public static void copyAllLongs(long[] sourceArray, long[] destinationArray, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }

        copyLongs(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Reference counterpart of copyAllBytes; a store type mismatch becomes
     * ArrayTypeMismatchException in copyObjects.
     */
    public static <T> void copyAllObjects(T[] sourceArray, T[] destinationArray, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }

        copyObjects(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Copies the first length elements between two views, starting at each view's lower bound,
     * using all the checks and paths of copyArrayRange.
     */
    @SuppressWarnings("unchecked")
    public static void copyArray(BaseArray sourceArray, BaseArray destinationArray, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }

        copyArrayRange(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0),
            length);
    }

    /**
     * General copy between views. It tries three paths in order. First, System.arraycopy on the
     * raw arrays, when the source is rank 1, its elements are not Container and the element types
     * match. Second, for an overlapping range inside one raw array, a copy through a temporary
     * array. Otherwise, an element-by-element loop. Every path that copies Container elements
     * clones them.
     */
    @SuppressWarnings("unchecked")
    public static void copyArrayRange(BaseArray sourceArray, int sourceIndex, BaseArray destinationArray,
        int destinationIndex, int length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null)
        {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        // Bounds are tested against the total element count, so for views of rank above one the
        // indices are linear row-major positions.
        if (sourceIndex > sourceArray.getLength() - length)
        {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length)
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}),
                StringHelper.EMPTY);
        }
        // Ranks are compared only after the range checks, so a range error is reported first when
        // both problems apply.
        if (sourceArray.getRank() != destinationArray.getRank())
        {
            throw new RankException("Arrays must be of same size.");
        }

        Class sourceType = sourceArray.getDimensions().elementType;
        Class targetType = destinationArray.getDimensions().elementType;
        // Container elements are cloned rather than shared, which rules out the raw arraycopy
        // path.
        boolean needClone = Container.class.isAssignableFrom(sourceType);

        if (!needClone && sourceArray.getRank() == 1)
        {
            if (tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length))
            {
                return;
            }
        }

        // Overlap only matters when both views share one raw array; copies between different
        // arrays go straight to the element loop.
        if (ObjectUtils.referenceEquals(unwrap(sourceArray), unwrap(destinationArray)))
        {
            if (overlaps(sourceIndex, destinationIndex, length))
            {
                // copying within one array over an overlapping range goes through a temporary array
                BaseArray cache = createInstance(TypeHelper.getTypeInfo(sourceType), length);
                copyElements(sourceArray, sourceIndex, cache, 0, length, needClone);
                // The second pass copies the clones already stored in the cache, so nothing is
                // cloned twice.
                copyElements(cache, 0, destinationArray, destinationIndex, length, false);
                return;
            }
        }

        copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, needClone);
    }

    /**
     * True when the ranges [sourceIndex, sourceIndex+length) and [destinationIndex,
     * destinationIndex+length) intersect and have different starts; equal starts return false.
     * Example: 2, 4, 3 gives 2 < 4 and 5 > 4, so true.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length)
    {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex) ||
            (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Copies by linear position through getValueAt and setValueAt. When needClone is set, each
     * source element is cast to Container and its Clone() result is stored instead.
     */
    @SuppressWarnings("unchecked")
    private static void copyElements(BaseArray sourceArray, int sourceIndex, BaseArray destinationArray,
        int destinationIndex, int length, boolean needClone)
    {
        try
        {
            if (!needClone)
            {
                for (int i = 0; i < length; i++)
                {
                    destinationArray.setValueAt(sourceArray.getValueAt(sourceIndex + i), destinationIndex + i);
                }
            }
            else
            {
                for (int i = 0; i < length; i++)
                {
                    destinationArray.setValueAt(((Container)sourceArray.getValueAt(sourceIndex + i)).Clone(),
                        destinationIndex + i);
                }
            }
        }
        catch (Exception ff)
        {
            // Any exception from the loop is reported as a type problem:
            // ArrayTypeMismatchException when the source element type is Object, otherwise
            // InvalidCastException naming both element types. Elements written before the failure
            // stay written.
            Class sourceType = sourceArray.getDimensions().elementType;
            Class targetType = destinationArray.getDimensions().elementType;
            if (sourceType.equals(Object.class))
            {
                throw new ArrayTypeMismatchException();
            }
            else
            {
                TypeInfo sourceTypeInfo = TypeHelper.getTypeInfo(sourceType);
                TypeInfo targetTypeInfo = TypeHelper.getTypeInfo(targetType);
                throw new InvalidCastException(StringHelper.format(
                    "sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[]{sourceTypeInfo.describe(), targetTypeInfo.describe()}));
            }
        }
    }

    /**
     * Long-length overload that narrows to int after checking that length lies in 0 to
     * Integer.MAX_VALUE.
     */
    public static void copyArrayLong(BaseArray sourceArray, BaseArray destinationArray, long length)
    {
        if (length >= 0 && length <= java.lang.Integer.MAX_VALUE)
        {
            copyArray(sourceArray, destinationArray, (int)length);
        }
        else
        {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
    }


    /**
     * Returns false and copies nothing when TypeMatcher.isSameType says the element types differ.
     * Otherwise it copies the raw arrays with System.arraycopy, which also copes with overlap
     * inside one array.
     */
    private static boolean tryFastCopy(BaseArray sourceArray, int sourceIndex, BaseArray destinationArray,
        int destinationIndex, int length)
    {
        Class sourceType = sourceArray.getDimensions().elementType;
        Class targetType = destinationArray.getDimensions().elementType;

        if (TypeMatcher.isSameType(sourceType, targetType))
        {
            System.arraycopy(unwrap(sourceArray), sourceIndex, unwrap(destinationArray), destinationIndex, length);
            return true;
        }

        return false;
    }

    /**
     * Copies this whole rank-1 view into array starting at index through copyArrayRange, so
     * Container elements are cloned. A 3-element source fits a 5-element target at index 0 to 2;
     * index 3 fails because 3 + 3 > 0 + 5.
     */
    @Override
    public void copyTo(BaseArray array, int index)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // The fit check runs before the target-rank and negative-index checks, so a too-short
        // target reports ArgumentException first.
        if (index + getDimLength(0) > array.getLowerBound(0) + array.getDimLength(0))
        {
            throw new ArgumentException(StringHelper.concatStrings(
                    new String[]{"Destination array was not long ", "enough. Check destIndex and length, and the array's ",
                        "lower bounds."}));
        }
        if (array.getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        copyArrayRange(this, getLowerBound(0), array, index, getDimLength(0));
    }

    /**
     * Searches the whole first dimension and returns the first matching index, or lowerBound - 1,
     * which is -1, when nothing matches.
     */
    public static int indexOf(BaseArray array, Object value)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        return indexOfRange(array, value, 0, array.getLength());
    }

    public static int indexOfRange(BaseArray array, Object value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // The upper test is startIndex + count > upperBound + 1, rearranged to subtract. With 5
        // elements (upper bound 4), startIndex 2 with count 3 passes (1 > 1 is false), while
        // startIndex 3 with count 3 fails (2 > 1).
        if (count < 0 || startIndex < array.getLowerBound(0) || (startIndex - 1) > array.getUpperBound(0) - count)
        {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection."
                    : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++)
        {
            // Equality is decided by ObjectUtils.equalsValue, not by reference identity.
            if (ObjectUtils.equalsValue(array.getValueAt(i), value))
            {
                return i;
            }
        }
        // The not-found value is one below the lower bound, which is -1 here.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Plain-array search; equality uses EqualityComparer.DefaultEquality, and -1 means not found.
     */
    public static <T> int indexOfArray(T[] array, T value)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        return indexOfArrayRange(array, value, 0, array.length);
    }

    /**
     * Searches from startIndex to the end. A startIndex past the array length makes count
     * negative, which the range check rejects.
     */
    public static <T> int indexOfArrayFrom(T[] array, T value, int startIndex)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        return indexOfArrayRange(array, value, startIndex, array.length - startIndex);
    }

    public static <T> int indexOfArrayRange(T[] array, T value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        // startIndex equal to array.length with count 0 is accepted and returns -1 without
        // probing.
        if (count < 0 || startIndex < 0 || startIndex > array.length - count)
        {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection."
                    : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        EqualityComparer<T> comparer = new EqualityComparer.DefaultEquality<>();

        for (int i = startIndex; i < endIndex; i++)
        {
            if (comparer.equals(array[i], value))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses how swap(i, j) exchanges two elements. A reference array is swapped directly in the
     * raw Object[]; any other array goes through the view's element access, which also handles
     * primitive arrays.
     */
    static ArrayIndexSwapper createSwapper(final BaseArray array)
    {
        Object arrObj = unwrap(array);
        if (arrObj instanceof Object[])
        {
            return new ArrayIndexSwapper()
            {
                @Override
                public void swap(int index, int i)
                {
                    array.swapElements(index, i);
                }
            };
        }
        else
        {
            return new ArrayIndexSwapper()
            {
                @Override
                @SuppressWarnings("unchecked")
                public void swap(int index, int i)
                {
                    array.swapViaAccessor(index, i);
                }
            };
        }
    }

    /**
     * Direct exchange in the raw reference array; it is reached through the swapper that
     * createSwapper builds for Object[] arrays.
     */
    @SuppressWarnings("unchecked")
    private void swapElements(int i, int j)
    {
        Object arrObj = unwrap(this);
        Object[] rawArr = arrObj instanceof Object[] ? (Object[])arrObj : null;
        Object temp = rawArr[i];
        rawArr[i] = rawArr[j];
        rawArr[j] = temp;
    }

    /**
     * Swaps through the view. getAt checks rank 1 and bounds for the second index, and setValueAt
     * applies the element-type conversion rules to both writes.
     */
    private void swapViaAccessor(int index, int i)
    {
        Object temp = getValueAt(index);
        setValueAt(getAt(i), index);
        setValueAt(temp, i);
    }

    /**
     * Reverses the whole first dimension in place.
     */
    public static void reverseAll(BaseArray array)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        reverseRange(array, array.getLowerBound(0), array.getDimLength(0));
    }

    public static void reverseRange(BaseArray array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // A start below the lower bound and a negative length are both rejected with
        // ArgumentOutOfRangeException.
        if (index < array.getLowerBound(0) || length < 0)
        {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "length", "Non-negative number required.");
        }
        // Same range rule in subtraction form: with 6 elements (upper bound 5), index 3 and length
        // 4 fail because 3 > 2.
        if (index > (array.getUpperBound(0) + 1) - length)
        {
            throw new ArgumentException(
                "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // Two cursors move inward from both ends and stop when they meet. For index 0 and length
        // 5, the pairs (0,4) and (1,3) are swapped and the middle element stays put.
        int secIndex = index + length - 1;

        Object arrObj = unwrap(array);
        Object[] rawArr = arrObj instanceof Object[] ? (Object[])arrObj : null;
        // Reference arrays are swapped directly; primitive arrays fall back to the swapper from
        // createSwapper.
        if (rawArr != null)
        {
            for (int i = index, j = secIndex; i < j; ++i, --j)
            {
                Object temp = rawArr[i];
                rawArr[i] = rawArr[j];
                rawArr[j] = temp;
            }
        }
        else
        {
            ArrayIndexSwapper swapper = createSwapper(array);
            for (int i = index, j = secIndex; i < j; ++i, --j)
            {
                swapper.swap(i, j);
            }
        }
    }

    /**
     * Fills a newly created array with element defaults. Primitive arrays are skipped because Java
     * already zero-fills them, and nothing is written when TypeHelper.createInstance returns null
     * for the element type.
     */
    private void initializeDefaults()
    {
        Class elementType = getDimensions().elementType;
        if (elementType.isPrimitive())
        {
            return;
        }
        // Cursor over every linear position; it is advanced only if a non-null default exists.
        ArrayEnumerator enumerator = createEnumerator(0, getLength());
        Object defaultValue = TypeHelper.createInstance(elementType);
        if (defaultValue != null)
        {
            // boxed primitives share one default instance, other types get a fresh instance per element
            if (TypeMatcher.toPrimitive(elementType) != null)
            {
                while (enumerator.hasNext())
                {
                    enumerator.setCurrent(defaultValue);
                }
            }
            else
            {
                // The first slot takes the instance already created for the null test, so no extra
                // instance is made.
                if (enumerator.hasNext())
                {
                    enumerator.setCurrent(defaultValue);
                }
                while (enumerator.hasNext())
                {
                    enumerator.setCurrent(TypeHelper.createInstance(elementType));
                }
            }
        }
    }

    /**
     * A view never grows or shrinks; add throws, and so do the list adapter's insert and remove
     * calls.
     */
    public boolean isFixedSize()
    {
        return true;
    }

    /**
     * List-style read by zero-based linear index. The bounds check runs before the rank check, so
     * on a multi-dimensional view an out-of-range index is reported as ArgumentOutOfRangeException
     * rather than as a rank error.
     */
    @Override
    public Object getItem(int index)
    {
        if (index >= getLength() || index < 0)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (getRank() > 1)
        {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        return getValueAt(index);
    }

    /**
     * List-style write with the same check order as getItem; it writes through setValueAt, so the
     * conversion rules of the view's setValueAtIndices apply.
     */
    public void setItem(int index, Object value)
    {
        if (index >= getLength() || index < 0)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (getRank() > 1)
        {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        setValueAt(value, index);
    }

    @Override
    public int add(Object value)
    {
        // Fixed size: adding throws NotSupportedException every time.
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean contains(Object value)
    {
        // Rank-1 only; a linear scan that compares with ObjectUtils.equalsValue and stops at the
        // first match.
        if (getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int len = getLength();
        for (int i = 0; i < len; i++)
        {
            if (ObjectUtils.equalsValue(getValueAt(i), value))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position shifted by the lower bound, or one less than the lower bound when
     * nothing matches; FixedSizeList.indexOfItem passes this value through unchanged.
     */
    @SuppressWarnings("unchecked")
    public int indexOf(Object value)
    {
        if (getRank() > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int len = getLength();
        for (int i = 0; i < len; i++)
        {
            if (ObjectUtils.equalsValue(getValueAt(i), value))
            {
                return i + getLowerBound(0);
            }
        }

        return getLowerBound(0) - 1;
    }

    /**
     * Total element count across all dimensions, the same as getLength.
     */
    @Override
    public int size()
    {
        return getLength();
    }

    @Override
    public Object getRawArray()
    {
        return getArray();
    }

    /**
     * Each call returns a new cursor over all elements, positioned before the first one.
     */
    @Override
    public Cursor getEnumerator()
    {
        return createEnumerator(0, getLength());
    }

    /**
     * Collects matching elements in order into a VersionedList, then copies them into a new array
     * whose runtime component type is itemType. Elements are read through getItem and cast to T
     * without a check before the predicate sees them.
     */
    public static <T> T[] findAll(Class<T> itemType, BaseArray array, Predicate<T> match)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (match == null)
        {
            throw new ArgumentNullException("match");
        }

        VersionedList<Object> matchList = new VersionedList<>();
        for (int i = 0; i < array.size(); i++)
        {
            Object item = array.getItem(i);
            if (match.test((T)item))
            {
                matchList.addItem(item);
            }
        }
        // The result is sized to the number of matches; no matches give an empty array of
        // itemType.
        Object[] rawResult = TypeHelper.newArray(itemType, matchList.size());
        for (int i = 0; i < matchList.size(); i++)
        {
            rawResult[i] = matchList.getAt(i);
        }
        //noinspection unchecked
        return (T[])rawResult;
    }

    /**
     * Searches the whole array from index 0; -1 means no element matched.
     */
    public static <T> int findIndex(T[] array, Predicate<T> match)
    {
        return findIndexRange(array, 0, array.length, match);
    }

    public static <T> int findIndexRange(T[] array, int startIndex, int count, Predicate<T> match)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        // startIndex may equal array.length; with count 0 this returns -1 without calling the
        // predicate.
        if ((startIndex < 0) || (startIndex > array.length))
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // With 5 elements, startIndex 2 and count 4 fail because 2 > 5 - 4.
        if ((count < 0) || (startIndex > array.length - count))
        {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }
        if (match == null)
        {
            throw new ArgumentNullException("match");
        }
        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++)
        {
            if (match.test(array[i]))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * BaseArray counterpart of findIndex; positions are zero-based linear indices read through
     * getItem.
     */
    public static <T> int findIndexOf(BaseArray array, Predicate<T> match)
    {
        return findIndexOfRange(array, 0, array.size(), match);
    }

    @SuppressWarnings("unchecked")
    public static <T> int findIndexOfRange(BaseArray array, int startIndex, int count, Predicate<T> match)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if ((startIndex < 0) || (startIndex > array.size()))
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if ((count < 0) || (startIndex > array.size() - count))
        {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }
        if (match == null)
        {
            throw new ArgumentNullException("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++)
        {
            if (match.test((T)array.getItem(i)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops at the first element the predicate rejects; an empty array gives true.
     */
    public static <T> boolean trueForAll(T[] array, Predicate<T> match)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (match == null)
        {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.length; i++)
        {
            if (!match.test(array[i]))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * BaseArray counterpart of trueForAll; elements are read through getItem, and an empty view
     * gives true.
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean trueForAllOf(BaseArray array, Predicate<T> match)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (match == null)
        {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++)
        {
            if (!match.test((T)array.getItem(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps Java array failures to the library's types: a bad index becomes
     * ArgumentOutOfRangeException, and storing a value of the wrong runtime type becomes
     * ArrayTypeMismatchException.
     */
    private static void setElement(ArrayAccessor accessor, Object array, int index, Object value)
    {
        try
        {
            accessor.setElement(array, index, value);
        }
        catch (ArrayIndexOutOfBoundsException x1)
        {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array",
                x1);
        }
        catch (java.lang.ArrayStoreException e)
        {
            throw new ArrayTypeMismatchException(e.getMessage());
        }
    }

    /**
     * Read-side counterpart; a bad index becomes IndexOutOfRangeException here, unlike on the
     * write side.
     */
    private static Object getElement(ArrayAccessor accessor, Object array, int index)
    {
        try
        {
            return accessor.getElement(array, index);
        }
        catch (ArrayIndexOutOfBoundsException x1)
        {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array",
                x1);
        }
    }

    /**
     * Reads a single-dimension position directly from the raw array; both concrete views override
     * this.
     */
    protected Object getValueAt(int index)
    {
        return getElement(getAccessor(), getArray(), index);
    }

    protected void setValueAt(Object value, int index)
    {
        // The base class has no write by linear index; SingleDimArray and MultiDimArray override
        // this.
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Descends one nesting level per index. Every step but the last fetches a sub-array with the
     * default accessor, and the last step uses the element-type accessor. The base version does
     * not compare the number of indices with the rank.
     */
    @SuppressWarnings("unchecked")
    protected Object getValueAtIndices(int... indices)
    {
        Object array = getArray();
        int lastIndex = indices.length - 1;

        for (int i = 0; i < lastIndex; i++)
        {
            array = getElement(ArrayAccessor.getDefault(), array, indices[i]);
        }

        return getElement(getAccessor(), array, indices[lastIndex]);
    }

    /**
     * Writes one element addressed by per-dimension indices after normalising the value. A null
     * written into a primitive array becomes TypeHelper.createInstance(elementType). A value that
     * TypeMatcher reports as not convertible is rejected here only when the element type is
     * primitive or boxed primitive; any other mismatch is left for the store itself to reject.
     */
    @SuppressWarnings("unchecked")
    protected void setValueAtIndices(Object value, int... indices)
    {
        Class elementType = getDimensions().elementType;
        if (value == null && elementType.isPrimitive())
        {
            value = TypeHelper.createInstance(elementType);
        }
        if (value != null)
        {
            Class valueType = value.getClass();
            if (!TypeMatcher.isConvertible(valueType, elementType))
            {
                if (elementType.isPrimitive() || (TypeMatcher.toPrimitive(elementType) != null))
                {
                    throw new ArgumentException(
                        "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }
        }

        Object array = getArray();
        int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++)
        {
            array = getElement(ArrayAccessor.getDefault(), array, indices[i]);
        }

        // Index errors keep their ArgumentOutOfRangeException; any other store failure becomes
        // ArrayTypeMismatchException.
        try
        {
            setElement(getAccessor(), array, indices[lastIndex], value);
        }
        catch (ArgumentOutOfRangeException f)
        {
            throw f;
        }
        catch (Exception ff)
        {
            throw new ArrayTypeMismatchException("Cannot save value in this array");
        }
    }

    /**
     * Public multi-index write; the number of indices must equal the rank before setValueAtIndices
     * walks them.
     */
    public void setAt(Object value, int... indices)
    {
        if (indices == null)
        {
            throw new ArgumentNullException("indices");
        }

        int rank = getRank();
        if (rank != indices.length)
        {
            throw new ArgumentException(
                "The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        setValueAtIndices(value, indices);
    }

    public int getRank()
    {
        return getDimensions().rank;
    }

    /**
     * Validates the dimension, then returns 0 for every dimension; offset calculations elsewhere
     * subtract this value.
     */
    public int getLowerBound(int dimension)
    {
        if (dimension < 0)
        {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank())
        {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }
        return 0;
    }

    /**
     * Creates and wraps a new one-dimensional array of elementsQty elements of elementType, filled
     * by initializeDefaults.
     */
    public static BaseArray createInstance(TypeInfo elementType, int elementsQty)
    {
        return createInstanceDims(elementType, new int[]{ elementsQty });
    }

    /**
     * Takes one length per dimension. More than 32 dimensions and a void element type are rejected
     * here; negative lengths are rejected in createArray.
     */
    public static BaseArray createInstanceDims(TypeInfo elementType, int... dimensionsSizes)
    {
        if (elementType == null)
        {
            throw new ArgumentNullException("elementType");
        }

        if (dimensionsSizes == null)
        {
            throw new ArgumentNullException("lengths");
        }
        if (dimensionsSizes.length > 32)
        {
            throw new AmbiguousMatchException("Array has too many dimensions.");
        }

        // No lower bounds are passed, so createArray takes its zero-lower-bound path.
        int[] lowerBounds = null;
        if (elementType.equalsType(TypeHelper.getTypeInfo(Void.TYPE)))
        {
            throw new NotSupportedException("Array type can not be void");
        }

        return createArray(elementType, dimensionsSizes, lowerBounds);
    }

    /**
     * Allocates the raw array with java.lang.reflect.Array.newInstance, wraps it with rank equal
     * to lengths.length, and fills it with defaults. When the element type is itself an array
     * type, the view is built in jagged mode so the measured element type stays elementType
     * instead of its innermost component.
     */
    @SuppressWarnings("unchecked")
    private static BaseArray createArray(TypeInfo elementType, int[] lengths, int[] lowerBounds)
    {
        if (lowerBounds != null)
        {
            throw new NotImplementedException("Not implemented yet");
        }

        if (lengths == null)
        {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length < 1)
        {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }
        if (lengths.length > 32)
        {
            throw new AmbiguousMatchException("Array has too many dimensions.");
        }

        for (int i = 0; i < lengths.length; i++)
        {
            if (lengths[i] < 0)
            {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
            }
        }

        // expectedRank counts the array levels of the element type itself, for example 1 for int[]
        // and 2 for String[][]; only whether it is above zero is used.
        int expectedRank = 0;
        Class eType = elementType.getRuntimeClass();
        Class elTypeObj = eType.getComponentType();
        while (elTypeObj != null)
        {
            expectedRank++;
            elTypeObj = elTypeObj.getComponentType();
        }

        Object newArr = null;
        if (lengths.length > 1)
        {
            // For lengths {2, 3} and element type String, this allocates a rectangular
            // String[2][3].
            newArr = java.lang.reflect.Array.newInstance(eType, (int[])lengths);
        }
        else
        {
            newArr = java.lang.reflect.Array.newInstance(eType, lengths[0]);
        }

        // Example: element type int[] with lengths {4} builds an int[4][] with null rows. Jagged
        // mode makes ArrayDimensions stop the element type at int[], and the rows stay null unless
        // initializeDefaults finds a non-null default for int[].
        BaseArray resultArray = wrapJagged(newArr, lengths.length, expectedRank > 0);
        resultArray.initializeDefaults();
        return resultArray;
    }

    /**
     * Total element count, narrowed from the long kept in ArrayDimensions.
     */
    public int getLength()
    {
        return (int)getDimensions().length;
    }

    /**
     * Same count as getLength without the narrowing to int.
     */
    public long getLongLength()
    {
        return getDimensions().length;
    }

    /**
     * Rank-1 read with a bounds check against the first dimension; swapViaAccessor and the
     * accessor-based sort rely on it.
     */
    public Object getAt(int index)
    {
        if (getRank() != 1)
        {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if ((index < getLowerBound(0)) || (index > getUpperBound(0)))
        {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        return getValueAt(index);
    }

    /**
     * Rank-1 write; the value comes first and the index second. The index becomes an offset from
     * the lower bound, which is zero here, before setValueAt.
     */
    public void setAtIndex(Object v, int index)
    {
        if (getRank() != 1)
        {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if ((index < getLowerBound(0)) || (index > getUpperBound(0)))
        {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        setValueAt(v, index - getLowerBound(0));
    }

    /**
     * Returns the measured upper bound, which is the length minus one. It is -1 for an empty
     * dimension and for every dimension after the first empty one, because measuring stops there.
     */
    public int getUpperBound(int dimensionIndex)
    {
        if (dimensionIndex < 0)
        {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimensionIndex >= getRank())
        {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getDimensions().upperBounds[dimensionIndex];
    }

    /**
     * Length of one dimension, derived from its upper bound: upper bound 2 gives 3, and -1 gives
     * 0.
     */
    public int getDimLength(int dimension)
    {
        if (dimension < 0)
        {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank())
        {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getDimensions().upperBounds[dimension] + 1;
    }

    /**
     * Sort array elements
     */
    @SuppressWarnings("unchecked")
    public static void sortAll(BaseArray array)
    {
        // Sorts the whole first dimension with the default comparer and no paired items array.
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        sortRangeKeysWith(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Sorts the whole plain array; a null comparator ends up as Comparers.defaultComparer() in
     * sortArrayRange.
     */
    public static <T> void sortArray(T[] array, Comparator<T> comparator)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        sortArrayRange(array, 0, array.length, comparator);
    }

    /**
     * Sorts keys and reorders items in step, so each item keeps its key's position; items may be
     * null.
     */
    public static void sortKeys(BaseArray keys, BaseArray items)
    {
        if (keys == null)
        {
            throw new ArgumentNullException("keys");
        }

        sortRangeKeysWith(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    /**
     * Sorts a plain-array segment with the default comparer.
     */
    @SuppressWarnings("unchecked")
    public static <T> void sortArraySegment(T[] array, int index, int length)
    {
        sortArrayRange(array, index, length, (Comparator)null);
    }

    /**
     * Ranges of 0 or 1 element are already sorted and return without calling the comparator. Both
     * branches of the comparator test call sortArrayKeys; a null comparator becomes
     * Comparers.defaultComparer().
     */
    public static <T> void sortArrayRange(T[] array, int index, int length, Comparator<T> comparator)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");
        }
        if (array.length - index < length)
        {
            throw new ArgumentException(
                "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1)
        {
            if (comparator != null && comparator != (Comparers)Comparers.defaultComparer())
            {
                sortArrayKeys(array, null, index, length, comparator);
            }
            else
            {
                sortArrayKeys(array, null, index, length, Comparers.defaultComparer());
            }
        }
    }

    /**
     * BaseArray range sort with the default comparer; index is absolute, including the lower
     * bound.
     */
    public static void sortRangeKeys(BaseArray keys, BaseArray items, int index, int length)
    {
        sortRangeKeysWith(keys, items, index, length, null);
    }

    /**
     * Sorts keys[index..index+length-1] in a plain array and swaps items in step when items is
     * non-null. The items range is checked only when items is given.
     */
    public static <TKey, TValue> void sortArrayKeys(TKey[] keys, TValue[] items, int index, int length,
        Comparator<TKey> comparator)
    {
        if (keys == null)
        {
            throw new ArgumentNullException("keys");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");
        }
        if (keys.length - index < length || (items != null && index > items.length - length))
        {
            throw new ArgumentException(
                "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparator == null)
        {
            comparator = Comparers.defaultComparer();
        }
        if (length > 1)
        {
            if (comparator != null && comparator != (Comparers)Comparers.defaultComparer())
            {
                quickSortArray(keys, items, index, index + length - 1, comparator);
            }
            else
            {
                quickSortArray(keys, items, index, index + length - 1, Comparers.defaultComparer());
            }
        }
    }

    /**
     * Recursive Hoare-style quicksort that uses the middle key as pivot and recurses into both
     * partitions. Example: [3, 1, 2] with pivot 1 swaps positions 0 and 1 to give [1, 3, 2], then
     * sorts positions 1 to 2 with pivot 3 into [1, 2, 3].
     */
    private static <TKey, TValue> void quickSortArray(TKey[] keys, TValue[] items, int left, int right,
        Comparator<TKey> comparator)
    {
        int a = left;
        int b = right;
        // The pivot value is copied out, so swaps that move the middle slot do not change it
        // during this pass.
        TKey centerKey = keys[(a + b) / 2];
        while (true)
        {
            // Advances a one step per loop turn while its key is below the pivot, then re-enters
            // the loop from the top.
            if (comparator.compare(keys[a], centerKey) < 0)
            {
                a++;
                continue;
            }
            while (comparator.compare(keys[b], centerKey) > 0)
            {
                b--;
            }
            // a <= b includes a == b, so a slot equal to the pivot is stepped over by both cursors
            // and the pass always makes progress.
            if (a <= b)
            {
                TKey temp = keys[a];
                keys[a] = keys[b];
                keys[b] = temp;
                if (items != null)
                {
                    TValue temp2 = items[a];
                    items[a] = items[b];
                    items[b] = temp2;
                }
                a++;
                b--;
            }
            // Once the cursors cross, [left, b] holds keys not above the pivot and [a, right]
            // holds keys not below it; each side with at least two elements is sorted recursively.
            if (a >= b)
            {
                if (left < b)
                {
                    quickSortArray(keys, items, left, b, comparator);
                }
                if (a < right)
                {
                    quickSortArray(keys, items, a, right, comparator);
                }
                return;
            }
        }
    }

    /**
     * Sort array elements with comparator
     */
    @SuppressWarnings("unchecked")
    public static void sortRangeKeysWith(BaseArray keys, BaseArray items, int index, int length, Comparator comparator)
    {
        // Validates the BaseArray arguments, then dispatches. When keys, and items if given, wrap
        // Object[] arrays, quickSort runs on the raw arrays; otherwise quickSortAccessor reads and
        // writes through getAt and setAtIndex.
        if (keys == null)
        {
            throw new ArgumentNullException("keys");
        }
        if (keys.getRank() != 1 || (items != null && items.getRank() != 1))
        {
            throw new RankException("Only single dimension arrays are supported");
        }
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0))
        {
            throw new ArgumentException("Lower bounds must match");
        }
        if (index < keys.getLowerBound(0) || length < 0)
        {
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");
        }
        // index is absolute, so the lower bound is subtracted before the remaining-length test.
        // With 8 keys, index 5 and length 4 fail because 8 - 5 < 4.
        if (keys.getLength() - (index - keys.getLowerBound(0)) < length ||
            (items != null && (index - items.getLowerBound(0)) > items.getLength() - length))
        {
            throw new ArgumentException(
                "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1)
        {

            Object keysRaw = unwrap(keys);
            Object itemsRaw = items != null ? unwrap(items) : null;

            Object[] keysArr = keysRaw instanceof Object[] ? (Object[])keysRaw : null;
            Object[] itemsArr = null;
            if (keysArr != null)
            {
                // When keys are Object[] but items are not, itemsArr stays null and the accessor
                // path is chosen below, so the items are still reordered with the keys.
                itemsArr = itemsRaw instanceof Object[] ? (Object[])itemsRaw : null;
            }
            if (comparator == null)
                comparator = Comparers.defaultComparer();
            if (keysArr != null && (items == null || itemsArr != null))
            {
                quickSort(keysArr, itemsArr, comparator, index, index + length - 1);
            }
            else
            {
                quickSortAccessor(keys, items, comparator, index, index + length - 1);
            }
        }

    }

    /**
     * Written as lhs plus half the distance so that lhs + rhs cannot overflow; midpoint(2, 7) = 2
     * + (5 >> 1) = 4.
     */
    private static int midpoint(int lhs, int rhs)
    {
        return lhs + ((rhs - lhs) >> 1);
    }

    /**
     * Puts the smaller of two keys first and moves the paired items with them; equal indices are
     * skipped. Each partition round calls it three times to choose a median-of-three pivot.
     */
    private static void swapIfGreater(Object[] keysArr, Object[] itemsArr, Comparator comparator, int a, int b)
    {
        try
        {
            if (a != b)
            {
                if (comparator.compare(keysArr[a], keysArr[b]) > 0)
                {
                    Object temp = keysArr[a];
                    keysArr[a] = keysArr[b];
                    keysArr[b] = temp;
                    if (itemsArr != null)
                    {
                        Object temp2 = itemsArr[a];
                        itemsArr[a] = itemsArr[b];
                        itemsArr[b] = temp2;
                    }
                }
            }
        }
        catch (IndexOutOfRangeException x1)
        {
            throw new ArgumentOutOfRangeException(
                "index is outside the range of valid indexes during the sorting operation", x1);
        }
        catch (ComparisonException z)
        {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", z);
        }
    }

    /**
     * Accessor version of swapIfGreater for views that are not Object[]; every read and write goes
     * through the bounds-checked getAt and setAtIndex.
     */
    private static void swapIfGreaterAccessor(BaseArray keys, BaseArray items, Comparator comparator, int a, int b)
    {
        try
        {
            if (a != b)
            {
                if (comparator.compare(keys.getAt(a), keys.getAt(b)) > 0)
                {
                    Object temp = keys.getAt(a);
                    keys.setAtIndex(keys.getAt(b), a);
                    keys.setAtIndex(temp, b);
                    if (items != null)
                    {
                        Object temp2 = items.getAt(a);
                        items.setAtIndex(items.getAt(b), a);
                        items.setAtIndex(temp2, b);
                    }
                }
            }
        }
        catch (IndexOutOfRangeException x1)
        {
            throw new ArgumentOutOfRangeException(
                "index is outside the range of valid indexes during the sorting operation", x1);
        }
        catch (ComparisonException z)
        {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", z);
        }

    }

    /**
     * Quicksort on raw Object[] keys with optional paired items. Each round takes the median of
     * the keys at left, middle and right as pivot, partitions the range, recurses on one part and
     * loops on the other.
     */
    @SuppressWarnings("unchecked")
    private static void quickSort(Object[] keysArr, Object[] itemsArr, Comparator comparer, int left, int right)
    {
        do
        {
            int a = left;
            int b = right;

            int i = midpoint(a, b);
            // After these three ordering swaps, keys[a] <= keys[i] <= keys[b]. The pivot is
            // therefore the median of the three, and the end slots stop both scans below from
            // running out of the range.
            swapIfGreater(keysArr, itemsArr, comparer, a, i);
            swapIfGreater(keysArr, itemsArr, comparer, a, b);
            swapIfGreater(keysArr, itemsArr, comparer, i, b);
            Object centerKey = keysArr[i];

            do
            {
                try
                {
                    // Both scans stop on keys equal to the pivot, so runs of equal keys are split
                    // between the two sides instead of all falling to one.
                    while (comparer.compare(keysArr[a], centerKey) < 0)
                    {
                        a++;
                    }

                    while ((comparer.compare(centerKey, keysArr[b])) < 0)
                    {
                        b--;
                    }
                }
                catch (IndexOutOfRangeException x1)
                {
                    throw new ArgumentOutOfRangeException(
                        "index is outside the range of valid indexes during the sorting operation", x1);
                }
                catch (ComparisonException z)
                {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", z);
                }

                if (a > b)
                    break;

                // When a == b nothing is swapped, but both cursors still step past that slot
                // below.
                if (a < b)
                {
                    Object temp = keysArr[a];
                    keysArr[a] = keysArr[b];
                    keysArr[b] = temp;

                    if (itemsArr != null)
                    {
                        Object temp2 = itemsArr[a];
                        itemsArr[a] = itemsArr[b];
                        itemsArr[b] = temp2;
                    }
                }

                a++;
                b--;

            }
            while (a <= b);

            // recurse into the smaller part, loop on the larger one
            if ((b - left) <= (right - a))
            {
                if (left < b)
                {
                    quickSort(keysArr, itemsArr, comparer, left, b);
                }
                // Looping on the larger part keeps the recursion depth at about log2 of the range
                // size.
                left = a;
            }
            else
            {
                if (a < right)
                {
                    quickSort(keysArr, itemsArr, comparer, a, right);
                }
                right = b;
            }
        }
        while (left < right);

    }

    /**
     * Same algorithm as quickSort, but every access goes through the view's getAt and setAtIndex,
     * so it also sorts primitive arrays and arrays with mismatched raw types.
     */
    private static <T> void quickSortAccessor(BaseArray keys, BaseArray items, Comparator comparer, int left,
        int right)
    {
        do
        {
            int a = left;
            int b = right;

            int i = midpoint(a, b);
            swapIfGreaterAccessor(keys, items, comparer, a, i);
            swapIfGreaterAccessor(keys, items, comparer, a, b);
            swapIfGreaterAccessor(keys, items, comparer, i, b);
            Object centerKey = keys.getAt(i);

            do
            {
                try
                {
                    while (comparer.compare(keys.getAt(a), centerKey) < 0)
                    {
                        a++;
                    }

                    while ((comparer.compare(centerKey, keys.getAt(b))) < 0)
                    {
                        b--;
                    }
                }
                catch (IndexOutOfRangeException x1)
                {
                    throw new ArgumentOutOfRangeException(
                        "index is outside the range of valid indexes during the sorting operation", x1);
                }
                catch (ComparisonException z)
                {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", z);
                }

                if (a > b)
                    break;

                if (a < b)
                {
                    Object temp = keys.getAt(a);
                    keys.setAtIndex(keys.getAt(b), a);
                    keys.setAtIndex(temp, b);
                    if (items != null)
                    {
                        Object temp2 = items.getAt(a);
                        items.setAtIndex(items.getAt(b), a);
                        items.setAtIndex(temp2, b);
                    }
                }

                // The increment and decrement are clamped at the int limits, so the cursors cannot
                // wrap around.
                a = (a == Integer.MAX_VALUE) ? a : a + 1;
                b = (b == Integer.MIN_VALUE) ? b : b - 1;

            }
            while (a <= b);

            if ((b - left) <= (right - a))
            {
                if (left < b)
                {
                    quickSortAccessor(keys, items, comparer, left, b);
                }
                left = a;
            }
            else
            {
                if (a < right)
                {
                    quickSortAccessor(keys, items, comparer, a, right);
                }
                right = b;
            }
        }
        while (left < right);

    }

    @Override
    public int hashCode()
    {
        // Java arrays do not override hashCode, so this is the raw array's identity hash, and two
        // views of the same raw array hash alike.
        return getArray().hashCode();
    }

    /**
     * Compares the two raw arrays with ObjectUtils.equalsValue, which decides what counts as
     * equal.
     */
    protected final boolean sameContent(BaseArray other)
    {
        Object lhsArray = getArray();
        Object rhsArray = other.getArray();
        return ObjectUtils.equalsValue(lhsArray, rhsArray);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Null is never equal and the same view is always equal; otherwise both objects must have
        // the same type according to ObjectUtils.getTypeOf before their raw arrays are compared.
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }
        if (ObjectUtils.getTypeOf(obj) != ObjectUtils.getTypeOf(this))
        {
            return false;
        }
        if (obj instanceof BaseArray)
        {
            return sameContent((BaseArray)obj);
        }

        return sameContent(BaseArray.wrap(obj));
    }

    @Override
    public Iterator iterator()
    {
        // Same cursor as getEnumerator. Because hasNext advances it, the usual hasNext-then-next
        // iteration visits each element once.
        return getEnumerator();
    }

    /**
     * Strategy for exchanging two elements by index; createSwapper builds it.
     */
    interface ArrayIndexSwapper
    {

        void swap(int i, int j);

    }

    /**
     * Cursor that can also overwrite the current element; clearRange and initializeDefaults write
     * through it.
     */
    private interface ArrayEnumerator extends ICloneable, Cursor, Cloneable
    {

        void setCurrent(Object value);

    }

    /**
     * Cursor over the inclusive linear range [startIndex, endIndex]. hasNext advances the position
     * and reports whether it is still in range, while next only reads the current position.
     * Calling hasNext twice therefore skips an element, and next before the first hasNext throws.
     */
    private static class SingleDimEnumerator implements ArrayEnumerator
    {

        private final BaseArray array;
        private int startIndex;
        private int currentIndex;
        private int endIndex;
        private boolean ended;

        public SingleDimEnumerator(BaseArray array, int startIndex, int length)
        {
            this.array = array;
            this.startIndex = startIndex;
            // The end is inclusive; a length of 0 puts endIndex one below startIndex, which reset
            // marks as already ended.
            this.endIndex = startIndex + length - 1;
            reset();
        }

        /**
         * Guards next and setCurrent: before the first hasNext, currentIndex is one below
         * startIndex, and after the end the ended flag is set.
         */
        private void checkState()
        {
            if (currentIndex < startIndex)
            {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            if (ended)
            {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next()
        {
            checkState();
            return array.getValueAt(currentIndex);
        }

        @Override
        public void setCurrent(Object value)
        {
            checkState();
            array.setValueAt(value, currentIndex);
        }

        private void moveNext()
        {
            currentIndex++;
            // ended stays set once the cursor steps past endIndex; hasNext then returns false
            // without moving.
            ended = currentIndex > endIndex;
        }

        @Override
        public boolean hasNext()
        {
            if (ended)
            {
                return false;
            }

            moveNext();
            return !ended;
        }

        @Override
        public void reset()
        {
            // Positions the cursor one before the range, so the first hasNext lands on startIndex.
            currentIndex = startIndex - 1;
            ended = startIndex > endIndex;
        }

        @Override
        public Object copy()
        {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator()
        {
            try
            {
                return this.clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException
        {
            return new SingleDimEnumerator(this);
        }

        /**
         * Copies the position, so the clone and the original advance independently over the same
         * array.
         */
        private SingleDimEnumerator(SingleDimEnumerator x)
        {
            this.array = x.array;
            this.startIndex = x.startIndex;
            this.currentIndex = x.currentIndex;
            this.endIndex = x.endIndex;
            this.ended = x.ended;
        }

        @Override
        public void remove()
        {
            // Elements of an array cannot be removed.
            throw new NotSupportedException("Collection was of a fixed size.");
        }

    }

    /**
     * Row-major cursor for views of rank two or more. It keeps the linear position for range
     * checks and, alongside it, one index per dimension that moveNext advances like an odometer.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable
    {

        private final BaseArray array;
        private int startIndex;
        private int currentIndex;
        private int endIndex;
        private boolean ended;

        private int[] indices;

        MultiDimEnumerator(BaseArray array, int startIndex, int length)
        {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;
            // One slot per dimension, filled from startIndex by reset.
            this.indices = new int[array.getRank()];
            reset();
        }

        private void checkState()
        {
            if (currentIndex < startIndex)
            {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (ended)
            {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next()
        {
            checkState();
            return array.getValueAtIndices(indices);
        }

        @Override
        public void setCurrent(Object value)
        {
            checkState();
            array.setValueAtIndices(value, indices);
        }

        private void moveNext()
        {
            currentIndex++;
            if (currentIndex > endIndex)
            {
                ended = true;
                return;
            }

            final int rank = array.getRank();
            // Increments the last dimension and carries to the left. With dimensions 2 x 3, [0, 2]
            // becomes [0, 3], which is past dimension 1, so that index resets to 0 and the carry
            // gives [1, 0].
            indices[rank - 1]++;
            for (int j = rank - 1; j >= 0; j--)
            {
                if (indices[j] > array.getUpperBound(j))
                {
                    // A carry out of the first dimension means every element has been visited.
                    if (j == 0)
                    {
                        ended = true;
                        indices[0] = array.getLowerBound(0);
                        return;
                    }
                    for (int i = j; i < rank; i++)
                    {
                        indices[i] = array.getLowerBound(i);
                    }
                    indices[j - 1]++;
                }
            }
        }

        @Override
        public boolean hasNext()
        {
            if (ended)
            {
                return false;
            }
            moveNext();
            return !ended;
        }

        @Override
        public void reset()
        {
            currentIndex = startIndex - 1;
            // the linear start index is split into per-dimension indices, last dimension first
            int[] rest = {startIndex};
            int length = 1;
            for (int i = array.getRank() - 1; i >= 0; i--)
            {
                final int dimLength = array.getDimLength(i);
                // The zero-length test avoids dividing by zero. With dimensions 2 x 3 and
                // startIndex 4, the last dimension gets 4 % 3 = 1 with 1 left over, and the first
                // gets 1 % 2 = 1, so the indices are [1, 1].
                indices[i] = dimLength == 0 ? 0 : rest[0] % dimLength;
                rest[0] = dimLength == 0 ? 0 : rest[0] / dimLength;
                length *= dimLength;
            }
            // length ends up as the product of all dimension lengths times the last one again; it
            // is only tested for zero, which happens exactly when some dimension is empty.
            length *= array.getDimLength(indices.length - 1);
            // Moving the last index back by one lets the first moveNext increment land on the
            // start position; for startIndex 4 above, [1, 0] becomes [1, 1].
            indices[indices.length - 1] = indices[indices.length - 1] - 1;

            // An empty dimension makes the whole range empty, whatever startIndex and endIndex
            // are.
            ended = length == 0 ? true : startIndex > endIndex;
        }

        @Override
        public Object copy()
        {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator()
        {
            try
            {
                return this.clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException
        {
            return new MultiDimEnumerator(this);
        }

        private MultiDimEnumerator(MultiDimEnumerator x)
        {
            this.array = x.array;
            this.startIndex = x.startIndex;
            this.currentIndex = x.currentIndex;
            this.endIndex = x.endIndex;
            this.ended = x.ended;
            // The indices are cloned, not shared, so advancing the copy does not move the
            // original.
            this.indices = x.indices.clone();
        }

        @Override
        public void remove()
        {
            throw new NotSupportedException("Collection was of a fixed size.");
        }

    }

    /**
     * IndexedList adapter over a view. Reads and writes by zero-based index go through getItem and
     * setItem, and every call that would change the size throws NotSupportedException.
     */
    private static class FixedSizeList<T> implements IndexedList<T>
    {

        private BaseArray array;

        private FixedSizeList(BaseArray array)
        {
            this.array = array;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int indexOfItem(T item)
        {
            // Returns the view's position value as it is, including its not-found value of
            // lowerBound - 1.
            return array.indexOf(item);
        }

        @Override
        public void insert(int index, T value)
        {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index)
        {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        @SuppressWarnings("unchecked")
        public T getAt(int index)
        {
            // getItem checks the index and rejects views of rank above one; the cast to T is
            // unchecked.
            return (T)array.getItem(index);
        }

        @Override
        public void setAt(int index, T value)
        {
            array.setItem(index, value);
        }

        @Override
        public int size()
        {
            return array.getLength();
        }

        @Override
        public void addItem(T value)
        {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void clear()
        {
            // Clearing is refused like any other size change, but with a read-only message.
            throw new NotSupportedException("Collection is read-only");
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean containsItem(T value)
        {
            return array.contains(value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void copyToTArray(T[] toArray, int index)
        {
            // Wraps the target array and copies this whole view into it at index; copyTo clones
            // Container elements.
            array.copyTo(BaseArray.wrap(toArray), index);
        }

        @Override
        public boolean removeItem(T value)
        {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public ItemEnumerator<T> getGenericEnumerator()
        {
            // Each call returns a new enumerator with its own cursor.
            return new FixedSizeListEnumerator<>();
        }

        @Override
        public Cursor getEnumerator()
        {
            return getGenericEnumerator();
        }

        @Override
        public Iterator iterator()
        {
            return getGenericEnumerator();
        }

        /**
         * Delegates to a cursor taken from the view when the enumerator is created. reset rewinds
         * that cursor, and dispose has nothing to release.
         */
        private class FixedSizeListEnumerator<T> implements ItemEnumerator<T>
        {

            Cursor enumerator = array.getEnumerator();

            @Override
            @SuppressWarnings("unchecked")
            public T next()
            {
                return (T)enumerator.next();
            }

            @Override
            public void remove()
            {
                enumerator.remove();
            }

            @Override
            public boolean hasNext()
            {
                return enumerator.hasNext();
            }

            @Override
            public void reset()
            {
                enumerator.reset();
            }

            @Override
            public void dispose()
            {
            }

        }

    }

    /**
     * Rank-1 view. The linear index and the array index are the same, so reads and writes go
     * straight to the raw array through the element accessor.
     */
    private static final class SingleDimArray extends ArrayBase
    {

        private SingleDimArray(Object array, boolean jagged)
        {
            super(array, 1, jagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int length)
        {
            return new SingleDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getValueAt(int index)
        {
            return getValueAtIndices(index);
        }

        @Override
        protected Object getValueAtIndices(int... indices)
        {
            // Only the first index is used; any further indices are ignored.
            final int index = indices[0];
            return getElement(getAccessor(), getArray(), index);
        }

        @Override
        protected void setValueAt(Object value, int index)
        {
            setValueAtIndices(value, index);
        }

        /**
         * Same value normalisation and error mapping as BaseArray.setValueAtIndices, without the
         * descent through nested levels.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected void setValueAtIndices(Object value, int... indices)
        {
            final int index = indices[0];
            Class elementType = getDimensions().elementType;
            if (value == null && elementType.isPrimitive())
            {
                value = TypeHelper.createInstance(elementType);
            }

            if (value != null)
            {
                Class valueType = value.getClass();
                if (!TypeMatcher.isConvertible(valueType, elementType))
                {
                    if (elementType.isPrimitive() || (TypeMatcher.toPrimitive(elementType) != null))
                    {
                        throw new ArgumentException(
                            "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                    }
                }
            }
            try
            {
                setElement(getAccessor(), getArray(), index, value);
            }
            catch (ArgumentOutOfRangeException f)
            {
                throw f;
            }
            catch (Exception ff)
            {
                throw new ArrayTypeMismatchException("Cannot save value in this array");
            }
        }


    }

    /**
     * View of rank two or more. Linear indices are converted to per-dimension indices in row-major
     * order, with the last dimension varying fastest; writes use the inherited setValueAtIndices.
     */
    private static final class MultiDimArray extends ArrayBase
    {

        private MultiDimArray(Object array, int rank, boolean jagged)
        {
            super(array, rank, jagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int length)
        {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getValueAt(int index)
        {
            int[] indices = indicesOf(index);
            return getValueAtIndices(indices);
        }

        /**
         * Splits off dimensions starting from the last. With dimensions 2 x 3, index 5 gives 5 % 3
         * = 2 with 1 left over, then 1 % 2 = 1, so the result is [1, 2].
         */
        private int[] indicesOf(int index)
        {
            ArrayDimensions d = getDimensions();
            final int[] indices = new int[d.rank];
            int length;
            for (int i = d.rank - 1; i >= 0; i--)
            {
                length = getDimLength(i);
                indices[i] = index % length;
                index /= length;
            }

            return indices;
        }

        @Override
        protected Object getValueAtIndices(int... indices)
        {
            // Unlike the base version, the number of indices must equal the rank.
            if (getDimensions().rank != indices.length)
            {
                throw new ArgumentException("Indices length does not match the array rank.");
            }

            Object array = getArray();
            for (int i = 0; i < indices.length; i++)
            {
                // Inner levels are fetched with the default accessor; only the last step uses the
                // element-type accessor.
                array = getElement(i == indices.length - 1 ? getAccessor() : ArrayAccessor.getDefault(), array,
                    indices[i]);
            }

            return array;
        }

        @Override
        protected void setValueAt(Object value, int index)
        {
            setValueAtIndices(value, indicesOf(index));
        }


    }

    /**
     * Holds the state shared by both concrete views: the raw array, its dimensions measured once
     * at construction, and the accessor for its element type. None of the three changes after
     * construction.
     */
    private static abstract class ArrayBase extends BaseArray
    {

        private final Object array;
        private final ArrayDimensions dimensions;
        private final ArrayAccessor accessor;

        ArrayBase(Object array, ArrayDimensions dimensions)
        {
            this.array = array;
            this.dimensions = dimensions;
            // The accessor follows the measured element type, so a jagged view whose elements are
            // arrays gets the accessor for that array type.
            accessor = ArrayAccessor.forType(dimensions.elementType);
        }

        ArrayBase(Object array, int rank, boolean jagged)
        {
            this(array, new ArrayDimensions(array, rank, jagged));
        }

        @Override
        protected Object getArray()
        {
            return array;
        }

        @Override
        protected ArrayDimensions getDimensions()
        {
            return dimensions;
        }

        @Override
        protected ArrayAccessor getAccessor()
        {
            return accessor;
        }

        @Override
        public Iterator iterator()
        {
            // Returns a cursor over all elements, starting before position 0.
            return super.getEnumerator();
        }

    }

    /**
     * Shape of the wrapped array, computed once: the rank, the element type, an upper bound per
     * dimension, the total element count, and whether it was measured in jagged mode.
     */
    private static final class ArrayDimensions
    {

        private final int rank;
        private final Class<?> elementType;
        private final int[] upperBounds;
        private final boolean exactRank;
        private final long length;

        private ArrayDimensions(Object array, int rank, boolean jagged)
        {
            int len;
            Class<?> itemType;
            {
                itemType = null;
                int r = 0;
                Class<?> arrType = array.getClass();
                Class<?> elemType = arrType.getComponentType();
                // Walks the component types down from the array's class. r counts the levels, and
                // itemType ends at the innermost type, or at depth rank in jagged mode; for a
                // non-jagged int[][] this gives r = 2 and int.
                while (elemType != null)
                {
                    itemType = elemType;
                    r++;
                    elemType = itemType.getComponentType();
                    if (jagged && r == rank)
                    {
                        break;
                    }
                }
                // r == 0 means the object is not an array at all.
                if (r == 0)
                {
                    throw new ArgumentException("Array required");
                }
                if (rank > r)
                {
                    throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
                }
                this.rank = rank;
                this.elementType = itemType;
            }

            this.upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++)
            {
                // -1 marks a dimension that was never measured because an earlier one was empty;
                // getDimLength turns it into 0.
                this.upperBounds[i] = -1;
            }
            this.exactRank = jagged;

            ArrayAccessor tempAccess = ArrayAccessor.getDefault();
            ArrayAccessor leafAccess = ArrayAccessor.forType(this.elementType);

            // walk the first element of each nested level to read the dimension sizes
            len = 1;
            int dim = 0;
            Object cur = array;
            while (true)
            {
                if (cur == null)
                {
                    // A missing sub-array is an error unless the view is jagged; in jagged mode it
                    // counts as size 0, which ends measuring.
                    if (!jagged)
                    {
                        throw new ArgumentException("Jagged array not expected", "array");
                    }
                }

                // Levels above the last are measured with the default accessor, and the last level
                // with the element-type accessor.
                final boolean tmpDim = dim < rank - 1;
                final int dimSize = cur == null ? 0 : tmpDim ? tempAccess.getLength(cur) : leafAccess.getLength(cur);

                len *= dimSize;
                // Once any dimension is empty the product stays 0, so measuring stops and the
                // remaining upper bounds keep -1.
                if (len == 0)
                {
                    break;
                }

                this.upperBounds[dim] = dimSize - 1;
                if (!tmpDim)
                {
                    break;
                }

                // Only the first sub-array at each level is measured; the sizes of its siblings
                // are not read. Example: int[2][3] gives upper bounds {1, 2} and length 6.
                cur = getElement(tempAccess, cur, 0);
                dim++;
            }

            // The length is the product of the measured sizes, or 0 when a dimension was empty.
            this.length = len;
        }

    }


}
