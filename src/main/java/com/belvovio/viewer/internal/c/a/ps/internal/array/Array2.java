/*
 * Wraps a plain Java array (one-level, rectangular multi-level, or jagged) behind one list-like
 * API with rank, bounds, length and element get/set, and adds static helpers for search, copy,
 * clear, reverse, sort, find and convert, both for wrappers and for raw T[] arrays. create
 * measures the array once into a Shape (rank, leaf element type, upper bound per dimension, total
 * length) and picks a one- or multi-dimensional subclass that holds the array and an ArrayAccessor
 * chosen for the element type. Flat positions become per-dimension indices through unravel or
 * MultiDimEnumerator, and every element read or write passes through getElementChecked or
 * setElementChecked, which turn Java index and store errors into this library's exception types.
 * getLowerBound returns 0 for every valid dimension, so each dimension's length is its upper bound
 * plus one. A wrapper keeps a reference to the array it was given, so writes through either one
 * show in the other.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.array;

import com.belvovio.viewer.internal.c.a.ps.common.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.GenericList;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericList;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidCastException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.RankException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.TypeLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.access.ArrayAccessor;
import com.belvovio.viewer.internal.collections.ps.internal.collections.Comparer2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.ICollectionBase;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IList2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IListBase;
import com.belvovio.viewer.internal.c.a.ps.internal.comparers.IGenericEqualityComparer;
import com.belvovio.viewer.internal.c.a.ps.internal.comparers.IStaticComparer;
import com.belvovio.viewer.internal.core.common.ps.internal.objectmodel.ReadOnlyCollection2;
import com.belvovio.viewer.internal.c.a.ps.internal.util2.ReflectionMatcher;
import com.belvovio.viewer.internal.c.a.ps.internal.types.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Comparator;

/**
 * Abstract root whose only constructor is private, so the nested ArrayBase subclasses below are
 * its only implementations; they supply the backing array, its Shape, the accessor and a position
 * enumerator.
 */
@PublicApi
public abstract class Array2 implements IArrayBase, IList2, IListBase, ICollectionBase {
    private Array2() {}

    /**
     * Returns the Java array this wrapper was built over, as given; it also serves as the sync
     * root and the source of hashCode.
     */
    protected abstract Object getArray();

    protected abstract Shape getShape();

    protected abstract ArrayAccessor getAccessor();

    /**
     * Yields an enumerator over flat positions startIndex through startIndex + length - 1; its
     * hasNext must be called before each next or set.
     */
    protected abstract ArrayEnumerator enumerate(int startIndex, int length);

    /**
     * Treats the array as one-dimensional and not jagged; a null array gives null rather than an
     * exception.
     */
    public static Array2 create(Object array) {
        return createInternal(array, 1, false);
    }

    public static Array2 create(Object array, int rank) {
        return createInternal(array, rank, false);
    }

    /**
     * With allowJagged, Shape stops descending at the requested rank and accepts null sub-arrays,
     * counting them as zero length.
     */
    public static Array2 create(Object array, int rank, boolean allowJagged) {
        return createInternal(array, rank, allowJagged);
    }

    /**
     * Null input returns null; rank 1 yields SingleDimArray and any higher rank MultiDimArray,
     * whose Shape constructor throws when the object is not an array or has fewer nesting levels
     * than rank.
     */
    private static ArrayBase createInternal(Object array, int rank, boolean allowJagged) {
        if (array == null)
            return null;
        if (rank < 1)
            throw new ArgumentException("Incorrect dimension of array", "rank");
        switch (rank) {
            case 1:
                return new SingleDimArray(array, allowJagged);

            default:
                return new MultiDimArray(array, rank, allowJagged);
        }
    }

    /**
     * Static route to the protected backing array, used by the static helpers here to reach raw
     * storage for System.arraycopy and direct swaps.
     */
    public static Object getArrayObject(Array2 array) {
        if (array == null)
            throw new ArgumentNullException("array is null");

        return array.getArray();
    }

    /**
     * The wrapper is built before the null check; create returns null for a null array, so the
     * check still returns null before asGenericList is reached.
     */
    public static <T> IGenericList<T> asList(T[] array) {
        Array2 wrapped = Array2.create((Object) array);

        if (array == null)
            return null;

        return Array2.<T> asGenericList(wrapped);
    }

    /**
     * No null check here; the returned list is a live view whose reads and writes go to the
     * wrapped array.
     */
    public static <T> IGenericList<T> asGenericList(Array2 array) {

        return new ListWrapper<T>(array);
    }

    //region [ AsReadOnly ]

    public static <T> ReadOnlyCollection2<T> asReadOnlyList(T[] array) {
        if (array == null)
            throw new ArgumentNullException("array");

        return new ReadOnlyCollection2<T>(asList(array));
    }

    //endregion

    //region [ BinarySearch ]

    public static int binarySearch(Array2 array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (value == null)
            return -1;

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.getLength() == 0)
            return -1;

        if (!(value instanceof Comparable))
            throw new InvalidOperationException("Failed to compare two elements in the array.");

