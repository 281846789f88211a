/*
 * Wraps a plain Java array of one or more dimensions, with primitive or reference elements, in an
 * object that offers indexed get and set, searching, copying, reversing, sorting, filtering and
 * conversion, plus static helpers that work directly on T[] arrays. Every instance comes from
 * wrap, through create, which picks SingleDimArray for rank 1 and MultiDimArray otherwise. Both
 * extend ArrayBase, which holds the raw array, an ArrayDimensions record measured once from the
 * array's shape, and an ArrayAccessor chosen by element type. Reads and writes funnel through
 * getElement/setElementRaw (flat position) or getValueAtIndices/setValueAtIndices (one index per
 * dimension), which turn Java array exceptions into the library's exception types. Enumerators
 * walk a flat range and can write back through setCurrent, which is how clearing, default
 * initialization and factory filling are done; getLowerBound returns 0 for every valid dimension,
 * so all positions are zero-based.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.InvalidCastException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.RankException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.TypeLoadException;
import com.belvovio.viewer.internal.c.a.i.internal.mk.ArrayAccessor;
import com.belvovio.viewer.internal.common.shared.core.internal.collections.DefaultComparer;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.common.shared.core.internal.collections.bitsPerPixel;
import com.belvovio.viewer.internal.common.shared.core.internal.comparers.EqualityComparers;
import com.belvovio.viewer.internal.common.shared.core.internal.comparers.GenericComparer;
import com.belvovio.viewer.internal.collections5.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.i.internal.mj.ParameterMatcher;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.shared.core.internal.runtime.ValueStruct;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.common.shared.core.system.collections.generic.GenericEnumerator;
import com.belvovio.viewer.internal.common.shared.core.system.collections.generic.GenericList;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Comparator;

/**
 * Array class modeled after .NET Array class
 */
@Marker
public abstract class Array2 implements DeepCloneable, ValueCollection, IEnumerable2, bitsPerPixel {
    /**
     * Private, so only the nested ArrayBase subclasses can extend this class; callers obtain
     * instances through wrap or createInstance, and createInstance also ends in wrap.
     */
    private Array2() {
    }

    /**
     * Returns the raw Java array held by the wrapper; unwrap, fastCopy, reverse and sort hand this
     * object straight to System.arraycopy or index it as Object[], so writes through it change the
     * wrapped data.
     */
    protected abstract Object getArray();

    /**
     * Supplies the shape measured when the wrapper was built: rank, element type, the last valid
     * index of each dimension and the total element count. Rank, bounds and length queries all
     * read from it.
     */
    protected abstract ArrayDimensions getDimensions();

    /**
     * Accessor for the innermost level of the array, matched to the element type so primitive
     * arrays can be read and written with boxed values; outer levels of nested arrays use the
     * object accessor instead.
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Builds an enumerator over flat positions index through index + length - 1. Callers must call
     * hasNext, which advances, before each next or setCurrent; a length of 0 gives an enumerator
     * that is already finished.
     */
    protected abstract ArrayEnumerator createEnumerator(int index, int length);

    /**
     * Wraps the array as rank 1 without jagged handling, so ArrayDimensions walks the full
     * component-type chain and the element type becomes the innermost component.
     */
    public static Array2 wrap(final Object array) {
        return create(array, 1, false);
    }

    public static Array2 wrap(final Object array, final int rank) {
        return create(array, rank, false);
    }

    /**
     * With allowJagged true, ArrayDimensions stops the element-type walk at the requested rank and
     * accepts null sub-arrays, counting them as empty.
     */
    public static Array2 wrap(final Object array, final int rank, final boolean allowJagged) {
        return create(array, rank, allowJagged);
    }

    /**
     * A null array gives null rather than an exception, so every wrap overload returns null for
     * null input; a rank below 1 throws. For example, wrap(new int[3][4], 2) reaches the default
     * branch and builds a MultiDimArray, while any rank of 1 builds a SingleDimArray.
     */
    private static ArrayBase create(final Object array, final int rank, final boolean allowJagged) {
        if (array == null) {
            return null;
        }
        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }

