/*
 * Wraps a Java array of any rank, including nested arrays treated as jagged, behind one abstract
 * type that supplies three things: the raw array, an ArrayShape giving rank, element type and
 * upper bounds, and an ArrayAccessor for element reads and writes. Static helpers check their
 * arguments and then work through getElement and setElement, through range iterators, or through
 * System.arraycopy when element types allow it. Copy paths clone TypedBase elements, and
 * overlapping copies within one array go through temporary storage. Sorting partitions raw Object
 * arrays directly and falls back to getAt and putAt for other arrays. Lower bounds are always
 * zero, and each dimension's length is its upper bound plus one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.common.lib.core.system.arrays.ArrayAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collections.ComparerBase;
import com.belvovio.viewer.internal.c.a.cd.g.collections.EqualityComparerBase;
import com.belvovio.viewer.internal.common.lib.core.system.containers.Comparer;
import com.belvovio.viewer.internal.common.lib.core.system.containers.Enumerator;
import com.belvovio.viewer.internal.common.lib.core.system.containers.PairOperandsB;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidCastException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.RankException2;
import com.belvovio.viewer.internal.exceptions2.TypeLoadException2;
import com.belvovio.viewer.internal.common.lib.core.system.primitives.PrimitiveMapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Comparator;

/**
 * Wraps a Java array (of any rank, optionally jagged) and provides common
 * operations for arrays.
 */
@MarkerAttribute()
public abstract class ArrayUtils2 implements DeepCloneable, PairOperandsB {
    /**
     * Private, so only the nested subclasses can extend this type, and every instance comes from
     * wrap or newArray.
     */
    private ArrayUtils2() {
    }

    /**
     * The raw Java array behind the wrapper. hashCode, equals, getSyncRoot and the direct-copy
     * paths use it as is.
     */
    protected abstract Object getArray();

    /**
     * Shape computed once when the wrapper is built. Rank, element type, total length and
     * per-dimension bounds all come from it.
     */
    protected abstract ArrayShape getShape();

    /**
     * Accessor for the element type. It reads and writes values only at the innermost level; outer
     * levels of a nested array always go through the Object accessor.
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Returns an iterator over normalized positions offset to offset+length-1. Callers must call
     * hasNext before each set or next, because hasNext is what moves the cursor.
     */
    protected abstract ArrayIterator createRangeIterator(int offset, int length);

    /**
     * Uses rank 1 and no jagged handling, so ArrayShape counts every array level of the class when
     * it finds the element type.
     */
    public static ArrayUtils2 wrap(Object array) {
        return createWrapper(array, 1, false);
    }

    public static ArrayUtils2 wrap(Object array, int rank) {
        return createWrapper(array, rank, false);
    }

    public static ArrayUtils2 wrap(Object array, int rank, boolean jagged) {
        return createWrapper(array, rank, jagged);
    }

    /**
     * A null array gives a null wrapper, not an exception. A rank below 1 is rejected here, and a
     * rank deeper than the array's nesting is rejected later by ArrayShape.
     */
    private static WrappedArray createWrapper(Object array, int rank, boolean jagged) {
        if (array == null) {
            return null;
        }
        if (rank < 1) {
            throw new ArgumentException2("Incorrect dimension of array", "rank");
        }
        switch (rank) {
            case 1:
                return new SingleDimArray(array, jagged);
            default:
                return new MultiDimArray(array, rank, jagged);
        }
    }

    public static Object unwrap(ArrayUtils2 array) {
        if (array == null) {
            throw new ArgumentNullException2("array is null");
        }
        return array.getArray();
    }

    /**
     * Returns null for a null array. Otherwise it returns a fixed-size list view whose reads and
     * writes go straight to the array.
     */
    public static <T> IndexedTermList<T> asList(T[] array) {
        ArrayUtils2 wrap = ArrayUtils2.wrap(array);
        if (array == null) {
            return null;
        }
        return asList(wrap);
    }

    public static <T> IndexedTermList<T> asList(ArrayUtils2 array) {
        return new ListWrapper<T>(array);
    }

    /**
     * Searches the sorted range index..index+length-1 and returns the same encoding as
     * binarySearchCore. Only rank-1 arrays are accepted.
     */
    public static int binarySearch(ArrayUtils2 array, int index, int length, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException2("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        // With a zero lower bound this requires index+length <= total length. For example, length
        // 5 with index 3 and count 3 fails because 3 > 5-3.
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        }

        // An empty array returns -1 before the comparer check, so a non-comparable value with no
        // comparer does not raise an error here.
        if (array.getLength() == 0) {
            return -1;
        }
        // A null value is allowed without a comparer. The default comparer then gets a null
        // operand.
        if (comparer == null && value != null && !(value instanceof java.lang.Comparable)) {
            throw new ArgumentException2("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, index, length, value, comparer);
    }

    /**
     * Narrows the inclusive window [i, j] around a middle element. The middle is computed as
     * i+(j-i)/2 so that i+j cannot overflow. If no element matches, the method returns ~i, the
     * bitwise complement of the insertion point, which is always negative. For example, searching
     * 4 in [1,3,5] moves i to 2, then j to 1, and returns ~2 = -3.
     */
    static int binarySearchCore(ArrayUtils2 array, int index, int length, Object value, Comparator comparer) {
        if (comparer == null) {
            comparer = Comparer.DEFAULT;
        }
        int i = index;
        int j = index + length - 1;
        while (i <= j) {
            int k = i + (j - i) / 2;
            Object current = array.getElement(k);
            int d;
            try {
                // Any exception from the comparer, such as a class cast between unlike element
                // types, is rethrown as an ArgumentException2 that carries the cause.
                d = comparer.compare(current, value);
            } catch (Exception e) {
                throw new ArgumentException2("value is not of the same type", e);
            }
            if (d == 0) {
                return k;
            } else if (d > 0) {
                j = k - 1;
            } else {
                i = k + 1;
            }
        }
        return ~i;
    }

    /**
     * Resets length elements from index onward to the default value of the element type. Unlike
     * copy, it reports bad ranges as IndexOutOfRangeException2.
     */
    public static void clear(ArrayUtils2 array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (length < 0) {
            throw new IndexOutOfRangeException2("Non-negative number required.");
        }

        int lowerBound = array.getLowerBound(0);
        if (index < lowerBound) {
            throw new IndexOutOfRangeException2("index < lower bound");
        }
        // Converts to a zero-based offset before the end check, so the range test is offset+length
        // <= total length.
        index -= lowerBound;
        if (index > array.getLength() - length) {
            throw new IndexOutOfRangeException2("index + length > size");
        }

        ArrayIterator iterator = array.createRangeIterator(index, length);
        Class<?> defaultType = array.getShape().elementType;
        while (iterator.hasNext()) {
            // The default is fetched once per element rather than once in total, so each slot gets
            // whatever TypeHelper returns for that call.
            iterator.set(TypeHelper.getDefaultValue(defaultType));
        }
    }

    /**
     * Only rank 1 is supported. newArray builds a same-typed, same-length array that is already
     * filled with defaults, and copyTo then fills it; TypedBase elements are cloned on the way.
     * The result is a wrapper, not a raw array.
     */
    @Override
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotImplementedException2();
        }
        ArrayShape arrayShape = this.getShape();
        ArrayUtils2 copy = newArray(TypeHelper.typeOf(arrayShape.elementType), (int) arrayShape.length);
        this.copyTo(copy, 0);
        return copy;
    }

