/*
 * Wraps a Java array, possibly nested for several dimensions, behind a fixed-size list API with
 * rank, per-dimension bounds, element access by flat position, copying, searching, reversing and
 * sorting. The static factories wrap and createArray choose VectorArray for rank 1 and
 * MultiDimArray for any higher rank. Both extend ArrayHolder, which keeps the raw array, an
 * ArrayInfo computed once at construction, and an ArrayAccessor for the leaf element type. Element
 * reads and writes go through getValueImpl and setValueImpl, which walk the nested arrays and turn
 * Java index and store exceptions into this library's exceptions. Enumerators from enumerate()
 * walk a flat range and can write the current slot; clearing, default filling and factory-based
 * creation rely on them.
 */
package com.belvovio.viewer.internal.array;

import com.belvovio.viewer.internal.hashtable.IEnumerator2;
import com.belvovio.viewer.internal.embedded.platform.system.base.collections.IList2;
import com.belvovio.viewer.internal.embedded.platform.system.base.collections.generic.IGenericEnumerator;
import com.belvovio.viewer.internal.embedded.platform.system.base.collections.generic.IGenericList;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.BaseException;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.InvalidCastException2;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.RankException;
import com.belvovio.viewer.internal.embedded.platform.system.base.exceptions.TooManyDimensionsException;
import com.belvovio.viewer.internal.embedded.platform.system.lang.arrays.ArrayAccessor;
import com.belvovio.viewer.internal.embedded.platform.system.lang.compare.ComparerHolder;
import com.belvovio.viewer.internal.ported.base.imaging.core.generic.Comparer2;
import com.belvovio.viewer.internal.ported.base.imaging.core.generic.EqualityComparer2;
import com.belvovio.viewer.internal.embedded.platform.system.lang.convert.TypeConversions;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.embedded.platform.system.lang.types.TypeHelper;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * <p>This class implements the CLR concept of an array on top of a Java array: rank, bounds,
 * copying, searching and sorting.</p>
 */
public abstract class SystemArray implements IDeepCloneable, IList2
{
    /**
     * The raw Java array this wrapper represents; unwrap, hashCode, equals, getSyncRoot and
     * tryArrayCopy all work on this object directly.
     */
    protected abstract Object getInternalObject();
    /**
     * Shape description holding rank, leaf element type, per-dimension upper bounds and total
     * element count; every bounds and length query reads it.
     */
    protected abstract ArrayInfo getArrayInfo();
    /**
     * Accessor for the leaf element type, used only at the last nesting level; the levels above it
     * are read with ArrayAccessor.forObjectArray().
     */
    protected abstract ArrayAccessor getAccessor();
    /**
     * Returns a writable enumerator over the flat positions startIndex to startIndex+length-1;
     * hasNext must be called before the first next or setCurrent, because hasNext is what moves
     * onto each slot.
     */
    protected abstract SettableEnumerator enumerate(int startIndex, int length);

    /**
     * The private constructor keeps subclassing inside this class, so ArrayHolder and its two
     * subclasses are the only implementations.
     */
    private SystemArray()
    {
    }

    public static SystemArray wrap(Object objectArray)
    {
        // Rank 1 and not jagged, so ArrayInfo takes the shape from the outer array but descends to
        // the innermost non-array type for the element type.
        return wrapRanked(objectArray, 1, false);
    }

    public static SystemArray wrapRanked(Object objectArray, int rank, boolean jagged)
    {
        return createWrapper(objectArray, rank, jagged);
    }

    private static ArrayHolder createWrapper(Object objectArray, int rank, boolean jagged)
    {
        // A null array yields null rather than an exception, so callers of wrap must check the
        // result, as toGenericList does.
        if (objectArray == null) {
            return null;
        }
        // Ranks below 1 are rejected here; ranks deeper than the array's actual nesting are
        // rejected later by ArrayInfo.
        if (rank < 1) {
            throw new ArgumentException2("Incorrect dimension of array", "rank");
        }
        // Rank 1 maps to VectorArray, which uses a single index directly; any higher rank maps to
        // MultiDimArray, which splits flat positions into per-dimension indices.
        switch (rank) {
            case 1: return new VectorArray(objectArray, jagged);
            default: return new MultiDimArray(objectArray, rank, jagged);
        }
    }

    public static Object unwrap(SystemArray array)
    {
        // Unlike wrap, a null argument throws instead of passing null through.
        if (array == null) {
            throw new ArgumentNullException2("array is null");
        }
        return array.getInternalObject();
    }

    public static <T> IGenericList<T> toGenericList(T[] objectArray)
    {
        // The wrapper holds the caller's array itself, so writes made through the returned list
        // land in objectArray.
        SystemArray wrapper = SystemArray.wrap(objectArray);
        // A null input array makes wrap return null, and that null is passed on to the caller.
        if (wrapper == null) {
            return null;
        }
        return wrapGenericList(wrapper);
    }

    public static <T> IGenericList<T> wrapGenericList(SystemArray wrapper)
    {
        // The adapter reports itself read-only and throws on size-changing calls, but set_Item
        // still writes into the wrapped array.
        return new ListAdapter<T>(wrapper);
    }

    /**
     * Whole-array search using the default comparer; the array must already be sorted in that
     * comparer's order.
     */
    public static int binarySearch(SystemArray array, Object value)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        // A null value returns -1 without searching, unlike the range overload, which passes null
        // on to the comparer.
        if (value == null) {
            return -1;
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // An empty array returns -1 before any comparison is attempted.
        if (array.getLength() == 0) {
            return -1;
        }
        // Checks for a non-Comparable value up front, so it fails even when the array holds a
        // single element.
        if (!(value instanceof Comparable)) {
            throw new InvalidOperationException2("Failed to compare two elements in the array.");
        }

        // Passes a null comparator, which binarySearchCore replaces with ComparerHolder.DEFAULT.
        return binarySearchCore(array, array.getLowerBound(0), array.getLength(0),
                value, null);
    }

