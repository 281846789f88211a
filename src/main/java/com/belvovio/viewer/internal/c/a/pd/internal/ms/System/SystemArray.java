package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CultureComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ComparerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections2.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ElementAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeUtil;

import java.util.Comparator;

/**
 * Provides methods for creating, manipulating, searching, and sorting arrays.
 */
@MarkerAttribute
public abstract class SystemArray implements ElementIterable, ListView, CollectionView, DeepCloneable {

    /**
     * Maximum number of array dimensions.
     */
    private static final int MAX_DIMENSIONS = 32;

    /**
     * Because the constructor is private, only nested classes can extend SystemArray.
     */
    private SystemArray() { }

    protected abstract Object getArray();

    protected abstract ArrayInfo getInfo();

    protected abstract ElementAccessor getAccessor();

    protected abstract ArrayEnumerator getEnumerator(int first, int count);

    /**
     * Wraps an object array to an instance of Array type.
     * @param array Array, which should be placed to an instance of Array type.
     * @return An instance of Array type wrapping specified array.
     */
    public static SystemArray wrap(Object array) {
        // Wraps as one-dimensional, with null nested arrays not allowed.
        return createWrapper(array, 1, false);
    }

    /**
     * Wraps an object array to an instance of Array type using the given number of dimensions.
     * @param array Array should be wrapped
     * @param rank Number of dimensions.
     * @return An instance of Array class.
     */
    public static SystemArray wrap(Object array, int rank) {
        return createWrapper(array, rank, false);
    }

    /**
     * Wraps an array, which may be jagged and contain <code>null</code> elements,
     * to an instance of Array type.
     * @param array Array, which should be wrapped to an instance of Array type.
     * @param rank Number of dimensions in the array. For one-dimensional arrays, use
     * {@link #wrap(Object)} method instead.
     * @param allowNull Whether <code>null</code> nested arrays are allowed.
     * @return An instance of Array wrapping specified array.
     */
    public static SystemArray wrap(Object array, int rank, boolean allowNull) {
        return createWrapper(array, rank, allowNull);
    }

    /**
     * A null array yields null instead of an exception. Rank 1 uses the one-dimensional wrapper
     * and higher ranks use the nested one.
     */
    private static ArrayBase createWrapper(Object array, int rank, boolean allowNull) {
        if (array == null) {
            return null;
        }
        if (rank < 1) {
            throw new ArgumentException3("Incorrect dimension of array", "rank");
        }
        switch (rank) {
            case 1:
                return new SingleDimArray(array, allowNull);
            default:
                return new ObjectArray(array, rank, allowNull);
        }
    }