    /**
     * Copies from the start of both arrays; the lower bounds used are always zero.
     */
    public static void copy(ArrayUtils2 sourceArray, ArrayUtils2 destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        copy(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * This is the central copy routine that the other wrapper overloads call. Indices are
     * zero-based offsets into the total length. The method chooses between a direct arraycopy, a
     * staged copy for overlap within one array, and an element-by-element copy.
     */
    public static void copy(ArrayUtils2 sourceArray, int sourceIndex, ArrayUtils2 destinationArray,
                            int destinationIndex, int length) {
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
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        }
        // Both range checks are written as index > length - count, which rejects any range that
        // runs past the end. For example, an array of 4 with index 2 and count 3 fails because 2 >
        // 1.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException2("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            String message = Strings.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException2(message, Strings.EMPTY);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException2("Arrays must be of same size.");
        }

        Class<?> sourceType = sourceArray.getShape().elementType;
        Class<?> destinationType = destinationArray.getShape().elementType;
        // The cloning decision depends only on the source element type. TypedBase elements are
        // always cloned, so they never take the direct arraycopy path, which would share
        // references.
        boolean sourceHasBase = TypedBase.class.isAssignableFrom(sourceType);

        // canCopyDirect performs the arraycopy itself when PrimitiveMapper reports the two element
        // types compatible, so a true result means the copy is already done.
        if (!sourceHasBase && sourceArray.getRank() == 1 &&
                canCopyDirect(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            // Simple case. Compatible element types are copied directly
            return;
        } else if (DelegateUtils.areSame(unwrap(sourceArray), unwrap(destinationArray))
                && overlaps(sourceIndex, destinationIndex, length)) {
            // if source and destination are the same array and arrays are
            // overlapped, just copy source into temporary storage and after
            // that copy temporary into destination.
            ArrayUtils2 tempStorage = newArray(TypeHelper.typeOf(sourceType), length);
            // Clones are made only on the first pass into the temporary array. The second pass
            // moves those clones unchanged, so each element is cloned exactly once.
            copyElements(sourceArray, sourceIndex, tempStorage, 0, length, sourceHasBase);
            copyElements(tempStorage, 0, destinationArray, destinationIndex, length, false);
        } else {
            // This path runs for different arrays, for non-overlapping ranges, and for
            // multi-dimensional arrays, where getElement and setElement map each normalized index
            // to nested indices.
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length,
                    sourceHasBase);
        }
    }

    /**
     * Passing the same array returns at once, since copying an array onto itself from zero would
     * change nothing. TypedBase elements are cloned one by one; other element types are copied by
     * reference.
     */
    public static <T> void copy(T[] srcArray, T[] destArray, int length) {
        if (srcArray == destArray) {
            return;
        }
        if (TypedBase.class.isAssignableFrom(srcArray.getClass().getComponentType())) {
            for (int i = 0; i < length; i++) {
                destArray[i] = (T) ((TypedBase) srcArray[i]).Clone();
            }
        } else {
            System.arraycopy(srcArray, 0, destArray, 0, length);
        }
    }

    /**
     * For TypedBase elements, clones are normally written straight into destArray at destIndex.
     * When the ranges overlap within one array, they go to a new Object array at offset 0 and are
     * copied over afterwards. For example, with srcIndex 0, destIndex 2 and length 3, writing
     * directly would overwrite element 2 before it is read.
     */
    public static <T> void copy(T[] srcArray, int srcIndex, T[] destArray, int destIndex, int length) {
        if (TypedBase.class.isAssignableFrom(srcArray.getClass().getComponentType())) {
            T[] copiedArray = destArray;
            // Despite its name, sourceIndex is the write offset into copiedArray: destIndex when
            // writing in place, or 0 when a temporary array is used.
            int sourceIndex = destIndex;
            if (srcArray == destArray && overlaps(srcIndex, destIndex, length)) {
                copiedArray = (T[]) new Object[length];
                sourceIndex = 0;
            }
            for (int i = 0; i < length; i++) {
                copiedArray[sourceIndex + i] = (T) ((TypedBase) srcArray[srcIndex +
                        i]).Clone();
            }
            if (copiedArray != destArray) {
                System.arraycopy(copiedArray, 0, destArray, destIndex, length);
            }
        } else {
            System.arraycopy(srcArray, srcIndex, destArray, destIndex, length);
        }
    }

    /**
     * This untyped variant accepts primitive arrays too. Primitive and non-TypedBase reference
     * arrays go straight to System.arraycopy, which already handles overlap within one array.
     */
    public static void copy(Object srcArray, int srcIndex, Object destArray, int destIndex, int length) {
        if (!srcArray.getClass().isArray() || !destArray.getClass().isArray()) {
            throw new InvalidParameterException("sourceArray or destinationArray is not array!");
        }
        if (srcArray.getClass().getComponentType().isPrimitive()) {
            System.arraycopy(srcArray, srcIndex, destArray, destIndex, length);
        } else if (TypedBase.class.isAssignableFrom(srcArray.getClass().getComponentType())) {
            // The cast succeeds because the component type was just shown to be assignable to
            // TypedBase.
            TypedBase[] typedBases = (TypedBase[]) srcArray;
            Object[] copiedArray = (Object[]) destArray;
            int sourceIndex = destIndex;
            if (srcArray == destArray && overlaps(srcIndex, destIndex, length)) {
                copiedArray = new Object[length];
                sourceIndex = 0;
            }
            for (int i = 0; i < length; i++) {
                copiedArray[sourceIndex + i] = typedBases[srcIndex + i].Clone();
            }
            if (copiedArray != destArray) {
                System.arraycopy(copiedArray, 0, destArray, destIndex, length);
            }
        } else {
            System.arraycopy(srcArray, srcIndex, destArray, destIndex, length);
        }
    }

    /**
     * Reports true when the two ranges share at least one slot and start at different positions;
     * equal starts return false. For example, srcIndex 2, destIndex 4 and length 3 cover 2..4 and
     * 4..6, so the result is true.
     */
    private static boolean overlaps(int srcIndex, int destIndex, int length) {
        return srcIndex < destIndex && srcIndex + length > destIndex ||
                destIndex < srcIndex && destIndex + length > srcIndex;
    }

