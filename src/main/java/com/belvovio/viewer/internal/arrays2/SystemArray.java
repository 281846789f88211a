/*
 * Wraps a Java array of one or more nested levels in a fixed-size, list-like view that has a rank,
 * per-dimension bounds and a flat row-major length, and adds static helpers to search, clear,
 * copy, reverse, sort, filter, create and resize arrays. wrap and createArray choose
 * SingleDimArray or MultiDimArray; both extend ArrayBase, which measures the shape once into
 * ArrayDimensions and picks an ArrayAccessor for the element type. Reads and writes go through
 * getValue and setValue, which turn Java index and store errors into this library's exception
 * types. The enumerators walk a flat range, so clear and initializeElements can overwrite each
 * slot with setCurrent. Every lower bound is 0.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.runtime.system.collections.IEnumeratorMinimal;
import com.belvovio.viewer.internal.core.runtime.system.collections.IList;
import com.belvovio.viewer.internal.core.runtime.system.collections.ObjectComparer;
import com.belvovio.viewer.internal.c.a.connector.collections.Comparer2;
import com.belvovio.viewer.internal.c.a.connector.collections.EqualityComparer2;
import com.belvovio.viewer.internal.core.runtime.system.collections.generic.IGenericEnumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.RankException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.TypeLoadException;
import com.belvovio.viewer.internal.core.runtime.system.util.accessors.ArrayAccessor;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.ReflectionMatcher;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Abstract view over a backing Java array. Subclasses supply the array, its measured dimensions,
 * the accessor for its element type and an enumerator factory; everything else here is built on
 * those four hooks plus getElement and setElement.
 */
@ReflectedAttribute
public abstract class SystemArray implements IList, DeepCloneable {

    /**
     * Private, so only the nested classes declared in this file (through ArrayBase) can extend the
     * view.
     */
    private SystemArray() {}

    /**
     * Returns the wrapped Java array itself; the static getArray and the swap and sort fast paths
     * write straight into it.
     */
    protected abstract Object getArray();

    /**
     * Shape data measured when the wrapper was built; rank, bounds, length and element type are
     * all read from here.
     */
    protected abstract ArrayDimensions getDimensions();

    /**
     * Accessor matched to the element type, used for the innermost level of the array.
     */
    protected abstract ArrayAccessor getElementAccessor();

    /**
     * Enumerator over the flat range [startIndex, startIndex + length - 1]; hasNext must return
     * true before next or setCurrent may be called.
     */
    protected abstract ArrayEnumerator createEnumerator(int startIndex, int length);

    /**
     * Single-dimension view without jagged nesting; a null array gives null rather than an
     * exception.
     */
    public static SystemArray wrap(Object array) {
        return createView(array, 1, false);
    }

    public static SystemArray wrap(Object array, int rank) {
        return createView(array, rank, false);
    }

    /**
     * rank tells how many nested levels count as dimensions; allowJagged lets measurement stop at
     * that depth and accept null inner arrays.
     */
    public static SystemArray wrap(Object array, int rank, boolean allowJagged) {
        return createView(array, rank, allowJagged);
    }

    /**
     * Null input is passed through as null, so every public wrap overload can return null and
     * callers must check.
     */
    private static ArrayBase createView(Object array, int rank, boolean allowJagged) {
        if (array == null)
            return null;
        // Rank must be at least 1; a rank deeper than the array's nesting is rejected later by
        // ArrayDimensions.
        if (rank < 1)
            throw new ArgumentException2("Incorrect dimension of array", "rank");
        // Rank 1 uses the direct single-index view; any higher rank uses the view that maps a flat
        // index to one index per level.
        switch (rank) {
            case 1:
                return new SingleDimArray(array, allowJagged);
            default:
                return new MultiDimArray(array, rank, allowJagged);
        }
    }

    /**
     * Exposes the backing array of a view; writes to the returned object are visible through the
     * view because no copy is made here.
     */
    public static Object getArray(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException3("array is null");
        return array.getArray();
    }

    /**
     * A null array yields null; otherwise the returned list is a fixed-size view backed by the
     * same array, so set_Item writes through.
     */
    public static <T> IList2<T> toGenericList(T[] array) {
        SystemArray arr = wrap(array);
        return arr == null ? null : toList(arr);
    }

    /**
     * Wraps the view in a list adapter whose add, insert, remove and clear calls throw.
     */
    public static <T> IList2<T> toList(SystemArray array) {
        return new ArrayListWrapper<T>(array);
    }

    /**
     * Searches the whole one-dimensional array, which must already be sorted for the default
     * comparer's order.
     */
    public static int binarySearch(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException3("array");
        // A null value returns -1 at once, without searching, even if the array holds null
        // elements.
        if (value == null)
            return -1;
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;
        // Without a comparator the value has to be Comparable; anything else throws before any
        // element is read.
        if (!(value instanceof Comparable<?>))
            throw new ImageFormatException("Failed to compare two elements in the array.");

        // The lower bound is always 0, so this searches positions 0 to length - 1.
        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * Same search with a caller-supplied order; a null comparator falls back to the default inside
     * binarySearchCore.
     */
    public static int binarySearch(SystemArray array, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;
        // A null value is let through here and handed to the comparator together with each
        // element.
        if (comparator == null && value != null && !(value instanceof Comparable<?>))
            throw new ArgumentException2("comparer is null and value does not support IComparable.");

        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, comparator);
    }

