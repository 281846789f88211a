/*
 * Gives Java arrays of one or more dimensions a single, index-checked API for copying, searching,
 * sorting, clearing, reversing and enumerating. Static helpers accept either raw Java arrays or
 * SystemArray wrappers. createWrapper builds a SingleDimArray or MultiDimArray, each holding the
 * raw array, an ArrayShape (rank, last index per dimension, element class, total count) and an
 * Accessor for the leaf element type. Element reads and writes go through getElementAt0/setItemAt0
 * and getElement/setElement, which turn Java array exceptions into the library's argument and cast
 * exceptions. The enumerators advance inside hasNext and return the current element from next, so
 * each hasNext call moves exactly one step.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.shared.compat.system.arrays.Accessor;
import com.belvovio.viewer.internal.core.shared.compat.system.collections.BaseIterable;
import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections.DefaultComparer;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.core.shared.compat.system.collections3.ArrayList;
import com.belvovio.viewer.internal.collections3.ComparerBase;
import com.belvovio.viewer.internal.core.shared.compat.system.collections3.EqualityComparer;
import com.belvovio.viewer.internal.core.shared.compat.system.collections3.IEnumerator;
import com.belvovio.viewer.internal.core.shared.compat.system.collections3.IList;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.RankException;
import com.belvovio.viewer.internal.core.shared.compat.system.exceptions.TypeLoadException;
import com.belvovio.viewer.internal.c.a.a.c.reflection.TypeMatcher;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

@ArrayMarker
@SuppressWarnings("Convert2Diamond")
public abstract class SystemArray implements IDeepCloneable, BaseIterable {

    /**
     * A private constructor lets only the nested wrapper classes of this file extend SystemArray,
     * so every instance is an ArrayWrapper with a fixed array, shape and accessor.
     */
    private SystemArray() {
    }

    /**
     * Returns the live backing Java array. It serves as the sync root, as the source of hashCode
     * and equality, and through unwrap as the operand of direct System.arraycopy and Object[] fast
     * paths.
     */
    protected abstract Object getArray();

    /**
     * The shape is computed once when the array is wrapped. Its lengths hold the last valid index
     * of each dimension, not the count.
     */
    protected abstract ArrayShape getShape();

    /**
     * The accessor reads and writes leaf elements of the element type. Outer levels of nested
     * arrays are always walked with Accessor.objectAccessor instead.
     */
    protected abstract Accessor getAccessor();

    /**
     * Returns an enumerator over flat zero-based positions start through start + length - 1.
     * getEnumerator, clearRange and fillDefaults use it to visit a range and write through set.
     */
    protected abstract ArrayEnumerator createEnumerator(int start, int length);

    /**
     * Searches positions index through index + length - 1 of an ascending array. It returns the
     * position of a match, or the bitwise complement of the insertion point when there is none.
     * The comparator is called as compare(element, value), so a positive result means the element
     * is larger and the search moves left.
     */
    static int binarySearchRange(SystemArray array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null) {
            // With no comparator, DefaultComparer.INVARIANT decides the order.
            comparator = DefaultComparer.INVARIANT;
        }

        int lo = index;
        int hi = index + length - 1;
        while (lo <= hi) {
            // The midpoint is taken as lo + (hi - lo) / 2 so that lo + hi is never formed and
            // cannot overflow for large indices.
            int i = lo + ((hi - lo) / 2);
            int order;
            Object currValue = array.getElementAt0(i);
            try {
                order = comparator.compare(currValue, value);
            } catch (java.lang.Exception e) {
                // Any exception the comparator throws, including a ClassCastException, is rethrown
                // as ArgumentException with the original as its cause.
                throw new ArgumentException("value is not of the same type", e);
            }

            if (order == 0) {
                return i;
            }
            if (order > 0) {
                hi = i - 1;
            } else {
                lo = i + 1;
            }
        }
        // When nothing matches, lo is the insertion point. For elements [1, 3, 5] and value 4, the
        // search stops with lo = 2 and returns ~2 = -3; callers recover the slot as ~result.
        return (~lo);
    }

    /**
     * Copies length bytes between plain arrays after validating in a fixed order: null arrays,
     * then negative length or indices, then room in the source, then room in the destination. Each
     * room check is written as index > array.length - length, so index + length is never computed
     * and cannot overflow.
     */
    public static void copy(byte[] sourceArray, int sourceIndex, byte[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        // With a source of 7 elements, sourceIndex 3 and length 5, the check is 3 > 2 and the call
        // throws before anything is copied.
        if (sourceIndex > sourceArray.length - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringUtils.EMPTY);
        }

        // The validation above keeps System.arraycopy from throwing here. Overlapping ranges
        // within one array are handled by arraycopy itself.
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Applies the same checks and order as the byte overload, to char arrays.
     */
    public static void copy(char[] sourceArray, int sourceIndex, char[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.length - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringUtils.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Applies the same checks and order as the byte overload, to int arrays.
     */
    public static void copy(int[] sourceArray, int sourceIndex, int[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.length - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringUtils.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Applies the same checks and order as the byte overload, to float arrays.
     */
    public static void copy(float[] sourceArray, int sourceIndex, float[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.length - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringUtils.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Applies the same checks and order as the byte overload, to long arrays.
     */
    public static void copy(long[] sourceArray, int sourceIndex, long[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.length - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringUtils.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Applies the same checks as the primitive overloads, to reference arrays. An element that
     * does not fit the destination's runtime component type makes arraycopy throw.
     */
    public static <T> void copy(T[] sourceArray, int sourceIndex, T[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.length - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.length - length) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringUtils.EMPTY);
        }

        try {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        } catch (ArrayStoreException e) {
            // System.arraycopy may already have stored the elements before the failing one, so a
            // failed copy can leave the destination partly written.
            throw new InvalidCastException(e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public static void copy(byte[] array, byte[] array2, int i) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (array2 == null) {
            throw new ArgumentNullException("destinationArray");
        }

        copy(array, 0, array2, 0, i);
    }

    @SuppressWarnings("unchecked")
    public static void copy(int[] array, int[] array2, int i) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (array2 == null) {
            throw new ArgumentNullException("destinationArray");
        }

        copy(array, 0, array2, 0, i);
    }

    @SuppressWarnings("unchecked")
    public static void copy(float[] array, float[] array2, int i) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (array2 == null) {
            throw new ArgumentNullException("destinationArray");
        }

        copy(array, 0, array2, 0, i);
    }

    @SuppressWarnings("unchecked")
    public static void copy(long[] array, long[] array2, int i) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (array2 == null) {
            throw new ArgumentNullException("destinationArray");
        }

        copy(array, 0, array2, 0, i);
    }

    @SuppressWarnings("unchecked")
    public static <T> void copy(T[] array, T[] array2, int i) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (array2 == null) {
            throw new ArgumentNullException("destinationArray");
        }

        copy(array, 0, array2, 0, i);
    }

    @SuppressWarnings("unchecked")
    public static void copy(SystemArray systemArray, SystemArray systemArray2, int i) {
        if (systemArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (systemArray2 == null) {
            throw new ArgumentNullException("destinationArray");
        }

        copy(systemArray, systemArray.getLowerBound(0), systemArray2, systemArray2.getLowerBound(0), i);
    }

    @SuppressWarnings("unchecked")
    public static void copy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringUtils.EMPTY);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            // Ranks are compared only after the range checks, so a bad range is reported before a
            // rank mismatch.
            throw new RankException("Arrays must be of same size.");
        }

        Class<?> srcElementType = sourceArray.getShape().elementType;
        Class<?> dstElementType = destinationArray.getShape().elementType;
        // When the source element class is TypedBase or a subclass, each element is copied as its
        // Clone(), giving the destination its own instances. This also rules out the raw arraycopy
        // path.
        boolean needsCopies = TypedBase.class.isAssignableFrom((srcElementType));

        // tryCopyRaw can decline when the element types are not compatible; the copy then falls
        // through to the element-wise path, which reports the type error.
        if (!needsCopies && sourceArray.getRank() == 1 && tryCopyRaw(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }

        // overlapping ranges of the same array are copied through a temporary array
        if (ObjectUtils.identical(unwrap(sourceArray), unwrap(destinationArray)) && rangesOverlap(sourceIndex, destinationIndex, length)) {
            // The temporary array gets the source element type. Cloning, when needed, happens once
            // on the way into the temporary array; the second pass copies those clones without
            // cloning again.
            SystemArray temp = createArray(CharFactory.typeOf(srcElementType), length);
            copyElements(sourceArray, sourceIndex, temp, 0, length, needsCopies);
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, needsCopies);
        }
    }

    /**
     * Two ranges of the same length overlap when one starts inside the other. For source 2,
     * destination 4 and length 3, the first clause is 2 < 4 && 5 > 4, which is true. Equal start
     * indices return false, so copying a range onto itself takes the direct path.
     */
    private static boolean rangesOverlap(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex) || (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    @SuppressWarnings("unchecked")
    private static void copyElements(SystemArray coreArray, int ix1, SystemArray coreArray2, int ix2, int length, boolean needsCloning) {
        try {
            for (int i = 0; i < length; i++) {
                if (!needsCloning) {
                    coreArray2.setValueAt(coreArray.getElementAt0(ix1 + i), ix2 + i);
                } else {
                    coreArray2.setValueAt(((TypedBase) coreArray.getElementAt0(ix1 + i)).Clone(), ix2 + i);
                }
            }
        } catch (Exception exception) {
            Class<?> srcElementType = coreArray.getShape().elementType;
            Class<?> dstElementType = coreArray2.getShape().elementType;

            if (srcElementType.equals(Object.class)) {
                throw new InvalidCastException();
            }

            SystemType srcSystemElementType = CharFactory.typeOf(srcElementType);
            SystemType dstSystemElementType = CharFactory.typeOf(dstElementType);

            throw new ArrayTypeMismatchException(StringUtils.format("sourceArray and destinationArray are of incompatible types " +
                    "(Types: source={0};  target={1})", new Object[]{srcSystemElementType.getFullName(), dstSystemElementType.getFullName()}));
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean tryCopyRaw(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        if (TypeMatcher.isTypeCompatible(sourceArray.getShape().elementType, destinationArray.getShape().elementType)) {
            //noinspection SuspiciousSystemArraycopy
            System.arraycopy(unwrap(sourceArray), sourceIndex, unwrap(destinationArray), destinationIndex, length);
            return true;
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    public void copyTo(SystemArray destinationArray, int destinationIndex) {
        if (destinationArray == null) {
            throw new ArgumentNullException("array");
        }

        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // For a 3-element source and a 5-element destination, destinationIndex 3 gives 3 + 3 > 0 +
        // 5 and throws. This check runs before the destination's rank and the index sign are
        // checked.
        if (destinationIndex + this.getEndBound(0) > destinationArray.getLowerBound(0) + destinationArray.getEndBound(0)) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Destination array was not long ", "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        }

        if ((destinationArray.getRank()) > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        copy(this, this.getLowerBound(0), destinationArray, destinationIndex, this.getEndBound(0));
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] findAll(Class<T> componentType, SystemArray array, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        ArrayList found = new ArrayList<>();

        int i;
        for (i = 0; i < array.size(); i++) {
            Object item = array.getItem(i);
            if (match.test((T) item)) {
                found.add(item);
            }
        }

        final Object[] result = CharFactory.newArray(componentType, found.size());
        for (i = 0; i < found.size(); i++) {
            result[i] = found.get(i);
        }

        return (T[]) result;
    }

    public static <T> int findIndex(T[] array, Predicate<T> match) {
        // Searches the whole array by delegating with startIndex 0 and count array.length.
        return findIndex(array, 0, array.length, match);
    }

    /**
     * Returns the first index in startIndex through startIndex + count - 1 whose element satisfies
     * match, or -1. A count of 0 returns -1 without calling match; startIndex equal to
     * array.length is accepted when count is 0.
     */
    public static <T> int findIndex(T[] array, int startIndex, int count, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // The check startIndex > length - count keeps the range inside the array without adding.
        // For length 5, start 3 and count 3, the test is 3 > 2 and it throws.
        if (count < 0 || startIndex > (array.length - count)) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.test(array[i])) {
                return i;
            }
        }

        return -1;
    }

    public static <T> int findIndex(SystemArray array, Predicate<T> match) {
        // Searches the whole wrapper by delegating with startIndex 0 and count size().
        return findIndex(array, 0, array.size(), match);
    }

    @SuppressWarnings("unchecked")
    public static <T> int findIndex(SystemArray array, int startIndex, int count, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.size()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || startIndex > (array.size() - count)) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            T item = (T) array.getItem(i);
            if (match.test(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Zeroes length elements from index. Argument problems surface as IndexOutOfRangeException
     * rather than the argument exceptions used by copy.
     */
    public static void clear(byte[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Zeroes a range of a short array with the same checks as the byte overload.
     */
    public static void clear(short[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Zeroes a range of a char array with the same checks as the byte overload.
     */
    public static void clear(char[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Zeroes a range of an int array with the same checks as the byte overload.
     */
    public static void clear(int[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Zeroes a range of a long array with the same checks as the byte overload.
     */
    public static void clear(long[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0L;
        }
    }

    /**
     * Sets a range of a reference array to null with the same checks as the byte overload.
     */
    public static <T> void clear(T[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = null;
        }
    }

    /**
     * Resets length elements to their default value. index counts from the lower bound and is made
     * zero-based before the range check. Every visited slot gets the result of a separate
     * CharFactory.defaultValue call, so reference defaults are not shared across slots.
     */
    public static void clearRange(SystemArray systemArray, int index, int length) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        int lowerBound = systemArray.getLowerBound(0);
        if (index < lowerBound) {
            throw new IndexOutOfRangeException("index < lower bound");
        }
        index -= lowerBound;
        if (index > systemArray.getLength() - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        ArrayEnumerator enumerator = systemArray.createEnumerator(index, length);
        final Class<?> componentType = systemArray.getShape().elementType;

        // Each hasNext call moves the enumerator onto the next slot, so set always writes the slot
        // just reached.
        while (enumerator.hasNext()) {
            enumerator.set(CharFactory.defaultValue(componentType));
        }
    }

    /**
     * Creates a new array with the same element type and length, then fills it through copyTo.
     * TypedBase elements are copied as clones; other elements are copied as the same references.
     * Arrays of rank greater than 1 are refused.
     */
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotImplementedException();
        }

        ArrayShape shape = getShape();
        final SystemArray copy = createArray(CharFactory.typeOf(shape.elementType), (int) shape.longLength);
        copyTo(copy, 0);
        return copy;
    }

    /**
     * Searches the whole array. A missing element yields lowerBound - 1, which is -1.
     */
    public static int indexOf(SystemArray systemArray, Object obj) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }

        return indexOfRange(systemArray, obj, 0, systemArray.getLength());
    }

    /**
     * Searches the whole plain array with the default EqualityComparer and returns -1 when the
     * element is missing.
     */
    public static <T extends Object> int indexOf(T[] array, T obj) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOfRange(array, obj, 0, array.length);
    }


    /**
     * Wrapped arrays never change length; add always throws to match.
     */
    public boolean isFixedSize() {
        return true;
    }

    /**
     * Takes a zero-based index below getLength. The range check runs before the rank check, so a
     * multi-dimensional array rejects even an in-range flat index with ArgumentException.
     */
    public Object getItem(int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }
        return getElementAt0(index);
    }

    /**
     * Applies the same checks as getItem. The write itself goes through setItemAt0, which applies
     * the wrapper's type rules.
     */
    public void setItem(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }
        setItemAt0(value, index);
    }

    public int add(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Scans linearly with ObjectUtils.areEqual and stops at the first equal element.
     */
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        final int len = getLength();
        for (int i = 0; i < len; i++) {
            if (ObjectUtils.areEqual(getElementAt0(i), value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes from the backing array, so two wrappers over the same array hash alike.
        return getArray().hashCode();
    }

    public int size() {
        return getLength();
    }

    /**
     * Locking on the backing array means all wrappers of one array share a monitor.
     */
    public Object getSyncRoot() {
        return getArray();
    }

    /**
     * Validates dim against the rank and always returns 0. Code throughout this file that adds or
     * subtracts the lower bound therefore works with zero-based indices.
     */
    public int getLowerBound(int dim) {
        if (dim < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dim >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return 0;
    }

    /**
     * Sorts the whole array with the default comparer; the null comparer is replaced inside sort.
     */
    public static void sameElementsSort(SystemArray systemArray) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }

        sort(systemArray, null, systemArray.getLowerBound(0), systemArray.getLength(), null);
    }

    /**
     * Sorts a whole plain array; a null comparer means ComparerBase.getDefault().
     */
    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, 0, array.length, comparer);
    }

    /**
     * Sorts keys and reorders items in step, so each item stays paired with its key.
     */
    public static void sort(SystemArray array, SystemArray items) {
        if (array == null) {
            throw new ArgumentNullException("keys");
        }

        sort(array, items, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Sorts a slice with the default comparer.
     */
    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, (Comparator<T>) null);
    }

    /**
     * Slices of length 0 or 1 pass validation and are left untouched. Longer slices go to the
     * keys-and-items overload with no items.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");
        } else if ((array.length - index) < length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (length > 1) {
            if (comparer == null || comparer == ComparerBase.getDefault()) {
                sort(array, null, index, length, ComparerBase.<T>getDefault());
            } else {
                sort(array, null, index, length, comparer);
            }

        }
    }

    /**
     * Sorts keys[index .. index + length - 1] and, when items is given, swaps items at the same
     * positions so pairs stay aligned. items must also hold that range; its own length may differ
     * from keys.length.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        if ((index < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");
        }
        if (((keys.length) - index) < length || (items != null) && (index > items.length - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (comparer == null) {
            comparer = ComparerBase.getDefault();
        }
        // quickSort takes an inclusive right bound, hence index + length - 1.
        if (length > 1) {
            if ((comparer == null) || (comparer == ComparerBase.getDefault())) {
                quickSort(keys, items, index, index + length - 1, ComparerBase.<TKey>getDefault());
            } else {
                quickSort(keys, items, index, index + length - 1, comparer);
            }
        }
    }

    /**
     * Sorts a range of a rank-1 wrapper, optionally reordering items with it. keysIndex counts
     * from the lower bound. Both arrays must share that lower bound and have room for length
     * elements from keysIndex.
     */
    public static void sort(SystemArray keys, SystemArray items, int keysIndex, int length, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        Object keyArr, itemArr;

        if (keys.getRank() != 1 || (items != null && items.getRank() != 1)) {
            throw new RankException("Only single dimension arrays are supported");
        }
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException("Lower bounds must match");
        }
        if (keysIndex < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");
        }
        // For 6 keys, keysIndex 4 and length 3, the first clause is 6 - 4 < 3 and it throws.
        if (keys.getLength() - (keysIndex - keys.getLowerBound(0)) < length || (items != null) && (keysIndex - items.getLowerBound(0) > items.getLength() - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (length > 1) {
            keyArr = unwrap(keys);
            itemArr = items != null ? unwrap(items) : null;
            // Only arrays whose backing store is an Object[] take the direct path.
            // Primitive-backed arrays such as int[] are sorted through getValueAt and setValueAt,
            // which box each value.
            Object[] keysObj = keyArr instanceof Object[] ? (Object[]) keyArr : null;
            Object[] itemsObj = null;
            if (keysObj != null) {
                itemsObj = itemArr instanceof Object[] ? (Object[]) itemArr : null;
            }
            if (null == comparator) {
                comparator = ComparerBase.getDefault();
            }
            // When keys are Object[] but items are present and not Object[], both arrays go
            // through the slower wrapper path, because the fast path can only swap Object[] items.
            if (keysObj != null && (items == null || itemsObj != null)) {
                introSort((Object[]) keysObj, (Object[]) itemsObj, comparator, keysIndex, keysIndex + length - 1);
            } else {
                introSort(keys, items, comparator, keysIndex, keysIndex + length - 1);
            }
        }
    }

    /**
     * A null value returns -1 without searching, as does an empty array. A non-null value must
     * implement Comparable because the search uses the default comparer. getEndBound(0) supplies
     * the element count as the length.
     */
    public static int binarySearch(SystemArray systemArray, Object value) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }
        if (value == null) {
            return -1;
        }
        if (systemArray.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (systemArray.getLength() == 0) {
            return -1;
        }
        if (!(value instanceof Comparable)) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }
        return binarySearchRange(systemArray, systemArray.getLowerBound(0), systemArray.getEndBound(0), value, null);
    }

    /**
     * A null value is searched for when a comparer is given, or when the comparer is null and the
     * value is null. A non-Comparable value without a comparer is refused.
     */
    public static int binarySearch(SystemArray systemArray, Object value, Comparator comparer) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }

        if (systemArray.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (systemArray.getLength() == 0) {
            return -1;
        }

        if ((null == comparer) && (value != null) && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return binarySearchRange(systemArray, systemArray.getLowerBound(0), systemArray.getEndBound(0), value, comparer);
    }

    /**
     * Searches the whole plain array.
     */
    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return binarySearch(array, 0, array.length, value, comparer);
    }

    /**
     * Returns the index of a match or the complement of the insertion point, as binarySearchRange
     * does, but it calls compare(value, element), so the sign is read the other way round. For [1,
     * 3, 5] and value 4: i = 1 gives compare(4, 3) > 0 and lo = 2; i = 2 gives compare(4, 5) < 0
     * and hi = 1; the result is ~2 = -3.
     */
    public static <T> int binarySearch(T[] array, int index, int length, T value, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (index > array.length - length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (comparer == null) {
            comparer = ComparerBase.getDefault();
        }

        int lo = index;
        int hi = index + length - 1;
        try {
            while (lo <= hi) {
                int i = lo + ((hi - lo) / 2);
                int order = comparer.compare(value, array[i]);
                if (order == 0) {
                    return i;
                }
                if (order < 0) {
                    hi = i - 1;
                } else {
                    lo = i + 1;
                }
            }
        } catch (ExceptionBase e) {
            throw new InvalidOperationException("Comparer threw an exception.", e);
        }
        return (~lo);
    }

    /**
     * Returns an enumerator over all flat positions. Callers must call hasNext before each next.
     */
    public BaseIterator getEnumerator() {
        return createEnumerator(0, getLength());
    }

    /**
     * Wraps array as a rectangular array of the given rank.
     */
    public static SystemArray wrapRank(Object array, int rank) {
        return createWrapper(array, rank, false);
    }

    /**
     * Wraps array as a rank-1 array.
     */
    public static SystemArray wrapVector(Object array) {
        return createWrapper(array, 1, false);
    }

    /**
     * Returns the same backing array the wrapper uses, so writes through the result are visible
     * through the wrapper.
     */
    public static Object unwrap(SystemArray systemArray) {
        if (systemArray == null) {
            throw new ArgumentNullException("array is null");
        }
        return systemArray.getArray();
    }

    /**
     * Wraps obj with an explicit rank and jagged flag; a null obj gives null.
     */
    public static SystemArray wrapArray(Object obj, int rank, boolean jagged) {
        return createWrapper(obj, rank, jagged);
    }

    /**
     * Returns a fixed-size list view backed by the array itself, or null when the array is null.
     */
    public static <T extends Object> IList<T> toList(T[] array) {
        SystemArray result = wrapVector(array);
        if (result == null) {
            return null;
        }
        return asList(result);
    }

    /**
     * The list reads and writes through the wrapper's range-checked getItem and setItem.
     */
    public static <T extends Object> IList<T> asList(SystemArray array) {
        return new FixedSizeList<T>(array);
    }

    /**
     * A null input returns null rather than throwing. Rank 1 gets SingleDimArray and any higher
     * rank gets MultiDimArray, whose ArrayShape then checks that the nesting is deep enough.
     */
    private static ArrayWrapper createWrapper(Object obj, int rank, boolean jagged) {
        if (obj == null) {
            return null;
        }
        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }
        switch (rank) {
            case 1:
                return new SingleDimArray(obj, jagged);
            default:
                return new MultiDimArray(obj, rank, jagged);
        }
    }

    /**
     * Reads the element at a flat index straight from the backing array with the leaf accessor.
     */
    protected Object getElementAt0(int i0) {
        return getRawValue(getAccessor(), getArray(), i0);
    }

    /**
     * The base version refuses writes; the wrappers override it to write through setElement.
     */
    protected void setItemAt0(Object value, int i0) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    @SuppressWarnings("unchecked")
    protected Object getElement(int... indexes) {
        Object arr = getArray();
        for (int i = 0, len = indexes.length - 1; i < len; i++) {
            arr = getRawValue(Accessor.objectAccessor(), arr, indexes[i]);
        }
        return getRawValue(getAccessor(), arr, indexes[indexes.length - 1]);
    }

    @SuppressWarnings("unchecked")
    protected void setElement(Object value, int... indexes) {
        Class<?> evaluatedType = getShape().elementType;

        // null becomes the default value of a primitive element type
        if (value == null && evaluatedType.isPrimitive()) {
            value = CharFactory.defaultValue(evaluatedType);
        }

        // A non-null value is rejected here only when it is not assignable and the element type is
        // primitive or TypeMatcher.toPrimitive returns non-null for it. A mismatch on another
        // reference type is left to the accessor, where ArrayStoreException becomes
        // InvalidCastException.
        if ((value != null
                && !TypeMatcher.isAssignable(value.getClass(), evaluatedType))
                && (evaluatedType.isPrimitive() || TypeMatcher.toPrimitive(evaluatedType) != null)) {
            throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object arr = getArray();
        for (int i = 0, len = indexes.length - 1; i < len; i++) {
            arr = getRawValue(Accessor.objectAccessor(), arr, indexes[i]);
        }

        try {
            setRawValue(getAccessor(), arr, indexes[indexes.length - 1], value);
        } catch (ArgumentOutOfRangeException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidCastException("Cannot save value in this array");
        }

    }

    /**
     * Requires exactly one index per dimension before writing.
     */
    public void setValue(Object value, int... indexes) {
        if (indexes == null) {
            throw new ArgumentNullException("indices");
        }
        if (getRank() != indexes.length) {
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }
        setElement(value, indexes);
    }

    /**
     * Turns a bad index into ArgumentOutOfRangeException and a value the array's component type
     * cannot hold into InvalidCastException.
     */
    private static void setRawValue(Accessor accessor, Object arr, int index, Object value) {
        try {
            accessor.set(arr, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * Only an out-of-range index is translated, into IndexOutOfRangeException; other accessor
     * failures propagate unchanged.
     */
    private static Object getRawValue(Accessor accessor, Object arr, int index) {
        try {
            return accessor.get(arr, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        }
    }

    public int getRank() {
        return getShape().rank;
    }

    /**
     * ArrayShape stores the last index, so adding 1 gives the element count: a dimension of length
     * 4 is stored as 3 and reported as 4. A dimension stored as -1 reports 0.
     */
    public int getEndBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getShape().lengths[dimension] + 1;
    }

    public static SystemArray createArray(SystemType elementType, int length) {
        return createArray(elementType, new int[]{length});
    }

    /**
     * Allows at most 32 dimensions and refuses a void element type. Creation is delegated with no
     * lower bounds.
     */
    public static SystemArray createArray(SystemType elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        int[] low_bounds = null;

        if (elementType.isSameType(CharFactory.typeOf(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        return createArrayImpl(elementType, lengths, low_bounds);
    }

    /**
     * Each length must be non-negative, and the error names the offending entry, for example
     * lengths[1].
     */
    private static SystemArray createArrayImpl(SystemType elementType, int[] lengths, int[] myLowBounds) {
        @SuppressWarnings("UnusedDeclaration") int[] lowBounds = myLowBounds;

        if (lowBounds != null) {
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

        int ilen = 0;
        for (int i : lengths) {
            if (i < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + ilen + ']', "Non-negative number required.");
            }
            ilen++;
        }

        Object val;
        int depth = 0;
        // depth counts how many array levels the element class itself has; element type int[]
        // gives depth 1. A depth above 0 makes the wrapper jagged, so ArrayShape stops after the
        // requested rank and keeps int[] as the element type instead of descending into it.
        Class<?> cls = elementType.getRuntimeClass();
        for (Class<?> cls2 = cls.getComponentType(); cls2 != null; cls2 = cls2.getComponentType()) {
            depth++;
        }
        if (lengths.length > 1) {
            // With several lengths, Array.newInstance builds a rectangular nested array with every
            // level allocated.
            val = Array.newInstance(cls, lengths);
        } else {
            val = Array.newInstance(cls, lengths[0]);
        }
        SystemArray result = wrapArray(val, lengths.length, depth > 0);

        //fill defaults
        result.fillDefaults();

        return result;
    }

    /**
     * The count is held as a long and narrowed to int here.
     */
    public int getLength() {
        long len = getShape().longLength;
        return (int) len;
    }

    public long getLongLength() {
        long len = getShape().longLength;
        return len;
    }

    /**
     * Accepts lowerBound through upperBound, which is 0 through length - 1, and only on rank-1
     * arrays.
     */
    public Object getValueAt(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        return getElementAt0(index);
    }

    /**
     * The index is made zero-based before the write, so the wrapper's setItemAt0 type rules apply.
     */
    public void setValueAt(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        setItemAt0(value, index - getLowerBound(0));
    }

    /**
     * Returns the last valid index of the dimension, or -1 for a dimension with no elements.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getShape().lengths[dimension];
    }

    /**
     * Searches positions index through index + length - 1 with ObjectUtils.areEqual. The check
     * index - 1 > upperBound - length is the same as index + length > count: for 5 elements (upper
     * bound 4), index 3 with length 3 gives 2 > 1 and throws, while index 3 with length 2 covers
     * positions 3 and 4.
     */
    public static int indexOfRange(SystemArray systemArray, Object obj, int index, int length) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }
        if (systemArray.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (length < 0 || index < systemArray.getLowerBound(0) || ((index - 1) > (systemArray.getUpperBound(0) - length))) {
            throw new ArgumentOutOfRangeException(((length < 0) ? "count" : "startIndex"), (length < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        for (int i = index, end = i + length; i < end; i++) {
            if (ObjectUtils.areEqual(systemArray.getElementAt0(i), obj)) {
                return i;
            }
        }

        // A miss returns one below the lower bound, which is -1.
        return systemArray.getLowerBound(0) - 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.identical(null, obj)) {
            return false;
        }

        if (ObjectUtils.identical(this, obj)) {
            return true;
        }

        if ((ObjectUtils.getTypeOf(obj)) != (ObjectUtils.getTypeOf(this))) {
            return false;
        }

        if (obj instanceof SystemArray) {
            return sameElements((SystemArray) obj);
        }

        return sameElements(wrapVector(obj));
    }

    /**
     * Compares backing arrays with ObjectUtils.areEqual rather than element by element.
     */
    protected final boolean sameElements(SystemArray other) {
        return ObjectUtils.areEqual(getArray(), other.getArray());
    }

    /**
     * Each hasNext call on the returned iterator advances it.
     */
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Sorts keys[left .. right] with the middle element as key and Hoare partitioning, then
     * recurses on both sides. Every swap of keys is mirrored in items so pairs stay together. The
     * inner scans stop at the key itself, so they stay within left and right.
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int left, int right, Comparator<TKey> comparer) {
        int i, j;
        TKey key;
        i = left;
        j = right;
        key = keys[(i + j) / 2];
        while (true) {
            while (comparer.compare(keys[i], key) < 0) {
                i++;
            }
            while (comparer.compare(keys[j], key) > 0) {
                j--;
            }

            // When i == j an element is swapped with itself; the step still moves i and j past the
            // key, which keeps the partitions shrinking.
            if (i <= j) {
                TKey temp = keys[i];
                keys[i] = keys[j];
                keys[j] = temp;
                if (items != null) {
                    TValue itemTemp = items[i];
                    items[i] = items[j];
                    items[j] = itemTemp;
                }
                i++;
                j--;
            }

            if (i >= j) {
                break;
            }
        }
        if (left < j) {
            quickSort(keys, items, left, j, comparer);
        }

        if (i < right) {
            quickSort(keys, items, i, right, comparer);
        }
    }

    /**
     * Shifting (right - left) instead of averaging left + right keeps the sum from overflowing.
     */
    private static int midpoint(int left, int right) {
        return left + ((right - left) >> 1);
    }

    /**
     * Orders keys[a] and keys[b] so that the smaller comes first and moves items[a] and items[b]
     * with them; equal indices do nothing. Index failures become ArgumentOutOfRangeException and
     * other ExceptionBase failures become InvalidOperationException.
     */
    private static void compareAndSwap(Object[] keys, Object[] items, Comparator comparer, int a, int b) {
        try {
            if (a != b) {
                if (comparer.compare(keys[a], keys[b]) > 0) {
                    Object temp = keys[a];
                    keys[a] = keys[b];
                    keys[b] = temp;
                    if (items != null) {
                        temp = items[a];
                        items[a] = items[b];
                        items[b] = temp;
                    }
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (ExceptionBase e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Applies the same ordering rule as the Object[] version through bounds-checked getValueAt and
     * setValueAt.
     */
    private static void compareAndSwap(SystemArray keys, SystemArray items, Comparator comparer, int a, int b) {
        try {
            if (a != b) {
                if (comparer.compare(keys.getValueAt(a), keys.getValueAt(b)) > 0) {
                    Object temp = keys.getValueAt(a);
                    keys.setValueAt(keys.getValueAt(b), a);
                    keys.setValueAt(temp, b);
                    if (items != null) {
                        temp = items.getValueAt(a);
                        items.setValueAt(items.getValueAt(b), a);
                        items.setValueAt(temp, b);
                    }
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (ExceptionBase e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Runs a median-of-three quicksort over keys[left .. right]. It partitions around the median,
     * recurses into the smaller side and loops on the larger, so recursion depth stays about log2
     * of the range length.
     */
    private static void introSort(Object[] keys, Object[] items, Comparator comparer, int left, int right) {
        int a, b, c;
        Object key;
        do {
            a = left;
            b = right;
            c = midpoint(a, b);
            // These three swaps leave keys[a] <= keys[c] <= keys[b]: values 5, 1, 3 at a, c, b
            // become 1, 5, 3 and then 1, 3, 5, with key 3. The ends then act as sentinels that
            // stop the inner scans.
            compareAndSwap(keys, items, comparer, a, c);
            compareAndSwap(keys, items, comparer, a, b);
            compareAndSwap(keys, items, comparer, c, b);
            key = keys[c];
            do {
                try {
                    // The scans stop on elements equal to the key, so runs of equal keys are split
                    // between both sides instead of all falling to one.
                    while (comparer.compare(keys[a], key) < 0) {
                        a++;
                    }
                    while (comparer.compare(key, keys[b]) < 0) {
                        b--;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (ExceptionBase e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }
                // Once the scans have crossed, every element left of a is <= key and every element
                // right of b is >= key.
                if (a > b) {
                    break;
                }
                if (a < b) {
                    Object temp = keys[a];
                    keys[a] = keys[b];
                    keys[b] = temp;
                    if (items != null) {
                        temp = items[a];
                        items[a] = items[b];
                        items[b] = temp;
                    }
                }
                a++;
                b--;
            } while (a <= b);
            // For range 0..9 with b = 3 and a = 5, the left part (3) is smaller than the right
            // part (4), so 0..3 is sorted recursively and the loop continues with left = 5.
            if ((b - left) <= (right - a)) {
                if (left < b) {
                    introSort(keys, items, comparer, left, b);
                }
                left = a;
            } else {
                if (a < right) {
                    introSort(keys, items, comparer, a, right);
                }
                right = b;
            }
        } while (left < right);
    }

    /**
     * Applies the same algorithm as the Object[] version through getValueAt and setValueAt, for
     * arrays whose backing store is not an Object[].
     */
    private static <T> void introSort(SystemArray keys, SystemArray items, Comparator comparer, int left, int right) {
        int a, b, c;
        Object key;
        do {
            a = left;
            b = right;
            c = midpoint(a, b);
            compareAndSwap(keys, items, comparer, a, c);
            compareAndSwap(keys, items, comparer, a, b);
            compareAndSwap(keys, items, comparer, c, b);
            key = keys.getValueAt(c);
            do {
                try {
                    while (comparer.compare(keys.getValueAt(a), key) < 0) {
                        a++;
                    }
                    while (comparer.compare(key, keys.getValueAt(b)) < 0) {
                        b--;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (ExceptionBase e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }
                if (a > b) {
                    break;
                }
                if (a < b) {
                    Object temp = keys.getValueAt(a);
                    keys.setValueAt(keys.getValueAt(b), a);
                    keys.setValueAt(temp, b);
                    if (items != null) {
                        temp = items.getValueAt(a);
                        items.setValueAt(items.getValueAt(b), a);
                        items.setValueAt(temp, b);
                    }
                }
                // a and b stop at Integer.MAX_VALUE and Integer.MIN_VALUE instead of wrapping
                // around.
                if (a != 0x7fffffff) {
                    a++;
                }
                if (b != -2147483648) {
                    b--;
                }
            } while (a <= b);
            if ((b - left) <= (right - a)) {
                if (left < b) {
                    introSort(keys, items, comparer, left, b);
                }
                left = a;
            } else {
                if (a < right) {
                    introSort(keys, items, comparer, a, right);
                }
                right = b;
            }
        } while (left < right);
    }

    /**
     * Reverses every element; getEndBound(0) supplies the count.
     */
    public static void reverse(SystemArray systemArray) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }

        reverseRange(systemArray, systemArray.getLowerBound(0), systemArray.getEndBound(0));
    }

    /**
     * Reverses positions index through index + length - 1 in place, swapping from both ends toward
     * the middle. Object[] backing arrays are swapped directly; others go through an IndexSwapper
     * that reads and writes through the accessor, boxing each value.
     */
    public static void reverseRange(SystemArray systemArray, int index, int length) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }
        if (systemArray.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < systemArray.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "length", "Non-negative number required.");
        }
        // For 5 elements, index 3 with length 3 gives 3 > 2 and throws.
        if (index > (systemArray.getUpperBound(0) + 1) - length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int a = index;
        int b = (index + length) - 1;
        Object array = unwrap(systemArray);
        Object[] ss = array instanceof Object[] ? (Object[]) array : null;
        if (ss != null) {
            while (a < b) {
                Object temp = ss[a];
                ss[a++] = ss[b];
                ss[b--] = temp;
            }
            return;
        }
        IndexSwapper sw = createSwapper(systemArray);
        while (a < b) {
            sw.swap(a++, b--);
        }

    }

    /**
     * Chooses direct Object[] swapping or accessor-based swapping once, from the backing array's
     * type.
     */
    static IndexSwapper createSwapper(SystemArray systemArray) {
        if (unwrap(systemArray) instanceof Object[]) {
            return new IndexSwapper() {
                public void swap(int a, int b) {
                    systemArray.swapObjects(a, b);
                }
            };
        } else {
            return new IndexSwapper() {
                public void swap(int a, int b) {
                    systemArray.swapByAccessor(a, b);
                }
            };
        }
    }

    /**
     * Swaps directly in the backing array; it is chosen only when that array is an Object[].
     */
    private void swapObjects(int a, int b) {
        Object array = unwrap(this);
        Object[] ss = array instanceof Object[] ? (Object[]) array : null;
        Object temp = ss[a];
        ss[a] = ss[b];
        ss[b] = temp;
    }

    /**
     * Reads position b through the bounds-checked getValueAt and position a directly, then writes
     * both through setItemAt0 so the element type rules apply.
     */
    private void swapByAccessor(int a, int b) {
        Object temp = this.getElementAt0(a);
        this.setItemAt0(this.getValueAt(b), a);
        this.setItemAt0(temp, b);
    }

    /**
     * Compares with EqualityComparer.DefaultEqualityComparer and returns the first matching index
     * in the range, or -1. count 0 returns -1.
     */
    public static <T> int indexOfRange(T[] list, T item, int startIndex, int count) {
        if (list == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex < 0 || count < 0 || (startIndex > (list.length - count))) {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex", (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        EqualityComparer<T> comparer = new EqualityComparer.DefaultEqualityComparer<>();

        for (int i = startIndex; i < endIndex; i++) {
            if (comparer.isEqual(list[i], item)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * New Java arrays already hold zeros in primitive slots and nulls in reference slots, so
     * primitive element types need nothing. A null default leaves the reference slots null.
     */
    private void fillDefaults() {
        final Class<?> type = getShape().elementType;
        if (type.isPrimitive()) {
            return;
        }

        ArrayEnumerator en = createEnumerator(0, getLength());
        Object value = CharFactory.defaultValue(type);
        if (value != null) {
            // When TypeMatcher.toPrimitive returns non-null for the element type, one default
            // value is stored in every slot.
            if (TypeMatcher.toPrimitive(type) != null) {
                while (en.hasNext()) {
                    en.set(value);
                }
            } else {
                // other types get a separate default instance per element
                if (en.hasNext()) {
                    en.set(value); //set first element, then just create all and set.
                }
                while (en.hasNext()) {
                    en.set(CharFactory.defaultValue(type));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> boolean trueForAll(SystemArray systemArray, Predicate<T> match) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < systemArray.size(); i++) {
            if (!match.test((T) systemArray.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for an empty array and stops at the first element match rejects.
     */
    public static <T> boolean trueForAll(T[] array, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.length; i++) {
            if (!match.test(array[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds set, which writes the element at the enumerator's current position; it follows the same
     * hasNext-before-use rule as next.
     */
    private interface ArrayEnumerator extends IDeepCloneable, BaseIterator, Cloneable {
        void set(Object value);
    }

    /**
     * rank is the requested dimension count and lengths holds the last index of each dimension.
     * elementType is the leaf class, or a sub-array type for jagged arrays, and longLength is the
     * total element count.
     */
    private static final class ArrayShape {
        private final int rank, lengths[];
        private final Class<?> elementType;
        private final boolean allowJagged;
        private final long longLength;

        /**
         * Descends component types to find the element class and the nesting depth, then measures
         * each dimension. For int[2][3] at rank 2, elementType is int, lengths is [1, 2] and
         * longLength is 6.
         */
        private ArrayShape(Object obj, int arrRank, boolean jagged) {
            int lastLen = 0;
            Class<?> elementType = null;
            Class<?> cls = obj.getClass().getComponentType();
            while (cls != null) {
                elementType = cls;
                lastLen++;
                cls = elementType.getComponentType();
                // For jagged arrays the descent stops after arrRank levels, so deeper array levels
                // belong to the element type.
                if (jagged && lastLen == arrRank) {
                    break;
                }
            }
            if (lastLen == 0) {
                throw new ArgumentException("Array required");
            }
            // A requested rank deeper than the actual nesting is refused; a non-array object fails
            // the check above.
            if (arrRank > lastLen) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            rank = arrRank;
            this.elementType = elementType;
            lengths = new int[rank];
            for (int i = 0; i < arrRank; i++) {//-1 marks dimensions the scan below does not reach.
                lengths[i] = -1;
            }

            this.allowJagged = jagged;
            Object arr = obj;
            int len;
            int longLen = 1;
            Accessor rankAccessor = Accessor.objectAccessor();
            Accessor eltAccessor = Accessor.forType(this.elementType);
            // Measures one dimension per pass by following element 0 of each outer level, so each
            // level is taken to have the length of its first sub-array. Outer levels are measured
            // with the Object[] accessor and the last with the element accessor.
            for (int i = 0; ; i++) {
                // A null sub-array is an error for rectangular arrays. For jagged arrays it counts
                // as length 0, which makes the total 0.
                if (arr == null && !jagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }
                boolean isRankAccessor = i < arrRank - 1;
                len = arr == null ? 0 : isRankAccessor ? rankAccessor.getLength(arr) : eltAccessor.getLength(arr);
                longLen *= len;
                // A zero length ends the scan; later dimensions keep -1 and longLength becomes 0.
                if (longLen == 0) {
                    break;
                }

                lengths[i] = len - 1;
                if (!isRankAccessor) {
                    break;
                }

                arr = getRawValue(rankAccessor, arr, 0);
            }

            this.longLength = longLen;
        }
    }

    /**
     * Fixes the backing array, shape and leaf accessor at construction; none of them change
     * afterwards.
     */
    private abstract static class ArrayWrapper extends SystemArray {
        private final Object array;
        private final ArrayShape shape;
        private final Accessor accessor;

        ArrayWrapper(Object array, ArrayShape shape) {
            super();
            this.array = array;
            this.shape = shape;
            accessor = Accessor.forType(shape.elementType);
        }

        ArrayWrapper(Object array, int rank, boolean jagged) {
            this(array, new ArrayShape(array, rank, jagged));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayShape getShape() {
            return shape;
        }

        @Override
        protected Accessor getAccessor() {
            return accessor;
        }

        /**
         * Returns a fresh enumerator over every element.
         */
        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    /**
     * Wraps a rank-1 array, whose flat index is the array index itself.
     */
    private static final class SingleDimArray extends ArrayWrapper {
        private SingleDimArray(Object ts, boolean jagged) {
            super(ts, 1, jagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int index, int length) {
            return new VectorEnumerator(this, index, length);
        }

        /**
         * Routes the read through getElement so that subclass logic in one place handles both
         * entry points.
         */
        @Override
        protected Object getElementAt0(int i0) {
            return getElement(new int[]{i0});
        }

        /**
         * Only the first index is used; it goes straight to the leaf accessor.
         */
        @Override
        protected Object getElement(int... indexes) {
            int dim = indexes[0];
            return getRawValue(getAccessor(), getArray(), dim);
        }

        @Override
        protected void setItemAt0(Object obj, int i0) {
            setElement(obj, new int[]{i0});
        }

        /**
         * Applies the same type rules and exception translation as the base setElement, without
         * walking nested levels.
         */
        @Override
        protected void setElement(Object value, int... indexes) {
            int dim = indexes[0];

            Class<?> evaluatedType = getShape().elementType;

            // null becomes the default value of a primitive element type
            if (value == null && evaluatedType.isPrimitive()) {
                value = CharFactory.defaultValue(evaluatedType);
            }

            if ((value != null
                    && !TypeMatcher.isAssignable(value.getClass(), evaluatedType))
                    && (evaluatedType.isPrimitive() || TypeMatcher.toPrimitive(evaluatedType) != null)) {
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                setRawValue(getAccessor(), getArray(), dim, value);
            } catch (ArgumentOutOfRangeException e) {
                throw e;
            } catch (Exception e) {
                throw new InvalidCastException("Cannot save value in this array");
            }

        }

    }

    /**
     * Wraps a rectangular array of rank 2 or more and maps flat positions to per-dimension indices
     * in row-major order.
     */
    private static final class MultiDimArray extends ArrayWrapper {
        private MultiDimArray(Object ts, int rank, boolean jagged) {
            super(ts, rank, jagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int count) {
            return new MultiDimEnumerator(this, startIndex, count);
        }

        @Override
        protected Object getElementAt0(int i0) {
            return getElement(indicesOf(i0));
        }

        /**
         * Splits a flat index into indices from the last dimension backward. For a 2x3 array and
         * i0 = 5: dimension 1 gives 5 % 3 = 2 and leaves 1, dimension 0 gives 1 % 2 = 1, so the
         * result is [1, 2].
         */
        private int[] indicesOf(int i0) {
            ArrayShape shape = getShape();
            int rank = shape.rank;
            int i0Copy = i0;
            int indices[] = new int[rank];
            for (int i = rank - 1; i >= 0; i--) {
                int len = getEndBound(i);
                indices[i] = i0Copy % len;
                i0Copy /= len;
            }
            return indices;
        }

        /**
         * Requires one index per dimension. Outer levels are read as Object[] elements and the
         * last level with the leaf accessor.
         */
        @Override
        protected Object getElement(int... indexes) {
            if (getShape().rank != indexes.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }
            Object arr = getArray();
            for (int i = 0; i < indexes.length; i++) {
                Accessor accessor = i == indexes.length - 1 ? getAccessor() : Accessor.objectAccessor();
                arr = getRawValue(accessor, arr, indexes[i]);
            }
            return arr;
        }

        @Override
        protected void setItemAt0(Object obj, int i0) {
            setElement(obj, indicesOf(i0));
        }

    }

    interface IndexSwapper {
        public void swap(int a, int b);
    }

    /**
     * Presents a SystemArray as a fixed-size list. Reads and writes go through getItem and setItem
     * with their range checks, and every operation that changes the size throws.
     */
    private static class FixedSizeList<T> implements IList<T> {
        private SystemArray array;

        private FixedSizeList(SystemArray array) {
            this.array = array;
        }

        public void insert(int index, T value) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        public void removeAt(int index) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @SuppressWarnings("unchecked")
        public T get(int index) {
            return (T) array.getItem(index);
        }

        public void set(int index, T value) {
            array.setItem(index, value);
        }

        public int size() {
            return array.getLength();
        }

        public void add(T value) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        public IEnumerator<T> getGenericEnumerator() {
            return new FixedListEnumerator<>();
        }

        public BaseIterator getEnumerator() {
            return getGenericEnumerator();
        }

        public Iterator iterator() {
            return getGenericEnumerator();
        }

        private class FixedListEnumerator<T> implements IEnumerator<T> {
            /**
             * Each list enumerator takes its own fresh enumerator from the array when it is
             * created.
             */
            BaseIterator enumerator = FixedSizeList.this.array.getEnumerator();

            @SuppressWarnings("unchecked")
            public T next() {
                return (T) enumerator.next();
            }

            public void remove() {
                enumerator.remove();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            public void reset() {
                enumerator.reset();
            }

            public void close() {
                // nothing to do
            }
        }
    }

    /**
     * position is the current flat index and lastIndex the inclusive end of the range. finished
     * turns true once position passes lastIndex.
     */
    private static class VectorEnumerator implements ArrayEnumerator {
        private final SystemArray array;
        private int startIndex, position, lastIndex;
        private boolean finished;

        /**
         * A length of 0 gives lastIndex = startIndex - 1, so reset marks the enumerator finished
         * at once.
         */
        public VectorEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            this.lastIndex = (startIndex + length) - 1;

            reset();
        }

        /**
         * The copy shares the same array but keeps its own position, so the two advance
         * independently.
         */
        private VectorEnumerator(VectorEnumerator src) {
            array = src.array;
            startIndex = src.startIndex;
            position = src.position;
            lastIndex = src.lastIndex;
            finished = src.finished;
        }

        /**
         * Before the first hasNext the position sits below startIndex; after the last one finished
         * is set. next and set throw in both states.
         */
        private void checkState() {
            if (position < startIndex) {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            if (finished) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        public Object next() {
            checkState();
            return array.getElementAt0(position);
        }

        public void set(Object value) {
            checkState();
            array.setItemAt0(value, position);
        }

        private void advance() {
            position++;
            finished = position > lastIndex;
        }

        /**
         * Each call advances one position, so calling it twice skips an element. For start 2 and
         * length 2, the calls return true at position 2, true at position 3 and false at position
         * 4.
         */
        public boolean hasNext() {
            if (finished) {
                return false;
            }

            advance();
            return !finished;
        }

        /**
         * Puts the position one before the start, so the first hasNext lands on startIndex.
         */
        public void reset() {
            this.position = startIndex - 1;
            finished = startIndex > lastIndex;
        }

        /**
         * Clones through the copy constructor, giving an enumerator at the same position.
         */
        public Object deepClone() {
            return cloneSelf();
        }

        protected Object cloneSelf() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new java.lang.IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new VectorEnumerator(this);
        }

        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Tracks the flat position, to know when the range ends, and the per-dimension indices, to
     * read and write elements without converting each time.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable {

        private final SystemArray array;
        private int startIndex, lastIndex;
        private int position;
        private boolean finished;
        private int indices[];

        MultiDimEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            this.lastIndex = startIndex + length - 1;

            // The indices start as zeros and are filled in by reset from startIndex.
            indices = new int[array.getRank()];

            reset();
        }

        /**
         * The indices array is cloned so the copy and the original advance independently.
         */
        private MultiDimEnumerator(MultiDimEnumerator src) {
            this.array = src.array;
            this.lastIndex = src.lastIndex;
            this.position = src.position;
            this.startIndex = src.startIndex;
            this.finished = src.finished;
            this.indices = src.indices.clone();
        }

        private void checkState() {
            if (position < startIndex) {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (finished) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        public Object next() {
            // Reads with the current per-dimension indices directly, so no flat-index conversion
            // happens per element.
            checkState();
            return array.getElement(indices);
        }

        public void set(Object value) {
            checkState();
            array.setElement(value, indices);
        }

        /**
         * Advances like an odometer: the last index is incremented and any index past its
         * dimension's upper bound is reset to 0 with a carry into the dimension before it. In a
         * 2x3 array, [0, 2] becomes [0, 3], which carries to [1, 0].
         */
        private void advance() {
            position++;
            if (position > lastIndex) {
                finished = true;
                return;
            }

            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                // A carry out of dimension 0 means the whole array has been passed, so the
                // enumerator finishes.
                if (indices[i] > array.getUpperBound(i)) {
                    if (i == 0) {
                        finished = true;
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

        public boolean hasNext() {
            if (finished) {
                return false;
            }

            advance();
            return !finished;
        }

        /**
         * Splits startIndex into per-dimension indices, then steps the last index back by one. For
         * start 4 in a 2x3 array, the indices become [1, 1] and then [1, 0]; the first hasNext
         * returns them to [1, 1], which is flat position 4.
         */
        public void reset() {
            this.position = startIndex - 1;
            // splits the start offset into per-dimension indices
            int[] idxs = {startIndex};
            int t = 1;
            int rank = array.getRank();
            for (int i = rank - 1; i >= 0; i--) {
                int len = array.getEndBound(i);
                indices[i] = len == 0 ? 0 : idxs[0] % len;
                idxs[0] = len == 0 ? 0 : idxs[0] / len;
                t *= len;
            }
            int len = array.getEndBound(indices.length - 1);
            // The last index is set one below its start, so the first hasNext() increments it onto
            // the start element.
            indices[indices.length - 1] = indices[indices.length - 1] - 1;
            // t is the product of every dimension's length, so any empty dimension, including one
            // stored as -1 and reported as 0, leaves nothing to enumerate.
            finished = t * len == 0 || startIndex > lastIndex;
        }

        public Object deepClone() {
            return cloneSelf();
        }

        protected Object cloneSelf() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new java.lang.IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }

    }
}