    /**
     * Copies through getElement and setElement, so the widening and type checks in setElement
     * apply to each element. Elements written before a failure stay written.
     */
    private static void copyElements(ArrayUtils2 sourceArray, int sourceIndex,
                                     ArrayUtils2 destinationArray, int destinationIndex, int length,
                                     boolean clone) {
        try {
            if (!clone) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(sourceArray.getElement(sourceIndex + i),
                            destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(
                            ((TypedBase) sourceArray.getElement(sourceIndex + i)).Clone(),
                            destinationIndex + i);
                }
            }
        } catch (Exception e) {
            // On failure the error type depends on the source element type: an Object-typed source
            // gives InvalidCastException2, and any other source gives ArrayTypeMismatchException2
            // naming both types.
            Class<?> sourceType = sourceArray.getShape().elementType;
            Class<?> destinationType = destinationArray.getShape().elementType;

            if (sourceType.equals(Object.class)) {
                throw new InvalidCastException2();
            }

            TypeDescriptor srcTypeDescr = TypeHelper.typeOf(sourceType);
            TypeDescriptor targetTypeDescr = TypeHelper.typeOf(destinationType);

            throw new ArrayTypeMismatchException2(
                    Strings.format("sourceArray and"
                                    + " destinationArray are of incompatible types (Types: source={0}; "
                                    + " target={1})", new Object[]{srcTypeDescr.getName21(),
                            targetTypeDescr.getName21()}));
        }
    }

    /**
     * Accepts long positions but only values that fit in an int. Negative indices pass these
     * checks and are rejected by the int overload.
     */
    public static void copy(ArrayUtils2 sourceArray, long sourceIndex, ArrayUtils2 destinationArray,
                            long destinationIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Must be in the Int32 range.");
        }
        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Must be in the Int32 range.");
        }
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copy(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex, (int) length);
    }

    /**
     * Checks only length; null arrays are rejected by the int overload that this delegates to.
     */
    public static void copy(ArrayUtils2 source, ArrayUtils2 target, long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copy(source, target, (int) length);
    }

    /**
     * Copies only when PrimitiveMapper says the two element types are copy-compatible, and reports
     * whether it did. resize also uses it as its copy step.
     */
    private static boolean canCopyDirect(ArrayUtils2 sourceArray, int sourceIndex,
                                         ArrayUtils2 destinationArray, int destinationIndex, int length) {
        if (PrimitiveMapper.isCopyCompatible(sourceArray.getShape().elementType,
                destinationArray.getShape().elementType)) {
            System.arraycopy(ArrayUtils2.unwrap(sourceArray), sourceIndex,
                    ArrayUtils2.unwrap(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies all elements of the current one-dimensional array to the specified one-dimensional
     * array starting at the specified destination array index.
     *
     * @param array The one-dimensional array that is the destination of the elements copied from
     *              the current array.
     * @param index The index in {@code array} at which copying begins.
     */
    public void copyTo(ArrayUtils2 array, int index) {
        // Copies the whole array into array, starting at position index. Other copy paths call
        // this with element cloning taking place inside copy.
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (this.getRank() > 1) {
            throw new RankException2(
                    "Only single dimension arrays are supported.");
        }
        // The destination must hold index plus this array's length. For example, copying 4
        // elements into an array of 6 at index 3 fails because 7 > 6. This check runs before the
        // destination rank and negative-index checks.
        if (index + this.getLength(0) > array.getLowerBound(0) + array.getLength(0)) {
            String message = Strings.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ",
                    "lower bounds."});
            throw new ArgumentException2(message);
        }
        if (array.getRank() > 1) {
            throw new RankException2(
                    "Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index", "Non-negative " + "number required.");
        }
        copy(this, getLowerBound(0), array, index, getLength(0));
    }

    /**
     * Searches the whole array; the end is taken from the total length.
     */
    public static int indexOf(ArrayUtils2 array, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOf(array, value, 0, array.getLength());
    }

    public static int indexOf(ArrayUtils2 array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // The count is everything from startIndex to the end, so a startIndex past the end gives a
        // negative count and the range error.
        return indexOf(array, value, startIndex, array.getLength() - startIndex);
    }

    public static int indexOf(ArrayUtils2 array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException2("Only single dimension arrays are supported.");
        }
        // With a zero lower bound, startIndex-1 > upper-count is the same as startIndex+count >
        // length. For example, length 5 with startIndex 3 and count 3 fails because 2 > 1, while
        // startIndex 2 with count 3 is accepted and covers 2..4.
        if (count < 0 || startIndex < array.getLowerBound(0)
                || startIndex - 1 > array.getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0
                            ? "Count must be positive and count must refer to a location "
                            + "within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than "
                            + "the size of the collection.");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            // Equality comes from DelegateUtils.areEqual and is applied to each element in forward
            // order, so the first match wins.
            if (DelegateUtils.areEqual(array.getElement(i), value)) {
                return i;
            }
        }
        // Not found is reported as one below the lower bound, which is -1 because lower bounds are
        // zero.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Typed variant. It compares with the default equality comparer rather than DelegateUtils and
     * returns -1 when nothing is found.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOf(array, value, 0, array.length);
    }

    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // The array is wrapped only to read its bounds; a Java array wrapped at rank 1 has bounds
        // 0 and length-1.
        if (count < 0 || startIndex < ArrayUtils2.wrap(array).getLowerBound(0)
                || startIndex - 1 > ArrayUtils2.wrap(array).getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0
                            ? "Count must be positive and count must refer to a location "
                            + "within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than "
                            + "the size of the collection.");
        }

        int endIndex = startIndex + count;
        EqualityComparerBase<T> comparer = new EqualityComparerBase.DefaultEqualityComparer<T>();
        for (int i = startIndex; i < endIndex; i++) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty array returns -1 at once, because startIndex -1 would otherwise fail the range
     * check.
     */
    public static <T> int lastIndexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.length == 0) {
            return -1;
        }
        return lastIndexOf(array, value, array.length - 1);
    }

    public static <T> int lastIndexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // A count of startIndex+1 searches back all the way to index 0.
        return lastIndexOf(array, value, startIndex, startIndex + 1);
    }

    public static <T> int lastIndexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // The search covers startIndex-count+1 through startIndex, scanned backward. For example,
        // startIndex 4 with count 3 checks 4, 3 and 2. A count of 0 checks nothing and returns -1.
        if (startIndex < ArrayUtils2.wrap(array).getLowerBound(0) ||
                startIndex > ArrayUtils2.wrap(array).getUpperBound(0)) {
            throw new ArgumentOutOfRangeException2("startIndex", "Index was out of range. Must be "
                    + "non-negative and less than the size of the collection.");
        }
        if (count < 0 || startIndex - count + 1 < ArrayUtils2.wrap(array).getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("count", "Count must be positive and count "
                    + "must refer to a location within the string/array/collection.");
        }

        EqualityComparerBase<T> comparer = new EqualityComparerBase.DefaultEqualityComparer<T>();
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Abstraction over an element swap, so reverse can use one loop for both reference arrays and
     * primitive arrays.
     */
    interface Swapper {
        void swap(int index1, int index2);
    }

    /**
     * Reference arrays (Object[] at run time) swap slots directly. Any other array, such as a
     * primitive one, swaps by reading and writing through the accessor.
     */
    static Swapper swapper(final ArrayUtils2 array) {
        return unwrap(array) instanceof Object[] ?
                new Swapper() {
                    @Override
                    public void swap(int index1, int index2) {
                        array.swapInArray(index1, index2);
                    }
                } :
                new Swapper() {
                    @Override
                    public void swap(int index1, int index2) {
                        array.swapByAccessor(index1, index2);
                    }
                };
    }

    /**
     * Reached only through the first swapper branch, which has already checked that the wrapped
     * array is an Object[].
     */
    private void swapInArray(int index1, int index2) {
        Object src = unwrap(this);
        Object[] array = src instanceof Object[] ? (Object[]) src : null;
        Object temp = array[index1];
        array[index1] = array[index2];
        array[index2] = temp;
    }

    /**
     * The second read goes through getAt, which requires rank 1 and checks the index before
     * setElement writes.
     */
    private void swapByAccessor(int index1, int index2) {
        Object temp = getElement(index1);
        setElement(getAt(index2), index1);
        setElement(temp, index2);
    }

    /**
     * Reverses the whole array from its lower bound.
     */
    public static void reverse(ArrayUtils2 array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        reverse(array, array.getLowerBound(0), array.getLength(0));
    }

    public static void reverse(ArrayUtils2 array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException2("Only single dimension arrays are supported.");
        }
        // The parameter named in the error depends on whether index is negative, not on which of
        // the two checks failed.
        if (index < array.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException2(index < 0 ? "index" : "length",
                    "Non-negative number required.");
        }
        // The range must end at or before the last element. For example, with length 5 (upper
        // bound 4), index 3 and length 3 fails because 3 > 2.
        if (index > array.getUpperBound(0) + 1 - length) {
            throw new ArgumentException2("Offset and length were out of bounds for the array "
                    + "or count is greater than the number of elements from "
                    + "index to the end of the source collection.");
        }
        
        // The two ends move toward each other. An odd-length range leaves its middle element where
        // it was, and a length of 0 or 1 does no swaps.
        int i = index;
        int j = index + length - 1;
        
        Object src = unwrap(array);
        // Reference arrays are reversed in place with direct slot swaps. Other arrays use the
        // accessor-based swapper.
        Object[] objects = src instanceof Object[] ? (Object[])src : null;

        if (objects != null) {
            while (i < j) {
                Object temp = objects[i];
                objects[i] = objects[j];
                objects[j] = temp;
                i++;
                j--;
            }
        } else {
            Swapper swapper = swapper(array);
            while (i < j) {
                swapper.swap(i, j);
                i++;
                j--;
            }
        }
    }

    /**
     * newArray calls this after allocation. Primitive arrays already hold JVM zero values, so only
     * reference element types are filled, with TypeHelper's default value.
     */
    private void initializeElements() {
        Class<?> elementType = getShape().elementType;
        if (elementType.isPrimitive()) {
            return;
        }
        // The iterator covers every normalized position, so multi-dimensional arrays are filled
        // too. Each element is reached by calling hasNext and then set.
        ArrayIterator elements = createRangeIterator(0, getLength());
        Object defaultValue = TypeHelper.getDefaultValue(elementType);
        // nothing to fill when the element type has no default value
        if (defaultValue == null) {
            return;
        }
        // element types with a primitive counterpart share one default value
        if (PrimitiveMapper.toPrimitive(elementType) != null) {
            while (elements.hasNext()) {
                elements.set(defaultValue);
            }
        } else {
            if (elements.hasNext()) {
                elements.set(defaultValue);
            }
            // the first element reuses the default value, the rest get new instances
            while (elements.hasNext()) {
                elements.set(TypeHelper.getDefaultValue(elementType));
            }
        }
    }

    /**
     * Takes a zero-based normalized index. The bounds check uses the total length, so a
     * multi-dimensional array passes it and is then rejected by the rank check.
     */
    public Object get_Item(int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException2("Only single dimension arrays are supported.");
        }
        return getElement(index);
    }

    /**
     * Same checks as get_Item. The value then goes through setElement with its widening and
     * null-to-default rules.
     */
    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException2("Only single dimension arrays are supported.");
        }
        setElement(value, index);
    }

    /**
     * The wrapped array has a fixed length, so adding, inserting and removing items always throw.
     */
    public int addItem(Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    public void insertItem(int index, Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    public void removeAt(int index) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    /**
     * Linear scan over rank-1 elements using DelegateUtils.areEqual. An empty array returns false.
     */
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException2("Only single dimension arrays are supported.");
        }
        for (int i = 0, length = getLength(); i < length; i++) {
            if (DelegateUtils.areEqual(getElement(i), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is shifted by the lower bound, so with zero lower bounds it is the plain index,
     * or -1 when nothing matches.
     */
    public int indexOf(Object value) {
        if (getRank() > 1) {
            throw new RankException2("Only single dimension arrays are supported.");
        }
        for (int i = 0, length = getLength(); i < length; i++) {
            if (DelegateUtils.areEqual(getElement(i), value)) {
                return i + getLowerBound(0);
            }
        }
        return getLowerBound(0) - 1;
    }

    /**
     * For multi-dimensional arrays this is the total element count, not the length of the first
     * dimension.
     */
    public int size() {
        return getLength();
    }

    /**
     * The lock object is the wrapped array itself, so every wrapper around the same array shares
     * one sync root.
     */
    public Object getSyncRoot() {
        return getArray();
    }

    /**
     * Each call returns a new iterator positioned before the first element; the caller must call
     * hasNext before next.
     */
    public Enumerator iterator() {
        return createRangeIterator(0, getLength());
    }

    /**
     * TypeHelper.createArray builds the result with outputClass as its element type, so the
     * returned array has the right run-time type. The cast to Object[] requires outputClass to be
     * a reference type. Order and length match the input.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> outputClass, TInput[] array,
                                                         Converter<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (converter == null) {
            throw new ArgumentNullException2("converter");
        }

        Object[] result = (Object[]) TypeHelper.createArray(outputClass, new int[]{array.length});
        for (int i = 0; i < array.length; i++) {
            result[i] = converter.convert(array[i]);
        }
        return (TOutput[]) result;
    }

    /**
     * Works in two passes. Matches are first collected in an ItemList, then copied into an exactly
     * sized array of type. No matches gives a zero-length array. A null predicate is reported
     * under the name match.
     */
    public static <T> T[] findAll(Class<T> type, T[] array, FuncDelegate<T> predicate) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (predicate == null) {
            throw new ArgumentNullException2("match");
        }
        ItemList<T> item = new ItemList<T>();
        for (int i = 0; i < array.length; i++) {
            if (predicate.invoke(array[i])) {
                item.addItem(array[i]);
            }
        }
        Object[] result = (Object[]) TypeHelper.createArray(type, new int[]{item.size()});
        for (int i = 0; i < item.size(); i++) {
            result[i] = item.get_Item(i);
        }
        return (T[]) result;
    }

    /**
     * Returns the first element the predicate accepts. If none does, it returns TypeHelper's
     * default for type, so a match equal to that default cannot be told apart from no match.
     */
    public static <T> T find(Class<T> type, T[] array, FuncDelegate<T> predicate) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (predicate == null) {
            throw new ArgumentNullException2("match");
        }
        for (int i = 0; i < array.length; i++) {
            if (predicate.invoke(array[i])) {
                return array[i];
            }
        }
        return (T) TypeHelper.getDefaultValue(type);
    }

    /**
     * Searches the whole array from index 0.
     */
    public static <T> int findIndex(T[] array, FuncDelegate<T> match) {
        return findIndex(array, 0, array.length, match);
    }
    
    /**
     * startIndex may equal the length only when count is 0, and then the result is -1. The count
     * check rejects ranges past the end; for example, length 5 with startIndex 3 and count 3 fails
     * because 3 > 2.
     */
    public static <T> int findIndex(T[] array, int startIndex, int count, FuncDelegate<T> match) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        if ((count < 0) || (startIndex > (array.length - count))) {
            throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
        }
        
        if (match == null) {
            throw new ArgumentNullException2("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.invoke(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wrapper variants read elements through get_Item, so only rank-1 wrappers get past the first
     * element.
     */
    public static <T> int findIndex(ArrayUtils2 array, FuncDelegate<T> match) {
        return findIndex(array, 0, array.size(), match);
    }

    /**
     * The count runs from startIndex to the end, taken from size.
     */
    public static <T> int findIndex(ArrayUtils2 array, int startIndex, FuncDelegate<T> match) {
        return findIndex(array, startIndex, array.size() - startIndex, match);
    }

    /**
     * Same checks and scan as the typed-array version. Elements are cast to T without checking, so
     * a predicate over the wrong type fails inside invoke.
     */
    public static <T> int findIndex(ArrayUtils2 array, int startIndex, int count, FuncDelegate<T> match) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (startIndex < 0 || startIndex > array.size()) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        if ((count < 0) || (startIndex > (array.size() - count))) {
            throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
        }
        
        if (match == null) {
            throw new ArgumentNullException2("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.invoke((T) array.get_Item(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops at the first rejected element. An empty array returns true.
     */
    public static <T> boolean trueForAll(T[] array, FuncDelegate<T> match) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (match == null) {
            throw new ArgumentNullException2("match");
        }
        
        for (int i = 0; i < array.length; i++) {
            if (!match.invoke(array[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as the typed version, reading each element through get_Item; an empty wrapper
     * returns true.
     */
    public static <T> boolean trueForAll(ArrayUtils2 array, FuncDelegate<T> match) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (match == null) {
            throw new ArgumentNullException2("match");
        }
        
        for (int i = 0; i < array.size(); i++) {
            if (!match.invoke((T) array.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns Java array exceptions into this library's exceptions: an out-of-bounds index becomes
     * ArgumentOutOfRangeException2, and a rejected store becomes InvalidCastException2.
     */
    private static void setValue(final ArrayAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes " +
                    "for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException2(e.getMessage());
        }
    }

    /**
     * Reads report a bad index as IndexOutOfRangeException2, unlike setValue's
     * ArgumentOutOfRangeException2. ArrayShape also uses this to step into the first sub-array.
     */
    private static Object getValue(final ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException2
                    ("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Base read on the outermost array. Both concrete subclasses override it: the single-dimension
     * one reads directly, and the multi-dimension one maps the index first.
     */
    protected Object getElement(int index) {
        return getValue(getAccessor(), getArray(), index);
    }

    /**
     * Base write of a normalized index always throws; every concrete subclass overrides it.
     */
    protected void setElement(Object value, int index) {
        throw new InvalidOperationException2("Array was not a one-dimensional array.");
    }

    /**
     * Walks the outer levels with the Object accessor and reads the final index with the element
     * accessor. The number of indices is not checked against the rank here.
     */
    protected Object getElement(int... indices) {
        Object array = getArray();
        int lastDim = indices.length - 1;
        for (int i = 0; i < lastDim; i++) {
            array = getValue(ArrayAccessor.forObjects(), array, indices[i]);
        }
        return getValue(getAccessor(), array, indices[lastDim]);
    }

    /**
     * A null stored into a primitive array becomes the primitive default, such as zero or false,
     * rather than failing.
     */
    protected void setElement(Object value, int... indices) {
        Class<?> elementClass = getShape().elementType;
        if (value == null && elementClass.isPrimitive()) {
            value = TypeHelper.getDefaultValue(elementClass);
        }

        // The widening check applies only to primitive element types and their boxed counterparts.
        // Other reference types rely on the store itself to reject a wrong type.
        if (value != null && !PrimitiveMapper.canWiden(value.getClass(), elementClass) &&
                (elementClass.isPrimitive() || PrimitiveMapper.toPrimitive(elementClass) != null)) {
            throw new ArgumentException2("Cannot widen from source type to target type either " +
                    "because the source type is a not a primitive type or the conversion " +
                    "cannot be accomplished");
        }

        Object array = getArray();
        int lastDim = indices.length - 1;
        for (int i = 0; i < lastDim; i++) {
            array = getValue(ArrayAccessor.forObjects(), array, indices[i]);
        }

        // An index error passes through unchanged. Any other failure, including an
        // ArrayStoreException already turned into InvalidCastException2, is rethrown with a
        // generic message.
        try {
            setValue(getAccessor(), array, indices[lastDim], value);
        } catch (ArgumentOutOfRangeException2 ex) {
            throw ex;
        } catch (Exception e) {
            throw new InvalidCastException2("Cannot save value in this array");
        }
    }

    /**
     * Requires exactly one index per dimension, then writes through setElement, which walks the
     * nested arrays.
     */
    public void setAt(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException2("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException2("The number of dimensions in the current Array is not " +
                    "equal to the number of elements in indices");
        }
        setElement(value, indices);
    }

    /**
     * Rank comes from the cached shape; it is the requested rank, not necessarily the full nesting
     * depth of the Java class.
     */
    public int getRank() {
        return getShape().rank;
    }

    /**
     * Validates the dimension so that bad dimensions fail the same way as in getUpperBound and
     * getLength.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        }
        // Lower bounds are always zero.
        return 0;
    }

    /**
     * Builds a rank-1 array.
     */
    public static ArrayUtils2 newArray(TypeDescriptor elementType, int length) {
        return newArray(elementType, new int[]{length});
    }

    /**
     * Builds a rank-2 array made of nested Java arrays.
     */
    public static ArrayUtils2 newArray(TypeDescriptor elementType, int length1, int length2) {
        return newArray(elementType, new int[]{length1, length2});
    }

    /**
     * Rejects null arguments, more than 32 dimensions and a void element type. Lower bounds are
     * passed as null, which means zero-based.
     */
    public static ArrayUtils2 newArray(TypeDescriptor elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException2("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lengths.length > 32) {
            throw new TypeLoadException2("Array has too many dimensions.");
        }

        int[] lowerBounds = null;

        if (elementType.isSameType(TypeHelper.typeOf(Void.TYPE))) {
            throw new NotSupportedException2("Array type can not be void");
        }

        return newArray(elementType, lengths, lowerBounds);
    }
    
    /**
     * Allocates and wraps the array, then fills reference elements with defaults. Every length
     * must be non-negative.
     */
    private static ArrayUtils2 newArray(TypeDescriptor elementType, int[] lengths,
                                        int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotImplementedException2("Not implemented yet");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lengths.length < 1) {
            throw new ArgumentException2("Arrays must contain >= 1 elements.");
        }
        if (lengths.length > 32) {
            throw new TypeLoadException2("Array has too many dimensions.");
        }
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException2("lengths[" + i + ']', "Non-negative " +
                        "number required.");
            }
        }

        // Counts how many array levels the element class itself has. A non-zero count means the
        // elements are arrays, so the wrapper is made jagged and ArrayShape stops at the requested
        // rank instead of descending into the elements. For example, element type int[] with
        // lengths {3} allocates int[3][] with element type int[] and rank 1.
        int dimension = 0;
        Class<?> elementClass = elementType.getRuntimeClass();
        Class<?> arrayClass = elementClass.getComponentType();
        while (arrayClass != null) {
            dimension++;
            arrayClass = arrayClass.getComponentType();
        }

        ArrayUtils2 result = null;
        // With several lengths, Array.newInstance allocates a fully nested rectangular array in
        // one call, so no inner level is null.
        if (lengths.length > 1) {
            result = wrap(Array.newInstance(elementClass,
                    lengths), lengths.length, dimension > 0);
        } else {
            result = wrap(Array.newInstance(elementClass, lengths[0]),
                    lengths.length, dimension > 0);
        }
        // Runs after wrapping because it needs the computed shape and a range iterator.
        result.initializeElements();
        return result;
    }
    
    /**
     * array is a holder, and array[0] is the array being resized; it is replaced with a new array
     * while the old one is left untouched. A null slot simply receives a new array of newSize.
     */
    public static <T> void resize(T[][] array, int newSize) {
        if (newSize < 0) {
            throw new ArgumentOutOfRangeException2("Non-negative number required.");
        }

        if (array[0] == null) {
            array[0] =
                    (T[]) unwrap(newArray(TypeHelper.typeOf(array.getClass().getComponentType().getComponentType()), newSize));
            return;
        }

        int oldSize = array[0].length;
        if (oldSize == newSize) {
            return;
        }

        // array[0] is always an array, so the count is at least 1 and the source is wrapped as
        // jagged rank 1. That keeps the element type at the first component level.
        int dimension = 0;
        Class<?> elementClass = array[0].getClass();
        Class<?> arrayClass = elementClass.getComponentType();
        while (arrayClass != null) {
            dimension++;
            arrayClass = arrayClass.getComponentType();
        }

        // The new array is allocated with defaults first, so slots beyond the old length keep
        // those defaults.
        ArrayUtils2 copyTo =
                newArray(TypeHelper.typeOf(elementClass.getComponentType()), newSize);
        // Copies min(newSize, oldSize) elements. For example, shrinking 5 to 3 keeps the first 3
        // elements, and growing 5 to 8 copies 5 and leaves 3 defaults.
        if (oldSize != 0) {
            canCopyDirect(wrap(array[0], 1, dimension > 0), 0, copyTo, 0,
                    MathOps.min(newSize, oldSize));
        }
        array[0] = (T[]) ArrayUtils2.unwrap(copyTo);
    }
    
    /**
     * The total element count across all dimensions, stored as a long in the shape and truncated
     * to int here.
     */
    public int getLength() {
        return (int) getShape().length;
    }

    /**
     * The same total without truncation.
     */
    public long getLongLength() {
        return getShape().length;
    }

    /**
     * Rank-1 read with a bounds check; a bad index gives IndexOutOfRangeException2 instead of the
     * Java exception.
     */
    public Object getAt(int index) {
        if (getRank() != 1) {
            throw new ArgumentException2("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException2("index is outside the range " +
                                                                         "of valid indexes for the current Array");
        }
        return getElement(index);
    }

    /**
     * Rank-1 write. The lower bound is subtracted to get the storage offset, which changes nothing
     * while bounds are zero.
     */
    public void putAt(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException2("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException2("index is outside the range of valid " +
                                                                         "indexes for the current Array");
        }
        setElement(value, index - getLowerBound(0));
    }

    /**
     * Comes straight from the shape. An empty dimension, or any dimension after one, reports -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        }
        return getShape().upperBounds[dimension];
    }

    /**
     * Derived as upper bound plus one, so dimensions that ArrayShape never measured report 0.
     */
    public int getLength(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        }
        return getShape().upperBounds[dimension] + 1;
    }

    /**
     * Sorts the whole array; a null comparer means the default comparer.
     */
    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        sort(array, 0, array.length, comparer);
    }

    /**
     * Adapts the Comparer2 callback to a Comparator and sorts the whole array.
     */
    public static <T> void sort(T[] array, Comparer2<T> comparison) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (comparison == null) {
            throw new ArgumentNullException2("comparison");
        }
    
        sort(array, new ComparerAdapter<T>(comparison));
    }

    /**
     * Adapter from Comparer2 to Comparator that forwards each compare call unchanged.
     */
    public static class ComparerAdapter<T> implements Comparator<T> {

        private final Comparer2<T> comparison;

        public ComparerAdapter(Comparer2<T> comparison) {
            this.comparison = comparison;
        }

        public int compare(T x, T y) {
            return comparison.compare(x, y);
        }
    }

    /**
     * Sorts the whole wrapped array with no companion items array.
     */
    public static void sort(ArrayUtils2 array, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        sort(array, null, array.getLowerBound(0), array.getLength(), comparer);
    }

    /**
     * Sorts a range with the default comparer and no items.
     */
    public static void sort(ArrayUtils2 array, int index, int count) {
        sort(array, null, index, count, null);
    }

    /**
     * Ranges of 0 or 1 elements are already sorted and skip the call. Both branches sort keys
     * alone, with items set to null.
     */
    public static <T> void sort(T[] array, int index, int count, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2(count < 0 ? "length" : "index", "Non-negative number required");
        }
        if ((array.length - index) < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array " +
                    "or count is greater than the number of elements from " +
                    "index to the end of the source collection.");
        }
        if (count > 1) {
            if (comparer == null || comparer ==
                    ComparerBase.getDefault()) {
                sort(array, null, index, count,
                        ComparerBase.getDefault());
            } else {
                sort(array, null, index, count, comparer);
            }
        }
    }
    
    /**
     * Sorts keys in the range index..index+count-1 and applies each swap to items as well, when
     * given, so items stay paired with their keys.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int count,
                                           Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2(count < 0 ? "length" : "index", "Non-negative number required");
        }
        // Both keys and items must hold the whole range; for items this is written as index >
        // length-count.
        if ((keys.length - index) < count ||
                (items != null && (index > (items.length - count)))) {
            throw new ArgumentException2("Offset and length were out of bounds for the array " +
                    "or count is greater than the number of elements from " +
                    "index to the end of the source collection.");
        }
        if (comparer == null) {
            comparer = ComparerBase.getDefault();
        }

        if (count > 1) {
            if (comparer == null || comparer ==
                    ComparerBase.getDefault()) {
                quickSort(keys, items, index, index + count - 1,
                        ComparerBase
                                .getDefault());
            } else {
                quickSort(keys, items, index, index + count - 1, comparer);
            }
        }
    }
    
    /**
     * Partitions around the value at the middle of lo..hi (both inclusive), then recurses into
     * each side that still has more than one element. For example, [3,1,2] takes pivot 1 and swaps
     * to [1,3,2]; the right side 3,2 takes pivot 3 and swaps to [1,2,3].
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int lo, int hi,
                                                 Comparator<TKey> comparer) {
        int i = lo;
        int j = hi;
        // The pivot value is captured before any swaps, so moving its slot does not change what
        // the scans compare against.
        TKey x = keys[(i + j) / 2];
        do {
            while (comparer.compare(keys[i], x) < 0)  {
                i++;
            }
            while (comparer.compare(keys[j], x) > 0)  {
                j--;
            }
            // Swapping only while i <= j keeps smaller keys on the left and larger keys on the
            // right. Advancing both ends after a swap means equal keys also stop the scans, which
            // keeps them from running past the range.
            if (i <= j) {
                TKey key = keys[i];
                keys[i] = keys[j];
                keys[j] = key;
                if (items != null) {
                    TValue item = items[i];
                    items[i] = items[j];
                    items[j] = item;
                }
                i++;
                j--;
            }
        } while (i < j);
        if (i >= j) {
            if (lo < j) {
                quickSort(keys, items, lo, j, comparer);
            }
            if (i < hi) {
                quickSort(keys, items, i, hi, comparer);
            }
        }
    }


    /**
     * Wrapper entry point that takes both keys and items. Both must be rank 1 with matching lower
     * bounds, and the range must fit in both.
     */
    public static void sort(ArrayUtils2 keys, ArrayUtils2 items, int index,
                            int length, Comparator comparer) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (keys.getRank() != 1 || (items != null && items.getRank() != 1)) {
            throw new RankException2("Only single dimension arrays are supported");
        }
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException2("Lower bounds must match");
        }
        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException2(length < 0 ? "length" : "index", "Non-negative number required");
        }
        // The range is measured from the lower bound. For example, keys of length 5 with index 3
        // and length 3 fail because 5-3 < 3.
        if ((keys.getLength() - (index - keys.getLowerBound(0))) < length ||
                (items != null && ((index - items.getLowerBound(0)) >
                        (items.getLength() - length)))) {
            throw new ArgumentException2("Offset and length were out of bounds for the array " +
                    "or count is greater than the number of elements from " +
                    "index to the end of the source collection.");
        }
        if (length > 1) {
            // Raw Object[] arrays are sorted directly when keys are reference-typed and items are
            // either absent or also reference-typed. Other cases, such as primitive arrays, use
            // the wrapper path with getAt and putAt.
            Object src = unwrap(keys);
            Object[] keysAsObjects = src instanceof Object[] ? (Object[]) src : null;
            Object[] itemsAsObjects = null;
            if (keysAsObjects != null) {
                // Items are unwrapped only when keys qualify; otherwise itemsAsObjects stays null
                // and the wrapper path is used.
                src = items != null ? unwrap(items) : null;
                itemsAsObjects = src instanceof Object[] ? (Object[]) src : null;
            }
            if (comparer == null) {
                comparer = ComparerBase.getDefault();
            }

            if (keysAsObjects != null && (items == null || itemsAsObjects != null)) {
                introSort(keysAsObjects, itemsAsObjects, comparer,
                        index, index + length - 1);
            } else {
                introSort(keys, items, comparer, index, index + length - 1);
            }
        }
    }

    /**
     * Adds half the distance to left, so left+right cannot overflow. For example, left 2 and right
     * 9 give 2 + 3 = 5.
     */
    private static int midpoint(int left, int right) {
        return left + ((right - left) >> 1);
    }

    /**
     * Orders two slots so that keys[i] <= keys[j] under the comparer, moving the matching items
     * with them; equal indices do nothing. Library exceptions from the comparer are rethrown as
     * sort errors.
     */
    private static void swapIfGreater(Object[] keys, Object[] items, Comparator comparer, int i, int j) {
        try {
            if (i != j) {
                if (comparer.compare(keys[i], keys[j]) > 0) {
                    Object key = keys[i];
                    keys[i] = keys[j];
                    keys[j] = key;
                    if (items != null) {
                        Object item = items[i];
                        items[i] = items[j];
                        items[j] = item;
                    }
                }
            }
        } catch (IndexOutOfRangeException2 e) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes " +
                    "during the sorting operation", e);
        } catch (BaseException e) {
            throw new InvalidOperationException2("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Wrapper counterpart of the Object[] version. getAt and putAt do the swap, so the bounds
     * checks and setElement's widening rules apply.
     */
    private static void swapIfGreater(ArrayUtils2 keys, ArrayUtils2 items, Comparator comparer, int i, int j) {
        try {
            if (i != j) {
                if (comparer.compare(keys.getAt(i), keys.getAt(j)) > 0) {
                    Object key = keys.getAt(i);
                    keys.putAt(keys.getAt(j), i);
                    keys.putAt(key, j);
                    if (items != null) {
                        Object item = items.getAt(i);
                        items.putAt(items.getAt(j), i);
                        items.putAt(item, j);
                    }
                }
            }
        } catch (IndexOutOfRangeException2 e) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes " +
                    "during the sorting operation", e);
        } catch (BaseException e) {
            throw new InvalidOperationException2("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * On each pass, three swapIfGreater calls order left, middle and right, and the middle value
     * becomes the pivot. For example, [5,9,1] becomes [1,5,9] with pivot 5. After partitioning,
     * the method recurses into the smaller side and loops on the larger one, which keeps recursion
     * depth about log2 of the range.
     */
    private static void introSort(Object[] keys, Object[] items, Comparator comparer,
                                  int left, int right) {
        do {
            int lo = left, hi = right;
            int i = lo, j = hi;
            int middle = midpoint(i, j);

            swapIfGreater(keys, items, comparer, i, middle);
            swapIfGreater(keys, items, comparer, i, j);
            swapIfGreater(keys, items, comparer, middle, j);

            // The pivot value is copied out before the scans because swaps may move the middle
            // slot.
            Object x = keys[middle];
            try {
                do {
                    // Median-of-three placement puts a key no smaller than the pivot at the right
                    // end and no larger at the left, so these scans stop inside the range on the
                    // first pass.
                    while (comparer.compare(keys[i], x) < 0) {
                        i++;
                    }
                    while (comparer.compare(x, keys[j]) < 0) {
                        j--;
                    }

                    // Once the scans cross, the partition is finished and i and j mark the starts
                    // of the right and left sides.
                    if (i > j) {
                        break;
                    }
                    // When i equals j the slot already holds a pivot-equal key, so only the
                    // indices move.
                    if (i < j) {
                        Object key = keys[i];
                        keys[i] = keys[j];
                        keys[j] = key;
                        if (items != null) {
                            Object item = items[i];
                            items[i] = items[j];
                            items[j] = item;
                        }
                    }

                    i++;
                } while (i <= --j);
            } catch (IndexOutOfRangeException2 ex) {
                throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes " +
                        "during the sorting operation", ex);
            } catch (BaseException e) {
                throw new InvalidOperationException2("Unexpected exception during the sorting operation",
                        e);
            }

            // Recursing into the smaller side and continuing the loop on the larger one replaces
            // the second recursive call.
            if (j - left <= right - i) {
                if (left < j) {
                    introSort(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    introSort(keys, items, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    /**
     * Same partitioning as the Object[] version, with elements read and written through getAt and
     * putAt so primitive-backed arrays can be sorted too.
     */
    private static <T> void introSort(ArrayUtils2 keys, ArrayUtils2 items, Comparator comparer,
                                      int left, int right) {
        do {
            int lo = left, hi = right;
            int i = lo, j = hi;
            int middle = midpoint(i, j);

            swapIfGreater(keys, items, comparer, i, middle);
            swapIfGreater(keys, items, comparer, i, j);
            swapIfGreater(keys, items, comparer, middle, j);

            Object x = keys.getAt(middle);
            try {
                do {
                    while (comparer.compare(keys.getAt(i), x) < 0) {
                        i++;
                    }
                    while (comparer.compare(x, keys.getAt(j)) < 0) {
                        j--;
                    }

                    if (i > j) {
                        break;
                    }
                    if (i < j) {
                        Object key = keys.getAt(i);
                        keys.putAt(keys.getAt(j), i);
                        keys.putAt(key, j);
                        if (items != null) {
                            Object item = items.getAt(i);
                            items.putAt(items.getAt(j), i);
                            items.putAt(item, j);
                        }
                    }

                    // The steps stop at the int limits instead of wrapping around. The loop test
                    // then runs after both have moved.
                    if (i != Integer.MAX_VALUE) {
                        i++;
                    }
                    if (j != Integer.MIN_VALUE) {
                        j--;
                    }
                } while (i <= j);
            } catch (IndexOutOfRangeException2 ex) {
                throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes " +
                        "during the sorting operation", ex);
            } catch (BaseException e) {
                throw new InvalidOperationException2("Unexpected exception during the sorting operation",
                        e);
            }

            if (j - left <= right - i) {
                if (left < j) {
                    introSort(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    introSort(keys, items, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    /**
     * Java arrays use identity hash codes, so wrappers share a hash only when they wrap the same
     * array object.
     */
    @Override
    public int hashCode() {
        return getArray().hashCode();
    }

    /**
     * Compares the two raw arrays with DelegateUtils.areEqual rather than comparing their contents
     * element by element here.
     */
    protected final boolean equalsArray(ArrayUtils2 other) {
        return DelegateUtils.areEqual(getArray(), other.getArray());
    }

    /**
     * Null gives false and the same reference gives true. Otherwise both sides must share
     * DelegateUtils type info before their arrays are compared; an object that is not a wrapper is
     * first wrapped at rank 1.
     */
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }
        if (DelegateUtils.getTypeInfo(obj) != DelegateUtils.getTypeInfo(this)) {
            return false;
        }
        if (obj instanceof ArrayUtils2) {
            return equalsArray((ArrayUtils2) obj);
        } else {
            return equalsArray(ArrayUtils2.wrap(obj));
        }
    }

    /**
     * Enumerator over a range of an array that can also replace the current element.
     */
    private static interface ArrayIterator extends DeepCloneable, Enumerator, Cloneable {
        /**
         * Replaces the element last returned by {@code next()} with the
         * specified value.
         *
         * @param value New value.
         */
        void set(Object value);
    }

    /**
     * Cursor over normalized positions start..end, both inclusive. The cursor begins one before
     * start; hasNext moves it forward and reports whether it is still in range, and next and set
     * act on the current slot without moving. For example, start 2 with length 3 gives end 4, and
     * the fourth hasNext call returns false.
     */
    private static class SingleDimEnumerator implements ArrayIterator {
        private final ArrayUtils2 array;
        private int start;
        private int position;
        private int end;
        private boolean ended;

        /**
         * Copy constructor used by clone, so the copy continues from the same position
         * independently of the original.
         */
        private SingleDimEnumerator(SingleDimEnumerator source) {
            this.array = source.array;
            this.start = source.start;
            this.position = source.position;
            this.end = source.end;
            this.ended = source.ended;
        }

        public SingleDimEnumerator(ArrayUtils2 array, int start, int length) {
            this.array = array;
            this.start = start;
            // A length of 0 makes end equal start-1, so reset marks the iterator ended straight
            // away.
            this.end = start + length - 1;
            this.reset();
        }

        /**
         * Rejects next and set before the first hasNext call and after the range is exhausted.
         */
        private void checkState() {
            if (position < start) {
                throw new InvalidOperationException2("Enumeration has not started.");
            }
            if (ended) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        public Object next() {
            checkState();
            return array.getElement(position);
        }

        public void set(Object value) {
            checkState();
            array.setElement(value, position);
        }

        private void advance() {
            position++;
            ended = position > end;
        }

        /**
         * After the end has been reached, further calls return false without moving the cursor.
         */
        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }

            advance();
            return !ended;
        }

        /**
         * Puts the cursor back before start, so the next hasNext call lands on start.
         */
        public void reset() {
            position = start - 1;
            ended = start > end;
        }

        /**
         * A deep clone here is just a cursor copy; the array itself is shared.
         */
        public Object deepClone() {
            return cloneObject();
        }

        protected Object cloneObject() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Builds the copy through the copy constructor instead of Object.clone, so this never
         * actually throws CloneNotSupportedException.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        /**
         * Removing would change the array's fixed length, so it always throws.
         */
        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

    /**
     * Keeps a normalized position and a matching set of indices, one per dimension, that advance
     * in row-major order like an odometer. last is inclusive, and next and set address the element
     * at those indices.
     */
    private static class MultiDimEnumerator implements ArrayIterator, Cloneable {
        private final ArrayUtils2 array;
        private int last;
        private int position;
        private int first;
        private int[] indices;
        private boolean ended;

        private MultiDimEnumerator(MultiDimEnumerator o) {
            array = o.array;
            this.last = o.last;
            this.position = o.position;
            this.first = o.first;
            this.ended = o.ended;
            // The indices array is cloned so that advancing the copy cannot change the original's
            // position.
            this.indices = o.indices.clone();
        }

        /**
         * The indices array is sized to the rank before reset fills it from first.
         */
        MultiDimEnumerator(ArrayUtils2 array, int first, int length) {
            this.array = array;
            this.first = first;
            this.last = first + length - 1;
            indices = new int[array.getRank()];
            reset();
        }

        private void checkState() {
            if (position < first) {
                throw new InvalidOperationException2("Enumeration has not started");
            }
            if (ended) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        public Object next() {
            checkState();
            return array.getElement(indices);
        }

        public void set(Object value) {
            checkState();
            array.setElement(value, indices);
        }

        /**
         * Increments the last index and carries overflow leftward. For example, in a 2x3 array,
         * [0,2] becomes [0,3], which exceeds the upper bound 2, so the trailing indices reset to 0
         * and the result is [1,0]. An overflow in dimension 0 ends the iteration.
         */
        private void advance() {
            position++;
            if (position > last) {
                ended = true;
            } else {
                int rank = array.getRank();
                indices[rank - 1]++;

                // Scans every dimension from last to first, so a carry produced at one level is
                // checked at the next level in the same pass.
                for (int i = rank - 1; i >= 0; i--) {
                    if (indices[i] > array.getUpperBound(i)) {
                        if (i == 0) {
                            ended = true;
                            indices[0] = array.getLowerBound(0);
                        } else {
                            for (int j = i; j < rank; j++) {
                                indices[j] = array.getLowerBound(j);
                            }
                            indices[i - 1]++;
                        }
                    }
                }
            }
        }

        /**
         * Like the single-dimension version, hasNext is what moves the cursor and stays false once
         * ended.
         */
        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }

            advance();
            return !ended;
        }

        /**
         * Breaks first into row-major indices by repeated modulo and division from the last
         * dimension backward. For example, in a 2x3 array, first 4 gives [1,1]; the last index is
         * then stepped back to [1,0] so the first advance lands on [1,1]. Empty dimensions produce
         * zeros instead of dividing by zero.
         */
        public void reset() {
            position = first - 1;
            // A one-element array holds the running quotient as it is divided down through the
            // dimensions.
            int[] carry = new int[]{first};
            int size = 1;

            for (int dim = array.getRank() - 1; dim >= 0; dim--) {
                int dimSize = array.getLength(dim);
                indices[dim] = dimSize == 0 ? 0 : carry[0] % dimSize;
                carry[0] = dimSize == 0 ? 0 : carry[0] / dimSize;
                size *= dimSize;
            }

            int lastDimSize = array.getLength(indices.length - 1);
            indices[indices.length - 1] = indices[indices.length - 1] - 1;
            // The product is zero whenever any dimension is empty. In that case, or when the range
            // is empty, the iterator starts out ended.
            ended = size * lastDimSize == 0 || first > last;
        }

        /**
         * Copies only the cursor state; the array itself is shared.
         */
        public Object deepClone() {
            return cloneObject();
        }

        protected Object cloneObject() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Uses the copy constructor, which clones indices, so this never actually throws.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        /**
         * Removing would change the array's fixed length, so it always throws.
         */
        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

    /**
     * Describes the rank, element type, bounds and total length of a wrapped array.
     */
    private static final class ArrayShape {
        /**
         * The class found at the requested depth: the innermost component type for rectangular
         * wrapping, or the class at rank levels down for jagged wrapping.
         */
        private final Class<?> elementType;
        private final int rank;
        private final boolean allowJagged;
        /**
         * Product of the measured dimension lengths, kept as a long, and 0 when any measured level
         * is empty.
         */
        private final long length;
        /**
         * Entry i is length-1 for each measured dimension. Entries stay -1 for dimensions after an
         * empty or null level.
         */
        private final int[] upperBounds;

        /**
         * First walks the class's component types to count nesting levels and find the element
         * type. It then measures the actual lengths by following index 0 at each level.
         */
        private ArrayShape(Object array, int rank, boolean allowJagged) {
            int dimension = 0;
            Class<?> lastClass = null;

            Class<?> elementType = array.getClass();
            Class<?> componentType = elementType.getComponentType();

            while (componentType != null) {
                lastClass = componentType;
                dimension++;
                componentType = lastClass.getComponentType();

                // Jagged should stop iteration as soon as desired dimension reached
                if (allowJagged && dimension == rank) {
                    break;
                }
            }

            // A non-array object has no component type, so dimension stays 0 and is rejected.
            if (dimension == 0) {
                throw new ArgumentException2("Array required");
            }
            // A requested rank may be smaller than the nesting depth but never larger.
            if (rank > dimension) {
                throw new ArgumentException2("Required arrays dimension doesn't match to actual",
                        "rank");
            }

            this.rank = rank;
            this.elementType = lastClass;

            upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                upperBounds[i] = -1;
            }
            this.allowJagged = allowJagged;

            int size = 1;
            dimension = 0;
        
            Object item = array;
            
            // Intermediate levels hold arrays and are read as Objects; only the last measured
            // level uses the element type's accessor for its length.
            ArrayAccessor nestedAccessor = ArrayAccessor.forObjects();
            ArrayAccessor elementAccessor = ArrayAccessor.forType(this.elementType);
 
            int length;
            // Only the first sub-array at each level is measured, so the shape assumes every
            // sibling has the same length. For example, int[2][3] at rank 2 gives bounds [1,2] and
            // length 6.
            do {
                // A null sub-array is accepted only for jagged wrapping, and then counts as length
                // 0.
                if (item == null && !allowJagged) {
                    throw new ArgumentException2("Jagged array not expected", "array");
                }
                boolean arrayWalked = dimension < rank - 1;
                length = item == null ? 0 : arrayWalked ? nestedAccessor.getLength(item) : elementAccessor.getLength(item);
                size *= length;
                // Once any level is empty the total is 0, and the remaining bounds keep their -1
                // values.
                if (size == 0) {
                    break;
                }
                upperBounds[dimension] = length - 1;
                if (!arrayWalked) {
                    break;
                }
                // Steps into the first sub-array to measure the next dimension.
                item = getValue(nestedAccessor, item, 0);
                dimension++;
            } while (true);

            this.length = size;
        }
    }

    /**
     * Holds the array, its shape and the element accessor, all fixed at construction. The shape is
     * not recomputed, so later replacement of inner sub-arrays is not reflected in the bounds.
     */
    private abstract static class WrappedArray extends ArrayUtils2 {
        private final Object array;
        private final ArrayShape shape;
        private final ArrayAccessor accessor;

        WrappedArray(Object array, ArrayShape shape) {
            super();
            this.array = array;
            this.shape = shape;
            this.accessor = ArrayAccessor
                    .forType(this.shape.elementType);
        }

        /**
         * Building the ArrayShape is what validates the array and the requested rank.
         */
        WrappedArray(Object array, int rank, boolean jagged) {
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
        protected ArrayAccessor getAccessor() {
            return accessor;
        }
    }

    /**
     * Rank-1 wrapper that reads and writes the outer array directly by index, with no nested walk.
     */
    private static final class SingleDimArray extends WrappedArray {
        private SingleDimArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected ArrayIterator createRangeIterator(int offset, int length) {
            return new SingleDimEnumerator(this, offset, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElement(new int[]{index});
        }

        /**
         * Reads indices[0] directly and ignores any further entries.
         */
        protected Object getElement(int... indices) {
            int index = indices[0];
            return getValue(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElement(value, new int[]{index});
        }

        /**
         * Applies the same null and widening rules as the base setElement, but writes indices[0]
         * directly on the wrapped array.
         */
        protected void setElement(Object value, int... indices) {
            int index = indices[0];
            Class<?> elementClass = getShape().elementType;
            if (value == null && elementClass.isPrimitive()) {
                value = TypeHelper.getDefaultValue(elementClass);
            }

            if (value != null && !PrimitiveMapper.canWiden(value.getClass(), elementClass) &&
                    (elementClass.isPrimitive() || PrimitiveMapper.toPrimitive(elementClass) != null)) {
                throw new ArgumentException2("Cannot widen from source type to target type either " +
                        "because the source type is a not a primitive type or the conversion " +
                        "cannot be accomplished");
            }

            try {
                setValue(getAccessor(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException2 ex) {
                throw ex;
            } catch (Exception e) {
                throw new InvalidCastException2("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rank 2 or more. Normalized indices are converted to row-major nested indices
     * before access.
     */
    private static final class MultiDimArray extends WrappedArray {
        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected ArrayIterator createRangeIterator(int offset, int length) {
            return new MultiDimEnumerator(this, offset, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElement(toIndices(index));
        }

        /**
         * Splits a normalized index by repeated modulo and division from the last dimension
         * backward. For example, in a 2x3 array, index 4 maps to [1,1].
         */
        private int[] toIndices(int normalizedIndex) {
            ArrayShape shape = getShape();
            int[] indices = new int[shape.rank];
            for (int i = shape.rank - 1; i >= 0; i--) {
                int d = getLength(i);
                indices[i] = normalizedIndex % d;
                normalizedIndex /= d;
            }
            return indices;
        }

        /**
         * Requires one index per dimension. It walks nested arrays with the Object accessor and
         * reads the last level with the element accessor.
         */
        protected Object getElement(int... indices) {
            if (getShape().rank != indices.length) {
                throw new ArgumentException2("Indices length does not match the array rank.");
            }

            Object array = getArray();
            for (int i = 0; i < indices.length; i++) {
                array = getValue(i == indices.length - 1 ? getAccessor() : ArrayAccessor.forObjects(),
                        array, indices[i]);
            }
            return array;
        }

        /**
         * Converts the normalized index and then uses the base setElement, which walks the nested
         * arrays.
         */
        @Override
        protected void setElement(Object value, int index) {
            setElement(value, toIndices(index));
        }
    }

    /**
     * Fixed-size list view over a wrapper: reads, writes and lookups delegate to the array, while
     * every structural change throws.
     */
    private static class ListWrapper<T> implements IndexedTermList<T> {
        private ArrayUtils2 array;

        private ListWrapper(ArrayUtils2 array) {
            this.array = array;
        }
        
        /**
         * Uses the wrapper's instance indexOf, so a missing item gives the lower bound minus one,
         * which is -1.
         */
        public int indexOfItem(T item) {
            return array.indexOf(item);
        }

        public void insertItem(int index, T item) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        public void removeAt(int index) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @SuppressWarnings("unchecked")
        public T get_Item(int index) {
            return (T) array.get_Item(index);
        }

        public void set_Item(int index, T value) {
            array.set_Item(index, value);
        }

        public int size() {
            return array.getLength();
        }

        public void addItem(T item) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        /**
         * Clearing is refused as well, with a read-only message rather than a fixed-size one.
         */
        public void clear() {
            throw new NotSupportedException2("Collection is read-only");
        }

        public boolean containsItem(T item) {
            return array.contains(item);
        }

        /**
         * Wraps the target array at rank 1 and copies this whole array into it starting at
         * arrayIndex.
         */
        public void copyToTArray(T[] array, int arrayIndex) {
            this.array.copyTo(ArrayUtils2.wrap(array), arrayIndex);
        }
        
        public boolean removeItem(T item) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        /**
         * Each call builds a new iterator over a new range iterator from the wrapped array.
         */
        public ChunkIterator<T> iterator() {
            return new ElementIterator<T>();
        }

        /**
         * Inner (non-static) class so that its initializer can reach the enclosing list's array.
         * Its own type parameter T hides the outer T.
         */
        private class ElementIterator<T> implements ChunkIterator<T> {
            Enumerator enumerator;
            
            {
                // The underlying enumerator is created when the iterator is constructed and covers
                // every element of the array.
                enumerator = array.iterator();
            }

            public T next() {
                return (T) enumerator.next();
            }

            public void remove() {
                enumerator.remove();
            }

            /**
             * Delegating hasNext moves the underlying cursor, so exactly one hasNext call must
             * come before each next call.
             */
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Holds nothing that needs releasing, so there is nothing to do.
             */
            public void dispose() {
            }
        }
    }

}