    /**
     * index is an absolute position, which equals the offset because the lower bound is 0.
     */
    public static int binarySearchRange(SystemArray array, int index, int length, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0))
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        // Rejects ranges running past the end; for example length 10, index 7 and count 4 fails
        // because 7 > 0 + 10 - 4 = 6.
        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - length)
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        if (array.getLength() == 0)
            return -1;
        if (comparator == null && value != null && !(value instanceof Comparable<?>))
            throw new ArgumentException2("comparer is null and value does not support IComparable.");

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Classic binary search on the inclusive range [index, index + length - 1]. A hit returns its
     * position; a miss returns ~low, the bitwise complement of the insertion point. For example,
     * searching 4 in [1, 3, 5]: mid 1 holds 3 < 4 so low becomes 2; mid 2 holds 5 > 4 so high
     * becomes 1; the loop ends and ~2 = -3 is returned, and ~(-3) recovers insertion point 2.
     */
    static int binarySearchCore(SystemArray array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null)
            comparator = ObjectComparer.DEFAULT;

        int low = index;
        int high = index + length - 1;
        Object midValue = null;
        while (low <= high) {
            // Computing the midpoint as low plus half the gap keeps low + high from overflowing
            // int.
            int mid = low + (high - low) / 2;
            midValue = array.getElement(mid);
            int compare;
            try {
                // The element is the first argument, so a positive result means the element sorts
                // after the value and the search moves left; any exception from the comparator is
                // rethrown as ArgumentException2 with the cause kept.
                compare = comparator.compare(midValue, value);
            } catch (Exception ee) {
                throw new ArgumentException2("value is not of the same type", ee);
            }
            if (compare == 0)
                return mid;
            if (compare > 0)
                high = mid - 1;
            else
                low = mid + 1;
        }
        // Always negative on a miss because low is at least index, which the callers keep
        // non-negative.
        return ~low;
    }

    /**
     * Whole-array form of the generic search below; the length comes from the wrapped view.
     */
    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        return binarySearchRange(array, 0, wrap(array).getLength(), value, comparator);
    }

    /**
     * Generic binary search over a plain Java array with the same ~insertionPoint miss result as
     * binarySearchCore, but the comparator is called as (value, element), so a negative result
     * moves the search left.
     */
    public static <T> int binarySearchRange(T[] array, int index, int length, T value, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (index < 0)
            throw new ArgumentOutOfRangeException2("index", "Non-negative number required.");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        // Written as a subtraction so index + length cannot overflow; for example length 8, index
        // 6 and count 3 fails because 6 > 8 - 3 = 5.
        if (index > wrap(array).getLength() - length)
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (comparator == null) {
            comparator = Comparer2.getDefault();
        }

        int low = index;
        int high = index + length - 1;
        T midValue = null;
        try {
            while (low <= high) {
                int mid = low + (high - low) / 2;
                midValue = array[mid];
                int compare = comparator.compare(value, midValue);
                if (compare == 0)
                    return mid;
                if (compare < 0)
                    high = mid - 1;
                else
                    low = mid + 1;
            }
        } catch (InvalidStateException e) {
            // Only InvalidStateException from the comparator is wrapped; other runtime exceptions
            // reach the caller unchanged.
            throw new ImageFormatException("Comparer threw an exception.", e);
        }
        // Same encoding as binarySearchCore: the caller recovers the insertion point with ~result.
        return ~low;
    }

    /**
     * Resets a range of a view to the element type's default value by walking it with an
     * enumerator; for multi-dimensional views the range is over the flat row-major order.
     */
    public static void clear(SystemArray array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        int lower = array.getLowerBound(0);
        if (index < lower)
            throw new IndexOutOfRangeException("index < lower bound");
        // Turns the absolute index into a flat offset; with lower bound 0 the two are equal.
        int offset = index - lower;
        // Range check without overflow; for example length 5, index 2 and count 3 passes because 2
        // > 5 - 3 is false, and positions 2, 3 and 4 are cleared.
        if (offset > array.getLength() - length)
            throw new IndexOutOfRangeException("index + length > size");

        // Each hasNext call moves the enumerator to the next slot, and setCurrent then writes that
        // slot; setCurrent before the first hasNext would throw.
        ArrayEnumerator enumerator = array.createEnumerator(offset, length);
        // The default is fetched per slot from TypeUtil, so zero for primitive types and whatever
        // TypeUtil returns for other classes.
        Class elementType = array.getDimensions().elementType;
        while (enumerator.hasNext())
            enumerator.setCurrent(TypeUtil.getDefaultValue(elementType));
    }

    /**
     * Zeroes a range of a byte array; the end check is written as index > length - count so a
     * large count cannot overflow.
     */
    public static void clearBytes(byte[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        // With count 0 any index up to the array length passes and nothing is written.
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    public static void clearShorts(short[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    public static void clearChars(char[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = '\0';
    }

    public static void clearInts(int[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    public static void clearLongs(long[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Sets each reference in the range to null so the old elements are no longer held by the
     * array.
     */
    public static <T> void clearReferences(T[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = null;
    }

    /**
     * Builds a new one-dimensional array of the same element type and length and copies into it
     * through copyTo, so elements that are AbstractValueProvider instances are cloned by copy
     * while other references are shared between the two arrays.
     */
    @Override
    public Object deepClone() {
        if (getRank() > 1)
            throw new NotSupportedException2();

        ArrayDimensions dims = getDimensions();

        // totalLength is a long in ArrayDimensions; the cast is exact because lengths are measured
        // from Java arrays, whose lengths are ints.
        SystemArray copy = createArray(TypeUtil.toClrType(dims.elementType),
                (int) dims.totalLength);
        // Destination index 0 is valid because the new array has exactly the source's length.
        copyTo(copy, 0);
        return copy;
    }

    /**
     * Copies a byte range after checking both arrays and all three counts; the index checks are
     * written as index > length - count so they cannot overflow.
     */
    public static void copyBytes(byte[] source, int sourceIndex, byte[] destination, int destinationIndex, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        // A failing source range throws ArgumentException2 whose only argument is the text
        // "length".
        if (sourceIndex > source.length - length)
            throw new ArgumentException2("length");
        if (destinationIndex > destination.length - length)
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long enough. Check ",
                            "destIndex and length, and the array's lower bounds"),
                    StringUtil.DEFAULT_FONT);
        // System.arraycopy copies as if through a temporary buffer when source and destination are
        // the same array, so overlapping ranges come out right.
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    public static void copyChars(char[] source, int sourceIndex, char[] destination, int destinationIndex, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > source.length - length)
            throw new ArgumentException2("length");
        if (destinationIndex > destination.length - length)
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long enough. Check ",
                            "destIndex and length, and the array's lower bounds"),
                    StringUtil.DEFAULT_FONT);
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    public static void copyInts(int[] source, int sourceIndex, int[] destination, int destinationIndex, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > source.length - length)
            throw new ArgumentException2("length");
        if (destinationIndex > destination.length - length)
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long enough. Check ",
                            "destIndex and length, and the array's lower bounds"),
                    StringUtil.DEFAULT_FONT);
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    public static void copyFloats(float[] source, int sourceIndex, float[] destination, int destinationIndex, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > source.length - length)
            throw new ArgumentException2("length");
        if (destinationIndex > destination.length - length)
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long enough. Check ",
                            "destIndex and length, and the array's lower bounds"),
                    StringUtil.DEFAULT_FONT);
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    public static void copyLongs(long[] source, int sourceIndex, long[] destination, int destinationIndex, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > source.length - length)
            throw new ArgumentException2("length");
        if (destinationIndex > destination.length - length)
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long enough. Check ",
                            "destIndex and length, and the array's lower bounds"),
                    StringUtil.DEFAULT_FONT);
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    /**
     * Reference form of the copy; both arrays share the static type T[], but their runtime
     * component types may still differ.
     */
    public static <T> void copyReferences(T[] source, int sourceIndex, T[] destination, int destinationIndex,
                                          int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > source.length - length)
            throw new ArgumentException2("length");
        if (destinationIndex > destination.length - length)
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long enough. Check ",
                            "destIndex and length, and the array's lower bounds"),
                    StringUtil.DEFAULT_FONT);
        // ArrayStoreException occurs when an element cannot be stored in the destination's runtime
        // component type, for example a String copied into an array created as Integer[] through
        // an Object[] reference; it is rethrown as ArrayTypeMismatchException.
        try {
            System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
        } catch (ArrayStoreException e) {
            throw new ArrayTypeMismatchException(e.getMessage());
        }
    }

    /**
     * Copies the first length elements of one byte array to the start of another, with the full
     * checks of the indexed overload.
     */
    public static void copyBytes(byte[] source, byte[] destination, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        copyBytes(source, 0, destination, 0, length);
    }

    public static void copyInts(int[] source, int[] destination, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        copyInts(source, 0, destination, 0, length);
    }

    public static void copyFloats(float[] source, float[] destination, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        copyFloats(source, 0, destination, 0, length);
    }

    public static void copyLongs(long[] source, long[] destination, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        copyLongs(source, 0, destination, 0, length);
    }

    public static <T> void copyReferences(T[] source, T[] destination, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        copyReferences(source, 0, destination, 0, length);
    }

    /**
     * Copies from the start of one view to the start of another; both starts are 0.
     */
    public static void copy(SystemArray source, SystemArray destination, int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        copy(source, source.getLowerBound(0), destination, destination.getLowerBound(0), length);
    }

    /**
     * General copy between views. Arguments are checked against flattened lengths and ranks must
     * match. Elements whose type is AbstractValueProvider or a subtype are cloned one by one;
     * otherwise rank-1 views try a single System.arraycopy, and everything left falls back to
     * element-wise copying through getElement and setElement.
     */
    public static void copy(SystemArray source, int sourceIndex, SystemArray destination, int destinationIndex,
                            int length) {
        if (source == null)
            throw new ArgumentNullException3("sourceArray");
        if (destination == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        // Flat lengths are compared, so for multi-dimensional views the range spans rows in
        // row-major order.
        if (sourceIndex > source.getLength() - length)
            throw new ArgumentException2("length");
        if (destinationIndex > destination.getLength() - length)
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long enough. Check ",
                            "destIndex and length, and the array's lower bounds"),
                    StringUtil.DEFAULT_FONT);

        // Rank is checked after the range checks, so a bad range reports its own exception first.
        if (source.getRank() != destination.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class<?> c1 = source.getDimensions().elementType;
        Class<?> c2 = destination.getDimensions().elementType;
        // True when source elements are AbstractValueProvider instances; such elements must be
        // copied through Clone, so the native copy is skipped for them.
        boolean assignableFrom = AbstractValueProvider.class.isAssignableFrom(c1);
        // copyNative returns false when ReflectionMatcher reports that the element types cannot be
        // copied directly, and the slower path below handles those cases.
        if (!assignableFrom && source.getRank() == 1 && copyNative(source, sourceIndex, destination, destinationIndex, length))
            return;

        // Copying element by element within one backing array would read slots already overwritten
        // when the ranges overlap, so the range is first copied into a temporary array of the
        // source type and then copied out. For example, source 0, destination 2, length 4 in the
        // same array would otherwise copy the old element 0 into slot 2 and later read that value
        // back as element 2.
        if (ObjectUtils.referenceEquals(getArray(source), getArray(destination)) && overlaps(sourceIndex, destinationIndex, length)) {
            SystemArray temp = createArray(TypeUtil.toClrType(c1), length);
            copyElements(source, sourceIndex, temp, 0, length, assignableFrom);
            copyElements(temp, 0, destination, destinationIndex, length, false);
        } else {
            copyElements(source, sourceIndex, destination, destinationIndex, length, assignableFrom);
        }
    }

    /**
     * True when the half-open ranges [sourceIndex, sourceIndex + length) and [destinationIndex,
     * destinationIndex + length) intersect with different starts; for example 3 and 1 with length
     * 3 gives 1 < 3 and 1 + 3 > 3, so true. Equal starts return false, since copying a slot onto
     * itself changes nothing.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return sourceIndex < destinationIndex && sourceIndex + length > destinationIndex ||
                destinationIndex < sourceIndex && destinationIndex + length > sourceIndex;
    }

    /**
     * Copies element by element, cloning each element through AbstractValueProvider.Clone when
     * clone is set. A failure partway leaves the slots already written in place.
     */
    private static void copyElements(SystemArray source, int sourceIndex, SystemArray destination, int destinationIndex, int length, boolean clone) {
        try {
            if (!clone)
                for (int i = 0; i < length; i++)
                    destination.setElement(source.getElement(sourceIndex + i), destinationIndex + i);
            else
                for (int i = 0; i < length; i++)
                    destination.setElement(((AbstractValueProvider) source.getElement(sourceIndex + i)).Clone(), destinationIndex + i);
        } catch (Exception e) {
            // Any failure in the loop, including a cast or store error, is mapped here to a
            // type-mismatch or cast exception based on the two element types.
            Class<?> c1 = source.getDimensions().elementType;
            Class<?> c2 = destination.getDimensions().elementType;
            // A source typed Object gives ArrayTypeMismatchException with no message; any other
            // source type gives InvalidCastException naming both type names.
            if (c1.equals(Object.class))
                throw new ArrayTypeMismatchException();

            ClrType h1 = TypeUtil.toClrType(c1);
            ClrType h2 = TypeUtil.toClrType(c2);
            // StringUtil.format fills {0} and {1} with the full names of the source and
            // destination element types.
            throw new InvalidCastException(
                    StringUtil.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                            new Object[]{h1.getFullName(), h2.getFullName()}));
        }
    }

    /**
     * Accepts a long count but only values from 0 to Integer.MAX_VALUE, which are then copied
     * through the int overload.
     */
    public static void copy(SystemArray source, SystemArray destination, long length) {
        if (length < 0L || length > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        copy(source, destination, (int) length);
    }

    /**
     * Copies with one System.arraycopy call when ReflectionMatcher says the element types allow
     * it; raw indices are passed because every lower bound is 0. Returns whether the copy was
     * done.
     */
    private static boolean copyNative(SystemArray source, int sourceIndex, SystemArray destination, int destinationIndex,
                                      int length) {
        if (ReflectionMatcher.isArrayCopyCompatible(source.getDimensions().elementType, destination.getDimensions().elementType)) {
            System.arraycopy(getArray(source), sourceIndex, getArray(destination), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies this one-dimensional array in full into the target, starting at index in the target.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null)
            throw new ArgumentNullException3("array");

        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        // The target must hold this array's full length from index on; for example length 3 into a
        // target of length 5 at index 3 fails because 3 + 3 > 0 + 5. This check runs before the
        // target's rank and the sign of index are tested.
        if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0))
            throw new ArgumentException2(
                    StringUtil.concat("Destination array was not long ",
                            "enough. Check destIndex and length, and the array's ", "lower bounds."));

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < 0)
            throw new ArgumentOutOfRangeException2("index", "Non-negative number required.");

        copy(this, getLowerBound(0), array, index, getDimensionLength(0));
    }

    /**
     * Linear search of the whole array; the value found is compared with ObjectUtils.equalsValue.
     */
    public static int indexOf(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException3("array");
        return indexOfRange(array, value, 0, array.getLength());
    }

    /**
     * Searches count elements from index and returns the first matching position, or lowerBound -
     * 1, which is -1, when nothing matches.
     */
    public static int indexOfRange(SystemArray array, Object value, int index, int count) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        // The last clause rejects index + count > length; for example length 5, index 3 and count
        // 3 fails because 3 - 1 = 2 > 4 - 3 = 1.
        if (count < 0 || index < array.getLowerBound(0) || index - 1 > array.getUpperBound(0) - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        int end = index + count;
        for (int i = index; i < end; i++)
            if (ObjectUtils.equalsValue(array.getElement(i), value))
                return i;
        // Not found is reported as one below the lower bound, which is -1.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Whole-array linear search on a generic array using EqualityComparer2's default equality.
     */
    public static <T> int indexOf4(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException3("array");
        return indexOfRange(array, value, 0, array.length);
    }

    public static <T> int indexOfRange(T[] array, T value, int index, int count) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (count < 0 || index < 0 || index > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        int end = index + count;
        // A fresh default comparer is created per call and used for every element in the range.
        EqualityComparer2.DefaultComparer<T> comparer = new EqualityComparer2.DefaultComparer<T>();

        for (int i = index; i < end; i++)
            if (comparer.equalsT(array[i], value))
                return i;
        return -1;
    }

    /**
     * Chooses how reverseRange swaps: Object[] backing arrays are swapped directly on the Java
     * array, and any other array goes through the view's element accessors.
     */
    static SystemArray.ElementSwapper createSwapper(final SystemArray array) {
        // The instanceof test here is what lets swapObjectElements cast the backing array without
        // checking it again.
        if (getArray(array) instanceof Object[]) {
            return new ElementSwapper() {
                @Override
                public void swap(int i1, int i2) {
                    array.swapObjectElements(i1, i2);
                }
            };
        }
        return new ElementSwapper() {
            @Override
            public void swap(int i1, int i2) {
                array.swapElements(i1, i2);
            }
        };
    }

    /**
     * Swaps two slots directly in an Object[] backing array; it is only reached through the
     * swapper built after createSwapper's instanceof check.
     */
    private void swapObjectElements(int i1, int i2) {
        Object object2 = getArray();
        Object[] object3 = object2 instanceof Object[] ? (Object[]) object2 : null;
        Object object = (object3)[i1];
        object3[i1] = object3[i2];
        object3[i2] = object;
    }

    /**
     * Swaps through the view so primitive arrays are handled; the second read goes through
     * getItemChecked, which requires rank 1 and an index within bounds.
     */
    private void swapElements(int i1, int i2) {
        Object object2 = getElement(i1);
        // The value at i1 is saved before this write, so overwriting i1 does not lose it.
        setElement(getItemChecked(i2), i1);
        setElement(object2, i2);
    }

    /**
     * Reverses the whole first dimension, starting at its lower bound of 0.
     */
    public static void reverse(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException3("array");
        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Reverses count elements starting at index in place. For example [a, b, c, d, e] with index 1
     * and count 3 swaps positions 1 and 3, giving [a, d, c, b, e]; the loop stops when i and j
     * meet at 2.
     */
    public static void reverseRange(SystemArray array, int index, int count) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < array.getLowerBound(0) || count < 0)
            throw new ArgumentOutOfRangeException2(index < 0 ? "index" : "length", "Non-negative number required.");

        // Written as index > upper + 1 - count, which means index + count > length.
        if (index > array.getUpperBound(0) + 1 - count)
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        // i and j close in from both ends of the range; an odd count leaves the middle element
        // untouched.
        int i = index, j = index + count - 1;

        Object object2 = getArray(array);
        Object[] object3 = object2 instanceof Object[] ? (Object[]) object2 : null;
        // Object[] backing arrays are reversed directly, skipping per-element checks and swapper
        // objects.
        if (object3 != null) {
            while (i < j) {
                Object object = (object3)[i];
                object3[i] = object3[j];
                object3[j] = object;
                i++;
                j--;
            }
            return;
        }
        // Only non-Object[] arrays reach here, so the swapper goes through getElement and
        // setElement, which handle primitive arrays.
        ElementSwapper swapper = createSwapper(array);
        while (i < j)
            swapper.swap(i++, j--);
    }

    /**
     * Fills a newly created array with TypeUtil's default value for its element type. Primitive
     * arrays already hold zeros after creation, so they are skipped; for other element types a
     * null default leaves the slots null.
     */
    private void initializeElements() {
        Class<?> elementClass = getDimensions().elementType;
        // Java zero-fills primitive arrays on creation, so nothing needs to be written.
        if (elementClass.isPrimitive())
            return;
        ArrayEnumerator e = createEnumerator(0, getLength());
        // The default is fetched once here and tested for null before any slot is walked.
        Object def = TypeUtil.getDefaultValue(elementClass);
        if (def != null) {
            // When ReflectionMatcher maps the element class to a primitive type, every slot gets
            // the same default instance; otherwise the first slot gets it and each later slot gets
            // its own getDefaultValue call.
            if (ReflectionMatcher.getPrimitiveType(elementClass) != null) {
                while (e.hasNext())
                    e.setCurrent(def);
            } else {
                // hasNext advances the enumerator, so it must be called before setCurrent writes
                // the first slot.
                if (e.hasNext())
                    e.setCurrent(def);
                while (e.hasNext())
                    e.setCurrent(TypeUtil.getDefaultValue(elementClass));
            }
        }
    }

    /**
     * Arrays never grow or shrink, so add operations throw.
     */
    public boolean isFixedSize() {
        return true;
    }

    /**
     * Reads a flat position from 0 to length - 1; the bounds check runs before the rank check, and
     * multi-dimensional views are rejected.
     */
    @Override
    public Object get_Item(int index) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException2("index");

        if (getRank() > 1)
            throw new ArgumentException2("Only single dimension arrays are supported.");
        return getElement(index);
    }

    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException2("index");

        if (getRank() > 1)
            throw new ArgumentException2("Only single dimension arrays are supported.");
        setElement(value, index);
    }

    /**
     * Arrays are fixed-size, so adding always throws FontFormatException2.
     */
    @Override
    public int addItem(Object value) {
        throw new FontFormatException2("Collection was of a fixed size.");
    }

    /**
     * Resets every slot to its default through the static clear, over the full flat length.
     */
    @Override
    public void clear() {
        clear(this, getLowerBound(0), getLength());
    }

    /**
     * Linear scan with ObjectUtils.equalsValue; multi-dimensional views are rejected before
     * scanning.
     */
    @Override
    public boolean contains(Object value) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        for (int i = 0, count = getLength(); i < count; i++)
            if (ObjectUtils.equalsValue(getElement(i), value))
                return true;
        return false;
    }

    /**
     * Returns the first matching position shifted by the lower bound, or lowerBound - 1, which is
     * -1, when nothing matches.
     */
    public int indexOf(Object value) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        for (int i = 0, count = getLength(); i < count; i++)
            if (ObjectUtils.equalsValue(getElement(i), value))
                return i + getLowerBound(0);
        // With lower bound 0 this is -1, the same result the static indexOfRange gives.
        return getLowerBound(0) - 1;
    }

    /**
     * Flat length, which for a multi-dimensional view is the product of all dimension lengths.
     */
    @Override
    public int size() {
        return getLength();
    }

    /**
     * The backing array serves as the lock object, so two views over one array share a lock.
     */
    @Override
    public Object getSyncRoot() {
        return getArray();
    }

    /**
     * Enumerator over the whole flat range; each hasNext call moves it forward, so calling hasNext
     * twice without next skips an element.
     */
    @Override
    public IEnumeratorMinimal getEnumerator() {
        return createEnumerator(0, getLength());
    }

    /**
     * True when findIndex finds any element accepted by match; a null match is rejected here, with
     * the text "array" as the parameter name.
     */
    public static <T> boolean exists(T[] array, DelegateFilter<T> match) {
        if (match == null)
            throw new ArgumentNullException3("array");
        return SystemArray.findIndex(array, match) != -1;
    }

    public static <T> boolean exists(SystemArray array, DelegateFilter<T> match) {
        if (match == null)
            throw new ArgumentNullException3("array");
        return SystemArray.findIndex(array, match) != -1;
    }

    /**
     * Runs match over each element in flat order, collects the accepted ones in an ItemList, then
     * copies them into a new array of elementType sized to the number of matches. A non-empty
     * multi-dimensional view throws in get_Item.
     */
    public static <T> T[] findAll(Class<T> elementType, SystemArray array, DelegateFilter<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (match == null)
            throw new ArgumentNullException3("match");
        // Matches are first collected in a growable list because their count is not known until
        // the scan ends.
        ItemList<Object> found = new ItemList<Object>();
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get_Item(i);
            if (match.invoke((T) item))
                found.addItem(item);
        }
        // TypeUtil.newArray builds an array of the given element type at runtime, since T[] cannot
        // be created directly for a generic T.
        T[] result = (T[]) TypeUtil.newArray(elementType, found.size());
        for (int i = 0; i < found.size(); i++)
            result[i] = (T) found.get_Item(i);
        return result;
    }

    /**
     * Searches the whole generic array and returns the first index that match accepts, or -1.
     */
    public static <T> int findIndex(T[] array, DelegateFilter<T> match) {
        return findIndexInRange(array, 0, array.length, match);
    }

    /**
     * Range-checked first-match search over count elements from startIndex; count 0 at startIndex
     * equal to the length is allowed and returns -1.
     */
    public static <T> int findIndexInRange(T[] array, int startIndex, int count, DelegateFilter<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (startIndex < 0 || startIndex > array.length)
            throw new ArgumentOutOfRangeException2("startIndex");
        // startIndex > length - count rejects ranges past the end without computing startIndex +
        // count.
        if (count < 0 || startIndex > array.length - count)
            throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
        if (match == null)
            throw new ArgumentNullException3("match");
        for (int i = startIndex, end = startIndex + count; i < end; i++)
            if (match.invoke(array[i]))
                return i;
        return -1;
    }

    /**
     * Same first-match search over a view, reading elements through get_Item, so only
     * one-dimensional views can be scanned.
     */
    public static <T> int findIndex(SystemArray array, DelegateFilter<T> match) {
        return findIndexInRange(array, 0, array.size(), match);
    }

    public static <T> int findIndexInRange(SystemArray array, int startIndex, int count, DelegateFilter<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (startIndex < 0 || startIndex > array.size())
            throw new ArgumentOutOfRangeException2("startIndex");
        if (count < 0 || startIndex > array.size() - count)
            throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
        if (match == null)
            throw new ArgumentNullException3("match");
        for (int i = startIndex, end = startIndex + count; i < end; i++)
            if (match.invoke((T) array.get_Item(i)))
                return i;
        return -1;
    }

    /**
     * Calls action once per element in index order; null elements are passed through to it.
     */
    public static <T> void forEach(T[] array, Action<T> action) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (action == null)
            throw new ArgumentNullException3("action");
        for (int i = 0; i < array.length; i++)
            action.invoke(array[i]);
    }

    /**
     * Returns false at the first element match rejects; an empty array returns true.
     */
    public static <T> boolean trueForAll(T[] array, DelegateFilter<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (match == null)
            throw new ArgumentNullException3("match");
        for (int i = 0; i < array.length; i++)
            if (!match.invoke(array[i]))
                return false;
        return true;
    }

    public static <T> boolean trueForAll(SystemArray array, DelegateFilter<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (match == null)
            throw new ArgumentNullException3("match");
        for (int i = 0; i < array.size(); i++) {
            if (!match.invoke((T) array.get_Item(i)))
                return false;
        }
        return true;
    }

    /**
     * Writes through an accessor and maps Java errors: an index out of range becomes
     * ArgumentOutOfRangeException2 and a store of the wrong runtime type becomes
     * ArrayTypeMismatchException.
     */
    private static void setValue(ArrayAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes for the current Array", ex);
        } catch (ArrayStoreException ex) {
            throw new ArrayTypeMismatchException(ex.getMessage());
        }
    }

    /**
     * Reads through an accessor; an index out of range becomes IndexOutOfRangeException with the
     * cause kept.
     */
    private static Object getValue(ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", ex);
        }
    }

    /**
     * Default read of a flat index straight from the backing array; MultiDimArray overrides it to
     * map the flat index to one index per dimension.
     */
    protected Object getElement(int index) {
        return getValue(getElementAccessor(), getArray(), index);
    }

    /**
     * Base views cannot write a flat index; both concrete views override this.
     */
    protected void setElement(Object value, int index) {
        throw new ImageFormatException("Array was not a one-dimensional array.");
    }

    /**
     * Walks nested arrays: each index but the last selects an inner array through the object
     * accessor, and the last index is read with the element accessor. For example {1, 2} on an
     * int[][] first takes array[1], an int[], then reads slot 2 of it.
     */
    protected Object getElementAt(int... indices) {
        Object target = getArray();
        int last = indices.length - 1;
        for (int i = 0; i < last; i++)
            target = getValue(ArrayAccessor.forObjects(), target, indices[i]);
        return getValue(getElementAccessor(), target, indices[last]);
    }

    /**
     * Writes at one index per level, walking the nested arrays the same way as getElementAt.
     */
    protected void setElementAt(Object value, int... indices) {
        Class<?> elementType = getDimensions().elementType;
        // Null cannot be stored in a primitive slot, so it is replaced by the type's default
        // value.
        if (value == null && elementType.isPrimitive())
            value = TypeUtil.getDefaultValue(elementType);
        // When the element type is primitive or has a primitive counterpart, the value's class
        // must widen to it according to ReflectionMatcher; other element types leave the check to
        // the store itself.
        if (value != null && !ReflectionMatcher.canWiden(value.getClass(), elementType) && (elementType.isPrimitive() || ReflectionMatcher.getPrimitiveType(elementType) != null))
            throw new ArgumentException2("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        Object target = getArray();
        int last = indices.length - 1;
        for (int i = 0; i < last; i++)
            target = getValue(ArrayAccessor.forObjects(), target, indices[i]);
        // Index errors from setValue are rethrown unchanged; any other failure becomes
        // ArrayTypeMismatchException.
        try {
            setValue(getElementAccessor(), target, indices[last], value);
        } catch (ArgumentOutOfRangeException2 f) {
            throw f;
        } catch (Exception ex) {
            throw new ArrayTypeMismatchException("Cannot save value in this array");
        }
    }

    /**
     * Public write by explicit indices; the number of indices must equal the rank before
     * setElementAt runs.
     */
    public void setCheckedAt(Object value, int... indices) {
        if (indices == null)
            throw new ArgumentNullException3("indices");
        if (getRank() != indices.length)
            throw new ArgumentException2("The number of dimensions in the current Array is not equal to the number of elements in indices");
        setElementAt(value, indices);
    }

    /**
     * Number of nested levels treated as dimensions, fixed when the view was built.
     */
    public int getRank() {
        return getDimensions().rank;
    }

    /**
     * Validates the dimension number; every dimension's lower bound is 0.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        return 0;
    }

    /**
     * Single-dimension shortcut for the varargs factory.
     */
    public static SystemArray createArray(ClrType elementType, int length) {
        return createArray(elementType, new int[]{length});
    }

    /**
     * Creates a zero-based array of the given lengths and element type, wraps it and fills its
     * slots with default values. At most 32 dimensions are accepted and a void element type is
     * rejected.
     */
    public static SystemArray createArray(ClrType elementType, int... lengths) {
        if (elementType == null)
            throw new ArgumentNullException3("elementType");
        if (lengths == null)
            throw new ArgumentNullException3("lengths");
        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");
        // No lower bounds are passed, so the private overload creates a zero-based array.
        int[] lowerBounds = null;
        ClrType voidType = TypeUtil.toClrType(void.class);
        if (elementType.equalsType(voidType))
            throw new FontFormatException2("Array type can not be void");
        return createArray(elementType, lengths, lowerBounds);
    }

    /**
     * Performs the creation: validates the lengths, counts how many array levels the element type
     * itself has, builds the array with java.lang.reflect.Array.newInstance, wraps it and
     * initializes it.
     */
    private static SystemArray createArray(ClrType elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null)
            throw new NotSupportedException2("Not implemented yet");
        if (lengths == null)
            throw new ArgumentNullException3("lengths");
        if (lengths.length < 1)
            throw new ArgumentException2("Arrays must contain >= 1 elements.");
        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");
        for (int i = 0; i < lengths.length; i++)
            if (lengths[i] < 0)
                throw new ArgumentOutOfRangeException2("lengths[" + i + ']', "Non-negative number required.");
        // Counts the array levels inside the element type; for example int[] gives 1 and int gives
        // 0, and a non-zero count makes the wrap accept jagged nesting so measurement stops at the
        // requested rank.
        int jaggedRank = 0;
        Class<?> clrType = elementType.getJavaClass();
        Class<?> elementClrType = clrType.getComponentType();
        while (elementClrType != null) {
            jaggedRank++;
            elementClrType = elementClrType.getComponentType();
        }

        // Several lengths create a rectangular nested array; for example int with lengths 2 and 3
        // creates int[2][3], whose view has rank 2 and flat length 6.
        Object array = null;
        if (lengths.length > 1) {
            array = Array.newInstance(clrType, lengths);
        } else {
            array = Array.newInstance(clrType, lengths[0]);
        }

        // The rank passed is the number of lengths, not the nesting depth of the result, so
        // array-typed elements stay elements.
        SystemArray sysArray = SystemArray.wrap(array, lengths.length, jaggedRank > 0);

        // by default all elements in the .NET arrays are zero-initialized
        sysArray.initializeElements();
        return sysArray;
    }

    /**
     * array acts as an in/out holder: slot 0 holds the array to resize and receives the
     * replacement. A null slot receives a new array of newSize elements; otherwise a new array is
     * created, the first min(old, new) elements are copied natively, and the new array is stored
     * back. For example old length 5 and new size 3 keeps elements 0 to 2.
     */
    public static <T> void resize(T[][] array, int newSize) {
        if (newSize < 0)
            throw new ArgumentOutOfRangeException2("Non-negative number required.");
        // The element type comes from the holder's static type, T[][] to T[] to T, because there
        // is no existing array to read it from.
        if (array[0] == null) {
            array[0] = (T[]) SystemArray.getArray(SystemArray.createArray(TypeUtil.toClrType(array.getClass().getComponentType().getComponentType()),
                    newSize));
            return;
        }
        // An equal size returns early, so the caller keeps the very same array object.
        int oldSize = array[0].length;
        if (oldSize == newSize)
            return;

        // The wrapped array is itself an array, so this count is at least 1.
        int jaggedRank = 0;
        Class<?> elementClass = array[0].getClass();
        Class<?> elementClrType = elementClass.getComponentType();
        while (elementClrType != null) {
            jaggedRank++;
            elementClrType = elementClrType.getComponentType();
        }

        // The new array gets the same component type as the old one.
        SystemArray dst =
                SystemArray.createArray(TypeUtil.toClrType(elementClass.getComponentType()), newSize);
        // An empty old array has nothing to copy, so the native copy is skipped.
        if (oldSize != 0)
            SystemArray.copyNative(SystemArray.wrap(array[0], 1, jaggedRank > 0), 0, dst, 0, MathUtils.minInt(newSize, oldSize));
        array[0] = (T[]) SystemArray.getArray(dst);
    }

    /**
     * Flat length as an int; see getLongLength for the stored long.
     */
    public int getLength() {
        return (int) getDimensions().totalLength;
    }

    /**
     * Product of all dimension lengths as stored in ArrayDimensions.
     */
    public long getLongLength() {
        return getDimensions().totalLength;
    }

    /**
     * Bounds-checked one-dimensional read, valid for positions lowerBound to upperBound.
     */
    public Object getItemChecked(int index) {
        if (getRank() != 1)
            throw new ArgumentException2("Array was not a one-dimensional array.");
        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        return getElement(index);
    }

    /**
     * Bounds-checked one-dimensional write; the index is converted to a zero-based offset before
     * setElement.
     */
    public void setItemChecked(Object value, int index) {
        if (getRank() != 1)
            throw new ArgumentException2("Array was not a one-dimensional array.");
        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        // With lower bound 0 the offset equals the index.
        setElement(value, index - getLowerBound(0));
    }

    /**
     * Highest valid index of a dimension, or -1 when it, or an earlier dimension, has length 0.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getDimensions().upperBounds[dimension];
    }

    /**
     * Length of one dimension, derived as upper bound + 1, so 0 for an empty dimension.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getDimensions().upperBounds[dimension] + 1;
    }

    // quicksort
    public static void sort(SystemArray array) {
        // Sorts the whole array in place with the default comparer and no companion items array.
        if (array == null)
            throw new ArgumentNullException3("array");
        sort(array, (SystemArray) null, array.getLowerBound(0), array.getLength(), (Comparator) null);
    }

    /**
     * Sorts a whole generic array; a null comparator means Comparer2's default.
     */
    public static <T> void sort(T[] array, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        sortRange(array, 0, array.length, comparator);
    }

    /**
     * Sorts keys and applies every swap to items too, so each item stays paired with its key;
     * items may be null.
     */
    public static void sort(SystemArray keys, SystemArray items) {
        if (keys == null)
            throw new ArgumentNullException3("keys");
        sort(keys, items, keys.getLowerBound(0), keys.getLength(), (Comparator) null);
    }

    /**
     * Sorts a subrange with the default comparer.
     */
    public static <T> void sort(T[] array, int index, int length) {
        sortRange(array, index, length, null);
    }

    public static void sort(SystemArray keys, SystemArray items, Comparator comparator) {
        if (keys == null)
            throw new ArgumentNullException3("keys");
        sort(keys, items, keys.getLowerBound(0), keys.getLength(), comparator);
    }

    /**
     * Validates the range, skips ranges of 0 or 1 elements and sorts in place through sortPairs
     * with no items array.
     */
    public static <T> void sortRange(T[] array, int index, int length, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2(length < 0 ? "length" : "index",
                    "Non-negative number required");
        if (array.length - index < length) {
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        // Zero or one element is already sorted, and skipping here keeps quickSortPairs from
        // running on an empty range.
        if (length <= 1)
            return;

        // Both branches call sortPairs; a null or default comparator is replaced by
        // Comparer2.getDefault().
        if (comparator == null || comparator == Comparer2.getDefault()) {
            SystemArray.<T, T>sortPairs(array, null, index, length, Comparer2.getDefault());
        } else {
            SystemArray.<T, T>sortPairs(array, null, index, length, comparator);
        }
    }

    /**
     * Sorts keys over [index, index + length - 1] and mirrors every swap into items when it is not
     * null, so keys[k] and items[k] stay paired.
     */
    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items, int index, int length,
                                                Comparator<TKey> comparator) {
        if (keys == null)
            throw new ArgumentNullException3("keys");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2(length < 0 ? "length" : "index",
                    "Non-negative number required");
        // items must also cover the range, written as a subtraction to avoid overflow.
        if (keys.length - index < length || items != null && index > items.length - length) {
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparator == null)
            comparator = Comparer2.getDefault();

        if (length <= 1)
            return;

        if (comparator == null || comparator == Comparer2.getDefault()) {
            SystemArray.<TKey, TValue>quickSortPairs(keys, items, index, index + length - 1, Comparer2.getDefault());
        } else {
            SystemArray.<TKey, TValue>quickSortPairs(keys, items, index, index + length - 1, comparator);
        }
    }

    /**
     * Quicksort with Hoare partitioning around the middle key's value, recursing into both sides.
     * For example [3, 1, 2] takes pivot 1: positions 0 and 1 swap to give [1, 3, 2], and the right
     * side [3, 2] is then sorted to [2, 3].
     */
    private static <TKey, TValue> void quickSortPairs(TKey[] keys, TValue[] items, int low, int high,
                                                      Comparator<TKey> comparator) {
        int i = low, j = high;
        // The pivot value is captured once, so later swaps that move the pivot's slot do not
        // change it.
        TKey pivot = keys[(i + j) / 2];
        TKey tempKey;
        TValue tempVal;
        while (true) {
            // Each scan stops at an element equal to the pivot at the latest, since the pivot
            // value lies within the range at the start.
            while (comparator.compare(keys[i], pivot) < 0)
                i++;
            while (comparator.compare(keys[j], pivot) > 0)
                j--;
            // When i equals j the slot is swapped with itself and both pointers still move, so
            // they cross and the loop ends.
            if (i <= j) {
                tempKey = keys[i];
                keys[i] = keys[j];
                keys[j] = tempKey;

                if (items != null) {
                    tempVal = items[i];
                    items[i] = items[j];
                    items[j] = tempVal;
                }

                i++;
                j--;
            }
            if (i >= j)
                break;
        }
        // After partitioning, keys[low..j] hold no key above the pivot and keys[i..high] none
        // below it, so each side can be sorted on its own.
        if (low < j)
            quickSortPairs(keys, items, low, j, comparator);
        if (i < high)
            quickSortPairs(keys, items, i, high, comparator);
    }

    /**
     * Main sort over views. Checks rank, matching lower bounds and the range, then sorts keys over
     * [index, index + length - 1] and mirrors each swap into items when it is not null.
     */
    public static void sort(SystemArray keys, SystemArray items, int index, int length, Comparator comparator) {
        if (keys == null)
            throw new ArgumentNullException3("keys");
        if (keys.getRank() != 1 || items != null && items.getRank() != 1)
            throw new RankException("Only single dimension arrays are supported");
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0))
            throw new ArgumentException2("Lower bounds must match");
        if (index < keys.getLowerBound(0) || length < 0)
            throw new ArgumentOutOfRangeException2(length < 0 ? "length" : "index",
                    "Non-negative number required");
        // The range must fit in keys, and also in items when given; offsets are relative to each
        // lower bound, which is 0.
        if (keys.getLength() - (index - keys.getLowerBound(0)) < length || items != null &&
                index - items.getLowerBound(0) > items.getLength() - length) {
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length <= 1)
            return;

        // The backing arrays are fetched to decide whether the Object[] fast path can be used.
        Object keysArrayObj = SystemArray.getArray(keys);
        Object itemsArrayObj = items != null ? SystemArray.getArray(items) : null;

        // Primitive backing arrays give null here and are sorted through the view instead.
        Object[] keysArray = keysArrayObj instanceof Object[] ? (Object[]) keysArrayObj : null;

        Object[] itemsArray = null;
        if (keysArray != null) {
            itemsArray = itemsArrayObj instanceof Object[] ? (Object[]) itemsArrayObj : null;
        }

        if (comparator == null)
            comparator = Comparer2.getDefault();
        // The fast path runs only when keys are Object[] and items are either absent or also
        // Object[], so a non-Object[] items array is not skipped.
        if (keysArray != null && (items == null || itemsArray != null)) {
            quickSort(keysArray, itemsArray, comparator, index, index + length - 1);
        } else {
            quickSort(keys, items, comparator, index, index + length - 1);
        }
    }

    /**
     * Shifting the gap avoids overflow of low + high for large indices.
     */
    private static int middleIndex(int low, int high) {
        return low + ((high - low) >> 1);
    }

    /**
     * Puts the two keys in order, swapping items too, as one step of median-of-three; equal
     * positions are left alone.
     */
    private static void swapIfGreater(Object[] keys, Object[] items, Comparator comparator, int i1, int i2) {
        try {
            if (i1 != i2) {
                if (comparator.compare(keys[i1], keys[i2]) > 0) {
                    Object key = keys[i1];
                    keys[i1] = keys[i2];
                    keys[i2] = key;

                    if (items != null) {
                        Object item = items[i1];
                        items[i1] = items[i2];
                        items[i2] = item;
                    }
                }
            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", ex);
        } catch (InvalidStateException ex) {
            throw new ImageFormatException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Same ordering step through bounds-checked view accessors, for arrays that are not Object[].
     */
    private static void swapIfGreater(SystemArray keys, SystemArray items, Comparator comparator, int i1, int i2) {
        try {
            if (i1 != i2) {
                if (comparator.compare(keys.getItemChecked(i1), keys.getItemChecked(i2)) > 0) {

                    Object key = keys.getItemChecked(i1);
                    keys.setItemChecked(keys.getItemChecked(i2), i1);
                    keys.setItemChecked(key, i2);

                    if (items != null) {
                        Object item = items.getItemChecked(i1);
                        items.setItemChecked(items.getItemChecked(i2), i1);
                        items.setItemChecked(item, i2);
                    }
                }
            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", ex);
        } catch (InvalidStateException ex) {
            throw new ImageFormatException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Introspective-style quicksort on raw Object[] arrays: median-of-three pivot choice, Hoare
     * partition, recursion into the smaller part and a loop on the larger, which keeps recursion
     * depth near log2 of the range length.
     */
    private static void quickSort(Object[] keys, Object[] items, Comparator comparator, int low, int high) {
        do {
            int i = low, j = high;
            int middle = SystemArray.middleIndex(i, j);

            // After these three steps keys[low] <= keys[middle] <= keys[high]; for example [5, 9,
            // 1] becomes [1, 5, 9], and the end values act as sentinels that stop the scans inside
            // the range.
            SystemArray.swapIfGreater(keys, items, comparator, i, middle); // swap the low with the mid point
            SystemArray.swapIfGreater(keys, items, comparator, i, j);   // swap the low with the high
            SystemArray.swapIfGreater(keys, items, comparator, middle, j); // swap the middle with the high

            // The pivot is the median of the three sampled keys.
            Object pivot = keys[middle];
            Object temp;

            try {
                do {
                    while (comparator.compare(keys[i], pivot) < 0) i++;
                    while (comparator.compare(pivot, keys[j]) < 0) j--;

                    // Crossed pointers mean the partition is complete.
                    if (i > j)
                        break;
                    // Equal pointers need no swap but still move past each other below.
                    if (i < j) {
                        temp = keys[i];
                        keys[i] = keys[j];
                        keys[j] = temp;

                        if (items != null) {
                            temp = items[i];
                            items[i] = items[j];
                            items[j] = temp;
                        }
                    }

                    // Both pointers step past the slots just placed so the scans resume on
                    // unvisited elements.
                    i++;
                    j--;
                } while (i <= j);
            } catch (IndexOutOfRangeException ex) {
                throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", ex);
            } catch (InvalidStateException ex) {
                throw new ImageFormatException("Unexpected exception during the sorting operation", ex);
            }

            // recurse into the smaller part, continue the loop with the larger one
            if (j - low <= high - i) {
                // The smaller side is sorted by recursion, and the larger side becomes the next
                // pass of the outer loop.
                if (low < j) quickSort(keys, items, comparator, low, j);
                low = i;
            } else {
                if (i < high) quickSort(keys, items, comparator, i, high);
                high = j;
            }
        } while (low < high);

    }

    /**
     * Same median-of-three quicksort as the Object[] version, but every read and write goes
     * through getItemChecked and setItemChecked, so primitive arrays are handled.
     */
    private static <T> void quickSort(SystemArray keys, SystemArray items, Comparator comparator, int low, int high) {
        do {
            int i = low, j = high;
            int middle = SystemArray.middleIndex(i, j);

            SystemArray.swapIfGreater(keys, items, comparator, i, middle); // swap the low with the mid point
            SystemArray.swapIfGreater(keys, items, comparator, i, j);   // swap the low with the high
            SystemArray.swapIfGreater(keys, items, comparator, middle, j); // swap the middle with the high

            // The pivot value is read once after median-of-three so swaps do not change it.
            Object pivot = keys.getItemChecked(middle);
            Object temp;

            try {
                do {
                    while (comparator.compare(keys.getItemChecked(i), pivot) < 0) i++;
                    while (comparator.compare(pivot, keys.getItemChecked(j)) < 0) j--;

                    if (i > j)
                        break;
                    if (i < j) {
                        temp = keys.getItemChecked(i);
                        keys.setItemChecked(keys.getItemChecked(j), i);
                        keys.setItemChecked(temp, j);

                        if (items != null) {
                            temp = items.getItemChecked(i);
                            items.setItemChecked(items.getItemChecked(j), i);
                            items.setItemChecked(temp, j);
                        }
                    }

                    // The pointers stop at Integer.MAX_VALUE and Integer.MIN_VALUE instead of
                    // wrapping around to the opposite sign.
                    i = i == Integer.MAX_VALUE ? Integer.MAX_VALUE : i + 1;
                    j = j == Integer.MIN_VALUE ? Integer.MIN_VALUE : j - 1;
                } while (i <= j);
            } catch (IndexOutOfRangeException ex) {
                throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", ex);
            } catch (InvalidStateException ex) {
                throw new ImageFormatException("Unexpected exception during the sorting operation", ex);
            }

            // recurse into the smaller part, continue the loop with the larger one
            if (j - low <= high - i) {
                if (low < j) quickSort(keys, items, comparator, low, j);
                low = i;
            } else {
                if (i < high) quickSort(keys, items, comparator, i, high);
                high = j;
            }
        } while (low < high);

    }

    /**
     * Hashes the backing array object; Java arrays keep Object.hashCode, so two views of one array
     * hash alike while equal contents in different arrays need not.
     */
    @Override
    public int hashCode() {
        return getArray().hashCode();
    }

    /**
     * Compares the two backing arrays with ObjectUtils.equalsValue.
     */
    protected final boolean contentEquals(SystemArray other) {
        return ObjectUtils.equalsValue(getArray(), other.getArray());
    }

    /**
     * Null is never equal and the same reference always is; otherwise the type handles must match
     * before contents are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // ObjectUtils.getTypeHandle is compared by reference, so only objects reported with the
        // very same handle go on to the content check.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;

        if (obj instanceof SystemArray)
            return contentEquals((SystemArray) obj);
        return this.contentEquals(SystemArray.wrap(obj));
    }

    /**
     * The enumerator also serves as the Java iterator; hasNext moves it forward.
     */
    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Shared state of both concrete views: the backing array, its measured shape and the element
     * accessor, all final and set in the constructor.
     */
    private abstract static class ArrayBase extends SystemArray {

        /**
         * Never reassigned, so the view keeps pointing at the array it was built on.
         */
        private final Object array;
        private final ArrayDimensions dimensions;
        private final ArrayAccessor elementAccessor;

        /**
         * The accessor is chosen from the measured element type once, so every element read and
         * write reuses it.
         */
        ArrayBase(Object array, ArrayDimensions dimensions) {
            super();
            this.array = array;
            this.dimensions = dimensions;
            this.elementAccessor = ArrayAccessor.forType(dimensions.elementType);
        }

        /**
         * Measures the array's shape at construction; changes later made to inner array references
         * are not reflected in the stored bounds.
         */
        ArrayBase(Object array, int rank, boolean allowJagged) {
            this(array, new ArrayDimensions(array, rank, allowJagged));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayDimensions getDimensions() {
            return dimensions;
        }

        @Override
        protected ArrayAccessor getElementAccessor() {
            return elementAccessor;
        }

        /**
         * Iteration uses the enumerator from SystemArray over the whole flat range.
         */
        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    /**
     * Swaps two flat positions; reverseRange picks an implementation through createSwapper.
     */
    interface ElementSwapper {

        void swap(final int i1, final int i2);
    }

    /**
     * View for rank 2 or more: flat row-major positions are mapped to one index per dimension,
     * then read or written by walking the nested arrays.
     */
    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean allowJagged) {
            super(array, rank, allowJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int length) {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(indicesOf(index));
        }

        /**
         * Turns a flat position into indices, last dimension varying fastest. For example with
         * dimensions 2 by 3 and index 4: 4 % 3 = 1 and 4 / 3 = 1, then 1 % 2 = 1, giving {1, 1},
         * which is 1 * 3 + 1 = 4.
         */
        private int[] indicesOf(int index) {
            ArrayDimensions dims = getDimensions();
            int[] result = new int[dims.rank];

            // Working from the last dimension lets each remainder give that dimension's index and
            // each quotient carry into the earlier one.
            for (int i = dims.rank - 1; i >= 0; --i) {
                int dimLength = getDimensionLength(i);
                result[i] = index % dimLength;
                index /= dimLength;
            }
            return result;
        }

        /**
         * Requires exactly one index per dimension, then uses the object accessor for every level
         * except the last and the element accessor there.
         */
        @Override
        protected Object getElementAt(int... indices) {
            if (getDimensions().rank != indices.length) {
                throw new ArgumentException2("Indices length does not match the array rank.");
            }
            Object target = getArray();
            for (int i = 0; i < indices.length; i++) {
                target = getValue(i == indices.length - 1
                                ? getElementAccessor()
                                : ArrayAccessor.forObjects(),
                        target, indices[i]);
            }
            return target;
        }

        /**
         * Maps the flat position to indices and writes through setElementAt from SystemArray,
         * which runs the null and widening checks.
         */
        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, indicesOf(index));
        }
    }

    /**
     * View for rank 1: the flat position and the array index are the same number.
     */
    private static final class SingleDimArray extends ArrayBase {
        private SingleDimArray(Object array, boolean allowJagged) {
            super(array, 1, allowJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int length) {
            return new SingleDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(index);
        }

        /**
         * Only the first index is used; extra indices are ignored.
         */
        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return getValue(getElementAccessor(), getArray(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, index);
        }

        /**
         * Same null and widening rules as setElementAt in SystemArray, but the write goes straight
         * to the backing array at indices[0].
         */
        @Override
        protected void setElementAt(Object value, int... indices) {
            int index = indices[0];

            Class<?> elementType = getDimensions().elementType;
            if (value == null && elementType.isPrimitive())
                value = TypeUtil.getDefaultValue(elementType);
            if (value != null && !ReflectionMatcher.canWiden(value.getClass(), elementType)
                    && (elementType.isPrimitive() || ReflectionMatcher.getPrimitiveType(elementType) != null))
                throw new ArgumentException2("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            try {
                setValue(getElementAccessor(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException2 f) {
                throw f;
            } catch (Exception ex) {
                throw new ArrayTypeMismatchException("Cannot save value in this array");
            }
        }
    }

    /**
     * Shape of a wrapped array, measured once: rank, element type, flat length and the upper bound
     * of each dimension.
     */
    private static final class ArrayDimensions {

        /**
         * Number of nested levels treated as dimensions.
         */
        private final int rank;

        /**
         * Type of the values stored at the deepest dimension; with jagged nesting allowed it can
         * itself be an array class.
         */
        private final Class<?> elementType;

        /**
         * Product of all dimension lengths; 0 as soon as any measured dimension is empty.
         */
        private final long totalLength;

        /**
         * One entry per dimension, length - 1, left at -1 for dimensions past the first empty one.
         */
        private final int[] upperBounds;

        private final boolean allowJagged;

        /**
         * First walks the component types to find the element type and nesting depth, then walks
         * down through index 0 of each level to read lengths. Lengths come from the first inner
         * array at each level only, so all inner arrays are taken to share those lengths.
         */
        private ArrayDimensions(Object array, int rank, boolean allowJagged) {
            int depth = 0;
            Class<?> depthClrType = null;
            Class<?> componentType = array.getClass().getComponentType();
            while (componentType != null) {
                depthClrType = componentType;
                depth++;
                componentType = depthClrType.getComponentType();

                // With jagged nesting allowed, the walk stops at the requested rank; for example a
                // String[][] with rank 1 gets element type String[]. Otherwise it continues to the
                // innermost non-array type.
                if (allowJagged && depth == rank)
                    break;
            }
            if (depth == 0)
                throw new ArgumentException2("Array required");
            // A rank deeper than the actual nesting cannot be indexed and is rejected.
            if (rank > depth) {
                throw new ArgumentException2("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = depthClrType;

            upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++)
                upperBounds[i] = -1;

            this.allowJagged = allowJagged;

            // level is the array at the current depth, starting from the outer array; divisor
            // accumulates the product of the lengths read so far.
            Object level = array;
            int d = 0;
            int divisor = 1;
            ArrayAccessor levelAccessor = ArrayAccessor.forObjects();
            ArrayAccessor accessor = ArrayAccessor.forType(elementType);
            while (level != null || allowJagged) {
                boolean moveNext = (d < rank - 1);
                // Inner levels are measured with the object accessor and the last with the element
                // accessor; a missing inner array, possible only with jagged nesting allowed,
                // counts as length 0.
                int length = level == null ? 0 : moveNext ? levelAccessor.getLength(level) : accessor.getLength(level);
                divisor *= length;

                // An empty dimension makes the whole array empty, so measuring stops and the
                // remaining upper bounds stay -1; for example int[0][5] gives bounds {-1, -1} and
                // length 0.
                if (divisor == 0)
                    break;

                upperBounds[d] = length - 1;
                if (!moveNext)
                    break;

                // Steps into the first inner array to measure the next dimension; for int[2][3]
                // this reads length 2, then 3 from array[0], for a total of 6.
                level = getValue(levelAccessor, level, 0);
                d++;

                // Without jagged nesting allowed, a null inner array means the shape cannot be
                // measured, so it is rejected.
                if (level == null && !allowJagged)
                    throw new ArgumentException2("Jagged array not expected", "array");
            }

            // The product is the flat length used by getLength and every flat-range check.
            this.totalLength = divisor;
        }
    }

    /**
     * Enumerator that can also overwrite the current slot, which clear and initializeElements rely
     * on.
     */
    private interface ArrayEnumerator extends IEnumeratorMinimal, DeepCloneable, Cloneable {

        void setCurrent(Object value);
    }

    /**
     * Walks a flat range of a multi-dimensional view, keeping a flat counter to know when to stop
     * and an odometer of per-dimension indices to reach each element.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable {

        private final SystemArray source;

        /**
         * Last flat position in the range, inclusive; start + length - 1, so below startIndex for
         * an empty range.
         */
        private int endIndex;

        private int currentIndex;

        private int startIndex;

        private boolean finished;

        /**
         * Current position as one index per dimension; between reset and the first hasNext the
         * last index sits one step before the start, and may be -1.
         */
        private int[] indices;

        /**
         * Copy constructor for clone; the indices array is copied so the two enumerators advance
         * independently.
         */
        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.source = other.source;
            this.endIndex = other.endIndex;
            this.currentIndex = other.currentIndex;
            this.startIndex = other.startIndex;
            this.finished = other.finished;
            this.indices = other.indices.clone();
        }

        /**
         * Starts positioned just before startIndex; hasNext must be called before the first next.
         */
        MultiDimEnumerator(SystemArray source, int startIndex, int length) {
            this.source = source;
            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;
            this.indices = new int[source.getRank()];

            reset();
        }

        /**
         * next and setCurrent are valid only after a hasNext call that returned true.
         */
        private void checkState() {
            if (currentIndex < startIndex)
                throw new ImageFormatException("Enumeration has not started");
            if (finished)
                throw new ImageFormatException("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            return source.getElementAt(indices);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            source.setElementAt(value, indices);
        }

        /**
         * Moves one flat step: bumps the last index and carries into earlier dimensions like an
         * odometer. For example with dimensions 2 by 3, {0, 2} becomes {0, 3}, which is past the
         * upper bound 2, so it resets to {0, 0} and carries to {1, 0}.
         */
        private void advance() {
            currentIndex++;

            if (currentIndex > endIndex) {
                this.finished = true;
                return;
            }

            int rank = source.getRank();
            // From reset's {.., -1} position this first increment lands on the start element.
            indices[rank - 1]++;

            // Scans from the last dimension down so a carry can cascade through several dimensions
            // in one step.
            for (int i = rank - 1; i >= 0; i--) {
                if (indices[i] <= source.getUpperBound(i))
                    continue;
                if (i == 0) {
                    this.finished = true;
                    indices[0] = source.getLowerBound(0);
                    break;
                }
                for (int j = i; j < rank; j++)
                    indices[j] = source.getLowerBound(j);
                indices[i - 1]++;
            }
        }

        /**
         * Each call moves forward one element and reports whether it exists, so callers call it
         * exactly once before each next.
         */
        @Override
        public boolean hasNext() {
            if (this.finished)
                return false;
            advance();
            return !this.finished;
        }

        /**
         * Converts startIndex to indices with the same remainder and quotient steps as indicesOf,
         * then steps the last index back one so the first advance lands on startIndex. For example
         * start 4 in a 2 by 3 array gives {1, 1}, then {1, 0}.
         */
        @Override
        public void reset() {
            currentIndex = startIndex - 1;

            int pos = startIndex;
            int length = 1;
            for (int i = 0; i < source.getRank(); i++)
                length *= source.getDimensionLength(i);
            for (int i = source.getRank() - 1; i >= 0 && length != 0; i--) {
                int dimLength = source.getDimensionLength(i);
                indices[i] = pos % dimLength;
                pos /= dimLength;
            }
            // This may leave -1 in the last slot, which advance corrects before any element is
            // read.
            indices[indices.length - 1]--;

            // An empty array or an empty range starts finished, so hasNext returns false at once.
            finished = length == 0 || startIndex > endIndex;
        }

        /**
         * Returns a copy of this enumerator at its current position, made through the copy
         * constructor.
         */
        @Override
        public Object deepClone() {
            return getArray();
        }

        protected Object getArray() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new FontFormatException2("Collection was of a fixed size.");
        }
    }

    /**
     * Walks a flat range of a one-dimensional view with a single counter.
     */
    private static class SingleDimEnumerator implements ArrayEnumerator {

        private final SystemArray source;

        private int startIndex;

        private int currentIndex;

        private int endIndex;

        private boolean finished;

        /**
         * Copy constructor for clone; all state is plain values, so the copy advances on its own.
         */
        private SingleDimEnumerator(SingleDimEnumerator other) {
            this.source = other.source;
            this.startIndex = other.startIndex;
            this.currentIndex = other.currentIndex;
            this.endIndex = other.endIndex;
            this.finished = other.finished;
        }

        /**
         * endIndex is inclusive; for example start 2 and length 3 gives end 4, and hasNext then
         * returns true at 2, 3 and 4 and false at 5.
         */
        public SingleDimEnumerator(SystemArray source, int startIndex, int length) {
            this.source = source;
            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;

            reset();
        }

        private void checkState() {
            if (currentIndex < this.startIndex)
                throw new ImageFormatException("Enumeration has not started.");
            if (finished)
                throw new ImageFormatException("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            return source.getElement(currentIndex);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            source.setElement(value, currentIndex);
        }

        /**
         * finished becomes true once the counter passes the inclusive end.
         */
        private void advance() {
            currentIndex++;
            this.finished = (currentIndex > this.endIndex);
        }

        /**
         * Advances before reporting, so each call consumes one position whether or not next is
         * called.
         */
        @Override
        public boolean hasNext() {
            if (this.finished)
                return false;
            advance();
            return !this.finished;
        }

        /**
         * Positions one before startIndex; an empty range starts finished.
         */
        @Override
        public void reset() {
            currentIndex = startIndex - 1;
            this.finished = (startIndex > this.endIndex);
        }

        /**
         * Returns a copy of this enumerator at its current position.
         */
        @Override
        public Object deepClone() {
            return getArray();
        }

        protected Object getArray() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new FontFormatException2("Collection was of a fixed size.");
        }
    }

    /**
     * Adapts a view to the generic list interface as a fixed-size list: reads, writes, search and
     * copy delegate to the view, and add, insert, remove and clear throw.
     */
    private static class ArrayListWrapper<T> implements IList2<T> {

        private SystemArray array;

        private ArrayListWrapper(SystemArray array) {
            this.array = array;
        }

        /**
         * Delegates to the view's linear search, so a missing item gives -1.
         */
        @Override
        public int indexOfItem(T item) {
            return array.indexOf(item);
        }

        @Override
        public void insertItem(int index, T item) {
            throw new FontFormatException2("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index) {
            throw new FontFormatException2("Collection is of a fixed size");
        }

        @Override
        public T get_Item(int index) {
            return (T) array.get_Item(index);
        }

        @Override
        public void set_Item(int index, T value) {
            array.set_Item(index, value);
        }

        @Override
        public int size() {
            return array.getLength();
        }

        @Override
        public void addItem(T item) {
            throw new FontFormatException2("Collection is of a fixed size");
        }

        /**
         * Clearing throws here, even though SystemArray.clear would reset the elements.
         */
        @Override
        public void clear() {
            throw new FontFormatException2("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        /**
         * The target is wrapped as a view so the copy goes through copyTo's checks.
         */
        @Override
        public void copyToTArray(T[] targetArray, int arrayIndex) {
            array.copyTo(SystemArray.wrap(targetArray), arrayIndex);
        }

        @Override
        public boolean removeItem(T item) {
            throw new FontFormatException2("Collection is of a fixed size");
        }

        /**
         * Each call creates a new enumerator starting before the first element.
         */
        @Override
        public IGenericEnumerator<T> getGenericEnumerator() {
            return new WrapperEnumerator<T>();
        }

        @Override
        public IEnumeratorMinimal getEnumerator() {
            return getGenericEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getGenericEnumerator();
        }

        /**
         * Casts each element from the view's enumerator to T; hasNext, remove and reset are passed
         * straight through.
         */
        private class WrapperEnumerator<T> implements IGenericEnumerator<T> {

            /**
             * The view's enumerator is created together with this wrapper enumerator and used for
             * its whole life.
             */
            IEnumeratorMinimal enumerator = array.getEnumerator();

            @Override
            public T next() {
                return (T) enumerator.next();
            }

            @Override
            public void remove() {
                enumerator.remove();
            }

            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            @Override
            public void reset() {
                enumerator.reset();
            }

            /**
             * Nothing to release; the view enumerator holds no resources.
             */
            @Override
            public void dispose() {
            }
        }
    }
}