    /**
     * Returns the raw array wrapped by the specified instance of Array class.
     *
     * @param array Instance of Array class.
     * @return Object array wrapped by the specified instance of Array class.
     */
    public static Object getArray(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException2("array is null");
        }
        return array.getArray();
    }

    /**
     * Creates a <code>List</code> from a specified array.
     */
    public static <T> IGenericList<T> asList(T[] array) {
        // wrap returns null only for a null array, so a null input yields a null list.
        SystemArray wrapped = SystemArray.wrap(array);
        if (wrapped == null) {
            return null;
        }
        return asList(wrapped);
    }

    /**
     * Creates a <code>List</code> from a specified array.
     */
    public static <T> IGenericList<T> asList(SystemArray array) {
        return new ListAdapter<>(array);
    }

    /**
     * Creates a <code>ReadOnlyList</code> from a specified array.
     */
    public static <T> ReadOnlyList<T> asReadOnlyList(T[] array) {
        // Unlike asList, this method rejects a null array instead of returning null.
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return new ReadOnlyList<T>(asList(array));
    }

    /**
     * Returns the index of a specified value in the specified one-dimensional <code>Array</code>, assuming that
     * all the elements have the <code>IComparable</code> interface.
     *
     * @param array The one-dimensional zero-based <code>Array</code> to be searched.
     * @param value The object to compare with all the elements of the array.
     * @return The index of the value parameter if found; -1 if value is <code>null</code> or the array is empty;
     *         otherwise the bitwise complement of the index where the value would be inserted.
     */
    public static int binarySearch(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // A null value returns -1 before the array is examined, even when the array is
        // multi-dimensional.
        if (value == null) {
            return -1;
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        // Only the value is checked for Comparable. Elements that cannot be compared fail later
        // inside binarySearchCore.
        if (!(value instanceof Comparable)) {
            throw new InitializationException("Failed to compare two elements in the array.");
        }
        return binarySearchCore(array, array.getLowerBound(0), array.getLength(0), value, null);
    }

    /**
     * Returns the index of a specified value in the specified one-dimensional <code>Array</code>,
     * using the specified <code>Comparator</code> interface.
     *
     * @param array The one-dimensional, zero-based <code>Array</code> to be searched.
     * @param value The object to compare with the elements of the array.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     * @return The index of the value parameter if found; -1 if the array is empty;
     *         otherwise the bitwise complement of the index where the value would be inserted.
     */
    public static int binarySearch(SystemArray array, Object value, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        if (comparator == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException3("comparer is null and value does not support IComparable.");
        }
        return binarySearchCore(array, array.getLowerBound(0), array.getLength(0), value, comparator);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted <code>Array</code>
     * for a value, using the <code>Comparator</code> interface implemented by that value.
     *
     * @param array The one-dimensional, zero-based <code>Array</code> to be searched.
     * @param index The starting index of the range to search.
     * @param length The length of the range to search.
     * @param value The object to compare with the elements of the Array.
     * @return The index of the value parameter if found; -1 if the array is empty;
     *         otherwise the bitwise complement of the index where the value would be inserted.
     */
    public static int binarySearch(SystemArray array, int index, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("index",
                    "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException3("index and length do not specify a valid range in array.");
        }
        // The empty check follows the range checks, so an empty array still requires an index and
        // length that fit. A zero length on a non-empty array returns ~index.
        if (array.getLength() == 0) {
            return -1;
        }
        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException3("value does not support IComparable");
        }
        return binarySearchCore(array, index, length, value, null);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted <code>Array</code> for a value,
     * using the specified <code>Comparator</code> interface.
     *
     * @param array The one-dimensional, zero-based <code>Array</code> to be searched.
     * @param index The starting index of the range to search.
     * @param length The length of the range to search.
     * @param value The object to compare with the elements of the <code>Array</code>.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     * @return The index of the value parameter if found; -1 if the array is empty;
     *         otherwise the bitwise complement of the index where the value would be inserted.
     */
    public static int binarySearch(SystemArray array, int index, int length, Object value,
                                   Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("index",
                    "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException3("index and length do not specify a valid range in array.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        if (comparator == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException3("comparer is null and value does not support IComparable.");
        }
        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * The element is compared against the value, so a positive result means the middle element is
     * larger and the search continues to the left. Returns the found index or the bitwise
     * complement of the insertion point. Example: a value greater than all elements of range [0,
     * 3) ends with low 3 and returns ~3 = -4. Exceptions from the comparator, such as a type
     * mismatch, become ArgumentException3.
     */
    static int binarySearchCore(SystemArray array, int index, int length, Object value,
                                Comparator comparator) {
        if (comparator == null) {
            // Without a comparator, elements are compared through CultureComparer.CURRENT.
            comparator = CultureComparer.CURRENT;
        }
        int low = index;
        int high = index + length - 1;
        int i = 0;
        while (low <= high) {
            // Adding half the distance to low avoids int overflow of low + high.
            i = low + ((high - low) / 2);
            Object current = array.getValue(i);
            int c;
            try {
                c = comparator.compare(current, value);
            } catch (Exception ex) {
                throw new ArgumentException3("value is not of the same type", ex);
            }
            if (c == 0) {
                return i;
            } else if (c > 0) {
                high = i - 1;
            } else {
                low = i + 1;
            }
        }
        return ~low;
    }

    /**
     * Searches an entire one-dimensional sorted array for a specific element, using
     * the <code>Comparable</code> interface implemented by each element of the array and
     * by the specified object.
     *
     * @param array The zero-based <code>Array</code> to search.
     * @param value The object to search for.
     * @return The index of the specified value in the specified array, if found.
     *         Otherwise returns bitwise complement of index of the next element that is larger
     *         then or equal to searched value.
     */
    public static <T> int binarySearch(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return binarySearch(array, 0, SystemArray.wrap(array).getLength(), value, null);
    }

    /**
     * Searches the entire one-dimensional sorted array for a value using the specified <code>Comparator</code>
     * interface.
     *
     * @param array The zero-based array to search.
     * @param value The object to search for.
     * @param comparator The comparison implementation to use when comparing
     * elements. -or- <code>null</code> to use the
     * <code>Comparator</code> implementation of each element.
     * @return The index of the specified value in the specified array, if found. If value is not found
     * and value is less than one or more elements in array, a negative number which is the bitwise
     * complement of the index of the first element that is larger than value. If value is not found and value is
     * greater than any of the elements in array, a negative number which is the bitwise complement of (the index of
     * the last element plus 1).
     */
    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return binarySearch(array, 0, SystemArray.wrap(array).getLength(), value, comparator);
    }

    /**
     * Searches a range of elements in a sorted array for a value, using the <code>Comparator</code> interface
     * implemented by each element of the array and by the specified value.
     */
    public static <T> int binarySearch(T[] array, int index, int length, T value) {
        return binarySearch(array, index, length, value, null);
    }

    /**
     * Searches a range of elements in a sorted array for a value, using the specified
     * <code>Comparator</code> interface.
     */
    public static <T> int binarySearch(T[] array, int index, int length, T value,
                                       Comparator<T> comparator) {
        // The comparator receives the value first here, so the sign is the reverse of
        // binarySearchCore: a negative result means the value belongs left of mid. Only
        // ArgumentException2 from the comparator is wrapped; other exceptions pass through
        // unchanged.
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index", "Non-negative number required.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        // Rejects ranges that run past the end, while index + length may equal the length. Example
        // with 5 elements: index 3 with length 2 passes and with length 3 fails.
        if (index > SystemArray.wrap(array).getLength() - length) {
            throw new ArgumentException3("Offset and length were out of bounds for the array "
                    + "or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (comparator == null) {
            comparator = ComparerBase.getDefault();
        }
        int returnValue = 0;
        int low = index;
        int high = index + length - 1;
        try {
            while (low <= high) {
                int mid = low + ((high - low) / 2);
                int c = comparator.compare(value, array[mid]);
                if (c == 0) {
                    returnValue = mid;
                    return returnValue;
                } else if (c < 0) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
        } catch (ArgumentException2 ex) {
            throw new InitializationException("Comparer threw an exception.", ex);
        }
        return ~low;
    }

    /**
     * Sets the elements of the specified Array to the default value of the element type.
     * 
     * @param array An  Array  whose elements need to be cleared.
     * @param index 
     *            An  Integer  that represents the starting index of the range of elements to clear.
     * @param length An  Integer  that represents the number of elements to clear.
     */
    public static void clearRange(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (length < 0) {
            throw new IndexException("Non-negative number required.");
        }
        int bound = array.getLowerBound(0);
        if (index < bound) {
            throw new IndexException("index < lower bound");
        }
        index -= bound;
        // index is made relative to the lower bound before the end check. Example with 5 elements:
        // index 2 with length 3 clears slots 2 to 4, and length 4 fails. Every slot in the range,
        // reference slots included, is set to the type default.
        if (index > array.getLength() - length) {
            throw new IndexException("index + length > size");
        }
        ArrayEnumerator enumerator = array.getEnumerator(index, length);
        Class<?> elementType = array.getInfo().elementType;
        while (enumerator.hasNext()) {
            enumerator.setCurrent(TypeHelper.getDefault(elementType));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deepClone() {
        // Only one-dimensional arrays are supported. The copy goes through copyCore, so
        // CloneableBase elements are cloned and all other elements are shared by reference.
        if (getRank() > 1) {
            throw new NotImplementedException();
        }
        ArrayInfo info = getInfo();
        SystemArray clone = newInstance(TypeHelper.getRuntimeType(info.elementType), (int) info.length);
        copyTo(clone, 0);
        return clone;
    }

    /**
     * Copies a range of elements from an <code>Array</code> starting at the specified
     * source index and pasting them to another <code>Array</code> starting at the specified
     * destination index. The length and the indexes are specified as 32-bit integers.
     *
     * @param sourceArray The <code>Array</code> that contains the data to copy.
     * @param sourceIndex A 32-bit integer that represents the index in the source <code>Array</code>
     * at which copying begins.
     * @param destinationArray The <code>Array</code> that receives the data.
     * @param destinationIndex A 32-bit integer that represents the index in the destinationArray at which storing begins.
     * @param length A 32-bit integer that represents the number of elements to copy.
     */
    public static void copy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray,
                            int destinationIndex, int length) {
        copyCore(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Copies a range of elements from an <code>Array</code> starting at the first element
     * and pasting them to another <code>Array</code> starting at the first element. The length
     * is specified as a 32-bit integer.
     *
     * @param sourceArray The <code>Array</code> that contains the data to copy.
     * @param destinationArray The <code>Array</code> that receives the data.
     * @param length A 32-bit integer that represents the number of elements to copy.
     */
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        copyCore(sourceArray, sourceArray.getLowerBound(0), destinationArray,
                destinationArray.getLowerBound(0), length);
    }

    public static void copyCore(SystemArray sourceArray, int sourceIndex,
                                SystemArray destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException2("destinationIndex",
                    "Non-negative number required.");
        }
        // Written as a subtraction so that sourceIndex + length cannot overflow. Example with 10
        // elements: sourceIndex 8 with length 3 is rejected because 8 > 7.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException3("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringHelper.nullCause);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }
        ArrayInfo sourceInfo = sourceArray.getInfo(), destinationInfo = destinationArray.getInfo();
        Class<?> sourceType = sourceInfo.elementType, destinationType =
                destinationInfo.elementType;
        // Elements of a CloneableBase type are cloned one by one instead of sharing references, so
        // the raw System.arraycopy path is skipped for them.
        boolean convert = CloneableBase.class.isAssignableFrom(sourceType);
        // The fast path applies only to one-dimensional arrays whose element types allow a raw
        // copy. System.arraycopy handles overlap within one array by itself, so no buffer is
        // needed on that path.
        if (!convert && sourceArray.getRank() == 1
                && tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }
        // The buffer is used when both raw arrays have the same type and the ranges overlap, so
        // elements are read before they can be overwritten. Two distinct arrays of the same type
        // also take this route; the result is the same, at the cost of one extra copy.
        if (ObjectHelper.sameType(getArray(sourceArray), getArray(destinationArray))
                && overlaps(sourceIndex, destinationIndex, length)) {
            SystemArray temp = newInstance(TypeHelper.getRuntimeType(sourceType), length);
            copyElements(sourceArray, sourceIndex, temp, 0, length, convert);
            // The buffer already holds clones, so the second pass copies references without
            // cloning again.
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, convert);
        }
    }

    /**
     * Same checks and copy paths as copyCore. The producer only initializes the temporary buffer
     * used for overlapping copies, and the first pass then overwrites every slot of that buffer.
     */
    public static <T> void copyWithProducer(SystemArray sourceArray, int sourceIndex,
                                            SystemArray destinationArray, int destinationIndex, int length, Producer<T> producer) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException2("destinationIndex",
                    "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException3("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringHelper.nullCause);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }
        ArrayInfo sourceInfo = sourceArray.getInfo(), destinationInfo = destinationArray.getInfo();
        Class<?> sourceType = sourceInfo.elementType, destinationType =
                destinationInfo.elementType;
        boolean convert = CloneableBase.class.isAssignableFrom(sourceType);
        if (!convert && sourceArray.getRank() == 1
                && tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }
        if (ObjectHelper.sameType(getArray(sourceArray), getArray(destinationArray))
                && overlaps(sourceIndex, destinationIndex, length)) {
            SystemArray temp =
                    newInstance(TypeHelper.getRuntimeType(sourceType).getClassObject(), length, producer);
            copyElements(sourceArray, sourceIndex, temp, 0, length, convert);
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, convert);
        }
    }

    /**
     * True only when the two ranges share at least one slot and start at different positions.
     * Equal starts give false because copying each element onto itself needs no buffer. Example:
     * source 0 and destination 2 with length 3 share slot 2.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex)
                || (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Any failure aborts the copy, including a null element while cloning, and elements written
     * before the failure stay in the destination. An Object source type reports MetaRecord; other
     * types report TypeMismatchException naming both element types.
     */
    private static void copyElements(SystemArray sourceArray, int sourceIndex,
                                     SystemArray destinationArray, int destinationIndex, int length, boolean convert) {
        try {
            if (!convert) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setValue(sourceArray.getValue(sourceIndex + i), destinationIndex + i);
                }
            } else {
                // Clone objects, supporting CloneableBase.
                for (int i = 0; i < length; i++) {
                    destinationArray.setValue(((CloneableBase) sourceArray.getValue(sourceIndex + i))
                            .Clone(), destinationIndex + i);
                }
            }
        } catch (Exception e) {
            Class<?> sourceType = sourceArray.getInfo().elementType;
            Class<?> destinationType = destinationArray.getInfo().elementType;
            if (sourceType.equals(Object.class)) {
                throw new MetaRecord();
            }
            RuntimeType sourceTypeName = TypeHelper.getRuntimeType(sourceType);
            RuntimeType destinationTypeName = TypeHelper.getRuntimeType(destinationType);
            throw new TypeMismatchException(StringHelper.format(
                    "sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[] { sourceTypeName.getFullName(), destinationTypeName.getFullName() }));
        }
    }

    public static void copy(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray,
                            long destinationIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        // These checks only make the narrowing exact. Negative values inside the int range still
        // reach copyCore, which rejects them.
        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Must be in the Int32 range.");
        }
        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Must be in the Int32 range.");
        }
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copyCore(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex,
                (int) length);
    }

    public static void copy(SystemArray sourceArray, SystemArray destinationArray, long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copy(sourceArray, destinationArray, (int) length);
    }

    /**
     * Returns false without copying anything when TypeUtil reports the element types as not
     * raw-copyable. Callers must then copy element by element.
     */
    private static boolean tryFastCopy(SystemArray sourceArray, int sourceIndex,
                                       SystemArray destinationArray, int destinationIndex, int length) {
        if (TypeUtil.isBlittableCopy(sourceArray.getInfo().elementType, destinationArray.getInfo().elementType)) {
            System.arraycopy(getArray(sourceArray), sourceIndex, getArray(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies all the elements of the current one-dimensional array to the specified
     * one-dimensional array starting at the specified destination array index. The
     * index is specified as a 32-bit integer.
     *
     * @param array The one-dimensional array that is the destination of the elements copied from
     * the current array.
     * @param index A 32-bit integer that represents the index in destinationArray at which copying begins.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Checks that the whole source fits into the destination from index on. The destination's
        // rank and the sign of index are checked only afterwards.
        if (index + getLength(0) > array.getLowerBound(0) + array.getLength(0)) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index", "Non-negative number required.");
        }
        copyCore(this, getLowerBound(0), array, index, getLength(0));
    }

    /**
     * Copies all the elements of the current one-dimensional array to the specified
     * one-dimensional array starting at the specified destination array index. The
     * index is specified as a 64-bit integer.
     *
     * @param array The one-dimensional array that is the destination of the elements copied from
     * the current array.
     * @param index A 64-bit integer that represents the index in destinationArray at which copying begins.
     */
    public void copyTo(SystemArray array, long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copyTo(array, (int) index);
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence within the entire
     * one-dimensional array.
     *
     * @param array The one-dimensional Array to search.
     * @param value The object to locate in  array .
     * @return The index of the first occurrence of  value  within the entire  array , if found;
     *         otherwise, the lower bound of the array minus 1 (0 for zero-based array).
     */
    public static int indexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOf(array, value, 0, array.getLength());
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence within
     * the range of elements in the one-dimensional array that extends from the specified
     * index to the last element.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index of the search. 0 (zero) is valid in an empty array.
     * @return The index of the first occurrence of value within the range of elements
     *         in array that extends from startIndex to the last element, if found;
     *         otherwise, the lower bound of the array minus 1.
     */
    public static int indexOf(SystemArray array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOf(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence within
     * the range of elements in the one-dimensional array that extends from the specified
     * index to the last element.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index for search.
     * @param count The number of elements to search.
     * @return The index of the first occurrence of value within the range of elements
     *         in array that starts at startIndex and contains the number of elements specified
     *         in count, if found; otherwise, the lower bound of the array minus 1.
     */
    public static int indexOf(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // startIndex - 1 > upperBound - count is the same test as startIndex + count > length.
        // Example with 5 elements (upper bound 4): start 3 with count 2 passes because 2 > 2 is
        // false, and count 3 fails because 2 > 1. An empty array accepts start 0 with count 0 and
        // returns -1.
        if (count < 0 || startIndex < array.getLowerBound(0) || startIndex - 1 > array.getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException2((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to " +
                            "a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative " +
                            "and less than the size of the collection.");
        }
        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            if (ObjectHelper.equal(array.getValue(i), value)) {
                return i;
            }
        }
        // The not-found result is the lower bound minus 1, which is -1 because lower bounds are
        // always 0.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the entire one-dimensional array.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @return The index of the first occurrence of value within the entire array, if found;
     *         otherwise, the lower bound of the array minus 1.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOf(array, value, 0, SystemArray.wrap(array).getLength());
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * specified index to the last element.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index of the search.
     * @return The index of the first occurrence of value within the range of elements
     *         in array that extends from startIndex to the last element, if found; otherwise, the lower bound of the
     *         array minus 1.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOf(array, value, startIndex, SystemArray.wrap(array).getLength() - startIndex);
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the range of elements in the one-dimensional array that extends from the specified
     * index to the last element.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index of the search.
     * @param count The number of elements in the section to search.
     * @return The index of the first occurrence of value within the range of elements
     *         in array that starts at startIndex and contains the number of elements specified
     *         in count, if found; otherwise, the lower bound of the array minus 1.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (count < 0 || startIndex < SystemArray.wrap(array).getLowerBound(0)
                || startIndex - 1 > SystemArray.wrap(array).getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException2((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to " +
                            "a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative " +
                            "and less than the size of the collection.");
        }
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EqualityComparer<T> c =
                new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EqualityComparer.Default<T>();
        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            if (c.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence within
     * the entire one-dimensional array.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @return The index of the last occurrence of value within the entire array, if found;
     *         otherwise, the lower bound of the array minus 1.
     */
    public static int lastIndexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getLength() == 0) {
            return array.getLowerBound(0) - 1;
        }
        // The last valid index is length - 1. Empty arrays are answered above, before that value
        // could become -1.
        return lastIndexOf(array, value, array.getLength() - 1);
    }
    
    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * first element to the specified index.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index of the backward search.
     * @return The index of the last occurrence of value within the range of elements
     *         in array that extends from the first element to startIndex, if found; otherwise, the lower bound minus 1.
     */
    public static int lastIndexOf(SystemArray array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // even though items count == 0: startIndex 0 is always valid
        return lastIndexOf(array, value, startIndex, startIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * first element to the specified index.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index of the backward search.
     * @param count The number of elements in the section to search.
     * @return The index of the last occurrence of value within the range of elements
     *         in array that ends at startIndex and contains the number of elements specified
     *         in count, if found; otherwise, the lower bound of the array minus 1.
     */
    public static int lastIndexOf(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int lower = array.getLowerBound(0);
        // special-case the empty array
        if (array.getLength() == 0) {
            return lower - 1;
        }
        // On a non-empty array, startIndex must name an existing element.
        if (startIndex < lower || startIndex > array.getUpperBound(0)) {
            throw new ArgumentOutOfRangeException2("startIndex",
                    "Index was out of range. Must be non-negative "
                            + "and less than the size of the collection.");
        }
        // count reaches back from startIndex, so startIndex - count + 1 is the last slot searched.
        // Example: startIndex 4 with count 3 searches 4, 3 and 2; count 6 would reach -1 and is
        // rejected.
        if (count < 0 || startIndex - count + 1 < lower) {
            throw new ArgumentOutOfRangeException2("count", "Count must be positive "
                    + "and count must refer to a location within the string/array/collection.");
        }
        for (int i = startIndex, end = startIndex - count + 1; i >= end; i--) {
            if (ObjectHelper.equal(array.getValue(i), value)) {
                return i;
            }
        }
        return lower - 1;
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the entire one-dimensional array.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @return The index of the last occurrence of value within the entire array, if found;
     *         otherwise, the lower bound of the array minus 1.
     */
    public static <T> int lastIndexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (SystemArray.wrap(array).getLength() == 0) {
            return -1;
        }
        return lastIndexOf(array, value, SystemArray.wrap(array).getLength() - 1);
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * first element to the specified index.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index of the backward search.
     * @return The index of the last occurrence of value within the range of elements
     *         in array that extends from the first element to startIndex, if found; otherwise, the lower bound minus 1.
     */
    public static <T> int lastIndexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return lastIndexOf(array, value, startIndex, startIndex + 1);
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * first element to the specified index.
     *
     * @param array The one-dimensional array to search.
     * @param value The object to locate in array.
     * @param startIndex The starting index of the backward search.
     * @param count The number of elements in the section to search.
     * @return The index of the last occurrence of value within the range of elements
     *         in array that ends at startIndex and contains the number of elements specified
     *         in count, if found; otherwise, the lower bound of the array minus 1.
     */
    public static <T> int lastIndexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // An empty array is not handled before this check, so every startIndex fails it, unlike
        // the SystemArray overload, which returns early for an empty array.
        if (startIndex < SystemArray.wrap(array).getLowerBound(0)
                || startIndex > SystemArray.wrap(array).getUpperBound(0)) {
            throw new ArgumentOutOfRangeException2("startIndex",
                    "Index was out of range. Must be non-negative "
                            + "and less than the size of the collection.");
        }
        if (count < 0 || startIndex - count + 1 < SystemArray.wrap(array).getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("count", "Count must be positive "
                    + "and count must refer to a location within the string/array/collection.");
        }
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EqualityComparer<T> c =
                new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EqualityComparer.Default<T>();
        for (int i = startIndex, end = startIndex - count + 1; i >= end; i--) {
            if (c.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Object[] storage is swapped directly. Other storage, such as primitive arrays, goes through
     * getValue and setValue, so values are boxed and type-checked.
     */
    static IndexSetter swapperFor(final SystemArray array) {
        if (getArray(array) instanceof Object[]) {
            return new IndexSetter() {
                @Override
                public void swap(int i, int j) {
                    array.swapElements(i, j);
                }
            };
        }
        return new IndexSetter() {
            @Override
            public void swap(int i, int j) {
                array.swapGeneric(i, j);
            }
        };
    }

    /**
     * Reached only through the Object[] branch of swapperFor, so the cast yields a non-null array
     * there.
     */
    private void swapElements(int i, int j) {
        Object raw = getArray(this);
        Object[] a = raw instanceof Object[] ? (Object[]) raw : null;
        Object temp = a[i];
        a[i] = a[j];
        a[j] = temp;
    }

    /**
     * get(j) resolves to the single-index get, which also checks rank and bounds.
     */
    private void swapGeneric(int i, int j) {
        Object temp = getValue(i);
        setValue(get(j), i);
        setValue(temp, j);
    }

    /**
     * Reverses the order of the elements in an entire one-dimensional Array.
     *
     * @param array The array to reverse.
     */
    public static void reverse(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        reverse(array, array.getLowerBound(0), array.getLength(0));
    }

    /**
     * Reverses the order of a range of items in an array.
     * @param array An array to reverse.
     * @param index Index of the element where reversion begins.
     * @param length Number of elements to reverse.
     */
    public static void reverse(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0) || length < 0) {
            // The exception names index only when index is negative and names length otherwise.
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length",
                    "Non-negative number required.");
        }
        // Rejects ranges that run past the last element. Example with 5 elements: index 3 with
        // length 2 passes and with length 3 fails.
        if (index > array.getUpperBound(0) + 1 - length) {
            throw new ArgumentException3("Offset and length were out of bounds for the array "
                    + "or count is greater than the number of elements from index to the end of the source collection.");
        }
        // Swaps pairs from both ends toward the middle, leaving the middle element of an
        // odd-length range in place. Example: index 0 with length 5 swaps (0, 4) and (1, 3).
        int i = index, j = index + length - 1;
        Object raw = getArray(array);
        Object[] a = raw instanceof Object[] ? (Object[]) raw : null;
        if (a != null) {
            while (i < j) {
                Object temp = a[i];
                a[i++] = a[j];
                a[j--] = temp;
            }
        } else {
            IndexSetter setter = swapperFor(array);
            while (i < j) {
                setter.swap(i++, j--);
            }
        }
    }

    /**
     * Replaces only null slots with the element type's default and keeps slots that already hold
     * values. When that default is null there is nothing to write.
     */
    public void fillDefaults() {
        ArrayEnumerator enumerator = getEnumerator(0, getLength());
        Class<?> elementType = getInfo().elementType;
        Object value = TypeHelper.getDefault(elementType);
        if (value == null) {
            return;
        }
        // The first slot receives the value already fetched, and each later slot receives the
        // result of a separate getDefault call.
        if (enumerator.hasNext() && enumerator.next() == null) {
            enumerator.setCurrent(value);
        }
        while (enumerator.hasNext()) {
            Object defaultValue = TypeHelper.getDefault(elementType);
            if (enumerator.next() == null) {
                enumerator.setCurrent(defaultValue);
            }
        }
    }

    // Fixed-size list implementation.
    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public Object get_Item(int index) {
        // The zero-based index is checked against the total length before the rank is checked.
        if (index >= getLength() || index < 0) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2("index");
        }
        if (getRank() > 1) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3("Only single dimension arrays are supported.");
        }
        return getValue(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2("index");
        }
        if (getRank() > 1) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3("Only single dimension arrays are supported.");
        }
        setValue(value, index);
    }

    @Override
    public int addItem(Object value) {
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4("Collection was of a fixed size.");
    }

    @Override
    public void removeItem(Object value) {
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4("Collection was of a fixed size.");
    }

    @Override
    public void insertItem(int index, Object value) {
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4("Collection was of a fixed size.");
    }

    @Override
    public void removeAt(int index) {
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4("Collection was of a fixed size.");
    }

    @Override
    public void clear() {
        // Writes the type default into every slot; the size does not change.
        clearRange(this, getLowerBound(0), getLength());
    }

    @Override
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RankException("Only single dimension arrays are supported.");
        }
        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectHelper.equal(getValue(i), value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int indexOf(Object value) {
        if (getRank() > 1) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RankException("Only single dimension arrays are supported.");
        }
        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectHelper.equal(getValue(i), value)) {
                // The result is shifted by the lower bound, which is 0.
                return i + getLowerBound(0);
            }
        }
        return getLowerBound(0) - 1;
    }

    @Override
    public int size() {
        return getLength();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public ElementIterator iterator() {
        return getEnumerator(0, getLength());
    }

    /**
     * On write, an index error becomes ArgumentOutOfRangeException2, while getElement reports
     * IndexException for the same condition. Callers that catch one do not receive the other.
     */
    private static void setElement(ElementAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes for the current Array", ex);
        } catch (ArrayStoreException ex) {
            // Storing a value of the wrong runtime type into a Java array becomes MetaRecord
            // carrying the JVM's message.
            throw new MetaRecord(ex.getMessage());
        }
    }

    private static Object getElement(ElementAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IndexException("index is outside the range of valid indexes for the current Array", ex);
        }
    }

    protected Object getValue(int i) {
        return getElement(getAccessor(), getArray(), i);
    }

    /**
     * Single-index writes work only through overrides, and both the rank-1 and the
     * multi-dimensional wrappers provide one.
     */
    protected void setValue(Object value, int i) {
        throw new InitializationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks the outer dimensions through the nested arrays, then reads the last level with the
     * typed accessor.
     */
    protected Object getValue(int... indices) {
        Object array = getArray();
        for (int i = 0, last = indices.length - 1; i < last; i++) {
            array = getElement(ElementAccessor.create(), array, indices[i]);
        }
        return getElement(getAccessor(), array, indices[indices.length - 1]);
    }

    /**
     * A null written into a primitive array is replaced by the type's default instead of failing.
     */
    protected void setValue(Object value, int... indices) {
        Class<?> elementType = getInfo().elementType;
        if (value == null && elementType.isPrimitive()) {
            value = TypeHelper.getDefault(elementType);
        }
        // A value not assignable to the element type is rejected up front when the element type is
        // primitive or TypeUtil knows a widening target for it. Other mismatches are left to the
        // store below.
        if (value != null && !TypeUtil.isAssignable(value.getClass(), elementType)
                && (elementType.isPrimitive() || TypeUtil.getWidenTarget(elementType) != null)) {
            throw new ArgumentException3("Cannot widen from source type to target type either "
                    + "because the source type is a not a primitive type "
                    + "or the conversion cannot be accomplished");
        }

        Object array = getArray();
        // Outer indices walk the nested arrays with the untyped accessor; only the last level uses
        // the typed accessor.
        for (int i = 0, last = indices.length - 1; i < last; i++) {
            array = getElement(ElementAccessor.create(), array, indices[i]);
        }
        // Out-of-range indices keep their ArgumentOutOfRangeException2, and any other store
        // failure becomes MetaRecord.
        try {
            setElement(getAccessor(), array, indices[indices.length - 1], value);
        } catch (ArgumentOutOfRangeException2 argEx){
            throw argEx;
        } catch (Exception ex) {
            throw new MetaRecord("Cannot save value in this array");
        }
    }

    /**
     * Gets the value at the specified position in the multi-dimensional <code>Array</code>.
     * The indexes are specified as an <code>int</code> array.
     *
     * @param indices An <code>int</code> array that represents the zero-based indexes of the array
     * that identify the location of the element to get. The array length should be equal
     * to multi-dimensional array rank.
     * @return The value at the specified position in the <code>Array</code>.
     * @throws ArgumentException3 The rank of multi-dimensional Array is not equal to indices
     * array size
     */
    public Object get(int... indices) {
        // One index is required per dimension. Each index is bounds-checked only by the array
        // access itself.
        if (indices == null) {
            throw new ArgumentNullException2("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException3("The number of dimensions in the current Array is not "
                    + "equal to the number of elements in indices");
        }
        return getValue(indices);
    }

    /**
     * Sets the value of the element at the specified position in the multi-dimensional
     * <code>Array</code> of the given index array. The indexes are specified as
     * <code>int</code> array.
     *
     * @param value The new value for the specified element.
     * @param indices A <code>int</code> array that represents the zero-based indexes of the array
     * that identify the location of the element to set. The array length should be equal
     * to multi-dimensional array rank.
     * @throws ArgumentException3 The rank of multi-dimensional Array is not equal to indices
     * array size
     */
    public void set(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException2("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException3("The number of dimensions in the current Array is not "
                    + "equal to the number of elements in indices");
        }
        setValue(value, indices);
    }

    /**
     * Gets the rank (number of dimensions) of the <code>Array</code>.
     */
    public int getRank() {
        return getInfo().rank;
    }

    /**
     * Gets the index of the first element of the specified dimension in the array.
     */
    public int getLowerBound(int dimension) {
        // Lower bounds are always 0; only the dimension number is validated.
        if (dimension < 0) {
            throw new IndexException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexException("dimension is equal to or greater than Rank");
        }
        return 0;
    }

    /**
     * Creates an one-dimensional <code>SystemArray</code> of the specified <code>Class</code>
     * with specified length, using the specified producer to initialize the
     * <code>null</code> elements.
     *
     * @param elementType Element type.
     * @param length Length of array.
     * @param producer Producer of values for initialization of the elements.
     * @return New array.
     */
    public static <T> SystemArray newInstance(Class<T> elementType, int length, Producer<T> producer) {
        // Fills only the slots that are still null after creation, with one produce call per slot.
        // For example, a new String[3] calls produce three times.
        SystemArray result = wrap(java.lang.reflect.Array.newInstance(elementType, length));
        ArrayEnumerator enumerator = result.getEnumerator(0, length);
        while (enumerator.hasNext()) {
            if (enumerator.next() == null) {
                enumerator.setCurrent(producer.produce());
            }
        }
        return result;
    }

    /**
     * Creates a new one-dimensional array of the specified <code>Type</code>
     * with a specified length starting at index 0.
     *
     * @param elementType The <code>Type</code> of the <code>Array</code> to create.
     * @param length The size of the <code>Array</code> to create.
     * @return A new one-dimensional array of the specified <code>Type</code>
     *         with a specified length starting at index 0.
     * @throws ArgumentNullException2 <code>elementType</code> is null.
     * @throws ArgumentOutOfRangeException2 <code>length</code> is less than 0.
     * @throws NotSupportedException4 <code>elementType</code> is <code>void</code>.
     */
    public static SystemArray newInstance(RuntimeType elementType, int length) {
        return newInstance(elementType, new int[] { length });
    }

    /**
     * Creates a two- dimensional array of the specified <code>Type</code>
     * with a specified length for each dimension, using zero-based indexing.
     *
     * @param elementType The <code>Type</code> of the <code>Array</code> to create.
     * @param length1 The size of the outer dimension.
     * @param length2 The size of the inner dimension.
     * @return A two-dimensional array of the specified <code>Type</code>
     *         with a specified length for each dimension.
     * @throws ArgumentNullException2 <code>elementType</code> is null.
     * @throws ArgumentOutOfRangeException2 At least one dimension is less than zero.
     * @throws NotSupportedException4 <code>elementType</code> is <code>void</code>.
     */
    public static SystemArray newInstance(RuntimeType elementType, int length1, int length2) {
        return newInstance(elementType, new int[] { length1, length2 });
    }

    /**
     * Creates a three-dimensional array of the specified <code>Type</code>
     * with a specified length for each dimension, using zero-based indexing.
     *
     * @param elementType The <code>Type</code> of the <code>Array</code> to create.
     * @param length1 The size of the outer dimension.
     * @param length2 The size of the center dimension.
     * @param length3 The size of the inner dimension.
     * @return A three-dimensional array of the specified <code>Type</code>
     *         with a specified length for each dimension.
     * @throws ArgumentNullException2 <code>elementType</code> is null.
     * @throws ArgumentOutOfRangeException2 At least one dimension is less than zero.
     * @throws NotSupportedException4 <code>elementType</code> is <code>void</code>.
     */
    public static SystemArray newInstance(RuntimeType elementType, int length1, int length2, int length3) {
        return newInstance(elementType, new int[] { length1, length2, length3 });
    }

    /**
     * Creates a multi-dimensional array of the specified <code>Type</code>
     * with a specified length for each dimension, using zero-based indexing.
     *
     * @param elementType The <code>Type</code> of the <code>Array</code> to create.
     * @param lengths An array of the sizes for each dimension.
     * @return A multi-dimensional array of the specified <code>Type</code>
     *         with a specified length for each dimension.
     * @throws ArgumentNullException2 <code>lengths</code> is null.
     * @throws ArgumentOutOfRangeException2 At least one dimension is less than zero.
     * @throws NotSupportedException4 <code>elementType</code> is <code>void</code>.
     */
    public static SystemArray newInstance(RuntimeType elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException2("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lengths.length > MAX_DIMENSIONS) {
            throw new TypeLoadError("Array has too many dimensions.");
        }
        int[] lowerBounds = null;
        if (elementType.isSameType(TypeHelper.getRuntimeType(void.class))) {
            throw new NotSupportedException4("Array type can not be void");
        }
        return createArray(elementType, lengths, lowerBounds);
    }

    /**
     * Creates an array of the specified <code>Type</code> with the given
     * dimension lengths and lower bounds.
     *
     * @param elementType Element type.
     * @param lengths Array of dimension lengths.
     * @param lowerBound Array of lower bounds.
     * @return New array.
     */
    public static SystemArray newInstance(RuntimeType elementType, int[] lengths, int[] lowerBound) {
        if (elementType == null) {
            throw new ArgumentNullException2("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lowerBound == null) {
            throw new ArgumentNullException2("lowerBounds");
        }
        if (elementType.isSameType(TypeHelper.getRuntimeType(void.class))) {
            throw new NotSupportedException4("Array type can not be void");
        }
        if (lengths.length < 1) {
            throw new ArgumentException3("Must provide at least one rank.");
        }
        if (lengths.length != lowerBound.length) {
            throw new ArgumentException3("Number of lengths and lowerBounds must match.");
        }
        for (int i = 0; i < lowerBound.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException2("lengths[" + i + "]",
                        "Non-negative number required.");
            }
            // The sum is computed in long so that a large bound plus a length cannot wrap around.
            // Example: bound Integer.MAX_VALUE and length 1 sum to 2147483648, which is rejected.
            if ((long) lowerBound[i] + (long) lengths[i] > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException2("lengths", "Length + bound"
                        + " must not exceed Int32.MaxValue.");
            }
        }
        if (lengths.length > MAX_DIMENSIONS) {
            throw new TypeLoadError("Array has too many dimensions.");
        }
        return createArray(elementType, lengths, lowerBound);
    }

    /**
     * rank counts how deeply the element type itself nests arrays. When it is an array type, the
     * wrapper is built with allowNull, so measuring stops at the requested rank and null inner
     * arrays are accepted.
     */
    private static SystemArray createArray(RuntimeType elementType, int[] lengths, int[] lowerBound) {
        if (lowerBound != null) {
            throw new NotImplementedException("Not implemented yet");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lengths.length < 1) {
            throw new ArgumentException3("Arrays must contain >= 1 elements.");
        }
        if (lengths.length > MAX_DIMENSIONS) {
            throw new TypeLoadError("Array has too many dimensions.");
        }
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException2("lengths[" + i + ']',
                        "Non-negative number required.");
            }
        }
        int rank = 0;
        Class<?> current = elementType.getClassObject().getComponentType();
        while (current != null) {
            rank++;
            current = current.getComponentType();
        }
        Object value = null;
        Object array;
        // With several lengths, reflection builds a fully nested rectangular array. For example,
        // lengths {2, 3} yield an elementType[2][3].
        if (lengths.length > 1) {
            array = java.lang.reflect.Array.newInstance(elementType.getClassObject(), lengths);
        } else {
            array = java.lang.reflect.Array.newInstance(elementType.getClassObject(), lengths[0]);
        }
        SystemArray result = wrap(array, lengths.length, rank > 0);
        // New reference slots start as null. fillDefaults then writes the element type's default
        // into them when that default is not null.
        result.fillDefaults();
        return result;
    }

    /**
     * Counts the leading '[' characters of a JVM class name: "[[I" gives 2 and "java.lang.String"
     * gives 0. An empty name throws from charAt.
     */
    private static int countRank(String name) {
        if (name.charAt(0) != '[') {
            return 0;
        }
        int result = 1;
        while (name.charAt(result) == '[') {
            result++;
        }
        return result;
    }

    /**
     * Resizes the array held in the first element of the specified holder array
     * to the specified new size.
     *
     * @param <T> Element type.
     * @param array Holder whose first element is the array to resize.
     * @param newSize New size of the array.
     */
    public static <T> void resize(T[][] array, int newSize) {
        // The holder array acts as a by-reference parameter, and array[0] is replaced by the
        // result. A null array[0] receives a fresh array of newSize, and an unchanged size leaves
        // the same instance in place.
        if (newSize < 0) {
            throw new ArgumentOutOfRangeException2("Non-negative number required.");
        }
        if (array[0] == null) {
            array[0] =
                    (T[]) getArray(newInstance(TypeHelper.getRuntimeType(array.getClass().getComponentType()
                            .getComponentType()), newSize));
            return;
        }
        int length = array[0].length;
        if (length == newSize) {
            return;
        }
        // rank > 0 means the elements are themselves arrays, so the source is wrapped with
        // allowNull and null inner arrays are accepted.
        int rank = 0;
        Class<?> current = array[0].getClass().getComponentType();
        while (current != null) {
            rank++;
            current = current.getComponentType();
        }
        // The new array is created and defaulted first, then the first min(newSize, length)
        // elements are copied over. Resizing 5 elements to 3 keeps elements 0 to 2; resizing 3 to
        // 5 leaves slots 3 and 4 at their defaults.
        SystemArray destinationArray =
                newInstance(TypeHelper.getRuntimeType(array[0].getClass().getComponentType()), newSize);
        if (length != 0) {
            SystemArray sourceArray =
                    wrap(array[0], 1, rank > 0);
            if (!tryFastCopy(sourceArray, 0, destinationArray, 0, MathHelper.min(newSize, length))) {
                copyElements(sourceArray, 0, destinationArray, 0, MathHelper.min(newSize, length), false);
            }
        }
        array[0] = (T[]) getArray(destinationArray);
    }

    /**
     * Total element count across all dimensions, narrowed to int.
     */
    public int getLength() {
        return (int) getInfo().length;
    }

    public long getLongLength() {
        return getInfo().length;
    }

    public Object get(int index1) {
        if (getRank() != 1) {
            throw new ArgumentException3("Array was not a one-dimensional array.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexException(
                    "index is outside the range of valid indexes for the current Array");
        }
        return getValue(index1);
    }

    public Object get(int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException3("The current Array does not have exactly two dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexException("Index1 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexException("Index2 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        return getValue(index1, index2);
    }

    public Object get(int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException3("The current Array does not have exactly three dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexException("Index1 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexException("Index2 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2)) {
            throw new IndexException("Index3 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        return getValue(index1, index2, index3);
    }

    public Object get(long index1) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return get((int) index1);
    }

    public Object get(long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return get((int) index1, (int) index2);
    }

    public Object get(long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return get((int) index1, (int) index2, (int) index3);
    }

    public void set(Object value, int index1) {
        if (getRank() != 1) {
            throw new ArgumentException3("Array was not a one-dimensional array.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexException(
                    "index is outside the range of valid indexes for the current Array");
        }
        setValue(value, index1 - getLowerBound(0));
    }

    public void set(Object value, int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException3("The current Array does not have exactly two dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexException("Index1 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexException("Index2 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        setValue(value, index1, index2);
    }

    public void set(Object value, int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException3("The current Array does not have exactly three dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexException("Index1 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexException("Index2 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2)) {
            throw new IndexException("Index3 is outside the range of valid indexes for the "
                    + "corresponding dimension of the current Array");
        }
        setValue(value, index1, index2, index3);
    }

    /**
     * The range is checked in long before narrowing, so a value such as 2^32 + 1 cannot wrap to a
     * valid int index.
     */
    public void set(Object value, long index1) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        set(value, (int) index1);
    }

    public void set(Object value, long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        set(value, new int[] { (int) index1, (int) index2 });
    }

    public void set(Object value, long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        set(value, new int[] { (int) index1, (int) index2, (int) index3 });
    }

    /**
     * Gets the index of the last element of the specified dimension in the array.
     * @param dimension 
     *            An  Integer  that represents the dimension whose upper bound 
     *            needs to be determined. 
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexException("dimension is equal to or greater than Rank");
        }
        return getInfo().upperBounds[dimension];
    }

    /**
     * Gets a 32-bit integer that represents the number of elements in the specified dimension of the <code>Array</code>.
     * @param dimension 
     *           An  Integer  that represents the dimension of the <code>Array</code> whose length needs to be determined.
     */
    public int getLength(int dimension) {
        if (dimension < 0) {
            throw new IndexException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexException("dimension is equal to or greater than Rank");
        }
        // The length is the upper bound plus 1, so a dimension left at -1 by an empty outer level
        // reports 0.
        return getInfo().upperBounds[dimension] + 1;
    }

    /**
     * Sorts the elements in an entire one-dimensional <code>Array</code>
     * using the <code>IComparable</code> implementation of each element of the <code>Array</code>.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     */
    public static void sort(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        sortCore(array, null, array.getLowerBound(0), array.getLength(), null);
    }
    
    /**
     * Sorts the elements in a one-dimensional <code>Array</code>
     * using the <code>IComparable</code> implementation of each element of the <code>Array</code>.
     *
     * @param array The one-dimensional array to sort.
     */
    public static <T> void sort(T[] array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        sort(array, SystemArray.wrap(array).getLowerBound(0), array.length, null);
    }
    
    /**
     * Sorts the elements in all or in range of the <code>Array</code>
     * using the specified <code>Comparator</code> interface.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     */
    public static <T> void sort(T[] array, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        sort(array, 0, array.length, comparator);
    }

    /**
     * Sorts the elements of the <code>Array</code>
     * using the specified comparison.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     * @param comparer The comparison to use when comparing elements.
     */
    public static <T> void sort(T[] array, Comparer2<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (comparer == null) {
            throw new ArgumentNullException2("comparison");
        }
        sort(array, new ComparisonAdapter<T>(comparer));
    }

    /**
     * Sorts a pair of one-dimensional Array objects (one contains the keys 
     * and the other contains the corresponding items) 
     * based on the keys in the first Array 
     * using their IComparable implementation.
     *
     * @param keys The one-dimensional Array that contains the keys to sort.
     * @param items The one-dimensional Array that contains the items that correspond to the keys
     */
    public static void sort(SystemArray keys, SystemArray items) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        sortCore(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    /**
     * Sorts the elements in an <code>Array</code>
     * using the specified <code>Comparator</code> interface.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     */
    public static void sort(SystemArray array, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        sortCore(array, null, array.getLowerBound(0), array.getLength(), comparator);
    }

    /**
     * Sorts a pair of <code>Array</code> objects
     * based on the keys in the first <code>Array</code>
     * using the <code>IComparable</code> interface implemented by each key.
     *
     * @param keys The zero-based <code>Array</code> that contains the keys to sort.
     * @param items The zero-based <code>Array</code> that contains the items that correspond to the keys.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        sort(keys, items, 0, keys.length, null);
    }

    /**
     * Sorts the elements in a range of elements in a one-dimensional <code>Array</code>
     * using the <code>IComparable</code> implementation of each element of the <code>Array</code>.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     * @param index The starting index of the range to sort.
     * @param length The number of elements in the range to sort.
     */
    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, null);
    }

    /**
     * Sorts a pair of <code>Array</code> objects
     * based on the keys in the first <code>Array</code>
     * using the specified <code>Comparator</code> interface.
     *
     * @param keys The zero-based <code>Array</code> that contains the keys to sort.
     * @param items The zero-based <code>Array</code> that contains the items that correspond to the keys.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        sort(keys, items, 0, keys.length, comparator);
    }

    /**
     * Sorts a pair of <code>Array</code> objects
     * based on the keys in the first <code>Array</code>
     * using the specified <code>Comparator</code> interface.
     *
     * @param keys The one-dimensional <code>Array</code> that contains the keys to sort.
     * @param items The one-dimensional <code>Array</code> that contains the items that correspond to the keys.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     */
    public static void sort(SystemArray keys, SystemArray items, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        sortCore(keys, items, keys.getLowerBound(0), keys.getLength(), comparator);
    }

    /**
     * Sorts a range of elements in an entire one-dimensional <code>Array</code>
     * using the <code>IComparable</code> implementation of each element of the <code>Array</code>.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     * @param index The starting index of the range to sort.
     * @param length The number of elements in the range to sort.
     */
    public static void sort(SystemArray array, int index, int length) {
        sortCore(array, null, index, length, null);
    }

    /**
     * Sorts a range of elements in an <code>Array</code>
     * using the specified <code>Comparator</code> interface.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     * @param index The starting index of the range to sort.
     * @param length The number of elements in the range to sort.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     */
    public static void sort(SystemArray array, int index, int length, Comparator comparator) {
        sortCore(array, null, index, length, comparator);
    }

    /**
     * Sorts the elements in all or in range of the <code>Array</code>
     * using the specified <code>Comparator</code> interface.
     *
     * @param array The one-dimensional <code>Array</code> to sort.
     * @param index The starting index of the range to sort.
     * @param length The number of elements in the range to sort.
     * @param comparator The <code>Comparator</code> implementation to use when comparing elements,
     * or <code>null</code> to use the <code>Comparator</code> implementation of each element.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2((length < 0) ? "length" : "index",
                    "Non-negative number required");
        }
        if (array.length - index < length) {
            throw new ArgumentException3("Offset and length were out of bounds " + "for the array "
                    + "or count is greater than the number of elements from index to "
                    + "the end of the source collection.");
        }
        if (length <= 1) {
            return;
        }
        // A comparator that is the shared default is handled the same way as null.
        if (comparator == null || comparator == ComparerBase.getDefault()) {
            sort(array, null, index, length, ComparerBase.getDefault());
        } else {
            sort(array, null, index, length, comparator);
        }
    }

    /**
     * Sorts a range of a pair of Array objects (one contains the keys and the 
     * other contains the corresponding items) based on the keys in 
     * the first Array using their IComparable implementation.
     * @param keys 
     *            The one-dimensional Array that contains the keys 
     *            to sort.
     * @param items 
     *            The one-dimensional Array that contains the items 
     *            that correspond to the keys.
     * @param index 
     *            The starting index of the range to sort.  
     * @param length 
     *            The number of elements in the range to sort.
     */
    public static void sort(SystemArray keys, SystemArray items, int index, int length) {
        sortCore(keys, items, index, length, null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    /**
     * Sorts all or a range of elements in a pair of one-dimensional Array objects (one contains the
     * keys and the other contains the corresponding items) 
     * based on the keys in the first Array using the specified IComparer implementation.
     * @param keys 
     *           The one-dimensional Array that contains the keys to sort. 
     * @param items 
     *           The one-dimensional Array that contains the items 
     *           that correspond to the keys. 
     *           This parameter can be null. 
     *           To compare only keys, use the keys version of this method.
     * @param index 
     *           The starting index of the range to sort.  To sort 
     *           the entire Array , specify 0.
     * @param length 
     *           The number of elements in the range to sort.  
     *           To sort entire Array , specify the Array length.
     * @param comparator 
     *           The IComparer implementation to use when comparing elements.-or- null to 
     *           use the IComparable implementation of each element.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length,
                                           Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2((length < 0) ? "length" : "index",
                    "Non-negative number required");
        }
        if (keys.length - index < length) {
            throw new ArgumentException3("Offset and length were out of bounds for "
                    + "the array or count is greater than the number of elements "
                    + "from index to the end of the source collection.");
        }
        if (items != null) {
            if (index > items.length - length) {
                throw new ArgumentException3("Offset and length were out of bounds for "
                        + "the array or count is greater than the number of elements "
                        + "from index to the end of the source collection.");
            }
        }
        if (comparator == null) {
            comparator = (Comparator<TKey>) ComparerBase.getDefault();
        }
        if (length <= 1) {
            return;
        }
        if (comparator == null || comparator == (Comparator<TKey>) ComparerBase.getDefault()) {
            quickSort(keys, items, index, index + length - 1, (Comparator<TKey>) ComparerBase.getDefault());
        } else {
            quickSort(keys, items, index, index + length - 1, comparator);
        }
    }

    /**
     * Recursive Hoare-style quicksort with the middle key as pivot. Both sides are recursed into,
     * and items follow keys whenever they are non-null.
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int left, int right,
                                                 Comparator<TKey> comparator) {
        int i = left, j = right;
        TKey pivot = keys[(i + j) / 2];
        do {
            while (comparator.compare(keys[i], pivot) < 0) {
                i++;
            }
            while (comparator.compare(keys[j], pivot) > 0) {
                j--;
            }
            // When i == j the slot is swapped with itself and both indices still step past it,
            // which guarantees the loop makes progress.
            if (i <= j) {
                TKey tmpKey = keys[i];
                keys[i] = keys[j];
                keys[j] = tmpKey;
                if (items != null) {
                    TValue tmpItem = items[i];
                    items[i] = items[j];
                    items[j] = tmpItem;
                }
                i++;
                j--;
            }
        } while (i < j);

        if (left < j) {
            quickSort(keys, items, left, j, comparator);
        }
        if (i < right) {
            quickSort(keys, items, i, right, comparator);
        }
    }

    /**
     * Validates rank, matching lower bounds and the range for both keys and items. Ranges of 0 or
     * 1 element are left untouched.
     */
    public static void sortCore(SystemArray keys, SystemArray items, int index, int length,
                                Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (keys.getRank() > 1 || (items != null && items.getRank() > 1)) {
            throw new RankException("Only single dimension arrays are supported");
        }
        if (items != null) {
            if (keys.getLowerBound(0) != items.getLowerBound(0)) {
                throw new ArgumentException3("Lower bounds must match");
            }
        }
        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException2((length < 0) ? "length" : "index",
                    "Non-negative number required");
        }
        if (items != null) {
            // Written as the count of elements left after index, so index + length cannot
            // overflow.
            if (keys.getLength() - (index - keys.getLowerBound(0)) < length) {
                throw new ArgumentException3("Offset and length were out of bounds for "
                        + "the array or count is greater than the number of elements "
                        + "from index to the end of the source collection.");
            }
            if (index - items.getLowerBound(0) > items.getLength() - length) {
                throw new ArgumentException3("Offset and length were out of bounds for "
                        + "the array or count is greater than the number of elements "
                        + "from index to the end of the source collection.");
            }
        } else {
            if (keys.getLength() - (index - keys.getLowerBound(0)) < length) {
                throw new ArgumentException3("Offset and length were out of bounds for "
                        + "the array or count is greater than the number of elements "
                        + "from index to the end of the source collection.");
            }
        }
        if (length <= 1) {
            return;
        }
        Object rawKeys = getArray(keys);
        Object rawItems = items != null ? getArray(items) : null;
        Object[] objKeys = rawKeys instanceof Object[] ? (Object[]) rawKeys : null;
        Object[] objItems = null;
        if (objKeys != null) {
            objItems = rawItems instanceof Object[] ? (Object[]) rawItems : null;
        }
        if (comparator == null) {
            comparator = ComparerBase.getDefault();
        }
        // The direct Object[] path is taken only when the keys are Object[] and the items are
        // either absent or also Object[]. Any other pair falls back to the wrapper-based sort, so
        // both arrays are updated in the same way.
        if (objKeys != null && (items == null || objItems != null)) {
            introSort(objKeys, objItems, comparator, index, index + length - 1);
        } else {
            introSortArrays(keys, items, comparator, index, index + length - 1);
        }
    }

    /**
     * Computed as low plus half the distance so that the sum low + high cannot overflow int.
     * Example: low 10 and high 15 give 10 + (5 >> 1) = 12.
     */
    private static int midpoint(int low, int high) {
        return low + ((high - low) >> 1);
    }

    /**
     * Orders two slots only if they are out of order; equal keys stay in place. Index failures are
     * rethrown as ArgumentOutOfRangeException2 and ArgumentException2 from the comparator as
     * InitializationException.
     */
    @SuppressWarnings("unchecked")
    private static void swapIfGreater(Object[] keys, Object[] items, Comparator comparator, int a,
                                      int b) {
        Object temp;
        try {
            if (a != b) {
                if (comparator.compare(keys[a], keys[b]) > 0) {
                    temp = keys[a];
                    keys[a] = keys[b];
                    keys[b] = temp;
                    if (items != null) {
                        temp = items[a];
                        items[a] = items[b];
                        items[b] = temp;
                    }
                }
            }
        } catch (IndexException ex) {
            throw new ArgumentOutOfRangeException2("index is outside the range of "
                    + "valid indexes during the sorting operation", ex);
        } catch (ArgumentException2 ex) {
            throw new InitializationException("Unexpected exception during the sorting operation", ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static void swapIfGreaterArrays(SystemArray keys, SystemArray items,
                                            Comparator comparator, int a, int b) {
        Object temp;
        try {
            if (a != b) {
                if (comparator.compare(keys.get(a), keys.get(b)) > 0) {
                    temp = keys.get(a);
                    keys.set(keys.get(b), a);
                    keys.set(temp, b);
                    if (items != null) {
                        temp = items.get(a);
                        items.set(items.get(b), a);
                        items.set(temp, b);
                    }
                }
            }
        } catch (IndexException ex) {
            throw new ArgumentOutOfRangeException2("index is outside the range of "
                    + "valid indexes during the sorting operation", ex);
        } catch (ArgumentException2 ex) {
            throw new InitializationException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Quicksort over raw Object arrays with a median-of-three pivot. When items are present they
     * are swapped in lockstep with the keys, so each key stays paired with its item.
     */
    @SuppressWarnings("unchecked")
    private static void introSort(Object[] keys, Object[] items, Comparator comparator, int left,
                                  int right) {
        for (;;) {
            int i = left, j = right;
            int pos = midpoint(i, j);
            // After these three ordered swaps, keys[left] <= keys[pos] <= keys[right]. The two
            // outer keys act as sentinels, so the scans below stop inside the range without
            // explicit bound checks. Example: keys 3, 1, 2 at left, pos and right end up as 1, 2,
            // 3.
            swapIfGreater(keys, items, comparator, i, pos);
            swapIfGreater(keys, items, comparator, i, j);
            swapIfGreater(keys, items, comparator, pos, j);
            // The pivot is taken by value before partitioning, so later swaps that move keys[pos]
            // do not change it.
            Object pivot = keys[pos];
            Object temp;
            try {
                do {
                    while (comparator.compare(keys[i], pivot) < 0) {
                        i++;
                    }
                    while (comparator.compare(pivot, keys[j]) < 0) {
                        j--;
                    }
                    // Once the scans cross there is nothing left to exchange. When they meet on
                    // one slot, that key compares equal to the pivot and both indices just step
                    // past it.
                    if (i > j) {
						break;
					}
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
                    i++;
                    j--;
                } while (i <= j);
            } catch (IndexException ex) {
                throw new ArgumentOutOfRangeException2("index is outside the range of "
                        + "valid indexes during the sorting operation", ex);
            } catch (ArgumentException2 ex) {
                throw new InitializationException("Unexpected exception during the sorting operation", ex);
            }
            // Recurse into the smaller part, loop over the larger one.
            if ((j - left) <= (right - i)) {
                // Recursing only into the smaller part and looping over the larger one keeps the
                // recursion depth near log2 of the range length, for example about 20 levels for a
                // million elements.
                if (left < j) {
                    introSort(keys, items, comparator, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    introSort(keys, items, comparator, i, right);
                }
                right = j;
            }
            // A range of one element or none needs no further work.
            if (left >= right) {
                return;
            }
        }
    }

    /**
     * Same partitioning as introSort, but every read and write goes through the wrapper's get and
     * set. This path is used when keys or items are not Object[], such as primitive arrays, so
     * values are boxed and checked by setValue.
     */
    @SuppressWarnings("unchecked")
    private static <T> void introSortArrays(SystemArray keys, SystemArray items,
                                            Comparator comparator, int left, int right) {
        for (;;) {
            int i = left, j = right;
            int pos = midpoint(i, j);
            swapIfGreaterArrays(keys, items, comparator, i, pos);
            swapIfGreaterArrays(keys, items, comparator, i, j);
            swapIfGreaterArrays(keys, items, comparator, pos, j);
            Object pivot = keys.get(pos);
            Object temp;
            try {
                do {
                    while (comparator.compare(keys.get(i), pivot) < 0) {
                        i++;
                    }
                    while (comparator.compare(pivot, keys.get(j)) < 0) {
                        j--;
                    }
                    if (i > j) {
						break;
					}
                    if (i < j) {
                        temp = keys.get(i);
                        keys.set(keys.get(j), i);
                        keys.set(temp, j);
                        if (items != null) {
                            temp = items.get(i);
                            items.set(items.get(j), i);
                            items.set(temp, j);
                        }
                    }
                    // These guards keep i and j from wrapping around the int range when a scan
                    // reaches an extreme value.
                    if (i != Integer.MAX_VALUE) {
						i++;
					}
                    if (j != Integer.MIN_VALUE) {
						j--;
					}
                } while (i <= j);
            } catch (IndexException ex) {
                throw new ArgumentOutOfRangeException2("index is outside the range of "
                        + "valid indexes during the sorting operation", ex);
            } catch (ArgumentException2 ex) {
                throw new InitializationException("Unexpected exception during the sorting operation", ex);
            }
            // Recurse into the smaller part, loop over the larger one.
            if ((j - left) <= (right - i)) {
                if (left < j) {
                    introSortArrays(keys, items, comparator, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    introSortArrays(keys, items, comparator, i, right);
                }
                right = j;
            }
            if (left >= right) {
                return;
            }
        }
    }

    static interface IndexSetter {
        void swap(int i, int j);
    }

    /**
     * Rank-1 wrapper whose reads and writes go straight to the raw array through the typed
     * accessor.
     */
    private static final class SingleDimArray extends ArrayBase {
        private SingleDimArray(Object array, boolean allowNull) {
            super(array, 1, allowNull);
        }

        @Override
        protected ArrayEnumerator getEnumerator(int firstIndex, int length) {
            return new VectorEnumerator(this, firstIndex, length);
        }

        @Override
        protected Object getValue(int index) {
            return getValue(new int[]{index});
        }

        @Override
        protected Object getValue(int... indices) {
            int i1 = indices[0];
            return SystemArray.getElement(getAccessor(), getArray(), i1);
        }

        @Override
        protected void setValue(Object value, int index) {
            setValue(value, new int[]{index});
        }

        /**
         * Same null and widening rules as the base setValue, applied to the first index only; any
         * further indices are ignored.
         */
        @Override
        protected void setValue(Object value, int... indices) {
            int i1 = indices[0];
            Class<?> elementType = getInfo().elementType;
            if (value == null && elementType.isPrimitive()) {
                value = TypeHelper.getDefault(elementType);
            }
            if (value != null && !TypeUtil.isAssignable(value.getClass(), elementType)
                    && (elementType.isPrimitive() || TypeUtil.getWidenTarget(elementType) != null)) {
                throw new ArgumentException3("Cannot widen from source type to target type either "
                        + "because the source type is a not a primitive type "
                        + "or the conversion cannot be accomplished");
            }
            try {
                SystemArray.setElement(getAccessor(), getArray(), i1, value);
            } catch (ArgumentOutOfRangeException2 argEx){
                throw argEx;
            } catch (Exception ex) {
                throw new MetaRecord("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rank 2 or higher. Single-int access treats the index as a flat row-major
     * position.
     */
    private static final class ObjectArray extends ArrayBase {
        private ObjectArray(Object array, int rank, boolean allowNull) {
            super(array, rank, allowNull);
        }

        @Override
        protected ArrayEnumerator getEnumerator(int firstIndex, int length) {
            return new MultiDimEnumerator(this, firstIndex, length);
        }

        /**
         * On a multi-dimensional wrapper, a single int index is a flat row-major position, not an
         * index into the first dimension.
         */
        @Override
        protected Object getValue(int index) {
            return getValue(indicesOf(index));
        }

        /**
         * Turns a flat row-major position into per-dimension indices, last dimension first.
         * Example with lengths {2, 3}: position 4 gives 4 % 3 = 1 for dimension 1, then 4 / 3 = 1
         * and 1 % 2 = 1 for dimension 0, so the result is {1, 1}.
         */
        private int[] indicesOf(int index) {
            ArrayInfo info = getInfo();
            int[] indices = new int[info.rank];
            for (int i = info.rank - 1; i >= 0; i--) {
                int length = getLength(i);
                int j = index % length;
                indices[i] = j;
                index /= length;
            }
            return indices;
        }

        /**
         * Requires exactly one index per dimension.
         */
        @Override
        protected Object getValue(int... indices) {
            if (getInfo().rank != indices.length) {
                throw new ArgumentException3("Indices length does not match the array rank.");
            }
            Object array = getArray();
            for (int i = 0; i < indices.length; i++) {
                array =
                        SystemArray.getElement(i == indices.length - 1 ? getAccessor() : ElementAccessor.create(), array,
                                indices[i]);
            }
            return array;
        }

        @Override
        protected void setValue(Object value, int index) {
            setValue(value, indicesOf(index));
        }
    }

    /**
     * The cursor starts one slot before first. hasNext advances and reports whether the new
     * position is in range, and next returns the current element without moving. Calling next
     * before hasNext, or after hasNext has returned false, throws.
     */
    private static class VectorEnumerator implements ArrayEnumerator {
        private final SystemArray array;
        private int first;
        private int position;
        private int last;
        private boolean done;

        public VectorEnumerator(SystemArray array, int firstIndex, int length) {
            this.array = array;
            first = firstIndex;
            last = firstIndex + length - 1;
            reset();
        }

        /**
         * The position is copied so that a clone resumes exactly where its source is.
         */
        private VectorEnumerator(VectorEnumerator e) {
            array = e.array;
            first = e.first;
            position = e.position;
            last = e.last;
            done = e.done;
        }

        private void checkState() {
            if (position < first) {
                throw new InitializationException("Enumeration has not started.");
            }
            if (done) {
                throw new InitializationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getValue(position);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            array.setValue(value, position);
        }

        private void advance() {
            position++;
            done = position > last;
        }

        @Override
        public boolean hasNext() {
            if (done) {
                return false;
            }
            advance();
            return !done;
        }

        @Override
        public void reset() {
            position = first - 1;
            // An empty range, where length 0 makes last = first - 1, counts as finished at once.
            done = first > last;
        }

        @Override
        public Object deepClone() {
            return copyEnumerator();
        }

        protected Object copyEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new VectorEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException4("Collection was of a fixed size.");
        }
    }

    private static class MultiDimEnumerator implements ArrayEnumerator {
        private final SystemArray array;
        private int first;
        private int[] indices;
        private int position;
        private int last;
        private boolean done;

        MultiDimEnumerator(SystemArray array, int firstIndex, int length) {
            this.array = array;
            first = firstIndex;
            last = firstIndex + length - 1;
            indices = new int[array.getRank()];
            reset();
        }

        private MultiDimEnumerator(MultiDimEnumerator e) {
            array = e.array;
            last = e.last;
            position = e.position;
            first = e.first;
            done = e.done;
            // The index array is copied so that a clone and its source advance independently.
            indices = e.indices.clone();
        }

        private void checkState() {
            if (position < first) {
                throw new InitializationException("Enumeration has not started");
            }
            if (done) {
                throw new InitializationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getValue(indices);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            array.setValue(value, indices);
        }

        /**
         * Odometer step in row-major order. The last index moves fastest; when an index passes its
         * upper bound, it and all later indices return to the lower bound and the index to its
         * left is incremented. Example with lengths {2, 3}: {0, 2} becomes {1, 0}. Passing the
         * bound in dimension 0 ends the enumeration.
         */
        private void advance() {
            position++;
            if (position > last) {
                done = true;
                return;
            }
            int rank = indices.length;
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                if (indices[i] > array.getUpperBound(i)) {
                    if (i == 0) {
                        done = true;
                        indices[0] = array.getLowerBound(0);
                        break;
                    }
                    for (int j = i; j < rank; j++) {
                        indices[j] = array.getLowerBound(j);
                    }
                    indices[i - 1]++;
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (done) {
                return false;
            }
            advance();
            return !done;
        }

        /**
         * The last index is left one below its start so that the first hasNext call, which
         * advances before anything is read, lands on the first element of the range.
         */
        @Override
        public void reset() {
            position = first - 1;
            int[] d = new int[] { first };
            int toCheck = 1;
            for (int i = indices.length - 1; i >= 0; i--) {
                int len = array.getLength(i);
                indices[i] = len == 0 ? 0 : d[0] % len;
                d[0] = len == 0 ? 0 : d[0] / len;
                toCheck *= len;
            }
            int l1 = array.getLength(indices.length - 1);
            indices[indices.length - 1] = indices[indices.length - 1] - 1;
            // toCheck is the product of all dimension lengths, so any zero-length dimension marks
            // the enumerator finished before it starts. An empty range does the same.
            done = (toCheck * l1 == 0) || (first > last);
        }

        @Override
        public Object deepClone() {
            return copyEnumerator();
        }

        protected Object copyEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException4("Collection was of a fixed size.");
        }
    }

    /**
     * setCurrent writes at the cursor position and has the same precondition as next.
     */
    private static interface ArrayEnumerator extends ElementIterator, DeepCloneable, Cloneable {
        void setCurrent(Object value);
    }

    private static final class ArrayInfo {
        private final int rank;
        private final Class<?> elementType;
        private final int[] upperBounds;
        private final boolean allowNull;
        private final long length;

        /**
         * Measures the wrapped array. Without allowNull, the type walk runs down to the innermost
         * non-array type. With allowNull, it stops after rank levels, so the element type may
         * itself be an array type. Example: int[2][3] wrapped with rank 2 gives elementType int,
         * upperBounds {1, 2} and length 6.
         */
        private ArrayInfo(Object array, int rank, boolean allowNull) {
            Class<?> arrayType = array.getClass();
            int dims = 0;
            Class<?> current = arrayType.getComponentType(), result = null;
            while (current != null) {
                result = current;
                dims++;
                current = result.getComponentType();
                if (allowNull && dims == rank) {
                    break;
                }
            }
            // dims stays 0 only when the argument's class has no component type, that is, when it
            // is not an array.
            if (dims == 0) {
                throw new ArgumentException3("Array required");
            }
            // Asking for more dimensions than the Java type nests is rejected. Asking for fewer is
            // allowed, and the inner levels are then treated as elements.
            if (rank > dims) {
                throw new ArgumentException3("Required arrays dimension doesn't match to actual",
                        "rank");
            }
            this.rank = rank;
            this.elementType = result;
            this.upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                this.upperBounds[i] = -1;
            }
            this.allowNull = allowNull;
            Object initialArray = array;
            int currentRank = 0;
            int length = 1;
            ElementAccessor objectAccessor = ElementAccessor.create(), accessor =
                    ElementAccessor.forType(this.elementType);
            // Each level is sized by following element 0 only, so a jagged array is measured as if
            // every row were as long as its first one. Outer levels are read with the untyped
            // accessor and the last level with the accessor for the element type.
            while (true) {
                if (initialArray == null && !allowNull) {
                    throw new ArgumentException3("Jagged array not expected", "array");
                }
                boolean isJagged = currentRank < rank - 1;
                int dimLength = initialArray == null ? 0 :
                        isJagged ? objectAccessor.getLength(initialArray) : accessor.getLength(initialArray);
                length *= dimLength;
                // A zero length at any level ends the walk. The upper bounds of the remaining
                // dimensions keep their initial -1, so getLength reports 0 for them.
                if (length == 0) {
                    break;
                }
                this.upperBounds[currentRank] = dimLength - 1;
                if (!isJagged) {
                    break;
                }
                initialArray = SystemArray.getElement(objectAccessor, initialArray, 0);
                currentRank++;
            }
            this.length = length;
        }

        final boolean isVector() {
            return false;
        }

        final boolean isSzArray() {
            return false;
        }
    }

    private abstract static class ArrayBase extends SystemArray {
        private final Object array;
        private final ArrayInfo info;
        private final ElementAccessor accessor;

        ArrayBase(Object array, int rank, boolean allowNull) {
            this(array, new ArrayInfo(array, rank, allowNull));
        }

        ArrayBase(Object array, ArrayInfo info) {
            this.array = array;
            this.info = info;
            this.accessor = ElementAccessor.forType(info.elementType);
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayInfo getInfo() {
            return info;
        }

        @Override
        protected ElementAccessor getAccessor() {
            return accessor;
        }
    }

    /**
     * A class which adapts an <code>Array</code> into an IList.
     */
    private static class ListAdapter<T> implements IGenericList<T> {
        private SystemArray array;

        private ListAdapter(SystemArray array) {
            super();
            this.array = array;
        }

        @Override
        public int indexOfItem(T value) {
            return array.indexOf(value);
        }

        @Override
        public void insertItem(int index, T value) {
            throw new NotSupportedException4("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index) {
            throw new NotSupportedException4("Collection is of a fixed size");
        }

        @SuppressWarnings("unchecked")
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
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public void addItem(T value) {
            throw new NotSupportedException4("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new NotSupportedException4("Collection is read-only");
        }

        @Override
        public boolean containsItem(T value) {
            return array.contains(value);
        }

        @Override
        public void copyToTArray(T[] array, int index) {
            this.array.copyTo(SystemArray.wrap(array), index);
        }

        @Override
        public boolean removeItem(T value) {
            throw new NotSupportedException4("Collection is of a fixed size");
        }

        @Override
        public Enumerator<T> iterator() {
            return new ListEnumerator<T>();
        }

        private class ListEnumerator<T> implements Enumerator<T> {
            ElementIterator enumerator;

            ListEnumerator() {
                enumerator = array.iterator();
            }

            @SuppressWarnings("unchecked")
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

            @Override
            public void dispose() {
                // no-op
            }
        }
    }

    /**
     * Generalized producer of values used in array instantiation. 
     * @param <T> Type of object this producer can create.
     */
    public static abstract class Producer<T> {
        /**
         * Generates new instance of value to be initialized with new array.
         * @return New instance of value.
         */

        public abstract T produce();
    }

    /**
     * Implements <code>Comparator</code> interface delegating it to
     * <code>Comparer</code> object.
     */
    public static class ComparisonAdapter<T> implements Comparator<T> {
        private final Comparer2<T> comparer;

        /**
         * @param c Comparer implementation to be used in comparison.
         */
        public ComparisonAdapter(Comparer2<T> c) {
            comparer = c;
        }

        @Override
        public int compare(T x, T y) {
            return comparer.compare(x, y);
        }
    }
}