    /**
     * Searches index to index+length-1 of a sorted single-dimension array, with an optional
     * comparator.
     */
    public static int binarySearch(SystemArray array, int index, int length, Object value,
                                   Comparator comparator)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        // index plus length must not run past the end; for an array of 10, index 7 with length 4
        // fails because 7 > 0 + 10 - 4 = 6.
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        }
        // Compares the total length, so an empty array returns -1 even after the range checks
        // pass.
        if (array.getLength() == 0) {
            return -1;
        }
        // A null value is allowed with a null comparator; the default comparer then receives null
        // as its second argument.
        if (comparator == null
                && (value != null) && !(value instanceof Comparable)) {
            throw new ArgumentException2("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Binary search over the inclusive range [index, index+length-1]; returns the position of a
     * match, or the bitwise complement of the insertion point when none matches.
     */
    static int binarySearchCore(SystemArray array, int index, int length, Object value,
                                final Comparator comparator)
    {
        // A null comparator falls back to the shared default comparer.
        Comparator _comparator = comparator != null
                ? comparator
                : ComparerHolder.DEFAULT;
        int low;
        int high;

        low = index;
        // high is inclusive, so a length of 0 leaves low > high and the loop never runs.
        high = (index + length) - 1;
        while (low <= high) {
            int median;

            // Using low + (high - low) / 2 instead of (low + high) / 2 keeps the sum from
            // overflowing int on large indexes.
            median = low + ((high - low) / 2);
            Object comp = array.getValueImpl(median);

            int res;
            try {
                // The array element is the first argument, so a positive result means the element
                // is greater than value and the search moves to the left half.
                res = _comparator.compare(comp, value);
            } catch (Exception e) {
                // Any exception thrown by the comparator, such as from mismatched types, is
                // rethrown as an ArgumentException2 with the original as its cause.
                throw new ArgumentException2("value is not of the same type", e);
            }
            if (res == 0) {
                return median;
            } else if (res > 0) {
                high = median - 1;
            } else {
                low = median + 1;
            }
        }
        // Returns the insertion point encoded as a negative number; searching 5 in [1,3,7,9] ends
        // with low 2 and returns ~2 = -3, and the caller gets 2 back with ~result.
        return ~low;
    }

    /**
     * Resets length slots to the element type's default value through an enumerator; index is
     * given relative to the lower bound and works on flat positions, so any rank is accepted.
     */
    public static void clearRange(SystemArray array, int index, int length)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (length < 0) {
            throw new IndexOutOfRangeException2("Non-negative number required.");
        }
        int low = array.getLowerBound(0);
        if (index < low) {
            throw new IndexOutOfRangeException2("index < lower bound");
        }
        // Converts index to a zero-based flat position before the range check and before
        // enumerating.
        index -= low;
        // The range must fit inside the total length; with 10 elements, index 8 and length 3 fail
        // because 8 > 10 - 3.
        if (index > (array.getLength() - length)) {
            throw new IndexOutOfRangeException2("index + length > size");
        }

        SettableEnumerator enumerator = array.enumerate(index, length);
        Class<?> type = array.getArrayInfo().elementType;
        // hasNext moves the enumerator onto the next slot, and setCurrent then overwrites that
        // slot.
        while (enumerator.hasNext()) {
            // TypeHelper.defaultValue is evaluated again for each slot instead of being computed
            // once.
            enumerator.setCurrent(TypeHelper.defaultValue(type));
        }
    }

    /**
     * Returns a new SystemArray, not a raw Java array; only rank 1 is supported.
     */
    @Override
    public Object deepClone()
    {
        if (this.getRank() > 1) {
            throw new NotSupportedException2();
        }
        ArrayInfo ai = this.getArrayInfo();
        // createArray fills the copy with defaults first; copyTo then overwrites every slot, and
        // CloneableBase elements go through Clone() inside copyRange.
        SystemArray copy = SystemArray.createArray(TypeHelper.typeOf(ai.elementType), (int) ai.totalLength);
        this.copyTo(copy, 0);
        return copy;
    }

    /**
     * Copies length elements from the start of the source to the start of the destination,
     * measured from each array's lower bound.
     */
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, int length)
    {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        copyRange(sourceArray,
                sourceArray.getLowerBound(0),
                destinationArray,
                destinationArray.getLowerBound(0), length);
    }

    /**
     * Validates the arguments, then picks one of three strategies: System.arraycopy, a direct
     * element loop, or a two-step copy through a temporary array when both ranges overlap within
     * the same array.
     */
    public static void copyRange(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray,
                                 int destinationIndex, int length)
    {
        // sanity checks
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
        // The source range must fit; with 5 elements, sourceIndex 3 and length 3 fail because 3 >
        // 5 - 3.
        if (sourceIndex > (sourceArray.getLength() - length)) {
            throw new ArgumentException2("length");
        }
        if (destinationIndex > (destinationArray.getLength() - length)) {
            throw new ArgumentException2("Destination array was not long enough. Check " +
                    "destIndex and length, and the array's lower bounds", StringHelper.EMPTY);
        }

        // Rank is compared only after the length checks, which use the total length of each array.
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        // describe source and destination
        ArrayInfo srcInfo = sourceArray.getArrayInfo();
        ArrayInfo dstInfo = destinationArray.getArrayInfo();

        Class<?> sourceType = srcInfo.elementType;
        Class<?> destinationType = dstInfo.elementType;
        // Element types assignable to CloneableBase are copied by calling Clone() on each element,
        // so the destination never holds the source's instances.
        boolean isValueType = CloneableBase.class.isAssignableFrom(sourceType);

        // try to make standard arraycopy if it fits
        if (!isValueType
                && sourceArray.getRank() == 1
                && tryArrayCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }

        // Same backing array with overlapping ranges: a plain forward loop would read slots it has
        // already overwritten, for example sourceIndex 0, destinationIndex 2, length 4 would read
        // slot 2 after writing it.
        if (ObjectHelper.referenceEquals(SystemArray.unwrap(sourceArray), SystemArray.unwrap(destinationArray))
                && SystemArray.overlaps(sourceIndex, destinationIndex, length)) {
            // The temporary array uses the source element type and is filled with defaults by
            // createArray before being overwritten.
            SystemArray temp = createArray(TypeHelper.typeOf(sourceType), length);
            copyElements(sourceArray, sourceIndex, temp, 0, length, isValueType);
            // The second pass passes false because the elements were already cloned on the way
            // into the temporary array, so they are not cloned a second time.
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        }
        else {
            // The ranges do not overlap here, or the arrays differ, so a single forward pass is
            // correct.
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length,
                    isValueType);
        }
    }

    /**
     * Supplies fresh elements for the null slots of an array built by createArray(Class, int,
     * ElementFactory).
     */
    public abstract static class ElementFactory<T>
    {
        public abstract T createInstance();
    }

    /**
     * Same checks and strategies as the five-argument copyRange; the factory only fills the
     * temporary array used for overlapping copies and never touches the destination.
     */
    public static <T> void copyRange(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray,
                                 int destinationIndex, int length, ElementFactory<T> factory)
    {
        // sanity checks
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
        if (sourceIndex > (sourceArray.getLength() - length)) {
            throw new ArgumentException2("length");
        }
        if (destinationIndex > (destinationArray.getLength() - length)) {
            throw new ArgumentException2("Destination array was not long enough. Check " +
                    "destIndex and length, and the array's lower bounds", StringHelper.EMPTY);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        // describe source and destination
        ArrayInfo srcInfo = sourceArray.getArrayInfo();
        ArrayInfo dstInfo = destinationArray.getArrayInfo();

        Class<?> sourceType = srcInfo.elementType;
        Class<?> destinationType = dstInfo.elementType;
        boolean isValueType = CloneableBase.class.isAssignableFrom(sourceType);

        // try to make standard arraycopy if it fits
        if (!isValueType
                && sourceArray.getRank() == 1
                && tryArrayCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }

        if (ObjectHelper.referenceEquals(SystemArray.unwrap(sourceArray), SystemArray.unwrap(destinationArray))
                && SystemArray.overlaps(sourceIndex, destinationIndex, length)) {
            // getSystemType provides the Class that the factory-based createArray needs for
            // Array.newInstance.
            SystemArray temp = createArray(TypeHelper.typeOf(sourceType).getSystemType(), length, factory);
            copyElements(sourceArray, sourceIndex, temp, 0, length, isValueType);
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        }
        else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length,
                    isValueType);
        }
    }

    /**
     * True only when the ranges share a slot and start at different indexes: (0,2,4) and (2,0,4)
     * overlap, (0,4,4) does not, and equal starts return false so a range copied onto itself goes
     * straight through.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length)
    {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex)
        || (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Copies through getValueImpl and setValueImpl with flat positions, so it works for any rank;
     * any exception during the loop is converted into a library exception that describes the
     * element types.
     */
    private static void copyElements(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray,
                                     int destinationIndex, int length, boolean isValueType)
    {
        try {
            if (!isValueType) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setValueImpl(sourceArray.getValueImpl(sourceIndex + i),
                            destinationIndex + i);
                }
            }
            else {
                for (int i = 0; i < length; i++) {
                    // Each source element is cast to CloneableBase and cloned; a failure here,
                    // including a null element, is caught below and reported as a type mismatch.
                    destinationArray.setValueImpl(((CloneableBase) sourceArray.getValueImpl(sourceIndex + i)).Clone(),
                            destinationIndex + i);
                }
            }
        } catch (Exception e) {
            // prepare error
            Class<?> sourceType = sourceArray.getArrayInfo().elementType;
            Class<?> destinationType = destinationArray.getArrayInfo().elementType;
            // A source array of element type Object yields InvalidCastException2 instead of the
            // type mismatch message.
            if (sourceType.equals(Object.class)) {
                throw new InvalidCastException2();
            }

            // process error
            Type2 sourceT = TypeHelper.typeOf(sourceType);
            Type2 destT = TypeHelper.typeOf(destinationType);
            // The message names both element types through Type2.getName27.
            throw new ArrayTypeMismatchException(
                    StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                            new Object[]{sourceT.getName27(), destT.getName27()}));
        }
    }

    /**
     * Accepts long arguments, checks that they fit in an int, and delegates; sourceIndex 2^31 is
     * rejected here, while -1 passes here and is rejected as negative by copyRange.
     */
    public static void copy(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray,
                            long destinationIndex, long length)
    {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if ((sourceIndex < Integer.MIN_VALUE) || (sourceIndex > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Must be in the Int32 range.");
        }
        if ((destinationIndex < Integer.MIN_VALUE) || (destinationIndex > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Must be in the Int32 range.");
        }
        if ((length < 0) || (length > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copyRange(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex, (int) length);
    }

    /**
     * Returns false without copying when TypeConversions rejects the element types, so the caller
     * falls back to element-wise copying; exceptions raised by System.arraycopy itself propagate
     * unchanged.
     */
    private static boolean tryArrayCopy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray,
                                        int destinationIndex, int length)
    {
        ArrayInfo srcInfo = sourceArray.getArrayInfo();
        ArrayInfo dstInfo = destinationArray.getArrayInfo();
        if (TypeConversions.isArrayCopyCompatible(srcInfo.elementType, dstInfo.elementType)) {
            System.arraycopy(SystemArray.unwrap(sourceArray), sourceIndex,
                    SystemArray.unwrap(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies all of this array into array starting at index, after checking that both arrays have
     * rank 1 and that the destination has room.
     */
    @Override
    public void copyTo(SystemArray array, int index)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // With 4 elements here and a destination of 5, index 2 fails because 2 + 4 > 0 + 5.
        if ((index + this.getLength(0)) > (array.getLowerBound(0) + array.getLength(0))) {
            throw new ArgumentException2("Destination array was not long " +
                    "enough. Check destIndex and length, and the array's " +
                    "lower bounds.");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index", "Non-negative number required.");
        }

        // copyRange performs the actual transfer, including cloning of CloneableBase elements.
        SystemArray.copyRange(this, this.getLowerBound(0), array, index, this.getLength(0));
    }

    public static int indexOf(SystemArray array, Object value)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // Scans the whole array from position 0.
        return indexOfRange(array, value, 0, array.getLength());
    }

    public static int indexOfFrom(SystemArray array, Object value, int startIndex)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // The count is whatever remains from startIndex to the end; a startIndex past the end
        // gives a negative count, which indexOfRange rejects.
        return indexOfRange(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Linear scan using ObjectHelper.areEqual; returns the first matching position, or the lower
     * bound minus one, which is -1, when nothing matches.
     */
    public static int indexOfRange(SystemArray array, Object value, int startIndex, int count)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // startIndex - 1 > upperBound - count is the same as startIndex + count > length; with 5
        // elements (upper bound 4), startIndex 3 and count 3 fail, while count 2 passes.
        if ((count < 0) || (startIndex < array.getLowerBound(0))
                || (startIndex - 1) > (array.getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException2(
                    count < 0 ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the " +
                            "string/array/collection." : "Index was out of range. Must be " +
                            "non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (ObjectHelper.areEqual(array.getValueImpl(i), value)) {
                return i;
            }
        }
        return array.getLowerBound(0) - 1;
    }

    /**
     * Generic T[] version with the same range rules; the bounds come from a temporary wrapper and
     * equality comes from DefaultEqualityComparer.equalsT.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if ((count < 0) || (startIndex < SystemArray.wrap(array).getLowerBound(0))
                || (startIndex - 1) > (SystemArray.wrap(array).getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException2(
                    count < 0 ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the " +
                            "string/array/collection." : "Index was out of range. Must be " +
                            "non-negative and less than the size of the collection.");
        }
        int endIndex = startIndex + count;
        EqualityComparer2 equalityComparer = new EqualityComparer2.DefaultEqualityComparer<T>();
        for (int i = startIndex; i < endIndex; i++) {

            if (equalityComparer.equalsT(array[i], value)) {
                return i;
            }
        }
        // Returns -1 directly, which equals the lower bound minus one used by the SystemArray
        // version.
        return -1;
    }

    /**
     * Object[] arrays are swapped directly on the raw array; any other backing array, such as a
     * primitive one, goes through getValueImpl and setValueImpl, which box and convert values.
     */
    static Swapper createSwapper(final SystemArray array)
    {
        if (unwrap(array) instanceof Object[]) {
            return new Swapper() {
                @Override
                public void swap(int i, int j)
                {
                    array.swapElements(i, j);
                }
            };
        }
        return new Swapper() {
            @Override
            public void swap(int i, int j)
            {
                array.swapValues(i, j);
            }
        };
    }

    /**
     * Called only through the swapper that createSwapper builds for Object[] arrays; i and j are
     * raw positions in that array.
     */
    private void swapElements(int i, int j)
    {
        Object obj = SystemArray.unwrap(this);
        Object[] objects = obj instanceof Object[] ? (Object[]) obj : null;
        Object swap = objects[i];
        objects[i] = objects[j];
        objects[j] = swap;
    }

    /**
     * The read of slot j goes through getValue, which requires rank 1 and an in-bounds index; the
     * slot i value is saved first so it survives the overwrite.
     */
    private void swapValues(int i, int j)
    {
        Object swap = getValueImpl(i);
        setValueImpl(getValue(j), i);
        setValueImpl(swap, j);
    }

    /**
     * Reverses the whole of dimension 0.
     */
    public static void reverse(SystemArray array)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        SystemArray.reverseRange(array, array.getLowerBound(0), array.getLength(0));
    }

    /**
     * Reverses the range by swapping from both ends toward the middle; index 0 and length 5 swap
     * (0,4) and (1,3) and leave slot 2 in place.
     */
    public static void reverseRange(SystemArray array, int index, int length)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // The index is checked against the lower bound; the reported parameter name is "index"
        // only when index is negative, and "length" otherwise.
        if ((index < array.getLowerBound(0)) || (length < 0)) {
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length",
                    "Non-negative number required.");
        }
        // index + length must not exceed upperBound + 1, the element count.
        if (index > ((array.getUpperBound(0) + 1) - length)) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater " +
                    "than the number of elements from index to the end of the source collection.");
        }

        int firstIndex = index;
        int lastIndex = (index + length) - 1;
        Object obj = SystemArray.unwrap(array);

        // Object[] arrays are swapped inline; in the else branch the array is never an Object[],
        // so createSwapper returns the value-based swapper.
        Object[] objects = obj instanceof Object[] ? (Object[]) obj : null;
        if (objects != null) {
            for (; firstIndex < lastIndex; firstIndex++, lastIndex--) {
                Object swap = objects[firstIndex];
                objects[firstIndex] = objects[lastIndex];
                objects[lastIndex] = swap;
            }
        } else {
            Swapper swapper = createSwapper(array);
            for (; firstIndex < lastIndex; firstIndex++, lastIndex--) {
                swapper.swap(firstIndex, lastIndex);
            }
        }
    }

    /**
     * Called by createArrayCore right after allocation to replace null slots with the element
     * type's default; primitive arrays are skipped because Java already fills them with zeros.
     */
    private void fillDefaults()
    {
        Class<?> rawType = getArrayInfo().elementType;
        if (rawType.isPrimitive()) {
            return;
        }
        SettableEnumerator enumerator = enumerate(0, getLength());
        Object value = TypeHelper.defaultValue(rawType);
        // A null default leaves the array exactly as allocated.
        if (value != null) {
            // When getBoxedType finds a boxed counterpart, the same value object is stored in
            // every slot.
            if (TypeConversions.getBoxedType(rawType) != null) {
                while (enumerator.hasNext()) {
                    enumerator.setCurrent(value);
                }
            } else {
                // The first slot takes the default already created, the rest get fresh ones
                if (enumerator.hasNext()) {
                    enumerator.setCurrent(value);
                }
                // For other types, defaultValue is called once for each remaining slot, so each
                // slot receives its own result.
                while (enumerator.hasNext()) {
                    enumerator.setCurrent(TypeHelper.defaultValue(rawType));
                }
            }
        }
    }

    /**
     * Does nothing; slots already hold their initial values from allocation or from fillDefaults.
     */
    public void initialize()
    {
    }

    @Override
    public boolean isReadOnly()
    {
        // Reports writable elements, even though size-changing operations throw.
        return false;
    }

    @Override
    public Object get_Item(int index)
    {
        // The index is a zero-based flat position checked against the total length, and this check
        // runs before the rank check.
        if ((index >= this.getLength()) || (index < 0)) {
            throw new ArgumentOutOfRangeException2("index");
        }

        // Arrays of rank greater than 1 reach this error only with an in-range index; an
        // out-of-range index fails first with ArgumentOutOfRangeException2.
        if (this.getRank() > 1) {
            throw new ArgumentException2("Only single dimension arrays are supported.");
        }

        return getValueImpl(index);
    }

    @Override
    public void set_Item(int index, Object value)
    {
        // Same check order as get_Item: range first, then rank.
        if ((index >= this.getLength()) || (index < 0)) {
            throw new ArgumentOutOfRangeException2("index");
        }

        if (this.getRank() > 1) {
            throw new ArgumentException2("Only single dimension arrays are supported.");
        }

        setValueImpl(value, index);
    }

    @Override
    public int addItem(Object value)
    {
        // The length of a wrapped Java array cannot change, so adding, removing and inserting
        // always throw.
        throw new InvalidStateException("Collection was of a fixed size.");
    }

    @Override
    public void removeItem(Object value)
    {
        throw new InvalidStateException("Collection was of a fixed size.");
    }

    @Override
    public void insertItem(int index, Object value)
    {
        throw new InvalidStateException("Collection was of a fixed size.");
    }

    @Override
    public void removeAt(int index)
    {
        throw new InvalidStateException("Collection was of a fixed size.");
    }

    @Override
    public void clear()
    {
        // Resets every slot of any rank to its default through clearRange.
        clearRange(this, getLowerBound(0), getLength());
    }

    @Override
    public boolean contains(Object value)
    {
        // A linear scan with ObjectHelper.areEqual that stops at the first match.
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int length = getLength();
        for (int i = 0; i < length; i++) {
            Object val = getValueImpl(i);
            if (ObjectHelper.areEqual(val, value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int indexOf(Object value)
    {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int length = getLength();
        for (int i = 0; i < length; i++) {
            Object val = getValueImpl(i);
            if (ObjectHelper.areEqual(val, value)) {
                // The position is shifted by the lower bound; since that is always 0, it is the
                // zero-based position.
                return i + getLowerBound(0);
            }
        }
        // Not found is reported as the lower bound minus one, which is -1.
        return getLowerBound(0) - 1;
    }

    @Override
    public int size()
    {
        return getLength();
    }

    @Override
    public boolean isSynchronized()
    {
        // No locking is done here; the sync root is the raw array, so every wrapper of the same
        // Java array hands out the same lock object.
        return false;
    }

    @Override
    public Object getSyncRoot()
    {
        return getInternalObject();
    }

    @Override
    public IEnumerator2 iterator()
    {
        // Enumerates all flat positions; callers must call hasNext before each next.
        return enumerate(0, getLength());
    }

    /**
     * Converts an out-of-bounds index into ArgumentOutOfRangeException2 and a wrong runtime type
     * into InvalidCastException2; any other exception propagates unchanged.
     */
    private static void storeElement(ArrayAccessor accessor, Object obj, int index, Object value)
    {
        try {
            accessor.setElement(obj, index, value);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes for the current Array", e);
        }
        catch (ArrayStoreException e) {
            throw new InvalidCastException2(e.getMessage());
        }
    }

    /**
     * On reads an out-of-bounds index becomes IndexOutOfRangeException2, a different exception
     * type from the one storeElement uses.
     */
    private static Object loadElement(ArrayAccessor accessor, Object obj, int index)
    {
        try {
            return accessor.getElement(obj, index);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException2("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Default flat read that treats pos as an index into the outer array; both subclasses override
     * it.
     */
    protected Object getValueImpl(int pos)
    {
        return loadElement(getAccessor(), getInternalObject(), pos);
    }

    /**
     * Default flat write always throws; VectorArray and MultiDimArray both override it.
     */
    protected void setValueImpl(Object value, int pos)
    {
        throw new InvalidOperationException2("Array was not a one-dimensional array.");
    }

    /**
     * Follows every index except the last through the object accessor and reads the last one with
     * the typed accessor; [1,2] on an int[][] loads row 1 as an Object, then the int at 2. The
     * number of indexes is not compared with the rank.
     */
    protected Object getValueImpl(int... indexes)
    {
        Object intObj = getInternalObject();
        int lastIndex = indexes.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            intObj = loadElement(ArrayAccessor.forObjectArray(), intObj, indexes[i]);
        }
        return loadElement(getAccessor(), intObj, indexes[lastIndex]);
    }

    /**
     * A null written into a primitive array becomes that type's default; a value that cannot be
     * widened is rejected up front only when the element type is primitive or has a boxed
     * counterpart, and other mismatches surface when the store happens.
     */
    protected void setValueImpl(Object value, int... indexes)
    {
        Class<?> elementType = getArrayInfo().elementType;
        if (value == null && elementType.isPrimitive()) {
            value = TypeHelper.defaultValue(elementType);
        }
        if (value != null && !TypeConversions.isWidenable(value.getClass(), elementType)) {
            if (elementType.isPrimitive() || TypeConversions.getBoxedType(elementType) != null) {
                throw new ArgumentException2(
                        "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }
        }
        // Walks down to the innermost array the same way the read does, then stores with the typed
        // accessor.
        Object intObj = getInternalObject();
        int lastIndex = indexes.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            intObj = loadElement(ArrayAccessor.forObjectArray(), intObj, indexes[i]);
        }
        try {
            storeElement(getAccessor(), intObj, indexes[lastIndex], value);
        }
        catch (ArgumentOutOfRangeException2 f) {
            // An out-of-range index is passed on unchanged; any other store failure becomes
            // InvalidCastException2.
            throw f;
        }
        catch (Exception x) {
            throw new InvalidCastException2("Cannot save value in this array");
        }
    }

    public int getRank()
    {
        // The rank is fixed when the wrapper is created and never changes.
        return getArrayInfo().rank;
    }

    /**
     * Checks that dimension is valid, then always returns 0, so every lower-bound calculation in
     * this class reduces to zero-based arithmetic.
     */
    public int getLowerBound(int dimension)
    {
        if (dimension < 0) {
            throw new IndexOutOfRangeException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        }
        return 0;
    }

    /**
     * Allocates with Array.newInstance, where reference slots start as null, wraps the result as
     * rank 1, and fills each null slot with factory.createInstance(); for a primitive
     * componentType no slot is null and the factory is never called.
     */
    public static <T> SystemArray createArray(Class<T> componentType, int length, ElementFactory<T> factory)
    {
        Object obj = Array.newInstance(componentType, length);
        SystemArray wrap = SystemArray.wrap(obj);
        SettableEnumerator enumerator = wrap.enumerate(0, length);
        while (enumerator.hasNext()) {
            // Reads the slot that hasNext just moved onto; next itself does not advance.
            Object currentObject = enumerator.next();
            if (currentObject == null) {
                enumerator.setCurrent(factory.createInstance());
            }
        }
        return wrap;
    }

    /**
     * Convenience form for a single dimension.
     */
    public static SystemArray createArray(Type2 type, int length)
    {
        return createArray(type, new int[]{length});
    }

    /**
     * Validates the type, the lengths and the dimension count (at most 32), and rejects void
     * before allocating.
     */
    public static SystemArray createArray(Type2 type, int... lengths)
    {
        if (type == null) {
            throw new ArgumentNullException2("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lengths.length > 32) {
            throw new TooManyDimensionsException("Array has too many dimensions.");
        }
        // Null lower bounds are the only value createArrayCore accepts, so every array created
        // here starts at index 0.
        int[] lengths2 = null;
        if (type.isSameType(TypeHelper.typeOf(Void.TYPE))) {
            throw new InvalidStateException("Array type can not be void");
        }
        return createArrayCore(type, lengths, lengths2);
    }

    /**
     * Allocates the Java array, wraps it with rank equal to lengths.length, and fills defaults;
     * when the element type is itself an array, the wrapper is marked jagged so ArrayInfo stops at
     * that rank and treats the inner arrays as elements.
     */
    private static SystemArray createArrayCore(Type2 type, int[] lengths, int[] lowerBounds)
    {
        if (lowerBounds != null) {
            throw new NotSupportedException2("Not implemented yet");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lengths.length < 1) {
            throw new ArgumentException2("Arrays must contain >= 1 elements.");
        }
        if (lengths.length > 32) {
            throw new TooManyDimensionsException("Array has too many dimensions.");
        }
        for (int i = 0; i < lengths.length; i++) {
            // A negative length is reported with its position, for example "lengths[1]".
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException2("lengths[" + i + ']', "Non-negative number required.");
            }
        }
        // rank counts how deeply the element type nests; int[] gives 1, so createArray(int[] type,
        // 3) builds an int[3][] with null rows and wraps it as a jagged vector.
        int rank = 0;
        Class<?> elementType = type.getSystemType();
        Class<?> t = elementType.getComponentType();
        while (t != null) {
            rank++;
            t = t.getComponentType();
        }

        Object array = null;
        // Several lengths allocate the full rectangular nesting in one call; lengths {2,3} with
        // int give an int[2][3].
        if (lengths.length > 1) {
            array = Array.newInstance(elementType, lengths);
        }
        else {
            array = Array.newInstance(elementType, lengths[0]);
        }

        SystemArray result = SystemArray.wrapRanked(array, lengths.length, rank > 0);
        // fillDefaults must run after wrapping because it writes through the wrapper's enumerator.
        result.fillDefaults();
        return result;
    }

    /**
     * Emulates a reference parameter: refToArray[0] holds the array and is replaced by the resized
     * one. A null slot gets a new array of newSize; an equal size leaves it untouched; otherwise a
     * new default-filled array receives the first min(old, new) elements.
     */
    @SuppressWarnings(value = "JavaDoc")
    public static <T> void resize(T[][] refToArray, int newSize)
    {
        if (newSize < 0) {
            throw new ArgumentOutOfRangeException2("Non-negative number required.");
        }
        if (refToArray[0] == null) {
            // The element type comes from the static class of refToArray, taking the component
            // type of T[][] twice, because the slot is null and has no runtime class to inspect.
            refToArray[0] = (T[]) SystemArray.unwrap(SystemArray.createArray(
                    TypeHelper.typeOf(refToArray.getClass().getComponentType().getComponentType()), newSize));
        }
        else {
            int oldSize = refToArray[0].length;
            if (oldSize == newSize) {
                return;
            }

            // Prepare for actual resizing
            int rank = 0;
            // The runtime class of the existing array is used, so a subclass-typed array keeps its
            // element type after resizing.
            Class<?> elementType = refToArray[0].getClass();
            Class<?> t = elementType.getComponentType();
            // refToArray[0] is always an array, so rank ends at least 1 and the source wrapper is
            // built as jagged, which makes ArrayInfo stop at the first level.
            while (t != null) {
                rank++;
                t = t.getComponentType();
            }
            SystemArray newArray = SystemArray.createArray(TypeHelper.typeOf(elementType.getComponentType()), newSize);
            if (oldSize != 0) {
                // Copies through System.arraycopy when TypeConversions accepts the element types;
                // shrinking from 5 to 3 copies 3 elements.
                SystemArray.tryArrayCopy(
                        SystemArray.wrapRanked(refToArray[0], 1, rank > 0),
                        0, newArray, 0, MathUtils.min(newSize, oldSize));
            }

            // The caller sees the new array only through this slot.
            refToArray[0] = (T[]) SystemArray.unwrap(newArray);
        }
    }

    public int getLength()
    {
        // The total element count across all dimensions, narrowed from long to int.
        return (int) getArrayInfo().totalLength;
    }

    public long getLongLength()
    {
        return this.getArrayInfo().totalLength;
    }

    /**
     * Bounds-checked read for rank 1; the index is compared with the lower and upper bounds of
     * dimension 0.
     */
    public Object getValue(int index)
    {
        if (getRank() != 1) {
            throw new ArgumentException2("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException2("index is outside the range of valid indexes for the current Array");
        }
        return getValueImpl(index);
    }

    public void setValue(Object value, int index)
    {
        if (getRank() != 1) {
            throw new ArgumentException2("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException2("index is outside the range of valid indexes for the current Array");
        }
        // Converts the bounded index to a zero-based position before storing.
        setValueImpl(value, index - getLowerBound(0));
    }

    public int getUpperBound(int dimension)
    {
        if (dimension < 0) {
            throw new IndexOutOfRangeException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        }
        // Reads the value recorded by ArrayInfo, which is -1 for an empty dimension and for any
        // dimension that comes after an empty one.
        return getArrayInfo().upperBounds[dimension];
    }

    public int getLength(int dimension)
    {
        if (dimension < 0) {
            throw new IndexOutOfRangeException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        }
        // Upper bound plus one, so an empty or unmeasured dimension reports length 0.
        return getArrayInfo().upperBounds[dimension] + 1;
    }

    public static <T> void sort(T[] array, Comparator<T> comparer)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // Sorts the whole array.
        sort(array, 0, array.length, comparer);
    }

    public static void sort(SystemArray keys, SystemArray items)
    {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        // Sorts the whole key array; items may be null, and the null comparator makes sortRange
        // use Comparer2.getDefault().
        SystemArray.sortRange(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    /**
     * Sorts array[index .. index+length-1] in place; lengths 0 and 1 return without comparing
     * anything.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if ((index < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException2((length < 0) ? "length" : "index",
                    "Non-negative number required");
        }
        if ((array.length - index) < length) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater " +
                    "than the number of elements from index to the end of the source collection.");
        }
        if (length > 1) {
            // A null comparer and the default comparer instance both lead to
            // Comparer2.getDefault().
            if ((comparer == null) || ((Object) comparer == Comparer2.getDefault())) {
                sort(array, null, index, length, Comparer2.getDefault());
            } else {
                sort(array, null, index, length, comparer);
            }
        }
    }

    /**
     * Sorts keys in place and moves items in lockstep so each item stays paired with its key;
     * items may be null, but when present they must cover the range.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer)
    {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if ((index < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException2((length < 0) ? "length" : "index",
                    "Non-negative number required");
        }
        // With 10 keys, index 8 and length 3 fail because 10 - 8 < 3; items are checked against
        // the same range.
        if ((keys.length - index) < length || (items != null) && (index > items.length - length)) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater " +
                    "than the number of elements from index to the end of the source collection.");
        }
        if (comparer == null) {
            comparer = Comparer2.getDefault();
        }
        if (length > 1) {
            if ((comparer == null) || ((Object) comparer == Comparer2.getDefault())) {
                // hi is inclusive, hence index + length - 1.
                quickSort(keys, items, index, index + length - 1, Comparer2.getDefault());
            } else {
                quickSort(keys, items, index, index + length - 1, comparer);
            }
        }
    }

    /**
     * Recursive quicksort with Hoare-style partitioning around the middle element's value; equal
     * keys stop both scans and get swapped, which keeps i and j inside [lo, hi].
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int lo, int hi,
                                          Comparator<TKey> comparator)
    {
        int i = lo;
        int j = hi;
        // The pivot value is copied before any swap, so moving its slot does not change it.
        TKey pivot = keys[(i + j) / 2];

        while (true) {
            while (comparator.compare(keys[i], pivot) < 0) {
                i++;
            }
            while (comparator.compare(keys[j], pivot) > 0) {
                j--;
            }
            // Tracing [3,1,2] with pivot 1: i stops at 0, j stops at 1, the swap gives [1,3,2],
            // and i becomes 1 and j becomes 0.
            if (i <= j) {
                TKey temp = keys[i];
                keys[i] = keys[j];
                keys[j] = temp;

                if (items != null) {
                    TValue tempv = items[i];
                    items[i] = items[j];
                    items[j] = tempv;
                }
                i++;
                j--;
            }
            // Partitioning ends once the two scans meet or cross; [lo, j] and [i, hi] are then
            // sorted separately.
            if (i >= j) {
                break;
            }
        }

        if (lo < j) {
            quickSort(keys, items, lo, j, comparator);
        }
        if (i < hi) {
            quickSort(keys, items, i, hi, comparator);
        }
    }

    /**
     * Validates keys and items, then sorts raw Object[] arrays directly and falls back to getValue
     * and setValue for primitive arrays.
     */
    @SuppressWarnings(value = {"JavaDoc", "unchecked"})
    public static void sortRange(SystemArray keys, SystemArray items, int index, int length,
                                 Comparator comparator)
    {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (keys.getRank() != 1 || items != null && items.getRank() != 1) {
            throw new RankException("Only single dimension arrays are supported");
        }
        // Keys and items must use the same lower bound so that the same index addresses paired
        // slots.
        if ((items != null) && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException2("Lower bounds must match");
        }
        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException2((length < 0) ? "length" : "index",
                    "Non-negative number required");
        }
        // index is converted to a zero-based offset; with 10 keys, index 4 and length 7 fail
        // because 10 - 4 < 7.
        if ((keys.getLength() - (index - keys.getLowerBound(0))) < length ||
                items != null && index - items.getLowerBound(0) > items.getLength() - length) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater " +
                    "than the number of elements from index to the end of the source collection.");
        }
        if (length > 1) {
            Object unwrappedKeys = SystemArray.unwrap(keys);
            Object unwrappedItems = (items != null) ? SystemArray.unwrap(items) : null;
            // objectItems is set only when keys are Object[], so primitive items paired with
            // Object keys send the whole sort down the wrapped path.
            Object[] objectKeys = unwrappedKeys instanceof Object[] ? (Object[]) unwrappedKeys : null;
            Object[] objectItems = null;
            if (objectKeys != null) {
                objectItems = unwrappedItems instanceof Object[] ? (Object[]) unwrappedItems : null;
            }
            // A null comparator is replaced here, so both sorting paths always have a comparator.
            if (comparator == null) {
                comparator = Comparer2.getDefault();
            }

            if (objectKeys != null && (items == null || objectItems != null)) {
                sortRangeObjects(objectKeys, objectItems, comparator, index, index + length - 1);
            }
            else {
                sortRangeWrapped(keys, items, comparator, index, index + length - 1);
            }
        }
    }

    /**
     * Computes the midpoint without forming i + j, which could overflow; (4, 9) gives 4 + (5 >> 1)
     * = 6.
     */
    private static int midpoint(int i, int j)
    {
        return i + ((j - i) >> 1);
    }

    /**
     * Puts objKeys[a] and objKeys[b] in order and moves the matching values with them; used for
     * median-of-three pivot selection.
     */
    private static void swapIfGreater(Object[] objKeys, Object[] objValues, Comparator comparator,
                                      int a, int b)
    {
        try {
            if ((a != b) && comparator.compare(objKeys[a], objKeys[b]) > 0) {
                Object key = objKeys[a];
                objKeys[a] = objKeys[b];
                objKeys[b] = key;

                if (objValues != null) {
                    Object value = objValues[a];
                    objValues[a] = objValues[b];
                    objValues[b] = value;
                }
            }
        } catch (IndexOutOfRangeException2 aie) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", aie);
        } catch (BaseException f) {
            throw new InvalidOperationException2("Unexpected exception during the sorting operation", f);
        }
    }

    /**
     * Same as swapIfGreater, but every access goes through getValue and setValue, so each one is
     * checked for rank and bounds and primitives are boxed.
     */
    private static void swapIfGreaterWrapped(SystemArray array, SystemArray items, Comparator comparator,
                                             int a, int b)
    {
        try {
            if ((a != b) && comparator.compare(array.getValue(a), array.getValue(b)) > 0) {
                Object key = array.getValue(a);
                array.setValue(array.getValue(b), a);
                array.setValue(key, b);

                if (items != null) {
                    Object value = items.getValue(a);
                    items.setValue(items.getValue(b), a);
                    items.setValue(value, b);
                }
            }
        } catch (IndexOutOfRangeException2 aie) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", aie);
        } catch (BaseException f) {
            throw new InvalidOperationException2("Unexpected exception during the sorting operation", f);
        }
    }

    /**
     * Quicksort with a median-of-three pivot: after the three swaps, left <= mid <= right, and
     * those end values stop the inner scans from leaving [left, right].
     */
    private static void sortRangeObjects(Object[] objarray, Object[] objitems, Comparator comparator,
                                         int left, int right)
    {
        do {
            int spot1 = left;
            int spot2 = right;
            int mid = midpoint(spot1, spot2);
            // For [5,_,1,_,3] with left 0, mid 2, right 4: the first swap gives [1,_,5,_,3], the
            // second leaves it, and the third gives [1,_,3,_,5], so the pivot is 3.
            swapIfGreater(objarray, objitems, comparator, spot1, mid);
            swapIfGreater(objarray, objitems, comparator, spot1, spot2);
            swapIfGreater(objarray, objitems, comparator, mid, spot2);

            // The pivot value is captured before partitioning moves its slot.
            Object pivot = objarray[mid];
            do {
                try {
                    while (comparator.compare(objarray[spot1], pivot) < 0) {
                        spot1++;
                    }

                    while (comparator.compare(pivot, objarray[spot2]) < 0) {
                        spot2--;
                    }
                }
                catch (IndexOutOfRangeException2 aie) {
                    throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", aie);
                }
                catch (BaseException f) {
                    throw new InvalidOperationException2("Unexpected exception during the sorting operation", f);
                }
                // Crossed scans end the partition without a swap.
                if (spot1 > spot2) {
                    break;
                }
                // When spot1 equals spot2 nothing is swapped, but both indexes still move past
                // each other.
                if (spot1 < spot2) {
                    Object temp = objarray[spot1];
                    objarray[spot1] = objarray[spot2];
                    objarray[spot2] = temp;

                    if (objitems != null) {
                        Object valueTemp = objitems[spot1];
                        objitems[spot1] = objitems[spot2];
                        objitems[spot2] = valueTemp;
                    }
                }
                spot1++;
                spot2--;
            }
            while (spot1 <= spot2);

            // The smaller partition is sorted by recursion and the larger one by the next loop
            // pass, which keeps recursion depth near log2 of the range length.
            if ((spot2 - left) <= (right - spot1)) {
                if (left < spot2) {
                    sortRangeObjects(objarray, objitems, comparator, left, spot2);
                }
                left = spot1;
            }
            else {
                if (spot1 < right) {
                    sortRangeObjects(objarray, objitems, comparator, spot1, right);
                }
                right = spot2;
            }
        }
        while (left < right);
    }

    /**
     * The same algorithm as sortRangeObjects, but reading and writing through the wrapper so
     * primitive arrays can be sorted.
     */
    private static <T> void sortRangeWrapped(SystemArray array, SystemArray items,
                                             Comparator comparator, int left, int right)
    {
        do {
            int spot1 = left;
            int spot2 = right;
            int mid = midpoint(spot1, spot2);
            swapIfGreaterWrapped(array, items, comparator, spot1, mid);
            swapIfGreaterWrapped(array, items, comparator, spot1, spot2);
            swapIfGreaterWrapped(array, items, comparator, mid, spot2);

            // The pivot is read through getValue, so for primitive arrays it is a boxed copy that
            // swaps cannot change.
            Object pivot = array.getValue(mid);
            do {
                try {
                    while (comparator.compare(array.getValue(spot1), pivot) < 0) {
                        spot1++;
                    }

                    while (comparator.compare(pivot, array.getValue(spot2)) < 0) {
                        spot2--;
                    }
                }
                catch (IndexOutOfRangeException2 aie) {
                    throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", aie);
                }
                catch (BaseException f) {
                    throw new InvalidOperationException2("Unexpected exception during the sorting operation", f);
                }
                if (spot1 > spot2) {
                    break;
                }
                if (spot1 < spot2) {
                    Object temp = array.getValue(spot1);
                    array.setValue(array.getValue(spot2), spot1);
                    array.setValue(temp, spot2);

                    if (items != null) {
                        Object valueTemp = items.getValue(spot1);
                        items.setValue(items.getValue(spot2), spot1);
                        items.setValue(valueTemp, spot2);
                    }
                }
                // The increment stops at Integer.MAX_VALUE and the decrement at Integer.MIN_VALUE
                // instead of wrapping around to the opposite sign.
                spot1 = spot1 == Integer.MAX_VALUE ? spot1 : spot1 + 1;
                spot2 = spot2 == Integer.MIN_VALUE ? spot2 : spot2 - 1;
            }
            while (spot1 <= spot2);

            // Same smaller-side-first choice as sortRangeObjects, bounding recursion depth.
            if ((spot2 - left) <= (right - spot1)) {
                if (left < spot2) {
                    sortRangeWrapped(array, items, comparator, left, spot2);
                }
                left = spot1;
            }
            else {
                if (spot1 < right) {
                    sortRangeWrapped(array, items, comparator, spot1, right);
                }
                right = spot2;
            }
        }
        while (left < right);
    }

	@Override
	public int hashCode() {
		// Hashes the raw Java array, whose hashCode is identity-based, so two wrappers of the same
		// array hash alike while separate arrays with equal contents usually do not.
		return getInternalObject().hashCode();
	}

	protected final boolean equalsInternal(SystemArray another) {
		// Equality is decided by ObjectHelper.areEqual on the two raw arrays.
		return ObjectHelper.areEqual(getInternalObject(), another.getInternalObject());
	}

	@Override
	public boolean equals(Object obj) {
		// Null is never equal; the same instance always is.
		if (ObjectHelper.referenceEquals(null, obj))
			return false;

		if (ObjectHelper.referenceEquals(this, obj))
			return true;

		// Objects of different runtime types, as reported by ObjectHelper.getType, are unequal
		// before any content is compared.
		if (ObjectHelper.getType(obj) != ObjectHelper.getType(this))
			return false;

		if (obj instanceof SystemArray)
			return equalsInternal((SystemArray) obj);

		return equalsInternal(SystemArray.wrap(obj));

	}

    /**
     * An enumerator that can also overwrite the slot it currently stands on; clearRange,
     * fillDefaults and createArray use this to write elements in sequence.
     */
    private interface SettableEnumerator extends IDeepCloneable, IEnumerator2, Cloneable
    {
        void setCurrent(Object value);
    }

    /**
     * Abstracts swapping two positions so reverseRange can use either a raw Object[] swap or a
     * value-based swap.
     */
    interface Swapper
    {
        void swap(int i, int j);
    }

    /**
     * Rank-1 wrapper in which a flat position is the index into the Java array.
     */
    private static final class VectorArray extends ArrayHolder
    {

        private VectorArray(Object internalObject, boolean jagged)
        {
            super(internalObject, 1, jagged);
        }

        @Override
        protected SettableEnumerator enumerate(int startIndex, int amount)
        {
            return new VectorEnumerator(this, startIndex, amount);
        }

        @Override
        protected Object getValueImpl(int pos)
        {
            // The single-index overload is routed to the varargs form, so reads follow one code
            // path.
            return getValueImpl(new int[]{pos});
        }

        @Override
        protected Object getValueImpl(int... indexes)
        {
            // Only the first index is used; any extra indexes are ignored.
            int pos = indexes[0];
            return loadElement(getAccessor(), getInternalObject(), pos);
        }

        @Override
        protected void setValueImpl(Object value, int pos)
        {
            // The single-index write is routed to the varargs form.
            setValueImpl(value, new int[]{pos});
        }

        @Override
        protected void setValueImpl(Object value, int... indexes)
        {
            // Applies the same null-to-default and widening rules as the base multi-index write,
            // but stores into the top-level array without descending.
            int index = indexes[0];
            Class<?> elementType = getArrayInfo().elementType;
            if (value == null && elementType.isPrimitive()) {
                value = TypeHelper.defaultValue(elementType);
            }
            if (value != null && !TypeConversions.isWidenable(value.getClass(), elementType)) {
                if (elementType.isPrimitive() || TypeConversions.getBoxedType(elementType) != null) {
                    throw new ArgumentException2(
                            "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }
            try {
                storeElement(getAccessor(), getInternalObject(), index, value);
            }
            catch (ArgumentOutOfRangeException2 f) {
                throw f;
            }
            catch (Exception x) {
                throw new InvalidCastException2("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rank 2 and above; a flat position is split into per-dimension indices in
     * row-major order, with the last dimension varying fastest.
     */
    private static final class MultiDimArray extends ArrayHolder
    {
        private MultiDimArray(Object objectArray, int rank, boolean jagged)
        {
            super(objectArray, rank, jagged);
        }

        @Override
        protected SettableEnumerator enumerate(int startIndex, int amount)
        {
            return new MultiDimEnumerator(this, startIndex, amount);
        }

        @Override
        protected Object getValueImpl(int pos)
        {
            return getValueImpl(toIndices(pos));
        }

        /**
         * For a 2x3 array, flat position 4 gives 4 % 3 = 1 with 1 left over, then 1 % 2 = 1, so
         * the indices are [1,1]; check: 1*3 + 1 = 4.
         */
        private int[] toIndices(int flattened)
        {
            ArrayInfo ai = getArrayInfo();
            int[] indices = new int[ai.rank];
            for (int i = ai.rank - 1; i >= 0; i--) {
                int length = getLength(i);
                indices[i] = flattened % length;
                flattened /= length;
            }
            return indices;
        }

        @Override
        protected Object getValueImpl(int... indexes)
        {
            // The number of indexes must equal the rank exactly, unlike the base version.
            if (getArrayInfo().rank != indexes.length) {
                throw new ArgumentException2("Indices length does not match the array rank.");
            }
            Object obj = getInternalObject();
            for (int i = 0; i < indexes.length; i++) {
                // Every level except the last holds arrays and is read with the object accessor;
                // the last level uses the typed accessor.
                ArrayAccessor accessor = (i == indexes.length - 1)
                        ? getAccessor()
                        : ArrayAccessor.forObjectArray();
                obj = loadElement(accessor, obj, indexes[i]);
            }
            return obj;
        }

        @Override
        protected void setValueImpl(Object value, int pos)
        {
            // After conversion the write goes to the inherited multi-index setValueImpl.
            setValueImpl(value, toIndices(pos));
        }
    }

    /**
     * Holds the raw array, its ArrayInfo and its typed accessor, all fixed at construction; the
     * bounds are measured once, so rows replaced later are not re-measured.
     */
    private abstract static class ArrayHolder extends SystemArray
    {
        private final Object internalObject;
        private final ArrayInfo info;
        private final ArrayAccessor accessor;

        ArrayHolder(Object internalObject, ArrayInfo info)
        {
            this.internalObject = internalObject;
            this.info = info;
            // The accessor is chosen from the leaf element type that ArrayInfo determined, not
            // from the outer array's class.
            this.accessor = ArrayAccessor.forType(this.info.elementType);
        }

        ArrayHolder(Object internalObject, int rank, boolean jagged)
        {
            this(internalObject, new ArrayInfo(internalObject, rank, jagged));
        }

        @Override
        protected Object getInternalObject()
        {
            return internalObject;
        }

        @Override
        protected ArrayInfo getArrayInfo()
        {
            return info;
        }

        @Override
        protected ArrayAccessor getAccessor()
        {
            return accessor;
        }
    }

    /**
     * Immutable shape of a wrapped array, worked out from its runtime class and from the lengths
     * found along element 0 at each level.
     */
    private static final class ArrayInfo
    {
        private final int rank;
        private final Class<?> elementType;
        /**
         * The last valid index of each dimension, or -1 when that dimension is empty or was never
         * reached.
         */
        private final int upperBounds[];
        private final boolean isJagged;
        /**
         * The product of all dimension lengths, so 0 as soon as any dimension is empty.
         */
        private final long totalLength;

        /**
         * Counts array nesting from the runtime class; a non-jagged wrapper descends to the
         * innermost non-array type, while a jagged one stops after rank levels, so int[][] with
         * rank 1 jagged gets element type int[] but gets int when not jagged.
         */
        private ArrayInfo(Object objectArray, int rank, boolean jagged)
        {
            int descent = 0;
            Class<?> lastType = null;
            Class<?> rootType = objectArray.getClass().getComponentType();
            while (rootType != null) {
                lastType = rootType;
                descent++;
                rootType = lastType.getComponentType();
                if (jagged && descent == rank) break;
            }
            // A non-array object has no component type and is rejected.
            if (descent == 0) {
                throw new ArgumentException2("Array required");
            }
            // A requested rank deeper than the nesting is rejected; an int[] cannot be wrapped
            // with rank 2.
            if (rank > descent) {
                throw new ArgumentException2("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = lastType;
            this.upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                // Starting at -1 makes dimensions that are never measured report length 0.
                this.upperBounds[i] = -1;
            }
            this.isJagged = jagged;

            Object currentObject = objectArray;
            int currentRank = 0;
            int mul = 1;

            ArrayAccessor objectAccessor = ArrayAccessor.forObjectArray();
            ArrayAccessor elementAccessor = ArrayAccessor.forType(this.elementType);

            // Measures each dimension by following element 0 at every level, so only the first row
            // at each level is examined; int[2][3] records upper bounds 1 and 2 and a total of 6.
            while (true) {
                // A null sub-array is allowed only for jagged wrappers and then counts as length
                // 0.
                if (currentObject == null && !jagged) {
                    throw new ArgumentException2("Jagged array not expected", "array");
                }
                // Levels above the last hold arrays and are measured with the object accessor; the
                // last level is measured with the typed accessor.
                boolean inArray = currentRank < rank - 1;

                int len = currentObject == null ? 0 : inArray
                        ? objectAccessor.getLength(currentObject)
                        : elementAccessor.getLength(currentObject);

                mul *= len;
                // An empty dimension stops measurement with a total of 0, leaving the later bounds
                // at -1.
                if (mul == 0) {
                    break;
                }
                upperBounds[currentRank] = len - 1;
                if (!inArray) {
                    break;
                }
                // Descends through element 0 to measure the next dimension.
                currentObject = loadElement(objectAccessor, currentObject, 0);
                currentRank++;
            }
            this.totalLength = mul;
        }
    }

    /**
     * The cursor starts one slot before startIndex; hasNext steps forward and reports whether the
     * position is still within the inclusive endIndex. Start 2 with length 3 visits 2, 3 and 4.
     */
    private static class VectorEnumerator implements SettableEnumerator
    {

        private final SystemArray array;
        private int startIndex;
        private int position;
        private int endIndex;
        private boolean done;

        /**
         * Copy constructor used by clone, giving an independent cursor over the same array.
         */
        private VectorEnumerator(VectorEnumerator original)
        {
            array = original.array;
            startIndex = original.startIndex;
            position = original.position;
            endIndex = original.endIndex;
            done = original.done;
        }

        public VectorEnumerator(SystemArray array, int startIndex, int length)
        {
            this.array = array;
            this.startIndex = startIndex;
            // endIndex is inclusive, so a length of 0 puts it before startIndex and reset marks
            // the enumerator done at once.
            this.endIndex = startIndex + length - 1;
            reset();
        }

        /**
         * Rejects access before the first hasNext call and after the end has been reached.
         */
        private void checkState()
        {
            if (position < startIndex) {
                throw new InvalidOperationException2("Enumeration has not started.");
            }
            if (done) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        @Override
        public Object next()
        {
            checkState();
            return array.getValueImpl(position);
        }

        @Override
        public void setCurrent(Object value)
        {
            checkState();
            array.setValueImpl(value, position);
        }

        private void advance()
        {
            position++;
            done = position > endIndex;
        }

        @Override
        public boolean hasNext()
        {
            // Once done, the enumerator stays done until reset is called.
            if (done) {
                return false;
            }
            advance();
            return !done;
        }

        @Override
        public void reset()
        {
            // One slot before the start, so the first hasNext lands on startIndex.
            position = startIndex - 1;
            done = startIndex > endIndex;
        }

        @Override
        public Object deepClone()
        {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator()
        {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Builds the copy with the copy constructor; no CloneNotSupportedException can come from
         * here.
         */
        @Override
        protected Object clone()
                throws CloneNotSupportedException
        {

            return new VectorEnumerator(this);
        }

		@Override
		public void remove() {
			// Elements cannot be removed from a fixed-size array.
			throw new InvalidStateException("Collection was of a fixed size.");
		}
    }

    /**
     * Keeps the flat position for range checks and a parallel set of per-dimension indices for
     * element access.
     */
    private static class MultiDimEnumerator implements SettableEnumerator, Cloneable
    {
        private final SystemArray array;
        private int endIndex;
        private int position;
        private int startIndex;
        private boolean done;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator original)
        {
            array = original.array;
            endIndex = original.endIndex;
            position = original.position;
            startIndex = original.startIndex;
            done = original.done;
            // The index array is cloned so that advancing the copy does not move the original.
            indices = original.indices.clone();
        }

        MultiDimEnumerator(SystemArray array, int startIndex, int length)
        {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;
            indices = new int[array.getRank()];
            reset();
        }

        private void checkState()
        {
            if (position < startIndex) {
                throw new InvalidOperationException2("Enumeration has not started");
            }
            if (done) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        @Override
        public Object next()
        {
            checkState();
            // Reads by the tracked indices rather than by the flat position; it does not advance.
            return array.getValueImpl(indices);
        }

        @Override
        public void setCurrent(Object value)
        {
            checkState();
            array.setValueImpl(value, indices);
        }

        /**
         * Works like an odometer: the last index is incremented and overflow carries leftward; in
         * a 2x3 array, [0,2] becomes [0,3], resets to [0,0] and carries to [1,0].
         */
        private void advance()
        {
            position++;
            if (position > endIndex) {
                done = true;
                return;
            }
            int eldestIndex = array.getRank() - 1;
            indices[eldestIndex]++;
            // Check overflow:
            for (int i = eldestIndex; i >= 0; i--) {
                if (indices[i] > array.getUpperBound(i)) {
                    // Overflow in dimension 0 means the whole array has been passed.
                    if (i == 0) {
                        done = true;
                        indices[0] = array.getLowerBound(0);
                        return;
                    }

                    // Spin up next index
                    for (int j = i; j < indices.length; j++) {
                        indices[j] = array.getLowerBound(j);
                    }
                    // After this carry the loop moves on to dimension i-1 and checks it for
                    // overflow in turn.
                    indices[i - 1]++;
                }
            }
        }

        @Override
        public boolean hasNext()
        {
            if (done) {
                return false;
            }
            advance();
            return !done;
        }

        @Override
        public void reset()
        {
            // Splits startIndex into row-major indices; in a 2x3 array, start 4 gives [1,1], which
            // the decrement below turns into [1,0] so the first advance lands on [1,1].
            position = startIndex - 1;
            int[] quoSpot = new int[]{startIndex};
            int length = 1;

            for (int i = array.getRank() - 1; i >= 0; i--) {
                int factor = array.getLength(i);
                // Guarding against a zero length avoids division by zero on empty dimensions.
                indices[i] = factor == 0 ? 0 : quoSpot[0] % factor;
                quoSpot[0] = factor == 0 ? 0 : quoSpot[0] / factor;
                length *= factor;
            }
            // The accumulated length is zero exactly when some dimension has length zero, and that
            // case marks the enumerator done.
            length *= array.getLength(indices.length - 1);

            // One before the start, so the first advance lands on it
            indices[indices.length - 1] = indices[indices.length - 1] - 1;

            // Done if the array length is 0 or nothing to enumerate.
            done = length == 0 || startIndex > endIndex;
        }

        @Override
        public Object deepClone()
        {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator()
        {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                // Should not throw here
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone()
                throws CloneNotSupportedException
        {
            // Uses the copy constructor, which gives the copy its own index array.
            return new MultiDimEnumerator(this);
        }

		@Override
		public void remove() {
			// Elements cannot be removed from a fixed-size array.
			throw new InvalidStateException("Collection was of a fixed size.");
		}
    }

    /**
     * Generic list view over a SystemArray; reads and writes pass through to the array, while
     * size-changing calls and clear throw.
     */
    private static class ListAdapter<T> implements IGenericList<T>
    {

        private SystemArray array;

        private ListAdapter(SystemArray array)
        {
            this.array = array;
        }

        @Override
        public int indexOfItem(T item)
        {
            // Delegates to the instance indexOf, so a missing item gives -1.
            return array.indexOf(item);
        }

        @Override
        public void insertItem(int index, T item)
        {
            throw new InvalidStateException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index)
        {
            throw new InvalidStateException("Collection is of a fixed size");
        }

        @Override
        public T get_Item(int index)
        {
            // An unchecked cast; a wrong element type surfaces only where the caller uses the
            // result.
            return (T) array.get_Item(index);
        }

        @Override
        public void set_Item(int index, T value)
        {
            // Writes go through despite isReadOnly returning true.
            array.set_Item(index, value);
        }

        @Override
        public int size()
        {
            return array.getLength();
        }

        @Override
        public boolean isReadOnly()
        {
            // Reports read-only although set_Item still writes to the array.
            return true;
        }

        @Override
        public void addItem(T item)
        {
            throw new InvalidStateException("Collection is of a fixed size");
        }

        @Override
        public void clear()
        {
            throw new InvalidStateException("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item)
        {
            return array.contains(item);
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex)
        {
            // copyTo checks rank and available room in the wrapped destination.
            this.array.copyTo(SystemArray.wrap(array), arrayIndex);
        }

        @Override
        public boolean removeItem(T item)
        {
            throw new InvalidStateException("Collection is of a fixed size");
        }

        @Override
        public IGenericEnumerator<T> iterator()
        {
            // Each call creates a new enumerator over the whole array.
            return new EnumeratorAdapter<T>();
        }

        /**
         * Inner class bound to the adapter instance; it takes a new iterator from the adapter's
         * array when constructed.
         */
        private class EnumeratorAdapter<T> implements IGenericEnumerator<T>
        {
            IEnumerator2 inner;

            private EnumeratorAdapter()
            {
                inner = array.iterator();
            }

            @Override
            public T next()
            {
                // The underlying next does not advance, so hasNext must be called before each
                // next.
                return (T) inner.next();
            }

            @Override
            public void remove()
            {
                // The underlying enumerators throw on remove, because the array has a fixed size.
                inner.remove();
            }

            @Override
            public boolean hasNext()
            {
                return inner.hasNext();
            }

            @Override
            public void reset()
            {
                inner.reset();
            }

            /**
             * Nothing to release; the enumerator holds only a cursor over the array.
             */
            @Override
            public void dispose()
            {
            }
        }
    }
}