        // Searches the whole first dimension, from its lower bound for its length, with the
        // default comparer chosen in binarySearchCore.
        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    public static int binarySearch(Array2 array, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;
        // A null value passes this check and is handed straight to the comparator during the
        // search.
        if (comparator == null && value != null && !(value instanceof Comparable))
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, comparator);
    }

    /**
     * Here index is absolute, lower bound included, and the searched range is index through index
     * + length - 1.
     */
    public static int binarySearch(Array2 array, int index, int length, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        // The range must end at or before the array end: with lower bound 0 and length 10, index 7
        // with length 4 fails since 7 > 10 - 4 = 6.
        if (index > (array.getLowerBound(0) + array.getDimensionLength(0)) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");
        if (array.getLength() == 0)
            return -1;
        if (value != null && !(value instanceof Comparable))
            throw new ArgumentException("value does not support IComparable");
        return binarySearchCore(array, index, length, value, null);
    }

    public static int binarySearch(Array2 array, int index, int length, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (index > (array.getLowerBound(0) + array.getDimensionLength(0)) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");
        if (array.getLength() == 0)
            return -1;
        if (comparator == null && value != null && !(value instanceof Comparable))
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Plain halving search over offset through offset + length - 1 that calls compare(element,
     * value); a positive result means the element is larger, so the upper half is dropped. Example
     * with {1,3,5} and value 4: mid 1 holds 3, lo becomes 2; mid 2 holds 5, hi becomes 1; the loop
     * ends and ~2 = -3 is returned, from which ~(-3) recovers insertion point 2.
     */
    static int binarySearchCore(Array2 array, int offset, int length, Object value, Comparator comparator) {
        if (comparator == null) {
            comparator = Comparer2.current;
        }
        int lo = offset;
        int hi = offset + length - 1;
        int index = 0;
        while (lo <= hi) {
            // Taking half the difference instead of (lo + hi) / 2 keeps the sum from overflowing
            // int on very large ranges.
            index = lo + ((hi - lo) / 2);
            Object oIndexVal = array.getElement(index);
            int r = 0;
            // Any comparator failure, including a ClassCastException from mixed element types, is
            // rethrown as ArgumentException with the cause kept.
            try {
                r = comparator.compare(oIndexVal, value);
            } catch (Exception e) {
                throw new ArgumentException("value is not of the same type", e);
            }
            if (r == 0) {
                return index;
            }
            if (r > 0) {
                hi = index - 1;
            } else {
                lo = index + 1;
            }
        }
        // For any lo of 0 or more ~lo is negative, so a negative result always means not found and
        // still carries the insertion point.
        return ~lo;
    }

    /**
     * Null array is rejected here before array.length is read; the search covers the whole array
     * with the default comparator.
     */
    public static <T> int binarySearch(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException("array");

        return binarySearch(array, 0, array.length, value, null);
    }

    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        return binarySearch(array, 0, array.length, value, comparator);
    }

    public static <T> int binarySearch(T[] array, int offset, int length, T value) {
        return binarySearch(array, offset, length, value, null);
    }

    /**
     * Arguments are plain zero-based positions; the search is the same halving loop but calls
     * compare(value, element), so the sign test is reversed relative to binarySearchCore: a
     * negative result means the value sorts before the element and the upper half is dropped.
     */
    public static <T> int binarySearch(T[] array, int offset, int length, T value, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

        // Example: array length 8, offset 5, length 4 fails since 5 > 8 - 4 = 4.
        if (offset > (array.length - length))
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (comparator == null)
            comparator = IStaticComparer.getDefault();

        int lo = offset;
        int hi = offset + length - 1;
        int index = 0;
        while (lo <= hi) {
            index = lo + ((hi - lo) / 2);
            int r = 0;
            try {
                r = comparator.compare(value, array[index]);
            } catch (com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception e) {
                throw new InvalidOperationException("Comparer threw an exception.", e);
            }
            if (r == 0) {
                return index;
            }
            if (r < 0) {
                hi = index - 1;
            } else {
                lo = index + 1;
            }
        }

        return ~lo;
    }

    //endregion

    //region [ Clear ]

    public static void clear(Array2 array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        int firstBound = array.getLowerBound(0);
        if (index < firstBound)
            throw new IndexOutOfRangeException("index < lower bound");
        int pos = index - firstBound;
        // Example: 10 elements, lower bound 0, index 8 and length 3 fails since 8 > 10 - 3 = 7.
        if (pos > (array.getLength() - length))
            throw new IndexOutOfRangeException("index + length > size");

        // Each hasNext call moves the enumerator onto the next position, and set then writes that
        // position; the loop ends after length writes.
        ArrayEnumerator enumerator = array.enumerate(pos, length);
        Class elementType = array.getShape().elementType;
        while (enumerator.hasNext()) {
            enumerator.set(TypeHelper.getDefaultValue(elementType));
        }
    }

    //endregion

    //region [ Clone ]

    @Override
    public Object copy() {
        if (getRank() > 1) {
            throw new NotImplementedException();
        }
        Shape shape = getShape();
        Array2 arr = newArray(TypeHelper.getType(shape.elementType), (int) shape.totalLength);
        copyTo(arr, 0);
        return arr;
    }

    //endregion

    //region [ Copy ]

    public static void copy(Array2 sourceArray, int sourceIndex, Array2 destinationArray, int destinationIndex, int length) {
        copyChecked(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Starts both copies at their lower bounds, which are 0 here.
     */
    public static void copy(Array2 sourceArray, Array2 destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        copyChecked(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Indices here are zero-based flat positions checked against each array's total element count.
     * After the argument and rank checks one of three paths runs: System.arraycopy when the arrays
     * are one-dimensional, element types allow it and elements need no cloning; staging through a
     * temporary array when both wrappers share one backing array and the ranges overlap; otherwise
     * a direct element-by-element copy.
     */
    public static void copyChecked(Array2 sourceArray, int sourceIndex, Array2 destinationArray, int destinationIndex, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        // Example: source of 5 elements, sourceIndex 3 and length 3 fails since 3 > 5 - 3 = 2.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException(StringFormatter.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringFormatter.EMPTY);
        }

        if (sourceArray.getRank() != destinationArray.getRank())
            throw new RankException("Arrays must be of same size.");

        Class srcType = sourceArray.getShape().elementType;
        Class dstType = destinationArray.getShape().elementType;
        // CloneableBase elements are cloned so the destination does not share instances with the
        // source; this also rules out the arraycopy path, which would only copy references.
        boolean resetSrc = CloneableBase.class.isAssignableFrom(srcType);

        // tryFastCopy returns false when ReflectionMatcher.canArrayCopy rejects the two element
        // types, and the code then falls through to the element-wise paths.
        if (!resetSrc && sourceArray.getRank() == 1 && tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length))
            return;

        // A forward element loop would read slots it has already overwritten when the destination
        // starts inside the source range, e.g. copying 0..3 to 1..4 writes slot 1 before reading
        // it. The temp gets each element, cloned once if needed, and the second pass passes false
        // so clones are not cloned again.
        if (ObjectUtil.referenceEquals(getArrayObject(sourceArray), getArrayObject(destinationArray)) && overlaps(sourceIndex, destinationIndex, length)) {
            Array2 temp = newArray(TypeHelper.getType(srcType), length);
            copyElements(sourceArray, sourceIndex, temp, 0, length, resetSrc);
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, resetSrc);
        }
    }

    /**
     * Copies the first length elements from position 0 to position 0. The same array on both sides
     * returns at once, since such a copy changes nothing. The cloning choice uses the runtime
     * component type of sourceArray; no argument checks are made, so bad lengths surface as Java's
     * own array exceptions.
     */
    public static <T> void copy(T[] sourceArray, T[] destinationArray, int length) {
        if (sourceArray == destinationArray)
            return;

        if (CloneableBase.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
            for (int i = 0; i < length; i++) {
                destinationArray[i] = (T) ((CloneableBase) sourceArray[i]).Clone();
            }
        } else {
            System.arraycopy(sourceArray, 0, destinationArray, 0, length);
        }
    }

    /**
     * Same cloning rule as above but with offsets. When cloning within one array over overlapping
     * ranges, clones go to a separate Object[] at position 0 and are then copied into place with
     * one arraycopy; otherwise they are written straight at destinationIndex and no final copy is
     * needed.
     */
    public static <T> void copy(T[] sourceArray, int sourceIndex, T[] destinationArray, int destinationIndex, int length) {
        if (CloneableBase.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
            int tempIndex = 0;
            Object[] temp = destinationArray;
            if (sourceArray == destinationArray && overlaps(sourceIndex, destinationIndex, length)) {
                temp = new Object[length];
                tempIndex = 0;
            } else {
                tempIndex = destinationIndex;
            }

            for (int i = 0; i < length; i++) {
                temp[tempIndex + i] = ((CloneableBase) sourceArray[sourceIndex + i]).Clone();
            }

            if (temp != destinationArray) {
                System.arraycopy(temp, 0, destinationArray, destinationIndex, length);
            }
        } else {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        }
    }

    /**
     * Accepts raw array objects, including primitive ones. Primitive and non-CloneableBase
     * component types go straight to System.arraycopy, which itself handles overlap within one
     * array; CloneableBase elements are cloned using the same staging rule as the T[] overload.
     */
    public static void copy(Object sourceArray, int sourceIndex, Object destinationArray, int destinationIndex, int length) {
        if (!sourceArray.getClass().isArray() || !destinationArray.getClass().isArray()) {
            throw new InvalidParameterException("sourceArray or destinationArray is not array!");
        } else if (sourceArray.getClass().getComponentType().isPrimitive()) {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        } else if (CloneableBase.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
            Object[] srcArray = (Object[]) sourceArray;
            Object[] dstArray = (Object[]) destinationArray;
            Object[] temp = dstArray;
            int tempIndex = destinationIndex;
            if (sourceArray == destinationArray && overlaps(sourceIndex, destinationIndex, length)) {
                temp = new Object[length];
                tempIndex = 0;
            }
            for (int i = 0; i < length; i++) {
                temp[tempIndex + i] = ((CloneableBase)srcArray[sourceIndex + i]).Clone();
            }
            if (temp != destinationArray) {
                System.arraycopy(temp, 0, destinationArray, destinationIndex, length);
            }
        } else {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        }
    }

    /**
     * Same checks and path choice as copyChecked, except that the staging temp comes from
     * createWithFactory, so its slots hold factory-made objects before the copied elements
     * overwrite them.
     */
    public static <T> void copy(Array2 sourceArray, int sourceIndex, Array2 destinationArray, int destinationIndex, int length, Factory<T> factoryT) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        } else if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        } else if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        } else if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        } else if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        } else if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        } else if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException(StringFormatter.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringFormatter.EMPTY);
        } else if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        } else {
            Class srcType = sourceArray.getShape().elementType;
            Class dstType = destinationArray.getShape().elementType;
            boolean resetSrc = CloneableBase.class.isAssignableFrom(srcType);
            if (!resetSrc && sourceArray.getRank() == 1 && tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
                return;
            } else if (ObjectUtil.referenceEquals(getArrayObject(sourceArray), getArrayObject(destinationArray)) && overlaps(sourceIndex, destinationIndex, length)) {
                Array2 temp = createWithFactory(TypeHelper.getType(srcType).getUnderlyingClass(), length, factoryT);
                copyElements(sourceArray, sourceIndex, temp, 0, length, resetSrc);
                copyElements(temp, 0, destinationArray, destinationIndex, length, false);
            } else {
                copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, resetSrc);
            }
        }
    }

    /**
     * Each long argument is checked to fit in int before narrowing, in the order sourceIndex,
     * destinationIndex, length; negative indices pass this stage and are then rejected by
     * copyChecked.
     */
    public static void copy(Array2 sourceArray, long sourceIndex, Array2 destinationArray, long destinationIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        } else if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        } else if (sourceIndex >= -2147483648L && sourceIndex <= 2147483647L) {
            if (destinationIndex >= -2147483648L && destinationIndex <= 2147483647L) {
                if (length >= 0L && length <= 2147483647L) {
                    copyChecked(sourceArray, (int)sourceIndex, destinationArray, (int)destinationIndex, (int)length);
                } else {
                    throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
                }
            } else {
                throw new ArgumentOutOfRangeException("destinationIndex", "Must be in the Int32 range.");
            }
        } else {
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");
        }
    }

    /**
     * Narrows a long length after checking it lies in 0..Integer.MAX_VALUE, then uses the overload
     * that starts at both lower bounds.
     */
    public static void copy(Array2 sourceArray, Array2 destinationArray, long length) {
        if (length >= 0L && length <= 2147483647L) {
            copy(sourceArray, destinationArray, (int)length);
        } else {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
    }

    /**
     * True when one range starts strictly inside the other. Example: source 2, destination 4,
     * length 3 gives 2 < 4 and 5 > 4, so true. Equal start indices give false, since copying a
     * range onto itself changes nothing.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return sourceIndex < destinationIndex && sourceIndex + length > destinationIndex
                || destinationIndex < sourceIndex && destinationIndex + length > sourceIndex;
    }

    /**
     * Works on the top-level backing arrays with raw positions, so it is only meaningful for
     * one-dimensional wrappers; returns false and copies nothing when the element types are not
     * arraycopy-compatible.
     */
    private static boolean tryFastCopy(Array2 sourceArray, int sourceIndex, Array2 destinationArray, int destinationIndex, int length) {
        if (ReflectionMatcher.canArrayCopy(sourceArray.getShape().elementType, destinationArray.getShape().elementType)) {
            System.arraycopy(Array2.getArrayObject(sourceArray), sourceIndex, Array2.getArrayObject(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies by flat position through getElement and setElement, cloning each source element first
     * when resetSrc is set. Any failure is reported as a type problem: InvalidCastException when
     * the source element type is Object, otherwise ArrayTypeMismatchException naming both element
     * types.
     */
    private static void copyElements(Array2 sourceArray, int sourceIndex, Array2 destinationArray, int destinationIndex, int length, boolean resetSrc) {
        try {
            if (!resetSrc) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(sourceArray.getElement(sourceIndex + i), destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(((CloneableBase) sourceArray.getElement(sourceIndex + i)).Clone(), destinationIndex + i);
                }
            }
        } catch (Exception e) {
            Class srcType = sourceArray.getShape().elementType;
            Class dstType = destinationArray.getShape().elementType;
            if (srcType.equals(Object.class)) {
                throw new InvalidCastException();
            }
            ClrType sType = TypeHelper.getType(srcType);
            ClrType dType = TypeHelper.getType(dstType);
            throw new ArrayTypeMismatchException(StringFormatter.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})", new Object[]{sType.getName(), dType.getName()}));
        }
    }

    /**
     * Copies the whole first dimension of this array into array starting at index. The fit check
     * runs before the rank and negative-index checks. Example: 4 elements into a 5-element target
     * at index 2 fails since 2 + 4 = 6 > 0 + 5.
     */
    @Override
    public void copyTo(Array2 array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else {
            if (getRank() > 1) {
                throw new RankException("Only single dimension arrays are supported.");
            }
            if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0)) {
                throw new ArgumentException(StringFormatter.concat(new String[]{"Destination array was not long ", "enough. Check destIndex and length, and the array's ", "lower bounds."}));
            }
            if (array.getRank() > 1) {
                throw new RankException("Only single dimension arrays are supported.");
            }
            if (index < 0) {
                throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
            }
            copyChecked(this, getLowerBound(0), array, index, getDimensionLength(0));
        }
    }

    /**
     * Narrows the long index after checking it lies in 0..Integer.MAX_VALUE.
     */
    public void copyTo(Array2 array, long index) {
        if (index >= 0L && index <= 2147483647L) {
            copyTo(array, (int)index);
        } else {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
    }

    //endregion

    //region [ IndexOf ]

    public static int indexOf(Array2 array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOf(array, value, 0, array.getLength());
    }

    /**
     * count is whatever remains after startIndex, i.e. length - startIndex.
     */
    public static int indexOf(Array2 array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOf(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Linear search through startIndex + count - 1 using ObjectUtil.areEqual, returning the
     * absolute index or lower bound - 1 (-1 here) when absent.
     */
    public static int indexOf(Array2 array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Allows startIndex + count up to upper bound + 1, computed in long so startIndex - 1
        // cannot wrap. Example upper bound 9: startIndex 8 with count 3 fails since 7 > 6, with
        // count 2 passes since 7 > 7 is false.
        if (count < 0 || startIndex < array.getLowerBound(0) || ((long) startIndex - 1L) > (long) (array.getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex", (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (ObjectUtil.areEqual(array.getElement(i), value)) {
                return i;
            }
        }
        return array.getLowerBound(0) - 1;
    }

    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOf(array, value, 0, array.length);
    }

    public static <T> int indexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOf(array, value, startIndex, array.length - startIndex);
    }

    /**
     * Bounds come from two temporary wrappers, giving lower bound 0 and upper bound length - 1;
     * equality uses IGenericEqualityComparer.Default, and absence returns -1.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (count < 0 || startIndex < Array2.create((Object) array).getLowerBound(0) || ((long) startIndex - 1L) > (long) (Array2.create((Object) array).getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex", (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        int endIndex = startIndex + count;
        IGenericEqualityComparer equalityComparer = new IGenericEqualityComparer.Default<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (equalityComparer.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    //endregion

    //region [ LastIndexOf ]

    public static int lastIndexOf(Array2 array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getLength() == 0) {
            return array.getLowerBound(0) - 1;
        }
        return lastIndexOf(array, value, array.getLength() - 1);
    }

    /**
     * count reaches from startIndex back to the lower bound inclusive: startIndex 5 with lower
     * bound 0 gives count 6.
     */
    public static int lastIndexOf(Array2 array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return lastIndexOf(array, value, startIndex, (startIndex - array.getLowerBound(0)) + 1);
    }

    /**
     * Searches backward from startIndex through startIndex - count + 1. An empty array returns
     * lower bound - 1 before any bound check, so any startIndex is accepted there. Example:
     * startIndex 5 and count 3 check positions 5, 4 and 3.
     */
    public static int lastIndexOf(Array2 array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int firstBound = array.getLowerBound(0);
        if (array.getLength() == 0) {
            return firstBound - 1;
        }
        if (startIndex < firstBound || startIndex > array.getUpperBound(0)) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        // The lowest position reached must not fall below the lower bound: startIndex 2 with count
        // 4 fails since 2 - 4 + 1 = -1.
        if (count < 0 || (startIndex - count) + 1 < firstBound) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        int endIndex = (startIndex - count) + 1;
        for (int i = startIndex; i >= endIndex; i--) {
            if (ObjectUtil.areEqual(array.getElement(i), value)) {
                return i;
            }
        }
        return firstBound - 1;
    }

    /**
     * An empty array returns -1 at once, since its start index length - 1 would be -1.
     */
    public static <T> int lastIndexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.length == 0) {
            return -1;
        }
        return lastIndexOf(array, value, array.length - 1);
    }

    /**
     * count startIndex + 1 covers every position down to 0.
     */
    public static <T> int lastIndexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return lastIndexOf(array, value, startIndex, startIndex + 1);
    }

    /**
     * No empty-array shortcut here: an empty array's upper bound is -1, so every startIndex fails
     * the check below.
     */
    public static <T> int lastIndexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < create((Object) array).getLowerBound(0) || startIndex > create((Object) array).getUpperBound(0)) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (count < 0 || (startIndex - count) + 1 < create((Object) array).getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        int endIndex = (startIndex - count) + 1;
        IGenericEqualityComparer equalityComparer = new IGenericEqualityComparer.Default<>();
        for (int i = startIndex; i >= endIndex; i--) {
            if (equalityComparer.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    //endregion

    //region [ Reverse ]

    interface Swapper {
        void swap(int i, int j);
    }

    /**
     * A backing Object[] gets a direct slot swap; any other backing array, such as a primitive
     * one, swaps through getElement and setElement, boxing the values.
     */
    static Swapper swapper(final Array2 array) {
        if (getArrayObject(array) instanceof Object[]) {
            return new Swapper() {
                @Override
                public void swap(int i, int j) {
                    array.swapObjects(i, j);
                }
            };
        } else {
            return new Swapper() {
                @Override
                public void swap(int i, int j) {
                    array.swapGeneric(i, j);
                }
            };
        }
    }

    /**
     * Assumes an Object[] backing array and swaps the two slots in place without bounds mapping.
     */
    private void swapObjects(int i, int j) {
        Object array = getArrayObject(this);
        Object[] objects = array instanceof Object[] ? (Object[]) array : null;
        Object t = objects[i];
        objects[i] = objects[j];
        objects[j] = t;
    }

    /**
     * Saves element i, writes element j into i (read through getValue, which checks rank 1 and
     * bounds), then writes the saved value into j.
     */
    private void swapGeneric(int i, int j) {
        Object t = this.getElement(i);
        this.setElement(getValue(j), i);
        this.setElement(t, j);
    }

    /**
     * Reverses the whole first dimension.
     */
    public static void reverse(Array2 array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        reverse(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Swaps inward from both ends until the pointers meet. Example index 0, length 5: pairs (0,4)
     * and (1,3) are swapped and position 2 stays put.
     */
    public static void reverse(Array2 array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "length", "Non-negative number required.");
        }
        // The range must end within the array: upper bound 9 with index 7 and length 4 fails since
        // 7 > 10 - 4 = 6.
        if (index > (((1 + array.getUpperBound(0)) - length))) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int lo = index;
        int hi = index + length - 1;
        Object arr = getArrayObject(array);
        // lo and hi index the backing array directly, which lines up with positions only because
        // the lower bound is 0; an Object[] is swapped in place and any other array goes through a
        // Swapper.
        Object[] objs = arr instanceof Object[] ? (Object[]) arr : null;
        if (objs != null) {
            while (lo < hi) {
                Object t = objs[lo];
                objs[lo++] = objs[hi];
                objs[hi--] = t;
            }
        } else {
            Swapper swap = swapper(array);
            while (lo < hi) {
                swap.swap(lo++, hi--);
            }
        }
    }

    //endregion

    //region [ Misc ]

    private void initElements() {
        Class elementType = getShape().elementType;
        if (elementType.isPrimitive())
            return;

        ArrayEnumerator enumerator = enumerate(0, getLength());
        Object defaultValue = TypeHelper.getDefaultValue(elementType);
        if (defaultValue == null)
            return;

        // values of wrapper types can be shared, other types get a fresh default per element
        if (ReflectionMatcher.getPrimitiveType(elementType) != null) {
            while (enumerator.hasNext()) {
                enumerator.set(defaultValue);
            }
        } else {
            // The default already made above goes into the first slot, and each later slot gets
            // its own newly made value, so no two slots share one instance.
            if (enumerator.hasNext())
                enumerator.set(defaultValue);

            while (enumerator.hasNext()) {
                enumerator.set(TypeHelper.getDefaultValue(elementType));
            }
        }
    }
    //endregion

    public void dispose() {
    }

    //region [ IList ]

    @Override
    public boolean isFixedSize() {

        return true;
    }

    @Override
    public boolean isReadOnly() {

        return false;
    }

    /**
     * index is a zero-based flat position checked against the total element count; the rank check
     * follows, so a multi-dimensional array throws ArgumentException even for an in-range index.
     */
    @Override
    public Object get_Item(int index) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (getRank() > 1)
            throw new ArgumentException("Only single dimension arrays are supported.");
        return getElement(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (getRank() > 1)
            throw new ArgumentException("Only single dimension arrays are supported.");
        setElement(value, index);
    }

    /**
     * Length never changes, so this and the other structural list operations below always throw
     * NotSupportedException.
     */
    @Override
    public int add(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void remove(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void insert(int index, Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeAt(int index) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    //endregion

    //region [ ICollection ]

    @Override
    public void clear() {

        clear(this, getLowerBound(0), getLength());
    }

    /**
     * Linear scan over all elements with ObjectUtil.areEqual; one-dimensional arrays only.
     */
    @Override
    public boolean contains(Object value) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectUtil.areEqual(getElement(i), value))
                return true;
        }
        return false;
    }

    /**
     * Returns the zero-based position plus the lower bound, or lower bound - 1 when absent.
     */
    @Override
    public int indexOf(Object value) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectUtil.areEqual(getElement(i), value))
                return i + getLowerBound(0);
        }
        return getLowerBound(0) - 1;
    }

    /**
     * Total element count across all dimensions.
     */
    @Override
    public int size() {

        return getLength();
    }

    @Override
    public boolean isSynchronized() {

        return false;
    }

    /**
     * Returns the backing array, so anyone locking on it shares the lock with other holders of the
     * same raw array.
     */
    @Override
    public Object getSyncRoot() {

        return getArray();
    }

    /**
     * Covers every position; the enumerator's hasNext advances before each next.
     */
    @Override
    public IEnumerator2 iterator() {
        return enumerate(0, getLength());
    }

    //endregion

    //region [ Convert ]

    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> elementType, TInput[] array, IConverter<TInput, TOutput> converter) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (converter == null)
            throw new ArgumentNullException("converter");

        TOutput[] oresults = (TOutput[]) TypeHelper.newArrayInstance(elementType, new int[]{array.length});
        for (int i = 0; i < array.length; i++) {
            oresults[i] = converter.convert(array[i]);
        }
        return oresults;
    }

    /**
     * Reads through get_Item, so only one-dimensional wrappers work; each element is cast to
     * TInput unchecked.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> elementType, Array2 array, IConverter<TInput, TOutput> converter) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (converter == null)
            throw new ArgumentNullException("converter");

        TOutput[] oresults = (TOutput[]) TypeHelper.newArrayInstance(elementType, new int[]{array.size()});
        for (int i = 0; i < array.size(); i++) {
            oresults[i] = converter.convert((TInput) array.get_Item(i));
        }
        return oresults;
    }

    //endregion

    //region [ Exists ]

    public static <T> boolean exists(T[] array, LicenseType<T> match) {
        if (match == null)
            throw new ArgumentNullException("array");
        return findIndex(array, match) != -1;
    }

    public static <T> boolean exists(Array2 array, LicenseType<T> match) {
        if (match == null)
            throw new ArgumentNullException("array");
        return findIndex(array, match) != -1;
    }

    //endregion

    //region [ FindAll ]

    public static <T> T[] findAll(Class<T> elementType, T[] array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (match == null)
            throw new ArgumentNullException("match");

        GenericList<T> list = new GenericList<T>();
        for (int i = 0; i < array.length; i++) {
            if (match.matches(array[i])) {
                list.addItem(array[i]);
            }
        }
        T[] oresults = (T[]) TypeHelper.newArrayInstance(elementType, new int[]{list.size()});
        for (int i = 0; i < list.size(); i++) {
            oresults[i] = list.get_Item(i);
        }
        return oresults;
    }

    /**
     * Same as the T[] version but reads elements through get_Item.
     */
    public static <T> T[] findAll(Class<T> elementType, Array2 array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (match == null)
            throw new ArgumentNullException("match");

        GenericList<T> list = new GenericList<T>();
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get_Item(i);
            if (match.matches((T) item)) {
                list.addItem((T) item);
            }
        }
        T[] oresults = (T[]) TypeHelper.newArrayInstance(elementType, new int[]{list.size()});
        for (int i = 0; i < list.size(); i++) {
            oresults[i] = list.get_Item(i);
        }
        return oresults;
    }

    //endregion

    //region [ Find ]

    public static <T> T find(Class<T> elementType, T[] array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (match == null)
            throw new ArgumentNullException("match");

        for (int i = 0; i < array.length; i++) {
            if (match.matches(array[i])) {
                return array[i];
            }
        }
        return (T) TypeHelper.getDefaultValue(elementType);
    }

    /**
     * Same as above but reads elements through get_Item, so the wrapper must be one-dimensional.
     */
    public static <T> T find(Class<T> elementType, Array2 array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (match == null)
            throw new ArgumentNullException("match");

        for (int i = 0; i < array.size(); i++) {
            T item = (T) array.get_Item(i);
            if (match.matches(item)) {
                return item;
            }
        }
        return (T) TypeHelper.getDefaultValue(elementType);
    }

    /**
     * Searches the whole array from position 0.
     */
    public static <T> int findIndex(T[] array, LicenseType<T> match) {
        return findIndex(array, 0, array.length, match);
    }

    /**
     * count is the remainder after startIndex.
     */
    public static <T> int findIndex(T[] array, int startIndex, LicenseType<T> match) {
        return findIndex(array, startIndex, array.length - startIndex, match);
    }

    /**
     * startIndex may equal the length when count is 0, which searches nothing. Example: length 5,
     * startIndex 3 and count 3 fails since 3 > 5 - 3 = 2.
     */
    public static <T> int findIndex(T[] array, int startIndex, int count, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (startIndex < 0 || startIndex > array.length)
            throw new ArgumentOutOfRangeException("startIndex");
        if (count < 0 || startIndex > (array.length - count))
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        if (match == null)
            throw new ArgumentNullException("match");

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.matches(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int findIndex(Array2 array, LicenseType<T> match) {
        return findIndex(array, 0, array.size(), match);
    }

    public static <T> int findIndex(Array2 array, int startIndex, LicenseType<T> match) {
        return findIndex(array, startIndex, array.size() - startIndex, match);
    }

    /**
     * Same rules as the T[] version, using size and get_Item.
     */
    public static <T> int findIndex(Array2 array, int startIndex, int count, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (startIndex < 0 || startIndex > array.size())
            throw new ArgumentOutOfRangeException("startIndex");
        if (count < 0 || startIndex > (array.size() - count))
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        if (match == null)
            throw new ArgumentNullException("match");

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.matches((T) array.get_Item(i))) {
                return i;
            }
        }
        return -1;
    }
    //endregion

    //region [ FindLast ]

    public static <T> T findLast(Class<T> elementType, T[] array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (match == null)
            throw new ArgumentNullException("match");

        for (int i = array.length - 1; i >= 0; i--) {
            if (match.matches(array[i])) {
                return array[i];
            }
        }
        return (T) TypeHelper.getDefaultValue(elementType);
    }

    public static <T> T findLast(Class<T> elementType, Array2 array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (match == null)
            throw new ArgumentNullException("match");

        for (int i = array.size() - 1; i >= 0; i--) {
            T item = (T) array.get_Item(i);
            if (match.matches(item)) {
                return item;
            }
        }
        return (T) TypeHelper.getDefaultValue(elementType);
    }

    /**
     * For an empty array the start is -1, which the core overload below accepts as its one legal
     * empty-array start.
     */
    public static <T> int findLastIndex(T[] array, LicenseType<T> match) {
        return findLastIndex(array, array.length - 1, match);
    }

    /**
     * count startIndex + 1 covers every position down to 0.
     */
    public static <T> int findLastIndex(T[] array, int startIndex, LicenseType<T> match) {
        return findLastIndex(array, startIndex, startIndex + 1, match);
    }

    /**
     * Scans from startIndex down through startIndex - count + 1. An empty array needs startIndex
     * -1 exactly, and then count must be 0 since -1 - count + 1 must not be negative. Example:
     * startIndex 4 with count 2 checks positions 4 and 3.
     */
    public static <T> int findLastIndex(T[] array, int startIndex, int count, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (match == null)
            throw new ArgumentNullException("match");

        if (array.length == 0) {
            if (startIndex != -1)
                throw new ArgumentOutOfRangeException("startIndex");
        } else if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if (count < 0 || ((startIndex - count) + 1) < 0)
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");

        int endIndex = startIndex - count;
        for (int i = startIndex; i > endIndex; i--) {
            if (match.matches(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts at the last position, which is -1 for an empty wrapper.
     */
    public static <T> int findLastIndex(Array2 array, LicenseType<T> match) {
        return findLastIndex(array, array.size() - 1, match);
    }

    public static <T> int findLastIndex(Array2 array, int startIndex, LicenseType<T> match) {
        return findLastIndex(array, startIndex, startIndex + 1, match);
    }

    /**
     * Same rules as the T[] version, using size and get_Item.
     */
    public static <T> int findLastIndex(Array2 array, int startIndex, int count, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (match == null)
            throw new ArgumentNullException("match");

        if (array.size() == 0) {
            if (startIndex != -1)
                throw new ArgumentOutOfRangeException("startIndex");
        } else if (startIndex < 0 || startIndex >= array.size()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if (count < 0 || ((startIndex - count) + 1) < 0)
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");

        int endIndex = startIndex - count;
        for (int i = startIndex; i > endIndex; i--) {
            if (match.matches((T) array.get_Item(i))) {
                return i;
            }
        }
        return -1;
    }

    //endregion

    //region [ ForEach ]

    public static <T> void forEach(T[] array, ValueCallback<T> action) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (action == null)
            throw new ArgumentNullException("action");

        for (int i = 0; i < array.length; i++) {
            action.invoke(array[i]);
        }
    }

    public static <T> void forEach(Array2 array, ValueCallback<T> action) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (action == null)
            throw new ArgumentNullException("action");

        for (int i = 0; i < array.size(); i++) {
            action.invoke((T) array.get_Item(i));
        }
    }
    //endregion

    //region [ TrueForAll ]

    public static <T> boolean trueForAll(T[] array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (match == null)
            throw new ArgumentNullException("match");

        for (int i = 0; i < array.length; i++) {
            if (!match.matches(array[i])) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean trueForAll(Array2 array, LicenseType<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (match == null)
            throw new ArgumentNullException("match");

        for (int i = 0; i < array.size(); i++) {
            if (!match.matches((T) array.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    //endregion

    //region [ Element Access ]

    final private static void setElementChecked(ArrayAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * Turns Java's index error into IndexOutOfRangeException.
     */
    static private Object getElementChecked(ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Reads index directly from the top-level backing array; both subclasses override this with
     * their own indexing.
     */
    protected Object getElement(int index) {
        return getElementChecked(getAccessor(), getArray(), index);
    }

    /**
     * Both subclasses override this; the base version only throws.
     */
    protected void setElement(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks every index but the last through nested Object[] levels, then reads the last with the
     * element-type accessor. Example {1,2} on an int[][]: row 1 is fetched as an object, then slot
     * 2 is read with the int accessor.
     */
    protected Object getAt(int... indices) {
        Object element = getArray();
        int rank = indices.length - 1;
        for (int i = 0; i < rank; i++) {
            element = getElementChecked(ArrayAccessor.forObjectArrays(), element, indices[i]);
        }
        return getElementChecked(getAccessor(), element, indices[rank]);
    }

    /**
     * A null bound for a primitive element type becomes that type's default. A value whose class
     * ReflectionMatcher.canWiden rejects for a primitive or wrapper element type throws before any
     * write. Any failure other than an out-of-range index becomes InvalidCastException.
     */
    protected void setAt(Object value, int... indices) {
        Class elementType = getShape().elementType;
        if (value == null && elementType.isPrimitive()) {
            value = TypeHelper.getDefaultValue(elementType);
        }
        if ((value != null) && (!ReflectionMatcher.canWiden(value.getClass(), elementType)) && (elementType.isPrimitive() || ReflectionMatcher.getPrimitiveType(elementType) != null)) {
            throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }
        Object element = this.getArray();
        int rank = indices.length - 1;
        for (int i = 0; i < rank; i++) {
            Object arr = getElementChecked(ArrayAccessor.forObjectArrays(), element, indices[i]);
            element = arr;
        }
        try {
            setElementChecked(getAccessor(), element, indices[rank], value);
        } catch (ArgumentOutOfRangeException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    /**
     * Only the number of indices is checked here; an index outside its dimension surfaces from
     * getElementChecked as IndexOutOfRangeException.
     */
    public Object get(int... indices) {
        if (indices == null)
            throw new ArgumentNullException("indices");

        if (getRank() != indices.length)
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");

        return getAt(indices);
    }

    /**
     * Checks only the index count before setAt; a per-dimension range error surfaces from the
     * element access.
     */
    public void set(Object value, int... indices) {
        if (indices == null)
            throw new ArgumentNullException("indices");

        if (getRank() != indices.length)
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");

        setAt(value, indices);
    }

    //endregion

    //region [ Bounds ]

    public int getRank() {
        return getShape().rank;
    }

    /**
     * Rejects an invalid dimension, otherwise returns 0; every lower bound here is zero.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return 0;
    }

    /**
     * Makes a one-dimensional array of itemType and fills each null slot with factory.create();
     * next reads the current slot and set writes it back.
     */
    public static <T> Array2 createWithFactory(Class<T> itemType, int length, Factory<T> factory) {
        Array2 result = create(Array.newInstance(itemType, length));
        ArrayEnumerator ae = result.enumerate(0, length);
        while (ae.hasNext()) {
            Object item = ae.next();
            if (item == null) {
                ae.set(factory.create());
            }
        }
        return result;
    }

    /**
     * Convenience forms that pack the lengths into an array for the general overload.
     */
    public static Array2 newArray(ClrType elementType, int length) {
        return newArray(elementType, new int[]{length});
    }

    public static Array2 newArray(ClrType elementType, int length1, int length2) {
        return newArray(elementType, new int[]{length1, length2});
    }

    public static Array2 newArray(ClrType elementType, int length1, int length2, int length3) {
        return newArray(elementType, new int[]{length1, length2, length3});
    }

    /**
     * Allows up to 32 dimensions and rejects a void element type; no lower bounds are passed on,
     * so the array starts at zero in every dimension.
     */
    public static Array2 newArray(ClrType elementType, int... lengths) {
        if (elementType == null)
            throw new ArgumentNullException("elementType");

        if (lengths == null)
            throw new ArgumentNullException("lengths");

        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");

        int[] lowerBounds = null;
        if (elementType.isSameType(TypeHelper.getType(Void.TYPE)))
            throw new NotSupportedException("Array type can not be void");

        return newArrayCore(elementType, lengths, lowerBounds);
    }

    /**
     * Every length must be non-negative and each lower bound + length must stay within int, summed
     * in long so overflow is caught: bound 2147483600 with length 100 fails.
     */
    public static Array2 newArray(ClrType elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null)
            throw new ArgumentNullException("elementType");

        if (lengths == null)
            throw new ArgumentNullException("lengths");

        if (lowerBounds == null)
            throw new ArgumentNullException("lowerBounds");

        if (elementType.isSameType(TypeHelper.getType(Void.TYPE)))
            throw new NotSupportedException("Array type can not be void");

        if (lengths.length < 1)
            throw new ArgumentException("Must provide at least one rank.");

        if (lengths.length != lowerBounds.length)
            throw new ArgumentException("Number of lengths and lowerBounds must match.");

        for (int i = 0; i < lowerBounds.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException(("lengths[" + i) + "]", "Non-negative number required.");
            }
            if (lowerBounds[i] + (long) lengths[i] > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("lengths", "Length + bound must not exceed Int32.MaxValue.");
            }
        }

        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");

        return newArrayCore(elementType, lengths, lowerBounds);
    }


    /**
     * More than one length uses Array.newInstance with an int[], which builds a full rectangular
     * nest of arrays; one length uses the simple form. The wrapper is created with allowJagged
     * when the element type is itself an array type, so Shape stops at the requested rank instead
     * of descending into element arrays, and initElements then fills default values.
     */
    private static Array2 newArrayCore(ClrType elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotImplementedException("Not implemented yet");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length < 1) {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }
        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
            }
        }
        int rank = countArrayRank(elementType.getUnderlyingClass().getName());
        Object arr = lengths.length > 1 ? Array.newInstance(elementType.getUnderlyingClass(), lengths) : Array.newInstance(elementType.getUnderlyingClass(), lengths[0]);
        Array2 result = create(arr, lengths.length, rank > 0);
        result.initElements();
        return result;
    }

    /**
     * Counts leading '[' characters in a JVM class name: "[[I" gives 2, and any name not starting
     * with '[' gives 0.
     */
    private static int countArrayRank(String className) {
        if (className.charAt(0) == '[') {
            int rank = 1;
            while (className.charAt(rank) == '[') {
                ++rank;
            }
            return rank;
        }
        return 0;
    }

    /**
     * array[0] holds the array to resize and is replaced by the new one. A null slot gets a fresh
     * array of newSize; an equal size returns untouched; otherwise a new array receives the first
     * min(old, new) elements, e.g. old 5 and new 3 keeps the first 3.
     */
    public static <T> void resize(T[][] array, int newSize) {
        if (newSize < 0)
            throw new ArgumentOutOfRangeException("Non-negative number required.");

        if (array[0] == null) {
            // The element type is the component of the component of T[][], i.e. the element class
            // of the inner array.
            array[0] = (T[]) getArrayObject(newArray(TypeHelper.getType(array.getClass().getComponentType().getComponentType()), newSize));
            return;
        }
        int oldSize = array[0].length;
        if (oldSize == newSize)
            return;
        int rank = countArrayRank(array[0].getClass().getName());
        Array2 target = newArray(TypeHelper.getType(array[0].getClass().getComponentType()), newSize);
        if (oldSize != 0) {
            tryFastCopy(create(array[0], 1, rank > 0), 0, target, 0, LayoutContext2.min(newSize, oldSize));
        }
        array[0] = (T[]) getArrayObject(target);
    }

    /**
     * Total element count narrowed to int.
     */
    public int getLength() {
        return (int) getShape().totalLength;
    }

    /**
     * Total element count as measured, without narrowing.
     */
    public long getLongLength() {
        return getShape().totalLength;
    }

    /**
     * One-dimensional arrays only; the index is checked against lower and upper bound of dimension
     * 0 and then used as the flat position.
     */
    public Object getValue(int index) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");

        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");

        return getElement(index);
    }

    /**
     * Each index is checked against its own dimension's bounds before the nested walk.
     */
    public Object get(int index1, int index2) {
        if (getRank() != 2)
            throw new ArgumentException("The current Array does not have exactly two dimensions.");

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");


        return getAt(index1, index2);
    }

    public Object get(int index1, int index2, int index3) {
        if (getRank() != 3)
            throw new ArgumentException("The current Array does not have exactly three dimensions.");

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index3 < getLowerBound(2) || index3 > getUpperBound(2))
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");

        return getAt(index1, index2, index3);
    }

    /**
     * Narrows after checking the value lies in 0..Integer.MAX_VALUE.
     */
    public Object getValue(long index) {
        if (index < 0L || index > 2147483647L) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return getValue((int)index);
    }

    /**
     * Each index is range-checked in order before narrowing to the int overload.
     */
    public Object get(long index1, long index2) {
        if (index1 < 0L || index1 > 2147483647L) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        } else if (index2 < 0L || index2 > 2147483647L) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return get((int)index1, (int)index2);
    }

    public Object get(long index1, long index2, long index3) {
        if (index1 >= 0L && index1 <= 2147483647L) {
            if (index2 >= 0L && index2 <= 2147483647L) {
                if (index3 >= 0L && index3 <= 2147483647L) {
                    return get((int)index1, (int)index2, (int)index3);
                } else {
                    throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
                }
            } else {
                throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
            }
        } else {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
    }

    /**
     * Subtracting the lower bound turns the absolute index into the flat position setElement
     * expects.
     */
    public void setValue(Object value, int index) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");
        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");

        setElement(value, index - getLowerBound(0));
    }

    /**
     * Each index is checked against its own dimension's bounds before setAt walks the nested
     * arrays.
     */
    public void set(Object value, int index1, int index2) {
        if (getRank() != 2)
            throw new ArgumentException("The current Array does not have exactly two dimensions.");

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        setAt(value, index1, index2);
    }

    public void set(Object value, int index1, int index2, int index3) {
        if (getRank() != 3)
            throw new ArgumentException("The current Array does not have exactly three dimensions.");

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index3 < getLowerBound(2) || index3 > getUpperBound(2))
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");

        setAt(value, index1, index2, index3);
    }

    /**
     * Narrows after checking the value lies in 0..Integer.MAX_VALUE.
     */
    public void setValue(Object value, long index) {
        if (index < 0L || index > 2147483647L) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        setValue(value, (int)index);
    }

    /**
     * Narrows both indices and uses the varargs set, which only checks the index count.
     */
    public void set(Object value, long index1, long index2) {
        if (index1 < 0L || index1 > 2147483647L) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        } else if (index2 < 0L || index2 > 2147483647L) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        } else {
            set(value, new int[]{(int)index1, (int)index2});
        }
    }

    public void set(Object value, long index1, long index2, long index3) {
        if (index1 >= 0L && index1 <= 2147483647L) {
            if (index2 >= 0L && index2 <= 2147483647L) {
                if (index3 >= 0L && index3 <= 2147483647L) {
                    set(value, new int[]{(int)index1, (int)index2, (int)index3});
                } else {
                    throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
                }
            } else {
                throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
            }
        } else {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
    }

    /**
     * Reads the bound Shape stored; a dimension whose length is 0, and every dimension after it,
     * keeps -1 because Shape stops measuring at the first empty level.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");

        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getShape().upperBounds[dimension];
    }

    /**
     * Upper bound plus one, so 0 for a dimension left at -1.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getShape().upperBounds[dimension] + 1;
    }

    //endregion

    //region [ Sort ]

    public static void sort(Array2 array) {
        if (array == null)
            throw new ArgumentNullException("array");

        sort(array, (Array2) null, array.getLowerBound(0), array.getLength(), (Comparator) null);
    }

    /**
     * The lower bound read from a temporary wrapper is 0, so the whole array is sorted.
     */
    public static <T> void sort(T[] items) {
        if (items == null)
            throw new ArgumentNullException("array");

        sort(items, Array2.create((Object) items).getLowerBound(0), items.length, (Comparator<T>) null);
    }

    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        sort(array, 0, array.length, comparer);
    }

    /**
     * The AsyncComparer is wrapped in a ComparisonAdapter and used as an ordinary Comparator.
     */
    public static <T> void sort(T[] array, AsyncComparer<T> comparison) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (comparison == null)
            throw new ArgumentNullException("comparison");

        sort(array, new ComparisonAdapter<T>(comparison));
    }

    /**
     * items is reordered in step with keys and may be null.
     */
    public static void sort(Array2 keys, Array2 items) {
        if (keys == null)
            throw new ArgumentNullException("keys");

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), (Comparator) null);
    }

    public static void sort(Array2 array, Comparator comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        sort(array, (Array2) null, array.getLowerBound(0), array.getLength(), comparer);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items) {
        if (keys == null)
            throw new ArgumentNullException("keys");

        sort(keys, items, 0, keys.length, (Comparator<TKey>) null);
    }

    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, (Comparator<T>) null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, Comparator<TKey> comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");

        sort(keys, items, 0, keys.length, comparer);
    }

    public static void sort(Array2 keys, Array2 items, Comparator comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), comparer);
    }

    public static void sort(Array2 array, int index, int length) {
        sort(array, (Array2) null, index, length, (Comparator) null);
    }

    public static void sort(Array2 array, int index, int length, Comparator comparer) {
        sort(array, (Array2) null, index, length, comparer);
    }

    /**
     * Lengths of 0 or 1 leave the array unchanged; otherwise the range is sorted through the
     * keys/items overload with no items, using the default comparer when none is given.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");

        if (array.length - index < length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (length > 1) {
            if (comparer == null || comparer == IStaticComparer.getDefault()) {
                sort(array, null, index, length, IStaticComparer.getDefault());
            } else {
                sort(array, null, index, length, comparer);
            }
        }
    }

    public static void sort(Array2 keys, Array2 items, int index, int length) {
        sort(keys, items, index, length, (Comparator) null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length) {
        sort(keys, items, index, length, (Comparator<TKey>) null);
    }

    /**
     * Both arrays are checked against the range, items only when present; with a null comparer the
     * default one is used. Items are swapped in step with keys, so item k stays with key k.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");


        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");

        // Example: keys of 10, items of 6, index 2 and length 5 fails since 2 > 6 - 5 = 1.
        if ((keys.length - index < length) || (items != null && (index > items.length - length)))
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (comparer == null) {
            comparer = IStaticComparer.getDefault();
        }

        if (length > 1) {
            if (comparer == null || comparer == IStaticComparer.getDefault()) {
                quickSort(keys, items, index, (index + length) - 1, IStaticComparer.getDefault());
            } else {
                quickSort(keys, items, index, (index + length) - 1, comparer);
            }
        }
    }

    /**
     * Partitions around the middle key x, taken once so later swaps do not change it: i moves
     * right past smaller keys, j moves left past larger ones, then the pair is swapped and both
     * move on; each side is then sorted recursively. Example {3,1,2}: x = 1, i stops at 0, j stops
     * at 1, swap gives {1,3,2}; the right part [1,2] with x = 3 swaps to {1,2,3}.
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int left, int right, Comparator<TKey> comparer) {
        int i = left;
        int j = right;
        Object x = keys[(i + j) / 2];
        do {
            while (comparer.compare(keys[i], (TKey) x) < 0) {
                i++;
            }
            while (comparer.compare(keys[j], (TKey) x) > 0) {
                j--;
            }
            if (i <= j) {
                Object key = keys[i];
                keys[i] = keys[j];
                keys[j] = (TKey) key;
                if (items != null) {
                    Object item = items[i];
                    items[i] = items[j];
                    items[j] = (TValue) item;
                }
                i++;
                j--;
            }
        } while (i < j);

        if (left < j) {
            quickSort(keys, items, left, j, comparer);
        }
        if (i < right) {
            quickSort(keys, items, i, right, comparer);
        }
    }

    /**
     * index is absolute and the range is checked against both arrays. An Object[] backing array is
     * sorted directly; otherwise the generic path uses getValue and setValue, boxing values of
     * primitive arrays such as int[].
     */
    public static void sort(Array2 keys, Array2 items, int index, int length, Comparator comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        if (keys.getRank() != 1 || (items != null && items.getRank() != 1))
            throw new RankException("Only single dimension arrays are supported");

        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0))
            throw new ArgumentException("Lower bounds must match");

        if (index < keys.getLowerBound(0) || length < 0)
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");

        // Example: 10 keys, lower bound 0, index 6 and length 5 fails since 10 - 6 = 4 < 5.
        if ((keys.getLength() - (index - keys.getLowerBound(0))) < length || (items != null && (index - items.getLowerBound(0) > (items.getLength() - length))))
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (length > 1) {
            Object keysItems = getArrayObject(keys);
            Object valuesItems = items != null ? getArrayObject(items) : null;
            Object[] keysObjects = keysItems instanceof Object[] ? (Object[]) keysItems : null;
            Object[] itemsObjects = null;
            if (keysObjects != null) {
                itemsObjects = valuesItems instanceof Object[] ? (Object[]) valuesItems : null;
            }
            if (comparer == null) {
                comparer = IStaticComparer.getDefault();
            }
            // If keys are an Object[] but items are not, itemsObjects stays null while items is
            // non-null, so the generic path is taken and items still move with keys.
            if (keysObjects != null && (items == null || itemsObjects != null)) {
                quickSort(keysObjects, itemsObjects, comparer, index, (index + length) - 1);
            } else {
                quickSort(keys, items, comparer, index, (index + length) - 1);
            }
        }
    }


    /**
     * Halves the difference instead of the sum so it cannot overflow: left 4, right 9 gives 4 + 2
     * = 6.
     */
    private static int midpoint(int left, int right) {
        return left + (((right - left) >> 1));
    }

    /**
     * Puts the smaller key first, moving the matching values too; equal positions are skipped.
     * Used three times per partition to order left, middle and right.
     */
    private static void swapIfGreater(Object[] keysObjects, Object[] valuesObjects, Comparator comparer, int leftIndex, int rightIndex) {
        try {
            if (leftIndex != rightIndex && comparer.compare(keysObjects[leftIndex], keysObjects[rightIndex]) > 0) {
                Object key = keysObjects[leftIndex];
                keysObjects[leftIndex] = keysObjects[rightIndex];
                keysObjects[rightIndex] = key;
                if (valuesObjects != null) {
                    Object value = valuesObjects[leftIndex];
                    valuesObjects[leftIndex] = valuesObjects[rightIndex];
                    valuesObjects[rightIndex] = value;
                }
            }
        } catch (IndexOutOfRangeException e) {

            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception e) {

            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Same as the Object[] version but through getValue and setValue, which check bounds on each
     * access.
     */
    private static void swapIfGreater(Array2 keys, Array2 values, Comparator comparer, int leftIndex, int rightIndex) {
        try {
            if (leftIndex != rightIndex && comparer.compare(keys.getValue(leftIndex), keys.getValue(rightIndex)) > 0) {
                Object key = keys.getValue(leftIndex);
                keys.setValue(keys.getValue(rightIndex), leftIndex);
                keys.setValue(key, rightIndex);
                if (values != null) {
                    Object value = values.getValue(leftIndex);
                    values.setValue(values.getValue(rightIndex), leftIndex);
                    values.setValue(value, rightIndex);
                }
            }
        } catch (IndexOutOfRangeException e) {

            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception e) {

            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Each pass orders left, middle and right, takes the middle key as pivot and partitions.
     * Recursing only into the smaller part and looping on the larger keeps recursion depth near
     * log2 of the range length.
     */
    private static void quickSort(Object[] keys, Object[] values, Comparator comparer, int left, int right) {
        int i;
        int j;
        do {
            i = left;
            j = right;
            int t = midpoint(i, j);
            // After these three calls keys[i] <= keys[t] <= keys[j]. Example {5,1,3}: the first
            // swap gives {1,5,3}, the second does nothing and the third gives {1,3,5}, so x = 3.
            swapIfGreater(keys, values, comparer, i, t);
            swapIfGreater(keys, values, comparer, i, j);
            swapIfGreater(keys, values, comparer, t, j);
            Object x = keys[t];
            do {
                try {
                    // Strict comparisons make both scans stop on keys equal to the pivot, so runs
                    // of equal keys are split across both sides.
                    while (comparer.compare(keys[i], x) < 0) {
                        i++;
                    }
                    while (comparer.compare(x, keys[j]) < 0) {
                        j--;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }
                // Crossed scanners end the partition; when they meet on one slot there is nothing
                // to swap and both just step past it.
                if (i > j) {
                    break;
                }
                if (i < j) {
                    Object key = keys[i];
                    keys[i] = keys[j];
                    keys[j] = key;
                    if (values != null) {
                        Object value = values[i];
                        values[i] = values[j];
                        values[j] = value;
                    }
                }
                i++;
                j--;
            } while (i <= j);
            // The smaller side is sorted by recursion and the larger one by the next loop pass.
            if ((j - left) <= (right - i)) {
                if (left < j) {
                    quickSort(keys, values, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    quickSort(keys, values, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    /**
     * Same algorithm as the Object[] version, reading and writing through getValue and setValue.
     */
    private static <T> void quickSort(Array2 keys, Array2 values, Comparator comparer, int left, int right) {
        int i;
        int j;
        do {
            i = left;
            j = right;
            int t = midpoint(i, j);
            swapIfGreater(keys, values, comparer, i, t);
            swapIfGreater(keys, values, comparer, i, j);
            swapIfGreater(keys, values, comparer, t, j);
            Object x = keys.getValue(t);
            do {
                try {
                    while (comparer.compare(keys.getValue(i), x) < 0) {
                        i++;
                    }
                    while (comparer.compare(x, keys.getValue(j)) < 0) {
                        j--;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }
                if (i > j) {
                    break;
                }
                if (i < j) {
                    Object key = keys.getValue(i);
                    keys.setValue(keys.getValue(j), i);
                    keys.setValue(key, j);
                    if (values != null) {
                        Object value = values.getValue(i);
                        values.setValue(values.getValue(j), i);
                        values.setValue(value, j);
                    }
                }
                // Steps are skipped at the int limits so the indices cannot wrap around.
                if (i != Integer.MAX_VALUE)
                    i++;

                if (j != Integer.MIN_VALUE)
                    j--;
            } while (i <= j);

            if ((j - left) <= (right - i)) {
                if (left < j) {
                    quickSort(keys, values, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    quickSort(keys, values, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    //endregion

    //region [ Inner types ]

    abstract public static class Factory<T> {
        public abstract T create();
    }

    /**
     * Forwards compare to an AsyncComparer so the Comparator-based sorts can use it.
     */
    public static class ComparisonAdapter<T> implements Comparator<T> {
        private final AsyncComparer<T> comparison;

        public ComparisonAdapter(AsyncComparer<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T o1, T o2) {
            return comparison.compare(o1, o2);
        }
    }

    //endregion

    //region [ Support types ]

    private interface ArrayEnumerator extends IArrayBase, IEnumerator2, Cloneable {
        void set(Object value);
    }

    /**
     * Tracks a flat position together with per-dimension indices kept in step, between flat bounds
     * first and last, plus an ended flag.
     */
    private static class MultiDimEnumerator implements IEnumerator2, ArrayEnumerator, Cloneable {
        private final Array2 array;
        private int last;
        private int position;
        private int first;
        private boolean ended;
        private int[] indices;

        /**
         * Indices are cloned so the copy advances independently of the source.
         */
        private MultiDimEnumerator(MultiDimEnumerator source) {
            this.array = source.array;
            this.last = source.last;
            this.position = source.position;
            this.first = source.first;
            this.ended = source.ended;
            this.indices = source.indices.clone();
        }

        /**
         * last is the final flat position; reset then places the enumerator just before first.
         */
        MultiDimEnumerator(Array2 array, int start, int length) {
            this.array = array;
            this.first = start;
            this.last = (start + length) - 1;
            this.indices = new int[array.getRank()];

            reset();
        }

        /**
         * next and set are valid only after hasNext has returned true and before it returns false.
         */
        private void checkState() {
            if (position < first)
                throw new InvalidOperationException("Enumeration has not started");

            if (ended)
                throw new InvalidOperationException("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            return array.getAt(indices);
        }

        @Override
        public void set(Object value) {
            checkState();
            array.setAt(value, indices);
        }

        /**
         * Moves one flat step and carries like an odometer: the last index grows, and an index
         * past its upper bound resets it and all later indices to their lower bound while the
         * previous one grows. Example on 2x3 from {0,2}: index 1 becomes 3 > 2, so it resets and
         * gives {1,0}. A carry out of dimension 0 ends the enumeration.
         */
        private void advance() {
            position++;
            if (position > last) {
                ended = true;
                return;
            }
            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                if (indices[i] > array.getUpperBound(i)) {
                    if (i == 0) {
                        ended = true;
                        indices[0] = array.getLowerBound(0);
                        return;
                    }
                    for (int j = i; j < rank; j++) {
                        indices[j] = array.getLowerBound(j);
                    }
                    indices[i - 1]++;
                }
            }
        }

        /**
         * Advances as a side effect, so it must be called exactly once before each next or set;
         * two calls in a row skip an element.
         */
        @Override
        public boolean hasNext() {
            if (ended)
                return false;

            advance();
            return !ended;
        }

        /**
         * Splits the flat first position into row-major indices by dividing by each dimension
         * length from last to first. Example 2x3 with first 4: 4 % 3 = 1, 4 / 3 = 1, then 1 % 2 =
         * 1, giving {1,1}. The last index is then lowered by one so the first advance lands back
         * on first; only whether the length product is zero matters for ended.
         */
        @Override
        public void reset() {
            this.position = first - 1;
            final int[] s = new int[1];
            s[0] = first;
            int length = 1;
            int rank = array.getRank();
            // split the flat start position into per-dimension indices
            for (int i = rank - 1; i >= 0; i--) {
                int len = array.getDimensionLength(i);
                // A zero-length dimension is mapped to 0 here to avoid dividing by zero.
                this.indices[i] = len == 0 ? 0 : s[0] % len;
                s[0] = len == 0 ? 0 : s[0] / len;
                length *= len;
            }

            int checkLength = array.getDimensionLength(indices.length - 1);
            indices[indices.length - 1] = indices[indices.length - 1] - 1;
            ended = ((length * checkLength) == 0) || (first > last);
        }

        /**
         * Returns an independent enumerator at the same position.
         */
        @Override
        public Object copy() {
            return cloneSafe();
        }


        protected Object cloneSafe() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }


        /**
         * Removal would change the length, so it always throws.
         */
        @Override
        public void remove() {

            throw new NotSupportedException("Collection was of a fixed size.");
        }

    }

    /**
     * Tracks only a flat position and reads and writes through getElement and setElement at that
     * position; SingleDimArray uses it.
     */
    private static class LinearEnumerator implements ArrayEnumerator {
        private final Array2 array;
        private int first;
        private int position;
        private int last;
        private boolean ended;

        private LinearEnumerator(LinearEnumerator other) {
            this.array = other.array;
            this.first = other.first;
            this.position = other.position;
            this.last = other.last;
            this.ended = other.ended;
        }

        public LinearEnumerator(Array2 array, int start, int length) {
            this.array = array;
            this.first = start;
            this.last = (start + length) - 1;

            reset();
        }

        private void checkState() {
            if (position < first)
                throw new InvalidOperationException("Enumeration has not started.");

            if (ended)
                throw new InvalidOperationException("Enumeration has already ended");

        }

        @Override
        public Object next() {
            checkState();
            return array.getElement(position);
        }

        @Override
        public void set(Object value) {
            checkState();
            array.setElement(value, position);
        }

        private void advance() {
            position++;
            ended = position > last;
        }

        @Override
        public boolean hasNext() {
            if (ended)
                return false;

            advance();
            return !ended;
        }

        /**
         * Places the position just before first; a zero-length range is ended at once.
         */
        @Override
        public void reset() {
            position = first - 1;
            ended = first > last;
        }

        @Override
        public Object copy() {
            return cloneSafe();
        }

        protected Object cloneSafe() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new LinearEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Generic list view over a wrapper: element reads and writes go to the array, while every
     * structural change throws.
     */
    private static class ListWrapper<T> implements IGenericList<T> {
        private Array2 array;

        private ListWrapper(Array2 array) {
            this.array = array;
        }

        @Override
        public int indexOfItem(T item) {
            // Uses the wrapper's indexOf, which returns lower bound - 1 (-1) when the item is
            // absent.
            return array.indexOf(item);
        }

        @Override
        public void insertItem(int index, T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index) {
            throw new NotSupportedException("Collection is of a fixed size");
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
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public void addItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        @Override
        public void copyToTArray(T[] target, int targetIndex) {
            // The target is wrapped as a one-dimensional array and filled through copyTo, so
            // CloneableBase elements arrive as clones.
            array.copyTo(Array2.create((Object) target), targetIndex);
        }

        @Override
        public boolean removeItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public IGenericIterator<T> iterator() {
            return new WrapperIterator<>();
        }


        /**
         * Takes a fresh enumerator from the wrapped array when the iterator is created and
         * forwards every call to it.
         */
        private class WrapperIterator<T> implements IGenericIterator<T> {
            IEnumerator2 enumerator = array.iterator();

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
            }
        }
    }

    /**
     * Holds the backing array, its Shape and an accessor chosen once from the element type. Shape
     * is measured once, so a nested sub-array later replaced by one of another length is not
     * reflected in the bounds.
     */
    abstract private static class ArrayBase extends Array2 {
        private final Object array;
        private final Shape shape;
        private final ArrayAccessor accessor;

        ArrayBase(Object array, Shape shape) {
            this.array = array;
            this.shape = shape;
            this.accessor = ArrayAccessor.forType(shape.elementType);
        }

        ArrayBase(Object array, int rank, boolean allowJagged) {
            this(array, new Shape(array, rank, allowJagged));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected Shape getShape() {
            return shape;
        }

        @Override
        protected ArrayAccessor getAccessor() {
            return accessor;
        }
    }

    /**
     * Uses the flat index directly on the backing array; setAt repeats the checks of the base
     * setAt without walking nested levels.
     */
    final private static class SingleDimArray extends ArrayBase {
        private SingleDimArray(Object array, boolean allowJagged) {
            super(array, 1, allowJagged);
        }

        @Override
        protected ArrayEnumerator enumerate(int index, int length) {
            return new LinearEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {

            return getAt(index);
        }

        @Override
        protected Object getAt(int... indices) {
            int index = indices[0];
            return getElementChecked(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setAt(value, index);
        }

        @Override
        protected void setAt(Object value, int... indices) {
            int index = indices[0];
            Class elementType = getShape().elementType;
            if (value == null && elementType.isPrimitive()) {
                value = TypeHelper.getDefaultValue(elementType);
            }
            if ((value != null) && !ReflectionMatcher.canWiden(value.getClass(), elementType) && (elementType.isPrimitive() || ReflectionMatcher.getPrimitiveType(elementType) != null)) {
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            } else
            {
                try
                {
                    setElementChecked(getAccessor(), getArray(), index, value);
                }
                catch (ArgumentOutOfRangeException e)
                {
                    throw e;
                }
                catch (Exception ex)
                {
                    throw new InvalidCastException("Cannot save value in this array");
                }
            }
        }
    }

    /**
     * Turns flat indices into row-major per-dimension indices and walks the nested arrays for each
     * access.
     */
    final private static class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean allowJagged) {
            super(array, rank, allowJagged);
        }

        @Override
        protected ArrayEnumerator enumerate(int index, int length) {
            return new MultiDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return getAt(unravel(index));
        }

        /**
         * Peels dimensions from last to first with remainder and quotient. Example 2x3 with flat
         * 4: 4 % 3 = 1, 4 / 3 = 1, then 1 % 2 = 1, giving {1,1}.
         */
        private int[] unravel(int flatIndex) {
            Shape shape = getShape();
            int[] result = new int[shape.rank];
            for (int i = shape.rank - 1; i >= 0; i--) {
                int len = getDimensionLength(i);
                result[i] = flatIndex % len;
                flatIndex /= len;
            }
            return result;
        }

        /**
         * Requires one index per dimension, then reads intermediate levels as objects and the last
         * level with the element accessor.
         */
        @Override
        protected Object getAt(int... indices) {
            if (getShape().rank != indices.length)
                throw new ArgumentException("Indices length does not match the array rank.");

            Object element = getArray();
            for (int i = 0; i < indices.length; i++) {
                element = getElementChecked(i == indices.length - 1 ? getAccessor() : ArrayAccessor.forObjectArrays(), element, indices[i]);
            }
            return element;
        }

        @Override
        protected void setElement(Object value, int index) {
            setAt(value, unravel(index));
        }
    }

    /**
     * Measurements taken from the array when a wrapper is built: rank, leaf element type,
     * per-dimension upper bounds and total element count.
     */
    final private static class Shape {
        private final int rank;
        private final Class<?> elementType;
        private final int[] upperBounds;
        private final boolean allowJagged;
        private final long totalLength;

        /**
         * Follows component types down to find the nesting depth and leaf element class; with
         * allowJagged it stops at rank, so the element class may itself be an array type. Example:
         * int[][] at rank 2 gives elementType int, while String[][] at rank 1 with allowJagged
         * gives String[].
         */
        private Shape(Object array, int rank, boolean allowJagged) {
            int depth = 0;
            Class elementClass = null;
            Class currentClass = array.getClass().getComponentType();

            while (currentClass != null) {
                elementClass = currentClass;
                depth++;
                currentClass = elementClass.getComponentType();

                if (allowJagged && depth == rank)
                    break;
            }

            if (depth == 0)
                throw new ArgumentException("Array required");

            // Example: an int[] asked for rank 2 has depth 1 and fails here.
            if (rank > depth)
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");

            this.rank = rank;
            this.elementType = elementClass;
            this.upperBounds = new int[this.rank];

            for (int i = 0; i < rank; i++) {
                upperBounds[i] = -1;
            }

            this.allowJagged = allowJagged;

            // Measures each level through its element 0 only, so all rows are taken to match the
            // first. Example int[3][4]: the outer length 3 is read as an object array, row 0 has
            // length 4, giving total 12 and upper bounds {2,3}.
            Object currentArray = array;
            int dim = 0;
            int totalLength = 1;
            ArrayAccessor arrayAccessor = ArrayAccessor.forObjectArrays();
            final ArrayAccessor lengthAccessor = ArrayAccessor.forType(this.elementType);
            while (true) {
                // A null sub-array is accepted only with allowJagged and then counts as length 0.
                if (currentArray == null && !allowJagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }
                // Every level but the last holds arrays and is measured with the object-array
                // accessor; the last is measured with the element-type accessor so primitive
                // arrays work.
                boolean collapsed = dim < (rank - 1);
                int currentLength = currentArray == null ? 0 : collapsed ? arrayAccessor.getLength(currentArray) : lengthAccessor.getLength(currentArray);
                totalLength *= currentLength;
                // Stops at the first zero length, leaving later upper bounds at -1 and the total
                // at 0, and never reads element 0 of an empty array.
                if (totalLength == 0)
                    break;

                upperBounds[dim] = currentLength - 1;

                if (!collapsed) break;
                currentArray = getElementChecked(arrayAccessor, currentArray, 0);
                dim++;
            }
            this.totalLength = totalLength;
        }

        /**
         * Both flags are constant false.
         */
        final boolean isBoundsFixed() {
            return false;
        }

        final boolean isNullable() {
            return false;
        }
    }

    //endregion

    //region [ Equals ]

    @Override
    public int hashCode() {
        return getArray().hashCode();
    }

    final protected boolean equalsArray(Array2 array) {
        return ObjectUtil.areEqual(this.getArray(), array.getArray());
    }

    /**
     * Null is never equal and the same wrapper always is; objects whose ObjectUtil.getType differs
     * are not equal, and otherwise the backing arrays are compared with ObjectUtil.areEqual.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals((Object) null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals((Object) this, obj)) {
            return true;
        }

        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        if (obj instanceof Array2) {
            return equalsArray((Array2) obj);
        }

        return equalsArray(Array2.create(obj));
    }

    //endregion
}