        switch (rank) {
            case 1:
                return new SingleDimArray(array, allowJagged);
            default:
                return new MultiDimArray(array, rank, allowJagged);
        }
    }

    /**
     * Hands back the backing array held by the wrapper. Because ArrayBase.getArray returns its
     * stored field, no copy is made, and changes to the returned array are seen through the
     * wrapper.
     */
    public static Object unwrap(final Array2 array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }
        return array.getArray();
    }

    /**
     * Wrapping happens first; wrap itself returns null for a null array, and the check after it
     * makes that case return null instead of building an adapter around nothing.
     */
    public static <T> Collection3<T> asCollection(final T[] array) {
        final Array2 wrapped = Array2.wrap(array);
        if (array == null) {
            return null;
        }
        return toCollection(wrapped);
    }

    /**
     * The adapter is a live view: reads and writes go straight to the wrapped array through
     * getValue and setValue, and its size is fixed to the array's length.
     */
    public static <T> Collection3<T> toCollection(final Array2 array) {
        return new GenericListAdapter<T>(array);
    }

    /**
     * Unlike asCollection, a null array throws here instead of yielding null, so the ReadOnlyList
     * never wraps a null collection.
     */
    public static <T> ReadOnlyList<T> asReadOnlyList(final T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return new ReadOnlyList<>(asCollection(array));
    }

    /**
     * Returns the index of a match, or the bitwise complement of the insertion point when absent,
     * which is always negative. A null value returns -1 at once, before rank or length are
     * checked, and a value that is not Comparable throws because the default comparer is used.
     */
    public static int binarySearch(final Array2 array, final Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (value == null) {
            return -1;
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        if (!(value instanceof Comparable)) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }
        // Searches the whole of dimension 0; since the lower bound is 0, this covers positions 0
        // through length - 1.
        return binarySearchRange(array, array.getLowerBound(0), array.getLength(0), value, null);
    }

    /**
     * Here a null value is passed on to the comparer instead of returning -1; a Comparable check
     * is only needed when no comparer is supplied.
     */
    public static int binarySearch(final Array2 array, final Object value, final Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        if (comparer == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }
        return binarySearchRange(array, array.getLowerBound(0), array.getLength(0), value, comparer);
    }

    /**
     * The range checks run in order: index below the lower bound, negative length, then a range
     * past the end. For an array of 10 elements, index 8 with length 3 fails the last test because
     * 8 > 0 + 10 - 3 = 7.
     */
    public static int binarySearch(final Array2 array, final int index, final int length, final Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        // The empty-array test comes after range validation, so for an empty array only index 0
        // with length 0 passes the checks and then returns -1.
        if (array.getLength() == 0) {
            return -1;
        }
        // Without a comparer the default one needs Comparable values; a null value is allowed
        // through and left to the comparer.
        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("value does not support IComparable");
        }
        return binarySearchRange(array, index, length, value, null);
    }

    public static int binarySearch(final Array2 array, final int index, final int length, final Object value,
                                   final Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        if (comparer == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }
        return binarySearchRange(array, index, length, value, comparer);
    }

    /**
     * Shared loop for every Array2 binarySearch overload; the range [index, index + length - 1]
     * must already be validated and sorted in comparer order. The result is the match position or
     * ~low, where low is the insertion point. With elements 1, 3, 5 and value 4: mid 1 gives
     * compare(3, 4) < 0 so low becomes 2; mid 2 gives compare(5, 4) > 0 so high becomes 1; the
     * loop ends and ~2 = -3 is returned.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int binarySearchRange(final Array2 array, final int index, final int length, final Object value,
                                 final Comparator comparer) {
        // A null comparer falls back to DefaultComparer.INSTANCE, which is why the public
        // overloads first insist on a Comparable value when none is given.
        @SuppressWarnings("serial")
        final Comparator comparerInt = comparer != null ? comparer : DefaultComparer.INSTANCE;

        int low = index;
        int high = index + length - 1, mid;
        int counter = 0;

        Object current;
        while (low <= high) {
            // Computing the midpoint as low plus half the gap keeps the sum from overflowing int,
            // which low + high could do for very large indices.
            mid = low + ((high - low) / 2);
            current = array.getElement(mid);

            int res;
            try {
                // The element comes first and the value second, so a positive result means the
                // element sorts after the value and the search moves left.
                res = comparerInt.compare(current, value);
            } catch (Exception e) {
                // Any exception from the comparer, typically a value of an incompatible type, is
                // rethrown as ArgumentException with the original as its cause.
                throw new ArgumentException("value is not of the same type", e);
            }

            if (res == 0) {
                return mid;
            }

            if (res > 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }

        // low is where the value would be inserted to keep order; the complement makes the result
        // negative even for insertion point 0, since ~0 is -1.
        return ~low;
    }

    /**
     * Searches the whole T[] with GenericComparer's default comparer.
     */
    public static <T> int binarySearch(final T[] array, final T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return binarySearch(array, 0, array.length, value, null);
    }

    public static <T> int binarySearch(final T[] array, final T value, final Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return binarySearch(array, 0, array.length, value, comparer);
    }

    public static <T> int binarySearch(final T[] array, final int index, final int length, final T value) {
        return binarySearch(array, index, length, value, null);
    }

    /**
     * Generic search over a T[] slice with the same found-or-complement result as the Array2 form.
     * Validation requires index >= 0, length >= 0 and index + length <= array.length; for a
     * 6-element array, index 4 with length 3 throws because 4 > 6 - 3.
     */
    public static <T> int binarySearch(final T[] array, final int index, final int length, final T value,
                                       final Comparator<T> comparer) {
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
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        @SuppressWarnings("serial")
        final Comparator<T> cmp = comparer != null ? comparer : GenericComparer.getDefault();

        int low = index;
        int high = index + length - 1, mid;
        int counter = 0;

        try {
            while (low <= high) {
                mid = low + ((high - low) / 2);
                // Operands are ordered value first, the reverse of binarySearchRange, so here a
                // negative result means the value is smaller and the search moves left.
                final int res = cmp.compare(value, array[mid]);

                if (res == 0) {
                    return mid;
                }

                if (res < 0) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
        } catch (com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.Exception e1) {
            throw new InvalidOperationException("Comparer threw an exception.", e1);
        }

        return ~low;
    }

    /**
     * Resets length elements starting at index to the element type's default value, as
     * TypeHelper.getDefaultValue provides it. The index is made relative to the lower bound and
     * checked against the total length, so on a multidimensional array the range is a run of flat
     * positions. On a 5-element array, index 2 with length 3 passes because 2 > 5 - 3 is false,
     * and positions 2, 3 and 4 are cleared.
     */
    public static void clearRange(final Array2 array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (length < 0) {
            // Bad arguments here raise IndexOutOfRangeException, not the
            // ArgumentOutOfRangeException used by the copy and search methods.
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        final int lowerBound = array.getLowerBound(0);
        if (index < lowerBound) {
            throw new IndexOutOfRangeException("index < lower bound");
        }
        final int curIndex = index - lowerBound;
        if (curIndex > array.getLength() - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        final ArrayEnumerator enumerator = array.createEnumerator(curIndex, length);

        final Class clazz = array.getDimensions().elementType;

        // hasNext advances the enumerator before each write, so setCurrent always targets a
        // position inside the range; getDefaultValue is called again for every element.
        while (enumerator.hasNext()) {
            enumerator.setCurrent(TypeHelper.getDefaultValue(clazz));
        }
    }

    /**
     * Only rank 1 is supported. The result is a new Array2 of the same element type and total
     * length, not a raw Java array; createInstance first fills it with defaults and copyTo then
     * overwrites every slot, cloning ValueStruct elements through copyCore.
     */
    @Override
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotImplementedException();
        }

        final ArrayDimensions info = getDimensions();

        final Array2 result = Array2.createInstance(TypeHelper.toType(info.elementType), (int) info.totalLength);
        copyTo(result, 0);
        return result;
    }

    /**
     * Passes the arguments straight to copyCore, which does all null, range and rank validation.
     */
    public static void copy(Array2 sourceArray, int sourceIndex, Array2 destinationArray, int destinationIndex,
                            final int length) {
        copyCore(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Copies length elements from the start of each array; both lower bounds are 0.
     */
    public static void copy(Array2 sourceArray, Array2 destinationArray, final int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        copyCore(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Central copy routine, with positions taken as flat zero-based offsets checked against each
     * array's total length. Arrays must have the same rank. ValueStruct elements are cloned one by
     * one so the destination does not share instances with the source; other rank-1 copies try
     * System.arraycopy first; everything else goes element by element, through a temporary array
     * when source and destination are the same array and the ranges overlap.
     */
    public static void copyCore(Array2 sourceArray, int sourceIndex, Array2 destinationArray, int destinationIndex,
                                final int length) {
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
        // Source range check: for a 5-element source, sourceIndex 3 with length 3 throws because 3
        // > 5 - 3.
        if (sourceIndex > (sourceArray.getLength() - length)) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            String message = StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(message, StringHelper.EMPTY);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        final Class sourceElementType = sourceArray.getDimensions().elementType;
        final Class destinationElementType = destinationArray.getDimensions().elementType;

        // Element types that implement ValueStruct get value semantics: each element is cloned on
        // copy, and such copies never take the arraycopy shortcut.
        boolean deepCopy = ValueStruct.class.isAssignableFrom(sourceElementType);

        if (!deepCopy && (sourceArray.getRank() == 1)) {
            // fastCopy returns false when ParameterMatcher rejects the element-type pair; control
            // then falls through to the element-by-element path.
            if (fastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
                return;
            }
        }

        // Reference equality of the backing arrays decides whether the copy could read slots it
        // has already written. In one array, copying 4 elements from 0 to 2 would overwrite slots
        // 2 and 3 before reading them, so the data goes to an intermediate array first.
        if (ObjectHelper.referenceEquals(unwrap(sourceArray), unwrap(destinationArray))
                && (overlaps(sourceIndex, destinationIndex, length))) {
            // Only the first leg clones ValueStruct elements; the second leg moves the fresh
            // clones as they are, so each element is cloned exactly once.
            final Array2 intermediate = Array2.createInstance(TypeHelper.toType(sourceElementType), length);
            copyElements(sourceArray, sourceIndex, intermediate, 0, length, deepCopy);
            copyElements(intermediate, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, deepCopy);
        }
    }

    /**
     * Copies the first length elements from index 0 of one array to index 0 of another. Passing
     * the same array twice returns at once, since copying it onto itself would change nothing.
     * ValueStruct elements are cloned individually; other element types are copied shallowly with
     * System.arraycopy.
     */
    public static <T> void cloneInto(T[] sourceArray, T[] destinationArray, final int length) {

        if (sourceArray == destinationArray) {
            return;
        }

        // The decision uses the source array's runtime component type, not the static T.
        final Class sourceElementType = sourceArray.getClass().getComponentType();

        boolean deepCopy = ValueStruct.class.isAssignableFrom(sourceElementType);

        if (deepCopy) {
            for (int i = 0; i < length; i++) {
                destinationArray[i] = (T) ((ValueStruct) sourceArray[i]).Clone();
            }
        } else {
            System.arraycopy(sourceArray, 0, destinationArray, 0, length);
        }
    }

    /**
     * Like cloneInto but with offsets on both sides. For ValueStruct elements in the same array
     * with overlapping ranges, the clones go to a temporary buffer first. Otherwise, copying 3
     * elements from 0 to 1 would clone slot 0 into slot 1 and then read that clone back as the
     * source for slot 2.
     */
    public static <T> void cloneRange(T[] sourceArray, int sourceIndex, T[] destinationArray, int destinationIndex,
                                      final int length) {

        final Class<?> elementType = sourceArray.getClass().getComponentType();
        boolean deepCopy = ValueStruct.class.isAssignableFrom(elementType);

        if (deepCopy) {
            Object[] a = destinationArray;
            int destinationArrayOffset = destinationIndex;
            if (sourceArray == destinationArray && overlaps(sourceIndex, destinationIndex, length)) {
                a = new Object[length];
                destinationArrayOffset = 0;
            }
            for (int i = 0; i < length; i++) {
                a[destinationArrayOffset + i] = ((ValueStruct) sourceArray[sourceIndex + i]).Clone();
            }
            // The buffer is only used in the overlapping case; in the direct case the clones
            // already sit in the destination and no second copy is done.
            if (a != destinationArray) {
                System.arraycopy(a, 0, destinationArray, destinationIndex, length);
            }
        } else {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        }
    }

    /**
     * Works on raw Java arrays given as Object and rejects anything that is not an array with
     * InvalidParameterException. Primitive arrays go straight to System.arraycopy; ValueStruct
     * arrays are cloned element by element, using the same temporary-buffer scheme as cloneRange
     * when the ranges overlap in one array; other reference arrays are copied shallowly.
     */
    public static void copyArray(Object sourceArray, int sourceIndex, Object destinationArray, int destinationIndex,
                                 final int length) {

        if (!sourceArray.getClass().isArray() || !destinationArray.getClass().isArray()) {
            throw new InvalidParameterException("sourceArray or destinationArray is not array!");
        }

        if (sourceArray.getClass().getComponentType().isPrimitive()) {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
            return;
        }

        if (ValueStruct.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
            // The cast succeeds because a component type assignable to ValueStruct makes the
            // runtime array a ValueStruct[] subtype.
            final ValueStruct[] srcArray = (ValueStruct[]) sourceArray;
            Object[] a = (Object[]) destinationArray;
            int destinationArrayOffset = destinationIndex;
            if (sourceArray == destinationArray && overlaps(sourceIndex, destinationIndex, length)) {
                a = new Object[length];
                destinationArrayOffset = 0;
            }
            for (int i = 0; i < length; i++) {
                a[destinationArrayOffset + i] = srcArray[sourceIndex + i].Clone();
            }
            if (a != destinationArray) {
                System.arraycopy(a, 0, destinationArray, destinationIndex, length);
            }
        } else {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        }
    }

    /**
     * Same checks and copy paths as copyCore, except that the intermediate array for an
     * overlapping copy within one array is built with createInstance and the given factory. Every
     * null slot of that intermediate is filled with factory.create() before copyElements
     * overwrites it.
     */
    public static <T> void copyWithFactory(final Array2 sourceArray, final int sourceIndex,
                                           final Array2 destinationArray, final int destinationIndex, final int length, ValueFactory<T> factory) {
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
        if (sourceIndex > (sourceArray.getLength() - length)) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            String message = StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(message, StringHelper.EMPTY);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        final Class sourceElementType = sourceArray.getDimensions().elementType;
        final Class destinationElementType = destinationArray.getDimensions().elementType;

        final boolean deepCopy = ValueStruct.class.isAssignableFrom(sourceElementType);

        if (!deepCopy && (sourceArray.getRank() == 1)) {
            if (fastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
                return;
            }
        }

        if (ObjectHelper.referenceEquals(unwrap(sourceArray), unwrap(destinationArray))
                && (overlaps(sourceIndex, destinationIndex, length))) {
            final Array2 intermediate = Array2.createInstance(TypeHelper.toType(sourceElementType).getJavaClass(),
                    length, factory);
            copyElements(sourceArray, sourceIndex, intermediate, 0, length, deepCopy);
            copyElements(intermediate, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, deepCopy);
        }
    }

    /**
     * True when the two ranges of equal length share a slot and start at different indices. (0, 2,
     * 4) overlaps because 0 < 2 and 0 + 4 > 2; (0, 4, 4) does not because 4 > 4 is false. Equal
     * indices give false, so a copy onto the same slots goes element by element, and each element
     * is read before its own slot is written.
     */
    private static boolean overlaps(final int sourceIndex, final int destinationIndex, final int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex)
                || (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Moves elements one at a time through getElement and setElementRaw, which handles both ranks
     * and boxing of primitives. Any failure stops the copy with elements already moved left in
     * place, and is reported as InvalidCastException when the source element type is Object,
     * otherwise as ArrayTypeMismatchException naming both element types.
     */
    private static void copyElements(final Array2 sourceArray, final int sourceIndex,
                                     final Array2 destinationArray, final int destinationIndex, final int length, final boolean deepCopy) {

        try {
            if (!deepCopy) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElementRaw(sourceArray.getElement(sourceIndex + i), destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    // The cast assumes every source element is a ValueStruct; callers only pass
                    // deepCopy true when the source element type implements it.
                    destinationArray.setElementRaw(((ValueStruct) sourceArray.getElement(sourceIndex + i)).Clone(),
                            destinationIndex + i);
                }
            }
        } catch (Exception e) {
            final Class sourceElementType = sourceArray.getDimensions().elementType;
            final Class destinationElementType = destinationArray.getDimensions().elementType;

            if (sourceElementType.equals(Object.class)) {
                throw new InvalidCastException();
            }

            final RuntimeType sourceElementRType = TypeHelper.toType(sourceElementType);
            final RuntimeType destinationElementRType = TypeHelper.toType(destinationElementType);
            throw new ArrayTypeMismatchException(
                    StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                            new Object[]{sourceElementRType.getName56(), destinationElementRType.getName56()}));
        }
    }

    /**
     * Long-index form: each value must fit in int before narrowing, so the casts cannot wrap.
     * Negative indices that fit in int pass here and are rejected by copyCore.
     */
    public static void copy(final Array2 sourceArray, final long sourceIndex, final Array2 destinationArray,
                            final long destinationIndex, final long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");
        }
        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Must be in the Int32 range.");
        }
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copyCore(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex, (int) length);
    }

    /**
     * Rejects negative lengths and lengths above Integer.MAX_VALUE before narrowing, then copies
     * from the start of both arrays.
     */
    public static void copy(final Array2 sourceArray, final Array2 destinationArray, final long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copy(sourceArray, destinationArray, (int) length);
    }

    /**
     * Bulk copy through System.arraycopy when ParameterMatcher.canArrayCopy accepts the
     * element-type pair. Returning false tells the caller nothing was copied and a slower path is
     * needed. Positions are passed to arraycopy unchanged, so callers use it only on rank-1
     * wrappers.
     */
    private static boolean fastCopy(final Array2 sourceArray, final int sourceIndex, final Array2 destinationArray,
                                    final int destinationIndex, final int length) {
        if (ParameterMatcher.canArrayCopy(sourceArray.getDimensions().elementType,
                destinationArray.getDimensions().elementType)) {
            System.arraycopy(unwrap(sourceArray), sourceIndex, unwrap(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies all of this array into the destination starting at index, through copyCore. The
     * capacity test comes first: copying 3 elements into a 5-element destination works at index 2
     * (2 + 3 <= 5) but throws at index 3. Rank and negative-index errors are only reported after
     * it.
     */
    @Override
    public void copyTo(Array2 array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if ((index + getLength(0)) > (array.getLowerBound(0) + array.getLength(0))) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        copyCore(this, getLowerBound(0), array, index, getLength(0));
    }

    /**
     * Checks that index fits in int before narrowing and delegating to the int overload.
     */
    public void copyTo(final Array2 array, final long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copyTo(array, (int) index);
    }

    /**
     * Searches the whole array; the result is the first matching position, or lowerBound - 1, that
     * is -1, when there is none.
     */
    public static int indexOfValue(final Array2 array, final Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOfValue(array, value, 0, array.getLength());
    }

    /**
     * The count defaults to every element from startIndex to the end.
     */
    public static int indexOfValue(final Array2 array, final Object value, final int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOfValue(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Linear scan using ObjectHelper.areEqual, so null values and null elements can be matched.
     * The test (startIndex - 1) > upperBound - count amounts to startIndex + count > length: on a
     * 5-element array, start 3 with count 2 passes (2 > 2 is false) and scans 3 and 4, while count
     * 3 throws (2 > 1).
     */
    public static int indexOfValue(final Array2 array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (count < 0 || startIndex < array.getLowerBound(0) || (startIndex - 1) > array.getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        int index = startIndex + count;
        for (int i = startIndex; i < index; i++) {
            if (ObjectHelper.areEqual(array.getElement(i), value)) {
                return i;
            }
        }
        return array.getLowerBound(0) - 1;
    }

    public static <T> int indexOfValue(final T[] array, final T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOfValue(array, value, 0, array.length);
    }

    public static <T> int indexOfValue(final T[] array, final T value, final int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOfValue(array, value, startIndex, array.length - startIndex);
    }

    /**
     * Same bounds rule as the Array2 form, taken from a wrapper made for each check (lower bound
     * 0, upper bound length - 1). Equality goes through EqualityComparers.Default, and a miss
     * returns -1.
     */
    public static <T> int indexOfValue(final T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (count < 0 || startIndex < wrap(array).getLowerBound(0) || (startIndex - 1) > wrap(array).getUpperBound(0)
                - count) {
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        int index = startIndex + count;
        final EqualityComparers cmp = new EqualityComparers.Default<>();
        for (int i = startIndex; i < index; i++) {
            if (cmp.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty array returns lowerBound - 1 straight away, before any startIndex validation;
     * otherwise the search starts at the last element.
     */
    public static int lastIndexOfValue(Array2 array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getLength() == 0) {
            return array.getLowerBound(0) - 1;
        }
        return lastIndexOfValue(array, value, array.getLength() - 1);
    }

    /**
     * The count covers every element from startIndex back to the lower bound, so startIndex 4
     * searches 5 elements.
     */
    public static int lastIndexOfValue(Array2 array, Object value, final int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return lastIndexOfValue(array, value, startIndex, startIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Scans backward from startIndex over count elements and returns the first hit found, which is
     * the last in array order. startIndex must lie within the bounds and startIndex - count + 1
     * must not go below the lower bound: startIndex 4 with count 2 checks 4 and then 3, and count
     * 6 would throw.
     */
    public static int lastIndexOfValue(final Array2 array, final Object value, final int startIndex, final int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        final int lowerBound = array.getLowerBound(0);
        if (array.getLength() == 0) {
            return lowerBound - 1;
        }
        if (startIndex < lowerBound || startIndex > array.getUpperBound(0)) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (count < 0 || ((startIndex - count + 1) < lowerBound)) {
            throw new ArgumentOutOfRangeException("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (ObjectHelper.areEqual(array.getElement(i), value)) {
                return i;
            }
        }
        return lowerBound - 1;
    }

    /**
     * An empty array returns -1 here; calling the four-argument overload on an empty array throws
     * instead, since no startIndex lies between lower bound 0 and upper bound -1.
     */
    public static <T> int lastIndexOfValue(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.length == 0) {
            return -1;
        }
        return lastIndexOfValue(array, value, array.length - 1);
    }

    /**
     * The count reaches back to index 0, so startIndex 2 searches indices 2, 1 and 0.
     */
    public static <T> int lastIndexOfValue(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return lastIndexOfValue(array, value, startIndex, startIndex + 1);
    }

    /**
     * Backward scan with EqualityComparers.Default equality; bounds are read from a wrapper of the
     * array, with lower bound 0 and upper bound length - 1.
     */
    public static <T> int lastIndexOfValue(T[] array, T value, final int startIndex, final int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < wrap(array).getLowerBound(0) || startIndex > wrap(array).getUpperBound(0)) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (count < 0 || ((startIndex - count + 1) < wrap(array).getLowerBound(0))) {
            throw new ArgumentOutOfRangeException("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");
        }

        final EqualityComparers cmp = new EqualityComparers.Default<>();
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (cmp.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses how two positions are exchanged: reference arrays swap slots of the backing Object[]
     * directly, while primitive arrays go through getElement, getValueAt and setElementRaw, boxing
     * each value on the way.
     */
    static ElementSwapper elementSwapper(final Array2 array) {
        if (unwrap(array) instanceof Object[]) {
            return new ElementSwapper() {
                @Override
                public void swap(int x, int y) {
                    array.swapElements(x, y);
                }
            };
        } else {
            return new ElementSwapper() {
                @Override
                public void swap(int x, int y) {
                    array.swapElementsAt(x, y);
                }
            };
        }
    }

    /**
     * Direct exchange in the backing Object[]; elementSwapper selects this only after confirming
     * the backing array is an Object[].
     */
    private void swapElements(final int i, final int j) {
        final Object[] a = unwrap(this) instanceof Object[] ? (Object[]) unwrap(this) : null;
        Object t = a[i];
        a[i] = a[j];
        a[j] = t;
    }

    /**
     * Reading j through getValueAt adds a rank-1 and bounds check; position i is read first so its
     * value survives the overwrite.
     */
    private void swapElementsAt(final int i, final int j) {
        Object t = getElement(i);
        setElementRaw(getValueAt(j), i);
        setElementRaw(t, j);
    }

    /**
     * Reverses the whole of dimension 0.
     */
    public static void reverse(final Array2 array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        reverse(array, array.getLowerBound(0), array.getLength(0));
    }

    /**
     * Reverses length elements in place starting at index. Indexes at or past the end raise
     * ArgumentException: on 5 elements, index 2 with length 4 throws because 2 > 4 + 1 - 4. With
     * index 1 and length 4, end is 4, and the loop swaps 1 with 4 and then 2 with 3, stopping when
     * the two indices meet.
     */
    public static void reverse(final Array2 array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0) || length < 0) {
            // The reported parameter name depends on whether index is negative, not on which
            // condition failed.
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "length", "Non-negative number required.");
        }
        if (index > (array.getUpperBound(0) + 1 - length)) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int end = index + length - 1;

        // Reference arrays are reversed directly on the Object[]; primitive arrays fall through to
        // the boxed swapper.
        Object[] a = unwrap(array) instanceof Object[] ? (Object[]) unwrap(array) : null;
        if (a != null) {
            while (index < end) {
                Object t = a[index];
                a[index++] = a[end];
                a[end--] = t;
            }
        } else {
            ElementSwapper swapper = elementSwapper(array);
            while (index < end) {
                swapper.swap(index++, end--);
            }
        }
    }

    /**
     * Fills a freshly created array with each element type's default value. Primitive arrays are
     * left alone, since Java already zero-fills them.
     */
    private void initializeElements() {
        final Class<?> clazz = getDimensions().elementType;

        if (clazz.isPrimitive()) {
            return;
        }

        // An enumerator over all flat positions lets the same fill loop serve single- and
        // multi-dimensional arrays.
        final ArrayEnumerator enumerator = createEnumerator(0, getLength());
        final Object defaultValue = TypeHelper.getDefaultValue(clazz);
        // When the element type's default is null, the elements keep the null that Java array
        // creation already gave them, and nothing is written.
        if (defaultValue != null) {
            final boolean hasPrimitiveType = ParameterMatcher.getPrimitiveType(clazz) != null;
            if (hasPrimitiveType) {
                // the same default instance can be shared by every element
                while (enumerator.hasNext()) {
                    enumerator.setCurrent(defaultValue);
                }
            } else {
                // every element other than the first gets its own default instance
                if (enumerator.hasNext()) {
                    enumerator.setCurrent(defaultValue);
                }

                while (enumerator.hasNext()) {
                    enumerator.setCurrent(TypeHelper.getDefaultValue(clazz));
                }
            }
        }
    }

    /**
     * No-op; the enumerators keep their own reset state.
     */
    public void reset() {
    }

    /**
     * The array's length never changes, which is why every add, insert and remove method below
     * throws NotSupportedException.
     */
    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Index is a flat zero-based position. It is checked before the rank, so an out-of-range index
     * on a multidimensional array reports the index problem first.
     */
    @Override
    public Object getValue(final int index) {

        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        return getElement(index);
    }

    /**
     * Writes through setElementRaw, so null becomes the default of a primitive element type and
     * values that cannot be widened are rejected there.
     */
    @Override
    public void setValue(final int index, final Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        setElementRaw(value, index);
    }

    @Override
    public int addItem3(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeItem2(final Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void insertAt(int index, Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeAt7(int index) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Resets every element to its type's default through clearRange over the total length; on a
     * multidimensional array this clears all flat positions.
     */
    @Override
    public void clear() {
        clearRange(this, getLowerBound(0), getLength());
    }

    /**
     * Linear scan with ObjectHelper.areEqual; found at the first match, false when nothing
     * matches, including on an empty array.
     */
    @Override
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int count = getLength();
        for (int i = 0; i < count; i++) {
            if (ObjectHelper.areEqual(getElement(i), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is offset by the lower bound; a miss returns lowerBound - 1, which is -1.
     */
    @Override
    public int indexOf(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int count = getLength();
        for (int i = 0; i < count; i++) {
            if (ObjectHelper.areEqual(getElement(i), value)) {
                return i + getLowerBound(0);
            }
        }
        return getLowerBound(0) - 1;
    }

    /**
     * Total element count across all dimensions, the same as getLength().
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
     * Returns the backing array as the wrapper holds it; no copy is made here.
     */
    @Override
    public Object getValueCopy() {
        return getArray();
    }

    /**
     * Covers every flat position; as with all these enumerators, hasNext must be called before
     * next, which returns the current element without advancing.
     */
    @Override
    public IEnumeratorGeneric iterator() {
        return createEnumerator(0, getLength());
    }

    /**
     * Builds a new targetType array of the same length and fills it with converter.convert applied
     * to each element in index order; a converter exception leaves the partly filled result
     * unreturned.
     */
    public static <TInput, TOutput> TOutput[] convertArray(final Class<TOutput> targetType, final TInput[] array,
                                                           final ByteRecord<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        @SuppressWarnings("unchecked")
        TOutput[] result = (TOutput[]) (TypeHelper.newArray(targetType, new int[]{array.length}));
        for (int i = 0; i < array.length; i++) {
            result[i] = converter.convert(array[i]);
        }

        return result;
    }

    /**
     * Reads through getValue, so the source must be rank 1; positions run from 0 to size() - 1.
     */
    public static <TInput, TOutput> TOutput[] convertArray(Class<TOutput> targetType, final Array2 array,
                                                           final ByteRecord<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        @SuppressWarnings("unchecked")
        TOutput[] result = (TOutput[]) (TypeHelper.newArray(targetType, new int[]{array.size()}));
        for (int i = 0; i < array.size(); i++) {
            result[i] = converter.convert((TInput) (array.getValue(i)));
        }

        return result;
    }

    /**
     * True when findIndex finds any element that matches. A null filter is checked here, though
     * the exception names the array parameter.
     */
    public static <T> boolean exists(final T[] array, final Filter<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }

        return findIndex(array, match) != -1;
    }

    public static <T> boolean exists(final Array2 array, final Filter<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }

        return findIndex(array, match) != -1;
    }

    /**
     * Two passes: matches are collected in order into a GenericList, then copied into a targetType
     * array sized to the match count. Filtering 1, 2, 3, 4 for even values gives a 2-element
     * result holding 2 and 4; no match gives an empty array.
     */
    public static <T> T[] findAll(final Class<T> targetType, final T[] array, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        final GenericList<T> list = new GenericList<T>();
        for (int i = 0; i < array.length; i++) {
            if (match.matches(array[i])) {
                list.addItem(array[i]);
            }
        }

        @SuppressWarnings("unchecked")
        T[] result = (T[]) TypeHelper.newArray(targetType, new int[]{list.size()});
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get_Item(i);
        }

        return result;
    }

    /**
     * Same as the T[] form but reads elements through getValue, which restricts the source to rank
     * 1.
     */
    public static <T> T[] findAll(final Class<T> targetType, final Array2 array, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        final GenericList<T> list = new GenericList<T>();
        for (int i = 0; i < array.size(); i++) {
            final T item = (T) array.getValue(i);
            if (match.matches(item)) {
                list.addItem(item);
            }
        }

        @SuppressWarnings("unchecked")
        T[] result = (T[]) TypeHelper.newArray(targetType, new int[]{list.size()});
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get_Item(i);
        }

        return result;
    }

    /**
     * Returns the first matching element; with no match it returns TypeHelper's default for
     * targetType, so a match whose value equals that default cannot be told apart from a miss.
     */
    public static <T> T find(final Class<T> targetType, final T[] array, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.length; i++) {
            if (match.matches(array[i])) {
                return array[i];
            }
        }

        return (T) TypeHelper.getDefaultValue(targetType);
    }

    public static <T> T find(final Class<T> targetType, final Array2 array, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++) {
            final T item = (T) array.getValue(i);
            if (match.matches(item)) {
                return item;
            }
        }

        return (T) TypeHelper.getDefaultValue(targetType);
    }

    /**
     * Searches the whole array from index 0.
     */
    public static <T> int findIndex(final T[] array, final Filter<T> match) {
        return Array2.findIndex(array, 0, array.length, match);
    }

    /**
     * The count is the number of elements from startIndex to the end.
     */
    public static <T> int findIndex(final T[] array, final int startIndex, final Filter<T> match) {
        return Array2.findIndex(array, startIndex, (array.length - startIndex), match);
    }

    /**
     * startIndex may equal the array length if count is 0, in which case nothing is scanned and -1
     * is returned: a 5-element array accepts start 5 with count 0. Range errors are reported
     * before a null filter.
     */
    public static <T> int findIndex(final T[] array, final int startIndex, final int count, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || startIndex > (array.length - count)) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        int end = startIndex + count;
        for (int i = startIndex; i < end; i++) {
            if (match.matches(array[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Array2 form of findIndex over all size() elements.
     */
    public static <T> int findIndex(final Array2 array, final Filter<T> match) {
        return Array2.findIndex(array, 0, array.size(), match);
    }

    public static <T> int findIndex(final Array2 array, final int startIndex, final Filter<T> match) {
        return Array2.findIndex(array, startIndex, (array.size() - startIndex), match);
    }

    /**
     * Uses size() and getValue, so flat positions on a rank-1 array; the same startIndex and count
     * rules as the T[] form apply.
     */
    public static <T> int findIndex(final Array2 array, final int startIndex, final int count, final Filter<T> match) {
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

        int end = startIndex + count;
        for (int i = startIndex; i < end; i++) {
            if (match.matches((T) array.getValue(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Scans from the last element down to 0; a miss returns TypeHelper's default value for
     * targetType.
     */
    public static <T> T findLast(final Class<T> targetType, final T[] array, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = array.length - 1; i >= 0; i--) {
            if (match.matches(array[i])) {
                return array[i];
            }
        }

        return (T) TypeHelper.getDefaultValue(targetType);
    }

    /**
     * Backward scan through getValue, so the source must be rank 1.
     */
    public static <T> T findLast(final Class<T> targetType, final Array2 array, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = array.size() - 1; i >= 0; i--) {
            final T item = (T) array.getValue(i);
            if (match.matches(item)) {
                return item;
            }
        }

        return (T) TypeHelper.getDefaultValue(targetType);
    }

    /**
     * For an empty array startIndex becomes -1, which the three-argument overload accepts; count
     * is then 0, the loop bound end is -1, no element is tested and -1 is returned.
     */
    public static <T> int lastIndexOfMatch(final T[] array, final Filter<T> match) {
        return lastIndexOfMatch(array, array.length - 1, match);
    }

    public static <T> int lastIndexOfMatch(final T[] array, final int startIndex, final Filter<T> match) {
        return lastIndexOfMatch(array, startIndex, startIndex + 1, match);
    }

    /**
     * Scans backward from startIndex over count elements; end is exclusive, so startIndex 4 with
     * count 2 gives end 2 and tests 4 and 3. An empty array accepts only startIndex -1, and count
     * may not reach below index 0.
     */
    public static <T> int lastIndexOfMatch(final T[] array, final int startIndex, final int count,
                                           final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        if (array.length == 0) {
            if (startIndex != -1) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        } else if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || ((startIndex - count + 1) < 0)) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        int end = startIndex - count;
        for (int i = startIndex; i > end; i--) {
            if (match.matches(array[i])) {
                return i;
            }
        }

        return -1;
    }

    public static <T> int lastIndexOfMatch(final Array2 array, final Filter<T> match) {
        return lastIndexOfMatch(array, array.size() - 1, match);
    }

    public static <T> int lastIndexOfMatch(final Array2 array, final int startIndex, final Filter<T> match) {
        return lastIndexOfMatch(array, startIndex, startIndex + 1, match);
    }

    /**
     * Array2 form of the backward filter search, reading through getValue over size() elements
     * with the same startIndex and count rules.
     */
    public static <T> int lastIndexOfMatch(final Array2 array, final int startIndex, final int count,
                                           final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        if (array.size() == 0) {
            if (startIndex != -1) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        } else if (startIndex < 0 || startIndex >= array.size()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || ((startIndex - count + 1) < 0)) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        int end = startIndex - count;
        for (int i = startIndex; i > end; i--) {
            if (match.matches((T) array.getValue(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Calls the action once per element in index order; an exception from the action stops the
     * loop at that element.
     */
    public static <T> void forEach(final T[] array, final ForEachAction<T> action) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (action == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < array.length; i++) {
            action.invoke(array[i]);
        }
    }

    /**
     * Elements are read through getValue, so the array must be rank 1.
     */
    public static <T> void forEach(final Array2 array, final ForEachAction<T> action) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (action == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < array.size(); i++) {
            action.invoke((T) array.getValue(i));
        }
    }

    /**
     * Stops at the first element the filter rejects; an empty array gives true because nothing
     * fails.
     */
    public static <T> boolean trueForAll(T[] array, Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.length; i++) {
            if (!match.matches(array[i])) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean trueForAll(final Array2 array, final Filter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++) {
            if (!match.matches((T) array.getValue(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Write errors are translated: a bad index becomes ArgumentOutOfRangeException and a value the
     * array cannot store becomes InvalidCastException.
     */
    private static void setChecked(final ArrayAccessor accessor, final Object array, final int index,
                                   final Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array",
                    e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * Read errors map to IndexOutOfRangeException, so a bad index raises a different exception
     * type on reads than on writes.
     */
    private static Object getChecked(final ArrayAccessor accessor, final Object array, final int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Treats the flat position as a direct index into the backing array; MultiDimArray overrides
     * it to split the position into per-dimension indices.
     */
    protected Object getElement(int index) {
        return getChecked(getAccessor(), getArray(), index);
    }

    /**
     * Both concrete subclasses override this; reaching the base version means no element-level
     * write is available.
     */
    protected void setElementRaw(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks the nested arrays: every index but the last selects a sub-array through the object
     * accessor, and the last reads the element through the element accessor. For indices 1 and 2
     * on an int[][], it takes the int[] at row 1 and then reads its slot 2.
     */
    protected Object getValueAtIndices(int... indices) {
        Object parent = getArray();
        int last = indices.length - 1;
        for (int i = 0; i < last; i++) {
            parent = getChecked(ArrayAccessor.getObjectAccessor(), parent, indices[i]);
        }
        return getChecked(getAccessor(), parent, indices[last]);
    }

    /**
     * Checks the value before storing it. Null for a primitive element type becomes that type's
     * default. A value whose class cannot be widened to the element type is rejected only when the
     * element type is primitive or has a primitive counterpart; other mismatches reach the store
     * and come back as InvalidCastException.
     */
    protected void setValueAtIndices(Object value, int... indices) {
        final Class elementType = getDimensions().elementType;
        if (value == null && elementType.isPrimitive()) {
            value = TypeHelper.getDefaultValue(elementType);
        }
        if (value != null && !ParameterMatcher.canWiden(value.getClass(), elementType)
                && (elementType.isPrimitive() || ParameterMatcher.getPrimitiveType(elementType) != null)) {
            throw new ArgumentException(
                    "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }
        // Only outer dimensions are walked here; the last index is written through the element
        // accessor.
        Object parent = getArray();
        int last = indices.length - 1;
        for (int i = 0; i < last; i++) {
            parent = getChecked(ArrayAccessor.getObjectAccessor(), parent, indices[i]);
        }
        try {
            setChecked(getAccessor(), parent, indices[last], value);
        } catch (ArgumentOutOfRangeException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    /**
     * Java prefers the fixed-arity overloads for one, two or three int arguments, so this varargs
     * form is reached with an explicit int[] or with four or more indices. The index count must
     * equal the rank.
     */
    public Object getValueAt(int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException(
                    "The number of dimensions in the current Array is not equal to the number of elements in indices");
        }
        return getValueAtIndices(indices);
    }

    /**
     * Same rank rule as getValueAt(int...); per-dimension bounds are left to the accessors, so an
     * outer index out of range raises IndexOutOfRangeException while a bad last index raises
     * ArgumentOutOfRangeException.
     */
    public void setValueAt(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException(
                    "The number of dimensions in the current Array is not equal to the number of elements in indices");
        }
        setValueAtIndices(value, indices);
    }

    public int getRank() {
        return getDimensions().rank;
    }

    /**
     * Validates the dimension and then returns 0 for every valid one; all arrays here are
     * zero-based.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }
        return 0;
    }

    /**
     * Creates a rank-1 array with java.lang.reflect.Array and fills each null slot with a separate
     * factory.create() result. Primitive element arrays contain no nulls, so the factory is never
     * called for them. Unlike the RuntimeType overloads, initializeElements is not run.
     */
    public static <T> Array2 createInstance(Class<T> elementType, int length, ValueFactory<T> factory) {
        Array2 result = wrap(Array.newInstance(elementType, length));
        ArrayEnumerator enumerator = result.createEnumerator(0, length);
        while (enumerator.hasNext()) {
            // next returns the current element without advancing; hasNext has already moved the
            // enumerator to this slot.
            if (enumerator.next() == null) {
                enumerator.setCurrent(factory.create());
            }
        }
        return result;
    }

    public static Array2 createInstance(RuntimeType elementType, int length) {
        return createInstance(elementType, new int[]{length});
    }

    public static Array2 createInstance(RuntimeType elementType, int length1, int length2) {
        return createInstance(elementType, new int[]{length1, length2});
    }

    public static Array2 createInstance(RuntimeType elementType, int length1, int length2, int length3) {
        return createInstance(elementType, new int[]{length1, length2, length3});
    }

    /**
     * More than 32 dimensions raise TypeLoadException and a void element type raises
     * NotSupportedException; lowerBounds stays null so createInstanceCore builds a zero-based
     * array.
     */
    public static Array2 createInstance(RuntimeType elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }
        int[] lowerBounds = null;
        if (elementType.equalsType(TypeHelper.toType(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }
        return createInstanceCore(elementType, lengths, lowerBounds);
    }

    /**
     * Validates each length and lower bound pair. The sum is computed in long so it cannot wrap: a
     * lower bound near Integer.MAX_VALUE plus a length of 100 goes over the limit and is rejected
     * instead of overflowing to a negative int.
     */
    public static Array2 createInstance(RuntimeType elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lowerBounds == null) {
            throw new ArgumentNullException("lowerBounds");
        }
        if (elementType.equalsType(TypeHelper.toType(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }
        if (lengths.length < 1) {
            throw new ArgumentException("Must provide at least one rank.");
        }
        if (lengths.length != lowerBounds.length) {
            throw new ArgumentException("Number of lengths and lowerBounds must match.");
        }
        for (int i = 0; i < lowerBounds.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + "]", "Non-negative number required.");
            }
            if ((long) lowerBounds[i] + lengths[i] > 2147483647L) {
                throw new ArgumentOutOfRangeException("lengths", "Length + bound must not exceed Int32.MaxValue.");
            }
        }
        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }
        return createInstanceCore(elementType, lengths, lowerBounds);
    }

    /**
     * Creates the Java array and wraps it. When the element type is itself an array type, such as
     * int[], nestedDepth is positive and the wrapper is built with allowJagged, so the element
     * type stays int[] and the null inner arrays are accepted. For example, element type int[]
     * with length 3 gives an int[][] of three null rows wrapped as rank 1.
     */
    private static Array2 createInstanceCore(RuntimeType elementType, int[] lengths, int[] lowerBounds) {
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
        int nestedDepth = 0;
        Class clazz = elementType.getJavaClass();
        for (Class componentType = clazz.getComponentType(); componentType != null; componentType = componentType.getComponentType()) {
            nestedDepth++;
        }
        Object initial = null;
        Object data;
        // Multiple lengths produce a rectangular nested array with every sub-array allocated; a
        // single length uses the one-dimension form.
        if (lengths.length > 1) {
            data = Array.newInstance(clazz, lengths);
        } else {
            data = Array.newInstance(clazz, lengths[0]);
        }
        Array2 result = wrap(data, lengths.length, nestedDepth > 0);
        // Replaces Java's null or zero fill with each element type's default value, as defined by
        // TypeHelper.
        result.initializeElements();
        return result;
    }

    /**
     * Counts the leading '[' characters of a JVM class name, which is the nesting depth of an
     * array class: "[[Ljava.lang.String;" gives 2, and a name without a leading '[' gives 0.
     */
    private static int countArrayDimensions(String typeName) {
        if (typeName.charAt(0) == '[') {
            int count;
            for (count = 1; typeName.charAt(count) == '['; count++) {
            }
            return count;
        }
        return 0;
    }

    /**
     * arrayRef is a one-slot holder that lets the method replace the caller's array, so the result
     * is read back from arrayRef[0]. A null slot receives a new array of newSize; an unchanged
     * length leaves the same instance in place. Otherwise a new default-initialized array is made
     * and the first min(newSize, length) elements are copied: shrinking 5 to 3 keeps elements 0 to
     * 2, and growing 3 to 5 leaves slots 3 and 4 at their defaults.
     */
    public static <T> void resize(T[][] arrayRef, int newSize) {
        if (newSize < 0) {
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        }
        if (arrayRef[0] == null) {
            // For a T[][] holder, the component type of its component type is T's runtime class,
            // used as the element type of the new array.
            arrayRef[0] = (T[]) (Object[]) unwrap(createInstance(TypeHelper.toType(arrayRef.getClass()
                    .getComponentType().getComponentType()), newSize));
            return;
        }
        int length = arrayRef[0].length;
        if (length == newSize) {
            return;
        }
        int nestedDepth = 0;
        Class clazz = arrayRef[0].getClass();
        for (Class componentType = clazz.getComponentType(); componentType != null; componentType = componentType.getComponentType()) {
            nestedDepth++;
        }
        // The new array takes the runtime component type of the current array, not the static T.
        Array2 result = createInstance(TypeHelper.toType(clazz.getComponentType()), newSize);
        if (length != 0) {
            fastCopy(wrap(arrayRef[0], 1, nestedDepth > 0), 0, result, 0, MathHelper.min(newSize, length));
        }
        arrayRef[0] = (T[]) (Object[]) unwrap(result);
    }

    /**
     * Total element count narrowed to int; getLongLength returns the same count without narrowing.
     */
    public int getLength() {
        return (int) getDimensions().totalLength;
    }

    public long getLongLength() {
        return getDimensions().totalLength;
    }

    /**
     * Accepts positions from lower bound to upper bound inclusive, so on a 4-element array 0 to 3
     * work and 4 throws IndexOutOfRangeException.
     */
    public Object getValueAt(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        if (index >= getLowerBound(0) && index <= getUpperBound(0)) {
            return getElement(index);
        }
        throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
    }

    /**
     * Each index is checked against its own dimension, and the first one out of range is the one
     * reported.
     */
    public Object getValueAt(int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }
        if (index1 >= getLowerBound(0) && index1 <= getUpperBound(0)) {
            if (index2 >= getLowerBound(1) && index2 <= getUpperBound(1)) {
                return getValueAtIndices(new int[]{index1, index2});
            }
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
    }

    public Object getValueAt(int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }
        if (index1 >= getLowerBound(0) && index1 <= getUpperBound(0)) {
            if (index2 >= getLowerBound(1) && index2 <= getUpperBound(1)) {
                if (index3 >= getLowerBound(2) && index3 <= getUpperBound(2)) {
                    return getValueAtIndices(new int[]{index1, index2, index3});
                }
                throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
            }
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
    }

    /**
     * The long index must lie in 0 to Integer.MAX_VALUE before narrowing, so the cast cannot wrap
     * to another position.
     */
    public Object getValueAt(long index) {
        if (index >= 0L && index <= 2147483647L) {
            return getValueAt((int) index);
        }
        throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
    }

    public Object getValueAt(long index1, long index2) {
        if (index1 >= 0L && index1 <= 2147483647L) {
            if (index2 >= 0L && index2 <= 2147483647L) {
                return getValueAt((int) index1, (int) index2);
            }
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
    }

    public Object getValueAt(long index1, long index2, long index3) {
        if (index1 >= 0L && index1 <= 2147483647L) {
            if (index2 >= 0L && index2 <= 2147483647L) {
                if (index3 >= 0L && index3 <= 2147483647L) {
                    return getValueAt((int) index1, (int) index2, (int) index3);
                }
                throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
            }
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
    }

    /**
     * The index is shifted by the lower bound before the flat write; with lower bound 0 the
     * position is unchanged.
     */
    public void setValueAt(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        if (index >= getLowerBound(0) && index <= getUpperBound(0)) {
            setElementRaw(value, index - getLowerBound(0));
            return;
        }
        throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
    }

    /**
     * Checks both indices against their dimensions before writing through setValueAtIndices, so
     * out-of-range indices raise IndexOutOfRangeException here.
     */
    public void setValueAt(Object value, int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }
        if (index1 >= getLowerBound(0) && index1 <= getUpperBound(0)) {
            if (index2 >= getLowerBound(1) && index2 <= getUpperBound(1)) {
                setValueAtIndices(value, new int[]{index1, index2});
                return;
            }
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
    }

    public void setValueAt(Object value, int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }
        if (index1 >= getLowerBound(0) && index1 <= getUpperBound(0)) {
            if (index2 >= getLowerBound(1) && index2 <= getUpperBound(1)) {
                if (index3 >= getLowerBound(2) && index3 <= getUpperBound(2)) {
                    setValueAtIndices(value, new int[]{index1, index2, index3});
                    return;
                }
                throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
            }
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
    }

    public void setValueAt(Object value, long index) {
        if (index >= 0L && index <= 2147483647L) {
            setValueAt(value, (int) index);
            return;
        }
        throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
    }

    /**
     * Goes to the varargs setValueAt, which checks the rank but not per-dimension bounds, so a bad
     * index surfaces from the accessors instead of the explicit checks in the int overload.
     */
    public void setValueAt(Object value, long index1, long index2) {
        if (index1 >= 0L && index1 <= 2147483647L) {
            if (index2 >= 0L && index2 <= 2147483647L) {
                setValueAt(value, new int[]{(int) index1, (int) index2});
                return;
            }
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
    }

    public void setValueAt(Object value, long index1, long index2, long index3) {
        if (index1 >= 0L && index1 <= 2147483647L) {
            if (index2 >= 0L && index2 <= 2147483647L) {
                if (index3 >= 0L && index3 <= 2147483647L) {
                    setValueAt(value, new int[]{(int) index1, (int) index2, (int) index3});
                    return;
                }
                throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
            }
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
    }

    /**
     * ArrayDimensions stores the last valid index of each dimension in lengths, so a dimension of
     * 4 reports 3 and an empty dimension reports -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }
        return getDimensions().lengths[dimension];
    }

    /**
     * Adds one to the stored upper bound: 3 gives length 4 and -1 gives 0. Dimensions after an
     * empty one keep -1 and therefore also report length 0.
     */
    public int getLength(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }
        return getDimensions().lengths[dimension] + 1;
    }

    /**
     * Sorts the whole array in place with the default comparer and no companion items array.
     */
    public static void sort(Array2 array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        sort(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Passing a null comparer makes the four-argument overload substitute GenericComparer's
     * default.
     */
    public static <T> void sort(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        sort(array, wrap((Object) array).getLowerBound(0), array.length, (Comparator) null);
    }

    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        sort(array, 0, array.length, comparer);
    }

    /**
     * Wraps the comparison delegate in ComparerAdapter so the Comparator-based overloads can use
     * it.
     */
    public static <T> void sort(T[] array, ComparisonTask<T> comparison) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }
        sort(array, new ComparerAdapter<T>(comparison));
    }

    /**
     * Sorts keys and moves each items element with its key, so items[k] stays paired with keys[k].
     */
    public static void sort(Array2 keys, Array2 items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        sort(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static void sort(Array2 array, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        sort(array, null, array.getLowerBound(0), array.getLength(), comparer);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        sort(keys, items, 0, keys.length, null);
    }

    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, (Comparator) null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        sort(keys, items, 0, keys.length, comparer);
    }

    public static void sort(Array2 keys, Array2 items, Comparator comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        sort(keys, items, keys.getLowerBound(0), keys.getLength(), comparer);
    }

    public static void sort(Array2 array, int index, int length) {
        sort(array, null, index, length, null);
    }

    public static void sort(Array2 array, int index, int length, Comparator comparer) {
        sort(array, null, index, length, comparer);
    }

    /**
     * Validates the range and leaves runs of 0 or 1 elements untouched. For a 10-element array,
     * index 8 with length 3 throws because only 2 elements remain. A null or default comparer is
     * replaced by GenericComparer.getDefault(), and the work passes to the keys-and-items overload
     * with no items.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index >= 0 && length >= 0) {
            if (array.length - index < length) {
                throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
            }
            if (length > 1) {
                if (comparer != null && comparer != (GenericComparer) GenericComparer.getDefault()) {
                    sort(array, null, index, length, comparer);
                } else {
                    sort(array, null, index, length, GenericComparer.getDefault());
                }
            }
            return;
        }
        // Reached only when index or length is negative; the name reported is length if length is
        // negative, otherwise index.
        throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
    }

    public static void sort(Array2 keys, Array2 items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    /**
     * items may be null; otherwise it must cover the same range as keys, and its elements are
     * moved along with the keys. sortRange receives an inclusive right end, so index 2 with length
     * 5 sorts positions 2 through 6.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length,
                                           Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        if (index >= 0 && length >= 0) {
            if (keys.length - index >= length && (items == null || index <= items.length - length)) {
                if (comparer == null) {
                    comparer = GenericComparer.getDefault();
                }
                if (length > 1) {
                    if (comparer != null && comparer != (GenericComparer) GenericComparer.getDefault()) {
                        sortRange(keys, items, index, index + length - 1, comparer);
                    } else {
                        sortRange(keys, items, index, index + length - 1, GenericComparer.getDefault());
                    }
                }
                return;
            }
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
    }

    /**
     * Recursive partition sort over the inclusive range left to right. The pivot value is read
     * once from the middle slot before any swap, so it stays fixed even when that slot moves. For
     * keys 3, 1, 2 the pivot is 1: i stops at 0, j steps from 2 to 1, and the swap gives 1, 3, 2
     * with i at 1 and j at 0; only the right part from 1 to 2 is then sorted again.
     */
    private static <TKey, TValue> void sortRange(TKey[] keys, TValue[] items, int left, int right,
                                                 Comparator<TKey> comparer) {
        int i = left;
        int j = right;
        Object pivot = keys[(i + j) / 2];
        while (true) {
            // continue re-enters the loop so i keeps advancing past keys below the pivot before j
            // is scanned.
            if (comparer.compare(keys[i], (TKey) pivot) < 0) {
                i++;
                continue;
            }
            for (; comparer.compare(keys[j], (TKey) pivot) > 0; j--) {
            }
            // Swapping when i equals j is harmless and still moves both indices past that slot,
            // which is what ends the partition.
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
            // Once the indices have crossed, each side holding more than one slot is sorted
            // recursively.
            if (i >= j) {
                if (left < j) {
                    sortRange(keys, items, left, j, comparer);
                }
                if (i < right) {
                    sortRange(keys, items, i, right, comparer);
                }
                return;
            }
        }
    }

    /**
     * Sorts a slice of a rank-1 Array2, optionally moving items with keys; both arrays must have
     * matching lower bounds and cover the range. When keys are backed by an Object[] and items are
     * absent or also Object[], the raw arrays are sorted directly. Otherwise, for example with
     * int[] keys, each compare and swap goes through getValueAt and setValueAt with boxing.
     */
    public static void sort(Array2 keys, Array2 items, int index, int length, Comparator comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        if (keys.getRank() == 1 && (items == null || items.getRank() == 1)) {
            if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
                throw new ArgumentException("Lower bounds must match");
            }
            if (index >= keys.getLowerBound(0) && length >= 0) {
                if (keys.getLength() - (index - keys.getLowerBound(0)) >= length
                        && (items == null || index - items.getLowerBound(0) <= items.getLength() - length)) {
                    if (length > 1) {
                        Object keysData = unwrap(keys);
                        Object itemsData = items != null ? unwrap(items) : null;
                        Object[] keysArray = keysData instanceof Object[] ? (Object[]) keysData : null;
                        Object[] itemsArray = null;
                        if (keysArray != null) {
                            itemsArray = itemsData instanceof Object[] ? (Object[]) itemsData : null;
                        }
                        if (comparer == null) {
                            comparer = GenericComparer.getDefault();
                        }
                        if (keysArray != null && (items == null || itemsArray != null)) {
                            quickSort(keysArray, itemsArray, comparer, index, index + length - 1);
                        } else {
                            quickSort(keys, items, comparer, index, index + length - 1);
                        }
                    }
                    return;
                }
                throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
            }
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }
        throw new RankException("Only single dimension arrays are supported");
    }

    /**
     * The shift binds looser than subtraction, so this is low + ((high - low) >> 1), a midpoint
     * that cannot overflow: low 4 and high 9 give 4 + 2 = 6.
     */
    private static int getMedian(int low, int high) {
        return low + (high - low >> 1);
    }

    /**
     * Orders one pair so keys[a] is not greater than keys[b], moving items[a] and items[b] the
     * same way. Applied to left, middle and right, it leaves the median of the three values in the
     * middle slot: keys 5, 1, 3 become 1, 5, 3, stay so, and then become 1, 3, 5 with pivot 3.
     */
    private static void swapIfGreater(Object[] keys, Object[] items, Comparator comparer, int a, int b) {
        try {
            if (a != b && comparer.compare(keys[a], keys[b]) > 0) {
                Object key = keys[a];
                keys[a] = keys[b];
                keys[b] = key;
                if (items != null) {
                    Object item = items[a];
                    items[a] = items[b];
                    items[b] = item;
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation",
                    e);
        } catch (com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.Exception e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Boxed counterpart of swapIfGreater that reads and writes through getValueAt and setValueAt,
     * used when the backing arrays are not Object[].
     */
    private static void swapIfGreater(Array2 keys, Array2 items, Comparator comparer, int a, int b) {
        try {
            if (a != b && comparer.compare(keys.getValueAt(a), keys.getValueAt(b)) > 0) {
                Object key = keys.getValueAt(a);
                keys.setValueAt(keys.getValueAt(b), a);
                keys.setValueAt(key, b);
                if (items != null) {
                    Object item = items.getValueAt(a);
                    items.setValueAt(items.getValueAt(b), a);
                    items.setValueAt(item, b);
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation",
                    e);
        } catch (com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.Exception e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Median-of-three quicksort on raw Object arrays, moving items in step with keys. After the
     * three swaps, keys[left] <= pivot <= keys[right], so both inner scans stop inside the range.
     * Each pass recurses into the smaller part and loops on the larger one, which keeps recursion
     * depth near log2 of the range length.
     */
    private static void quickSort(Object[] keys, Object[] items, Comparator comparer, int left, int right) {
        do {
            int i = left;
            int j = right;
            int middle = getMedian(i, j);
            swapIfGreater(keys, items, comparer, i, middle);
            swapIfGreater(keys, items, comparer, i, j);
            swapIfGreater(keys, items, comparer, middle, j);
            Object pivot = keys[middle];
            do {
                try {
                    // i skips keys below the pivot and j skips keys above it; equal keys stop both
                    // scans, so runs of duplicates still get split.
                    for (; comparer.compare(keys[i], pivot) < 0; i++) {
                    }
                    for (; comparer.compare(pivot, keys[j]) < 0; j--) {
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation",
                            e);
                } catch (com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }
                if (i > j) {
                    break;
                }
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
            // Recursing into the smaller side first and then narrowing left or right to the larger
            // side replaces the second recursive call with another trip round the outer loop.
            if (j - left <= right - i) {
                if (left < j) {
                    quickSort(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    quickSort(keys, items, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    /**
     * Same quicksort as the Object[] form, accessed through getValueAt and setValueAt so that
     * primitive-backed arrays can be sorted with boxed values.
     */
    private static <T> void quickSort(Array2 keys, Array2 items, Comparator comparer, int left, int right) {
        do {
            int i = left;
            int j = right;
            int middle = getMedian(i, j);
            swapIfGreater(keys, items, comparer, i, middle);
            swapIfGreater(keys, items, comparer, i, j);
            swapIfGreater(keys, items, comparer, middle, j);
            Object pivot = keys.getValueAt(middle);
            do {
                try {
                    for (; comparer.compare(keys.getValueAt(i), pivot) < 0; i++) {
                    }
                    for (; comparer.compare(pivot, keys.getValueAt(j)) < 0; j--) {
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation",
                            e);
                } catch (com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }
                if (i > j) {
                    break;
                }
                if (i < j) {
                    Object key = keys.getValueAt(i);
                    keys.setValueAt(keys.getValueAt(j), i);
                    keys.setValueAt(key, j);
                    if (items != null) {
                        Object item = items.getValueAt(i);
                        items.setValueAt(items.getValueAt(j), i);
                        items.setValueAt(item, j);
                    }
                }
                // The guards stop i and j from wrapping around at the int limits; in the Object[]
                // form the decrement sits inside the loop condition instead.
                if (i != Integer.MAX_VALUE) {
                    i++;
                }
                if (j != Integer.MIN_VALUE) {
                    j--;
                }
            } while (i <= j);
            if (j - left <= right - i) {
                if (left < j) {
                    quickSort(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    quickSort(keys, items, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    @Override
    public int hashCode() {
        // Delegates to the backing array's hashCode, which Java arrays inherit from Object, so
        // wrappers of the same array instance hash alike whatever their contents.
        return getArray().hashCode();
    }

    /**
     * Compares backing arrays through ObjectHelper.areEqual.
     */
    protected final boolean equalsArray(Array2 other) {
        return ObjectHelper.areEqual(getArray(), other.getArray());
    }

    /**
     * Tests in order: null, same instance, matching ObjectHelper.getType results, then
     * backing-array equality, wrapping obj first when it is not already an Array2.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }
        if (obj instanceof Array2) {
            return equalsArray((Array2) obj);
        }
        return equalsArray(wrap(obj));
    }

    /**
     * Adapts an Array2 to the Collection3 interface as a live view: item reads and writes go
     * through getValue and setValue, so only rank-1 arrays work, and every size-changing operation
     * throws NotSupportedException.
     */
    private static class GenericListAdapter<T> implements Collection3<T> {

        private Array2 source;

        private GenericListAdapter(final Array2 array) {
            source = array;
        }

        @Override
        public int indexOfItem(final T item) {
            return source.indexOf(item);
        }

        @Override
        public void insertItem(final int index, final T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(final int index) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public T get_Item(final int index) {
            return (T) source.getValue(index);
        }

        @Override
        public void set_Item(int index, T paramT) {
            source.setValue(index, paramT);
        }

        @Override
        public int size() {
            return source.getLength();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public void addItem(final T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }

        @Override
        public boolean containsItem(final T item) {
            return source.contains(item);
        }

        @Override
        public void copyToTArray(final T[] array, final int arrayIndex) {
            // The destination is wrapped and handed to copyTo, which checks capacity, rank and
            // index before copying.
            source.copyTo(wrap((Object) array), arrayIndex);
        }

        @Override
        public boolean removeItem(final T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public GenericEnumerator<T> iterator() {
            return new Enumerator<>();
        }

        /**
         * Enumerator handed out by iterator(); it takes a fresh enumerator from the source when
         * constructed and passes each call through, so next returns the current element and
         * hasNext advances.
         */
        private class Enumerator<T> implements GenericEnumerator<T> {

            IEnumeratorGeneric enumerator = source.iterator();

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
     * Rank-1 wrapper: a flat position is the array index itself, so reads and writes go to the
     * backing array without walking outer levels.
     */
    private final static class SingleDimArray extends ArrayBase {
        private SingleDimArray(Object array, boolean allowJagged) {
            super(array, 1, allowJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int index, int length) {
            return new SingleDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int indexAsInt) {
            return getValueAtIndices(indexAsInt);
        }

        @Override
        protected Object getValueAtIndices(int... indices) {
            final int index = indices[0];
            return getChecked(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElementRaw(Object value, int indexAsInt) {
            setValueAtIndices(value, indexAsInt);
        }

        /**
         * Repeats the base class's null-to-default and widening checks, then stores directly into
         * the backing array at the given index.
         */
        @Override
        protected void setValueAtIndices(Object value, int... indices) {
            final int index = indices[0];
            final Class array = getDimensions().elementType;
            if (value == null && array.isPrimitive()) {
                value = TypeHelper.getDefaultValue(array);
            }
            // A value that cannot be widened is rejected only for primitive or boxed element
            // types; any other mismatch is left for the store, where it becomes
            // InvalidCastException.
            if (value != null && !ParameterMatcher.canWiden(value.getClass(), array)) {
                if (array.isPrimitive() || ParameterMatcher.getPrimitiveType(array) != null) {
                    throw new ArgumentException(
                            "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }

            try {
                setChecked(getAccessor(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException e) {
                throw e;
            } catch (Exception e) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rank 2 or more: flat positions are turned into per-dimension indices in
     * row-major order, with the last dimension varying fastest.
     */
    private final static class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean allowJagged) {
            super(array, rank, allowJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int index, int length) {
            return new MultiDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int indexAsInt) {
            return getValueAtIndices(toIndices(indexAsInt));
        }

        /**
         * Splits a flat position by taking remainders from the last dimension back to the first.
         * With dimension lengths 2 and 3, position 4 gives 4 % 3 = 1 with quotient 1, then 1 % 2 =
         * 1, so indices 1 and 1, matching 1 * 3 + 1 = 4.
         */
        private int[] toIndices(int index) {
            final ArrayDimensions info = getDimensions();
            final int[] indices = new int[info.rank];
            // to multi-dimension index
            for (int i = info.rank - 1; i >= 0; i--) {
                final int length = (int) getLength(i);
                indices[i] = index % length;
                index /= length;
            }
            return indices;
        }

        @Override
        protected Object getValueAtIndices(int... indices) {
            // Stricter than the base version: a wrong number of indices is rejected before any
            // array access.
            if ((getDimensions().rank != indices.length)) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }
            Object parent = getArray();
            for (int i = 0; i < indices.length; i++) {
                // the last index uses the element accessor, the others the object accessor
                final ArrayAccessor accessor = (i == indices.length - 1) ? getAccessor() : ArrayAccessor.getObjectAccessor();
                parent = getChecked(accessor, parent, indices[i]);
            }
            return parent;
        }

        @Override
        protected void setElementRaw(Object value, int indexAsInt) {
            setValueAtIndices(value, toIndices(indexAsInt));
        }
    }

    /**
     * Holds the three pieces all operations rely on, fixed at construction: the raw array, its
     * measured dimensions and the element accessor selected once from the element type.
     */
    private abstract static class ArrayBase extends Array2 {
        private final Object data;
        private final ArrayDimensions info;
        private final ArrayAccessor elementAccessor;

        ArrayBase(Object data, ArrayDimensions info) {
            super();
            this.data = data;
            this.info = info;
            this.elementAccessor = ArrayAccessor.forType(info.elementType);
        }

        ArrayBase(Object data, int rank, boolean allowJagged) {
            // Measures the array before storing it, so a shape that fails the rank or jagged
            // checks never produces a wrapper.
            this(data, new ArrayDimensions(data, rank, allowJagged));
        }

        @Override
        protected Object getArray() {
            return data;
        }

        @Override
        protected ArrayDimensions getDimensions() {
            return info;
        }

        @Override
        protected ArrayAccessor getAccessor() {
            return elementAccessor;
        }
    }

    /**
     * A two-position exchange, used by reverse so one loop serves both direct and boxed swapping.
     */
    interface ElementSwapper {
        void swap(int a, int b);
    }

    /**
     * Enumerator that can also write the element at its current position, which the fill and clear
     * loops rely on.
     */
    private interface ArrayEnumerator extends DeepCloneable, IEnumeratorGeneric, Cloneable {
        void setCurrent(final Object value);
    }

    /**
     * Shape of a wrapped array, measured once along the first element of each level and assumed
     * the same for the rest. lengths holds the last valid index of each dimension, not its size,
     * and totalLength is the product of the sizes. For new int[2][3] at rank 2 the upper bounds
     * are 1 and 2 and the total is 6.
     */
    private final static class ArrayDimensions {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths;
        private final boolean allowJagged;
        /**
         * Total number of elements.
         */
        private final long totalLength;

        private ArrayDimensions(Object data, int rank, boolean allowJagged) {
            int actual = 0;
            Class last = null;
            // Walks the chain of component types, counting nesting levels; last ends as the
            // innermost component, or as the component at depth rank when allowJagged stops the
            // walk early.
            for (Class arr = data.getClass().getComponentType(); arr != null; arr = last.getComponentType()) {
                actual++;
                last = arr;
                // slice rank up to actual rank
                if (allowJagged && actual == rank) {
                    break;
                }
            }

            // check actual rank
            if (actual == 0) {
                // A non-array object has no component type, so the walk counts no levels.
                throw new ArgumentException("Array required");
            } else if (rank > actual) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = last;
            this.lengths = new int[this.rank];
            // upper bounds start at -1 (empty dimension)
            for (int i = 0; i < rank; i++) {
                this.lengths[i] = -1;
            }
            this.allowJagged = allowJagged;

            Object current = data;
            int dim = 0;
            int length = 1;
            final ArrayAccessor objectAccessor = ArrayAccessor.getObjectAccessor();
            final ArrayAccessor typeAccessor = ArrayAccessor.forType(this.elementType);

            while (true) {
                // A missing sub-array is an error unless allowJagged is set, in which case it
                // counts as an empty dimension.
                if (current == null && !allowJagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                // Outer levels hold sub-arrays and are sized with the object accessor; the
                // innermost level is sized with the element-type accessor, which handles primitive
                // arrays.
                final boolean needObjectAccessor = (dim < rank - 1);
                int currDimensionLength = current == null ? 0 : (!needObjectAccessor)
                        ? typeAccessor.length(current)
                        : objectAccessor
                        .length(current);

                length *= currDimensionLength;
                // exit if zero
                if (length == 0) {
                    break;
                }

                // store the upper bound of this dimension
                this.lengths[dim] = currDimensionLength - 1;

                if (!needObjectAccessor) {
                    break;
                }

                // Descends into the first sub-array only; its length stands for every sibling.
                current = getChecked(objectAccessor, current, 0);
                dim++;
            }
            this.totalLength = length;
        }

        final boolean isFixedFlag() {
            return false;
        }

        final boolean isReadOnlyFlag() {
            return false;
        }
    }

    /**
     * Walks flat positions of a rank-1 array from lower to upper inclusive. position starts one
     * before lower, hasNext advances and reports whether a position remains, and next returns the
     * current element without moving. For index 2 and length 3, three hasNext calls land on 2, 3
     * and 4, and the fourth moves to 5, sets ended and returns false.
     */
    private static class SingleDimEnumerator implements ArrayEnumerator {
        private final Array2 array;
        private int lower;
        private int position;
        private int upper;
        private boolean ended;

        /**
         * Copy constructor behind clone: the copy shares the array but continues from the same
         * position independently.
         */
        private SingleDimEnumerator(SingleDimEnumerator e) {
            this.array = e.array;
            this.lower = e.lower;
            this.position = e.position;
            this.upper = e.upper;
            this.ended = e.ended;
        }

        public SingleDimEnumerator(Array2 array, int index, int length) {
            this.array = array;
            this.lower = index;
            this.upper = index + length - 1;
            reset();
        }

        /**
         * Guards next and setCurrent so they are never used before the first hasNext or after the
         * end.
         */
        private void checkState() {
            if (position < lower) {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getElement(position);
        }

        @Override
        public void setCurrent(final Object value) {
            checkState();
            array.setElementRaw(value, position);
        }

        private void advance() {
            position++;
            ended = position > upper;
        }

        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }
            this.advance();
            return !ended;
        }

        @Override
        public void reset() {
            position = lower - 1;
            // A length of 0 makes upper equal lower - 1, so the enumerator is finished before the
            // first hasNext.
            ended = lower > upper;
        }

        @Override
        public Object deepClone() {
            return copy();
        }

        protected Object copy() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone()
                throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Multidimensional walk that keeps two cursors: a flat position, compared with upper to detect
     * the end, and per-dimension indices used for the actual reads and writes. hasNext advances
     * both, carrying from the last dimension toward the first like an odometer.
     */
    private static class MultiDimEnumerator implements DeepCloneable, ArrayEnumerator, IEnumeratorGeneric,
            Cloneable {
        private final Array2 array;
        private int upper;
        private int position;
        private int lower;
        private boolean ended;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator e) {
            this.array = e.array;
            this.upper = e.upper;
            this.position = e.position;
            this.lower = e.lower;
            this.ended = e.ended;
            // The index array is cloned so a copied enumerator advances without changing the
            // original's position.
            this.indices = e.indices.clone();
        }

        MultiDimEnumerator(Array2 array, int index, int length) {
            this.array = array;
            this.lower = index;
            this.upper = index + length - 1;
            this.indices = new int[array.getRank()];
            reset();
        }

        private void checkState() {
            if (position < lower) {
                throw new InvalidOperationException("Enumeration has not started");
            }

            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getValueAtIndices(this.indices);
        }

        @Override
        public void setCurrent(final Object value) {
            checkState();
            array.setValueAtIndices(value, this.indices);
        }

        /**
         * Increments the last index and carries overflow leftward. With dimension lengths 2 and 3,
         * indices 0 and 2 become 0 and 3; 3 is past upper bound 2, so that dimension resets to 0
         * and the first index becomes 1, giving 1 and 0.
         */
        private void advance() {
            position++;

            if (position > upper) {
                ended = true;
                return;
            }

            final int rank = array.getRank();
            this.indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                if (this.indices[i] <= array.getUpperBound(i)) {
                    continue;
                }
                if (i == 0) {
                    ended = true;
                    this.indices[0] = array.getLowerBound(0);
                    break;
                }
                for (int j = i; j < rank; j++) {
                    this.indices[j] = array.getLowerBound(j);
                }
                this.indices[i - 1]++;
            }
        }

        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }

            this.advance();
            return !ended;
        }

        /**
         * Turns the flat start position into indices, then steps the last index back by one so the
         * first advance lands exactly on lower. With lengths 2 and 3 and lower 4, the division
         * gives indices 1 and 1, the step back gives 1 and 0, and the first hasNext returns to 1
         * and 1.
         */
        @Override
        public void reset() {
            position = lower - 1;

            // running quotient, last dimension first
            final int[] divided = {lower};
            int length = 1;

            final int rank = array.getRank();
            for (int i = rank - 1; i >= 0; i--) {
                final int needed = array.getLength(i);
                // A zero-length dimension would make the remainder divide by zero, so its index is
                // set to 0 instead.
                indices[i] = needed == 0 ? 0 : divided[0] % needed;
                divided[0] = needed == 0 ? 0 : divided[0] / needed;
                length *= needed;
            }

            final int lastDimensionLength = array.getLength(indices.length - 1);
            indices[indices.length - 1] = indices[indices.length - 1] - 1;

            // length is the product of all dimension sizes, so any empty dimension, or an empty
            // range where lower exceeds upper, finishes the enumerator at once.
            ended = length * lastDimensionLength == 0 || lower > upper;
        }

        @Override
        public Object deepClone() {
            return copy();
        }

        protected Object copy() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone()
                throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Supplies fresh element instances: createInstance with a factory and copyWithFactory call
     * create() once for each null slot they fill.
     */
    public static abstract class ValueFactory<T> {
        public abstract T create();
    }

    /**
     * Lets a ComparisonTask be passed wherever a java.util.Comparator is expected, forwarding each
     * compare call unchanged.
     */
    public static class ComparerAdapter<T> implements Comparator<T> {
        private final ComparisonTask<T> comparison;

        public ComparerAdapter(ComparisonTask<T> comparer) {
            comparison = comparer;
        }

        @Override
        public int compare(T x, T y) {
            return comparison.compare(x, y);
        }
    }
}
