package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.shared.runtime.dotnet.internal.access.ArrayAccessor;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.shared.runtime.dotnet.internal.flags.TypeHelper;
import com.belvovio.viewer.internal.c.a.n.internal.typing.TypeMatcher;
import com.belvovio.viewer.internal.shared.runtime.dotnet.system.collections.Generic.Comparer;
import com.belvovio.viewer.internal.shared.runtime.dotnet.system.collections.Generic.EqualityComparer;
import com.belvovio.viewer.internal.shared.runtime.dotnet.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.shared.runtime.dotnet.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.collections.IList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArrayTypeMismatchException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.RankException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.TypeLoadException;

import java.lang.reflect.Array;
import java.util.Comparator;

public abstract class SystemArray implements DeepCloneable, IList {

    /**
     * The private constructor limits subclasses to the nested types, so every instance is an
     * ArrayBase.
     */
    private SystemArray() {

    }

    protected abstract Object getData();

    protected abstract ArrayShape getShape();

    protected abstract ArrayAccessor getAccessor();

    protected abstract WritableEnumerator createEnumerator(int startIndex, int length);

    /**
     * Create new SystemArray based on array instance, array should be one-dimension.
     *
     * @param sourceArray - One-dimension array instance.
     * @return - SystemArray, one-dimension implementation of SystemArray.
     */
    public static SystemArray wrapVector(Object sourceArray) {
        return create(sourceArray, 1, false);
    }

    /**
     * Create new SystemArray based on array instance with specific rank, array should have required
     * rank count.
     *
     * @param sourceArray - Array instance with defined rank.
     * @param rank        - Rank of array
     * @return - SystemArray, implementation of SystemArray with the given rank.
     */
    public static SystemArray wrapRank(Object sourceArray, int rank) {
        return create(sourceArray, rank, false);
    }

    /**
     * Create new SystemArray based on array instance with specific rank.
     *
     * @param sourceArray - Array instance with defined rank.
     * @param rank        - Rank of array
     * @param jagged      - Array of jagged array
     * @return - SystemArray, implementation of SystemArray with define.
     */
    public static SystemArray wrap(Object sourceArray, int rank, boolean jagged) {
        return create(sourceArray, rank, jagged);
    }

    /**
     * A null source yields null rather than an exception, and asList relies on this to return
     * null. Rank 1 becomes a VectorArray and any higher rank a MultiDimArray.
     */
    private static ArrayBase create(Object sourceArray, int rank, boolean jagged) {
        if (sourceArray == null) {
            return null;
        }

        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }

        switch (rank) {
            case 1:
                return new VectorArray(sourceArray, jagged);
            default:
                return new MultiDimArray(sourceArray, rank, jagged);
        }
    }

    /**
     * Return underlying array instance.
     *
     * @param array Instance of SystemArray to retrieve array
     * @return - array instance.
     */
    public static Object dataOf(SystemArray array) {
        // Returns the wrapped Java array itself, not a copy. Writes through either the Java array
        // or the SystemArray are visible through the other.
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }

        return array.getData();
    }

    public static <T> IGenericList<T> asList(T[] array) {
        SystemArray systemArray = wrapVector(array);
        return systemArray == null ? null : toGenericList(systemArray);
    }

    public static <T> IGenericList<T> toGenericList(SystemArray array) {
        return new GenericListAdapter<T>(array);
    }

    /**
     * Sets a range of elements in a SystemArray to the default value.
     *
     * @param array  - Source array
     * @param index  - Start index
     * @param length - Length in items of range to fill with default value.
     */
    public static void clearRange(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        // From here on, index is relative to the lower bound. The range check uses subtraction so
        // that index plus length cannot overflow.
        int lb = array.getLowerBound(0);
        if (index < lb) {
            throw new IndexOutOfRangeException("index < lower bound");
        }
        index -= lb;

        if (index > array.getLength() - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        // Every slot in the range is overwritten with the element type's default. The loop calls
        // hasNext before each setCurrent because hasNext is what moves the cursor.
        WritableEnumerator enumerator = array.createEnumerator(index, length);
        Class<?> elementType = array.getShape().elementType;

        while (enumerator.hasNext()) {
            enumerator.setCurrent(TypeHelper.defaultValue(elementType));
        }
    }

    @Override
    public Object deepClone() {
        // Only rank-1 arrays can be cloned. The copy goes through copyTo and copyRange, so
        // CloneBase elements are cloned rather than shared with the original.
        if (getRank() > 1) {
            throw new NotImplementedException();
        }

        ArrayShape oldShape = getShape();

        SystemArray array = SystemArray.newArray(TypeHelper.typeOf(oldShape.elementType), (int) oldShape.totalLength);

        copyTo(array, 0);

        return array;
    }

    /**
     * Copies a range of elements from source {@link SystemArray} to destination {@link SystemArray}.
     * If source and destination array share the same array instance, placing the elements into main array.
     *
     * @param sourceArray      - Source {@link SystemArray} to copy the first element from.
     * @param destinationArray - Destination {@link SystemArray}
     * @param length           - Unsigned integer number containing length of copying
     */
    public static void copyFirst(SystemArray sourceArray, SystemArray destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        int sourceIndex = sourceArray.getLowerBound(0);
        int destinationIndex = destinationArray.getLowerBound(0);

        SystemArray.copyRange(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Copies a range of elements from source {@link SystemArray} starting at the specified source index to destination {@link SystemArray}
     * starting at the specified destination index.
     * If source and destination array share the same array instance, placing the elements into main array.
     *
     * @param sourceArray      - Source {@link SystemArray} to copy the first element from.
     * @param sourceIndex      - Unsigned integer number containing starting index of source range copying from
     * @param destinationArray - Destination {@link SystemArray}
     * @param destinationIndex - Unsigned Integer number containing starting index for destination range.
     * @param length           - Unsigned integer number containing length of copying
     */
    public static void copyRange(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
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

        // The bound is written as sourceIndex > length - count rather than sourceIndex + count >
        // length, so a large index cannot overflow int and slip past the check. Example: with
        // length 10 and count 4, source indices 0 to 6 are accepted.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }

        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringHelper.paramName);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class<?> sourceType = sourceArray.getShape().elementType;
        Class<?> destinationType = destinationArray.getShape().elementType;

        // Elements of a CloneBase type are copied as clones, so the destination receives new
        // element objects. Arrays of such types never take the System.arraycopy path.
        boolean cloneEnabled = CloneBase.class.isAssignableFrom(sourceType);

        boolean fastCopyResult = false;

        // Rank-1 arrays whose elements are not CloneBase try System.arraycopy first. It copies
        // overlapping ranges within one array correctly on its own, so the per-element path below
        // runs only when fastCopy declines.
        if (!cloneEnabled && sourceArray.getRank() == 1) {
            // use fast copy via System.arraycopy
            fastCopyResult = fastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        }

        if (fastCopyResult) {
            return;
        }

        // A source and destination on the same backing array with overlapping ranges go through a
        // temporary array, because a plain forward copy would overwrite source slots before they
        // are read. For example, moving 3 elements from index 0 to index 1 would otherwise write
        // old element 0 into slots 1, 2 and 3. CloneBase elements are cloned only on the way into
        // the temporary array, so the second pass passes false to avoid cloning them twice.
        if (ObjectHelper.referenceEquals(dataOf(sourceArray), dataOf(destinationArray)) && overlaps(sourceIndex, destinationIndex, length)) {
            // Create temporary array
            SystemArray temp = newArray(TypeHelper.typeOf(sourceType), length);

            // Copy source array into temporary array with keeping values
            copyElements(sourceArray, sourceIndex, temp, 0, length, cloneEnabled);

            // Copy elements from temp and put into source array
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, cloneEnabled);
        }
    }

    /**
     * This is true only when one range starts strictly inside the other. Equal starts return
     * false, and each element is then copied onto itself. Example: overlaps(2, 4, 3) is true
     * because 2..4 and 4..6 share index 4.
     */
    private static boolean overlaps(int src, int dst, int len) {
        return (src < dst && src + len > dst) || (dst < src && dst + len > src);
    }

    /**
     * If a copy fails partway, the elements already written stay in place. The failure becomes
     * InvalidCastException when the source element type is Object, and ArrayTypeMismatchException
     * naming both element types otherwise.
     */
    private static void copyElements(SystemArray src, int srcOffset, SystemArray dst, int dstOffset, int length, boolean cloneEnabled) {

        try {
            if (!cloneEnabled) {
                for (int i = 0; i < length; i++) {
                    dst.setElement(src.getElement(srcOffset + i), dstOffset + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    dst.setElement(((CloneBase) src.getElement(srcOffset + i)).Clone(), dstOffset + i);
                }
            }
        } catch (Exception e) {
            Class<?> sourceType = src.getShape().elementType;
            Class<?> destinationType = dst.getShape().elementType;

            if (sourceType.equals(Object.class)) {
                // Convert Object to another type
                throw new InvalidCastException();
            }

            Type2 srcType = TypeHelper.typeOf(sourceType);
            Type2 dstType = TypeHelper.typeOf(destinationType);

            String message = StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[]{srcType.getFullName(), dstType.getFullName()});

            throw new ArrayTypeMismatchException(message);
        }
    }

    /**
     * Copies a range of elements from source {@link SystemArray} starting at the specified source index to destination {@link SystemArray}
     * starting at the specified destination index.
     * <p/>
     * Comparing to {@link #copyRange(SystemArray, int, SystemArray, int, int)} this method takes parameters as long (uint64) and performs
     * overflow checking.
     * <p/>
     * If source and destination array share the same array instance, placing the elements into main array.
     *
     * @param sourceArray      - Source {@link SystemArray} to copy the first element from.
     * @param sourceIndex      - Unsigned integer number containing starting index of source range copying from
     * @param destinationArray - Destination {@link SystemArray}
     * @param destinationIndex - Unsigned Integer number containing starting index for destination range.
     * @param length           - Unsigned integer number containing length of copying
     */
    public static void copyChecked(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray, long destinationIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {

            throw new ArgumentNullException("destinationArray");
        }

        // Only the int range is enforced here. Negative indices pass this check and are rejected
        // later by copyRange.
        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");
        }

        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Must be in the Int32 range.");
        }

        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        //noinspection NumericCastThatLosesPrecision
        copyRange(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex, (int) length);
    }

    /**
     * Returns false without copying anything when TypeMatcher rejects the element types. The
     * caller then falls back to copying element by element.
     */
    private static boolean fastCopy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        Class<?> sourceType = sourceArray.getShape().elementType;
        Class<?> destinationType = destinationArray.getShape().elementType;

        if (TypeMatcher.isAssignable(sourceType, destinationType)) {
            System.arraycopy(dataOf(sourceArray), sourceIndex, dataOf(destinationArray), destinationIndex, length);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies all the elements of the current one-dimensional Array to the specified one-dimensional Array starting at the specified destination Array index.
     *
     * @param destinationArray - The one-dimensional Array that is the destination of the elements copied from current Array.
     * @param index            - A 32-bit integer that represents the index in the array at which copying begins.
     */
    @Override
    public void copyTo(SystemArray destinationArray, int index) {
        if (destinationArray == null) {
            throw new ArgumentNullException("array");
        }

        if (this.getRank() > 1) {
            // Multi dimension array
            throw new RankException("Only single dimension arrays are supported.");
        }


        // Destination capacity is checked against index plus this array's length before the rank
        // and sign checks run.
        if (index + this.getDimensionLength(0) > destinationArray.getLowerBound(0) + destinationArray.getDimensionLength(0)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ",
                    "lower bounds."}));
        }

        if (destinationArray.getRank() > 1) {

            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }


        copyRange(this, getLowerBound(0), destinationArray, index, this.getDimensionLength(0));
    }

    public static int indexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOfRange(array, value, 0, array.getLength());
    }

    public static int indexOfRange(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // This is equivalent to startIndex + count > length, written with subtraction to avoid int
        // overflow. Example: with length 5 (upper bound 4) and startIndex 3, count may be at most
        // 2.
        if (count < 0 || startIndex < array.getLowerBound(0) || startIndex - 1 > array.getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must " +
                            "refer to a location within the string/array/collection." :
                            "Index was out of range. Must be non-negative " +
                                    "and less than the size of the collection.");
        }

        int stopIndex = startIndex + count;

        for (int i = startIndex; i < stopIndex; i++) {
            if (ObjectHelper.equals(array.getElement(i), value)) {
                return i;
            }
        }

        // "Not found" is the lower bound minus one, which is -1 because the lower bound is always
        // 0.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Same range rule as indexOfRange, but this version compares with EqualityComparer's default
     * comparer and returns -1 when nothing matches.
     */
    public static <T> int indexOfTyped(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (count < 0 || startIndex < wrapVector(array).getLowerBound(0) || startIndex - 1 > wrapVector(array).getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must " +
                            "refer to a location within the string/array/collection." :
                            "Index was out of range. Must be non-negative " +
                                    "and less than the size of the collection.");
        }

        int stopIndex = startIndex + count;
        EqualityComparer<T> comparer = new EqualityComparer.DefaultComparer<T>();

        for (int i = startIndex; i < stopIndex; i++) {
            if (comparer.equals(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Arrays backed by Object[] swap slots directly. Any other backing, such as a primitive array,
     * goes through getElement and setElement, which box the values.
     */
    static IndexSwapper swapperFor(final SystemArray array) {
        Object source = dataOf(array);
        Object[] objArray = source instanceof Object[] ? (Object[]) source : null;

        if (objArray != null) {
            return new IndexSwapper() {
                @Override
                public void swap(int first, int second) {
                    array.swapElements(first, second);
                }
            };
        } else {
            return new IndexSwapper() {
                @Override
                public void swap(int first, int second) {
                    array.swapPair(first, second);
                }
            };
        }
    }

    private void swapElements(int first, int second) {
        Object source = dataOf(this);
        Object[] objArray = source instanceof Object[] ? (Object[]) source : null;

        Object temp = objArray[first];
        objArray[first] = objArray[second];
        objArray[second] = temp;
    }

    /**
     * The second value is read through getValueAt, which repeats the rank-1 and bounds checks.
     */
    private void swapPair(int first, int second) {
        Object temp = getElement(first);
        setElement(getValueAt(second), first);
        setElement(temp, second);
    }

    public static void reverse(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    public static void reverseRange(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < array.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length", "Non-negative number required.");
        }

        if (index > array.getUpperBound(0) + 1 - length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // When length is 0 or 1, j <= i and nothing moves. Example: index 2 with length 4 swaps 2
        // with 5, then 3 with 4.
        int i = index;
        int j = index + length - 1;

        Object source = dataOf(array);
        Object[] objArray = source instanceof Object[] ? (Object[]) source : null;

        if (objArray != null) {
            while (i < j) {
                Object temp = objArray[i];
                objArray[i] = objArray[j];
                objArray[j] = temp;
                i++;
                j--;
            }
        } else {
            IndexSwapper swapper = swapperFor(array);

            while (i < j) {
                swapper.swap(i, j);

                i++;
                j--;
            }
        }
    }

    /**
     * Replaces null elements with the default value of the element type.
     */
    public void fillDefaults() {
        WritableEnumerator enumerator = createEnumerator(0, getLength());
        Class<?> elementType = getShape().elementType;
        Object defaultValue = TypeHelper.defaultValue(elementType);
        if (defaultValue == null) { // default value for primitive types can't be null, so no need to fill array with default values
            return;
        }

        // Only null slots are replaced, and non-null elements keep their values. Each later slot
        // requests its own value from TypeHelper.defaultValue rather than reusing defaultValue.
        if (enumerator.hasNext()) {
            if (enumerator.next() == null) {
                enumerator.setCurrent(defaultValue);
            }
        }

        while (enumerator.hasNext()) {
            Object next = TypeHelper.defaultValue(elementType);
            if (enumerator.next() == null) {
                enumerator.setCurrent(next);
            }
        }
    }

    /**
     * Get array element by specified index.
     *
     * @param index Element index
     * @return Element object
     */
    @Override
    public Object get_Item(int index) {
        // The index is checked before the rank, so an out-of-range index is reported even for a
        // multi-dimensional array.
        if (index >= this.getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (this.getRank() > 1) {
            // Multi dimension array
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        return getElement(index);
    }

    @Override
    public int addItem(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int length = getLength();

        for (int i = 0; i < length; i++) {
            if (ObjectHelper.equals(getElement(i), value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int size() {
        return getLength();
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public IEnumerator iterator() {
        return createEnumerator(0, getLength());
    }

    /**
     * Writes report a bad index as ArgumentOutOfRangeException and a wrong element class as
     * InvalidCastException.
     */
    private static void setValue(ArrayAccessor accessor, Object data, int index, Object value) {
        try {
            accessor.setValue(data, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * Reads report a bad index as IndexOutOfRangeException, which differs from the exception used
     * for writes.
     */
    private static Object getValue(ArrayAccessor accessor, Object data, int index) {
        try {
            return accessor.getValue(data, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Get array element by specified index.
     *
     * @param index Element index
     * @return Element object
     */
    protected Object getElement(int index) {
        return getValue(getAccessor(), getData(), index);
    }

    /**
     * VectorArray and MultiDimArray both override this, so the exception is reached only if a
     * subclass does not.
     */
    protected void setElement(Object value, int index) {
        // This is not vector, exception is required
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Every level except the last is read as an Object[], because inner levels hold sub-arrays.
     * Only the innermost level uses the element-type accessor.
     */
    protected Object getElementAt(int... indices) {
        Object array = getData();
        int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            array = getValue(ArrayAccessor.forObjects(), array, indices[i]);
        }
        return getValue(getAccessor(), array, indices[lastIndex]);
    }

    /**
     * A null stored into a primitive array becomes that type's default value. Values whose class
     * TypeMatcher finds incompatible are rejected with ArgumentException when the element type is
     * primitive or maps to one through TypeMatcher.toPrimitive. Index errors pass through
     * unchanged, and any other store failure becomes InvalidCastException.
     */
    protected void setElementAt(Object value, int... indices) {
        Class<?> elementType = getShape().elementType;

        if (value == null && elementType.isPrimitive()) {
            value = TypeHelper.defaultValue(elementType);
        }

        if (value != null
                && !TypeMatcher.isCompatible(value.getClass(), elementType)
                && (elementType.isPrimitive() || TypeMatcher.toPrimitive(elementType) != null)) {
            throw new ArgumentException(
                    "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object array = getData();
        int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            array = getValue(ArrayAccessor.forObjects(), array, indices[i]);
        }

        try {
            setValue(getAccessor(), array, indices[lastIndex], value);
        } catch (ArgumentOutOfRangeException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    /**
     * Get dimensions rank
     *
     * @return Dimensions rank
     */
    public int getRank() {
        return getShape().rank;
    }

    /**
     * Get lower bound by specified dimension.<br/>
     * Current implementation returns static value zero.
     *
     * @param dimension Index of dimension
     * @return Lower bound for specified dimension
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
     * Creates a one-dimensional Array of the specified {@link Type2} and length, with zero-based indexing.
     *
     * @param elementType - The {@link Type2} of the Array to create.
     * @param length      - The size of the Array to create.
     * @return - A new one-dimensional Array of the specified {@link Type2} with the specified length, using zero-based indexing.
     */
    public static SystemArray newArray(Type2 elementType, int length) {
        return newArrayDims(elementType, new int[]{length});
    }

    /**
     * Creates a multidimensional Array of the specified {@link Type2} and dimension lengths, with zero-based indexing.
     * The dimension lengths are specified in an array of 32-bit integers.
     *
     * @param elementType - The {@link Type2} of Array to create.
     * @param lengths     - An array of {@code int} that contain the size of each dimension of the Array to create.
     * @return - A new multidimensional Array of the specified {@link Type2} with the specified length for each dimension, using zero-based indexing.
     * <p/>
     * IMPLEMENTATION NOTES:<br/>
     * You can create a single-dimensional array using the {@link #newArray(Type2, int)} method.<br/>
     */
    public static SystemArray newArrayDims(Type2 elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        int[] bounds = null;

        // bounds is always null on this path, so createArray never takes its not-implemented
        // branch from here.
        if (elementType.isSameType(TypeHelper.typeOf(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        return createArray(elementType, lengths, bounds);
    }

    private static SystemArray createArray(Type2 elementType, int[] lengths, int[] bounds) {
        if (bounds != null) {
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

        // rank counts the array nesting inside the element type. A nonzero value wraps the result
        // as jagged, so the shape stops at the requested dimensions instead of descending into the
        // element arrays. Example: element type int[] with lengths {4} creates an int[4][].
        Class<?> cls = elementType.getJavaClass();
        int rank = 0;

        Class<?> componentType = cls.getComponentType();
        while (componentType != null) {
            rank++;

            componentType = componentType.getComponentType();
        }

        Object arr;

        if (lengths.length > 1) {
            arr = Array.newInstance(elementType.getJavaClass(), lengths);
        } else {
            arr = Array.newInstance(elementType.getJavaClass(), lengths[0]);
        }

        SystemArray array = wrap(arr, lengths.length, rank > 0 ? true : false);
        // Freshly created slots are passed through fillDefaults, so null slots receive the element
        // type's default wherever that default is not null.
        array.fillDefaults();

        return array;
    }

    /**
     * Change the number of elements of a one-dimensional Array to the specified new size.
     * ('newSize' should be greater or equal to zero)
     *
     * @param array   - The one-dimensional, zero-based Array to resize or null to create a new Array with the specified size.
     * @param newSize - The size of the new Array.
     */
    public static <T> void resize(T[][] array, int newSize) {
        // array is a one-slot holder whose slot 0 gets replaced, which lets the caller see the new
        // array. A null slot gets a new array whose element type comes from the holder's runtime
        // class; for example, a String[][] holder yields a String array.
        if (newSize < 0) {
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        }

        if (array[0] == null) {
            array[0] = (T[]) dataOf(newArray(TypeHelper.typeOf(array.getClass().getComponentType().getComponentType()), newSize));
            return;
        }

        int oldSize = array[0].length;

        // An unchanged size keeps the same instance. Any other size allocates a new array, and
        // anyone still holding the old array keeps seeing the old contents.
        if (oldSize == newSize) {
            return;
        }

        int rank = 0;
        Class<?> componentType = array[0].getClass().getComponentType();
        while (componentType != null) {
            rank++;

            componentType = componentType.getComponentType();
        }

        SystemArray newArray = newArray(TypeHelper.typeOf(array[0].getClass().getComponentType()), newSize);

        // Copies the leading min(old, new) elements. Example: resizing 5 to 3 keeps the first
        // three elements; resizing 3 to 5 keeps all three and leaves the two new slots at their
        // defaults.
        if (oldSize != 0) {
            fastCopy(wrap(array[0], 1, rank > 0 ? true : false), 0, newArray, 0, MathHelper.min(newSize, oldSize));
        }

        array[0] = (T[]) dataOf(newArray);
    }

    /**
     * Get total amount of array elements
     *
     * @return Amount of elements contains in the Array
     */
    public int getLength() {
        return (int) getShape().totalLength;
    }

    public long getLongLength() {
        return getShape().totalLength;
    }

    public Object getValueAt(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        // The index is checked against both bounds here. setValueAt subtracts the lower bound,
        // which is always 0, so the two methods address the same slots.
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        return getElement(index);
    }

    public void setValueAt(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        setElement(value, index - getLowerBound(0));
    }

    /**
     * Get the upper bound of specified dimension. Current implementation returns array dimension size.
     *
     * @param dimension Index of dimension
     * @return Upper bound for specified dimension
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        // The stored lengths are length minus one, so this returns the last valid index, or -1 for
        // an empty dimension.
        return getShape().lengths[dimension];
    }

    public int getDimensionLength(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        // Adds back the one subtracted in ArrayShape, so an empty dimension reports 0.
        return getShape().lengths[dimension] + 1;
    }

    /**
     * Sorts the elements of two one-dimensional Arrays based on the keys in the first one-dimensional Array.
     *
     * @param keys  - The one-dimensional Array that contains the keys to sort.
     * @param items - The one-dimensional Array that contains the items that correspond to each of the keys in keys or null to sort only keys.
     */
    public static void sort(SystemArray keys, SystemArray items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sortWith(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    /**
     * Sorts a range of elements in a one-dimensional array using the specified comparer.
     *
     * @param array      - The one-dimensional, zero-based Array to sort.
     * @param index      - The starting index of the range to sort.
     * @param length     - The number of elements in the range to sort.
     * @param comparator - The IComparator<? super T> implementation to use when comparing elements, or null to use the default comparer for the type of the elements.
     */
    public static <T> void sortRange(T[] array, int index, int length, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if (array.length - index < length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // Ranges with fewer than two elements are left untouched. A null comparator, or one
        // identical to Comparer's default, sorts with the default comparer.
        if (length > 1) {
            if (comparator != null && comparator != (Comparer) Comparer.getDefault()) {
                sortPairs(array, null, index, length, comparator);
            } else {
                sortPairs(array, null, index, length, Comparer.getDefault());
            }
        }
    }

    /**
     * Sorts a range of elements in a one-dimensional array using the default comparer.
     *
     * @param keys   - The one-dimensional, zero-based Array to sort.
     * @param items  - The one-dimensional Array of items that correspond to the keys, or null to sort only keys.
     * @param index  - The starting index of the range to sort.
     * @param length - The number of elements in the range to sort.
     */
    public static void sortKeys(SystemArray keys, SystemArray items, int index, int length) {
        sortWith(keys, items, index, length, null);
    }

    /**
     * Sorts a range of elements in a pair of one-dimensional array using the specified comparer.
     *
     * @param keys       - The one-dimensional, zero-based Array to sort.
     * @param items      - The one-dimensional Array of items that correspond to the keys, or null to sort only keys.
     * @param index      - The starting index of the range to sort.
     * @param length     - The number of elements in the range to sort.
     * @param comparator - The IComparator<? super T> implementation to use when comparing elements, or null to use the default comparer for the type of the elements.<br/>
     *                   This method can modify <i>keys</i> and <i>items</i> instance. It sorts <i>keys</i> in place and rearranges <i>items</i> accordingly.
     */
    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // When items is given, it must also cover index plus length. The check uses subtraction so
        // the sum cannot overflow.
        if (keys.length - index < length || (items != null && index > items.length - length)) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparator == null) {
            comparator = Comparer.getDefault();
        }

        if (length > 1) {
            if (comparator != null && comparator != (Comparer) Comparer.getDefault()) {
                quickSortPairs(keys, items, index, index + length - 1, comparator);
            } else {
                quickSortPairs(keys, items, index, index + length - 1, Comparer.getDefault());
            }
        }
    }

    /**
     * {@code low} and {@code hi} - the boundaries of the required array partition
     */
    private static <TKey, TValue> void quickSortPairs(TKey[] keys, TValue[] items, int low, int hi, Comparator<TKey> comparator) {
        // Hoare-style partition around the middle key. Items are swapped in step with keys so that
        // each pair stays aligned. The scans stop because the pivot value itself lies inside the
        // range.
        int lo = low;
        int hi0 = hi;

        TKey mid = keys[(lo + hi0) / 2];

        while (true) {
            while (comparator.compare(keys[lo], mid) < 0)
                lo++;

            while (comparator.compare(keys[hi0], mid) > 0)
                hi0--;

            if (lo <= hi0) {
                // swap elements
                TKey key = keys[lo];
                keys[lo] = keys[hi0];
                keys[hi0] = key;

                if (items != null) {
                    TValue item = items[lo];
                    items[lo] = items[hi0];
                    items[hi0] = item;
                }

                lo++;
                hi0--;
            }

            if (lo >= hi0) {
                break;
            }
        }

        if (low < hi0) {
            quickSortPairs(keys, items, low, hi0, comparator);
        }

        if (lo < hi) {
            quickSortPairs(keys, items, lo, hi, comparator);
        }
    }

    /**
     * Sorts a range of elements in a pair of one-dimensional array using the specified comparer.
     *
     * @param keys       - The one-dimensional, zero-based Array to sort.
     * @param items      - The one-dimensional Array of items that correspond to the keys, or null to sort only keys.
     * @param index      - The starting index of the range to sort.
     * @param length     - The number of elements in the range to sort.
     * @param comparator - The IComparator<? super T> implementation to use when comparing elements, or null to use the default comparer for the type of the elements.<br/>
     *                   This method can modify <i>keys</i> and <i>items</i> instance. It sorts <i>keys</i> in place and rearranges <i>items</i> accordingly.
     */
    public static void sortWith(SystemArray keys, SystemArray items, int index, int length, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        if (keys.getRank() != 1 || (items != null && items.getRank() != 1)) {
            throw new RankException("Only single dimension arrays are supported");
        }

        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException("Lower bounds must match");
        }

        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if (keys.getLength() - (index - keys.getLowerBound(0)) < length
                || (items != null && index - items.getLowerBound(0) > items.getLength() - length)) {

            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than " +
                    "the number of elements from index to the end of the source collection.");
        }

        // The direct Object[] sort runs only when keys, and items if present, are both backed by
        // Object[]. Any other combination sorts through getValueAt and setValueAt, boxing
        // primitive values.
        if (length > 1) {
            Object source = dataOf(keys);
            Object items1 = (items != null) ? dataOf(items) : null;

            Object[] objKeys = source instanceof Object[] ? (Object[]) source : null;
            Object[] objItems = null;
            if (objKeys != null) {
                objItems = items1 instanceof Object[] ? (Object[]) items1 : null;
            }

            if (comparator == null) {
                comparator = (Comparator) Comparer.getDefault();
            }

            if (objKeys != null && (items == null || objItems != null)) {
                quickSortObjects(objKeys, objItems, comparator, index, index + length - 1);
            } else {
                quickSortArrays(keys, items, comparator, index, index + length - 1);
            }
        }
    }

    /**
     * Computing (j - i) >> 1 keeps i + j from overflowing. Example: 2 and 7 give 2 + 2 = 4.
     */
    private static int midpoint(int i, int j) {
        int half = (j - i) >> 1;
        return i + half;
    }

    /**
     * Equal indices are skipped. Elements are swapped only when items[i] compares greater than
     * items[j], and values follow the same swap.
     */
    private static void compareSwap(Object[] items, Object[] values, Comparator comparator, int i, int j) {
        try {
            if (i != j && comparator.compare(items[i], items[j]) > 0) {
                Object temp1 = items[i];
                items[i] = items[j];
                items[j] = temp1;
                if (values != null) {
                    Object temp2 = values[i];
                    values[i] = values[j];
                    values[j] = temp2;
                }
            }
        } catch (IndexOutOfRangeException x) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", x);
        } catch (com.belvovio.viewer.internal.shared.runtime.dotnet.system.exceptions.Exception x) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", x);
        }
    }

    private static void compareSwapAt(SystemArray items, SystemArray values, Comparator comparator, int i, int j) {
        try {
            if (i != j && comparator.compare(items.getValueAt(i), items.getValueAt(j)) > 0) {
                Object temp1 = items.getValueAt(i);
                items.setValueAt(items.getValueAt(j), i);
                items.setValueAt(temp1, j);
                if (values != null) {
                    Object temp2 = values.getValueAt(i);
                    values.setValueAt(values.getValueAt(j), i);
                    values.setValueAt(temp2, j);
                }
            }
        } catch (IndexOutOfRangeException x) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", x);
        } catch (com.belvovio.viewer.internal.shared.runtime.dotnet.system.exceptions.Exception x) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", x);
        }
    }

    private static void quickSortObjects(Object[] items, Object[] values, Comparator comparator, int lo0, int hi0) {

        int lo = lo0;
        int hi = hi0;

        do {
            int i = lo, j = hi;

            int h = midpoint(i, j);

            // After these three compare-swaps, items[i] <= items[h] <= items[j], so the pivot is
            // the median of the three. The two ends also stop the scans below before they leave
            // the range. Example: 5, 1, 3 at i, h, j become 1, 3, 5, giving pivot 3.
            compareSwap(items, values, comparator, i, h);
            compareSwap(items, values, comparator, i, j);
            compareSwap(items, values, comparator, h, j);

            //pivot
            Object x = items[h];

            do {
                try {
                    while (comparator.compare(items[i], x) < 0)
                        i++;

                    while (comparator.compare(x, items[j]) < 0)
                        j--;
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.viewer.internal.shared.runtime.dotnet.system.exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }

                if (i > j) {
                    break;
                }

                if (i < j) {
                    Object temp = items[i];
                    items[i] = items[j];
                    items[j] = temp;

                    if (values != null) {
                        Object temp1 = values[i];
                        values[i] = values[j];
                        values[j] = temp1;
                    }
                }

                // Moves both cursors past the pair just handled; j is decremented inside the loop
                // condition.
                i++;
            } while (i <= --j);

            // Sort the smallest partition to minimize stack requirements
            if (j - lo <= hi - i) {
                // Recursing only into the smaller side and looping on the larger keeps recursion
                // depth at about log2 of the range length.
                if (lo < j)
                    quickSortObjects(items, values, comparator, lo, j);
                lo = i;
            } else {
                if (i < hi)
                    quickSortObjects(items, values, comparator, i, hi);
                hi = j;
            }
        } while (lo < hi);
    }

    private static <T> void quickSortArrays(SystemArray items, SystemArray values, Comparator comparator, int lo0, int hi0) {

        int lo = lo0;
        int hi = hi0;

        do {
            int i = lo, j = hi;

            int h = midpoint(i, j);

            compareSwapAt(items, values, comparator, i, h);
            compareSwapAt(items, values, comparator, i, j);
            compareSwapAt(items, values, comparator, h, j);

            //pivot
            Object x = items.getValueAt(h);

            do {
                try {
                    while (comparator.compare(items.getValueAt(i), x) < 0)
                        i++;

                    while (comparator.compare(x, items.getValueAt(j)) < 0)
                        j--;
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.viewer.internal.shared.runtime.dotnet.system.exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }

                if (i > j) {
                    break;
                }

                if (i < j) {
                    Object temp = items.getValueAt(i);
                    items.setValueAt(items.getValueAt(j), i);
                    items.setValueAt(temp, j);

                    if (values != null) {
                        Object temp1 = values.getValueAt(i);
                        values.setValueAt(values.getValueAt(j), i);
                        values.setValueAt(temp1, j);
                    }
                }

                // These guards stop i and j from wrapping around at the limits of the int range.
                if (i != Integer.MAX_VALUE) {
                    i++;
                }
                if (j != Integer.MIN_VALUE) {
                    j--;
                }
            } while (i <= j);

            // Sort the smallest partition to minimize stack requirements
            if (j - lo <= hi - i) {
                if (lo < j)
                    quickSortArrays(items, values, comparator, lo, j);
                lo = i;
            } else {
                if (i < hi)
                    quickSortArrays(items, values, comparator, i, hi);
                hi = j;
            }
        } while (lo < hi);
    }

    /**
     * setCurrent writes at the current position and follows the same state rules as next.
     */
    private interface WritableEnumerator extends DeepCloneable, IEnumerator, Cloneable {
        void setCurrent(Object value);
    }

    private static class VectorEnumerator implements WritableEnumerator {
        private final SystemArray array;

        private int startIndex;
        private int position;
        private int endIndex;
        private boolean ended;

        private VectorEnumerator(VectorEnumerator other) {
            this.array = other.array;
            this.startIndex = other.startIndex;
            this.position = other.position;
            this.endIndex = other.endIndex;
            this.ended = other.ended;
        }

        /**
         * Example: startIndex 2 and length 3 give endIndex 4, and the first hasNext moves position
         * from 1 to 2. A length of zero or less makes the enumerator start out already ended.
         */
        public VectorEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = this.startIndex + length - 1;

            reset();
        }

        /**
         * Calling next or setCurrent before the first hasNext, or after hasNext has returned
         * false, throws.
         */
        private void checkState() {
            if (position < startIndex) {
                // pre-construction or reset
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
        public void setCurrent(Object value) {
            checkState();

            array.setElement(value, position);
        }

        private void advance() {
            position++;

            ended = position > endIndex;
        }

        /**
         * hasNext moves the cursor and next only reads it. Callers must call hasNext exactly once
         * before each next or setCurrent; calling it twice skips an element.
         */
        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }

            // advance next
            advance();

            return !ended;
        }

        @Override
        public void reset() {
            position = startIndex - 1;
            ended = (startIndex > endIndex);
        }

        @Override
        public Object deepClone() {
            return cloneObject();
        }

        protected Object cloneObject() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException uncNotExpected) {
                throw new IllegalStateException(uncNotExpected);
            }
        }

        /**
         * The copy starts at the current position but advances independently of the original.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new VectorEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    private static class MultiDimEnumerator implements WritableEnumerator, Cloneable {
        private final SystemArray array;

        private int startIndex;
        private int position;
        private int endIndex;

        private boolean ended;
        private int[] indices;

        /**
         * The indices array is cloned so that the copy and the original never move each other's
         * cursor.
         */
        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.array = other.array;
            this.endIndex = other.endIndex;
            this.position = other.position;
            this.startIndex = other.startIndex;
            this.ended = other.ended;
            this.indices = (int[]) other.indices.clone();
        }

        MultiDimEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = this.startIndex + length - 1;

            this.indices = new int[array.getRank()];

            reset();
        }

        private void checkState() {
            if (position < startIndex) {
                // pre-construction or reset
                throw new InvalidOperationException("Enumeration has not started");
            }

            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();

            return array.getElementAt(indices);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();

            array.setElementAt(value, indices);
        }

        /**
         * Increments the last index and carries into earlier dimensions, with the last dimension
         * varying fastest. Example for a 2 by 3 array: [0, 2] becomes [0, 3], which passes upper
         * bound 2, so it resets to [0, 0] and carries to [1, 0]. A carry out of dimension 0 ends
         * the enumeration.
         */
        private void advance() {
            position++;

            if (position > endIndex) {
                ended = true;
            } else {
                int rank = array.getRank();

                indices[rank - 1] += 1;

                for (int i = rank - 1; i >= 0; i--) {
                    if (indices[i] > array.getUpperBound(i)) {
                        if (i == 0) {
                            ended = true;

                            indices[0] = array.getLowerBound(0);
                            break;
                        }

                        for (int j = i; j < rank; j++) {
                            indices[j] = array.getLowerBound(j);
                        }

                        indices[i - 1] += 1;
                    }
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }

            // advance next
            advance();

            return !ended;
        }

        /**
         * Converts the start index into per-dimension indices, positioned just before the first element.
         */
        @Override
        public void reset() {
            position = startIndex - 1;

            int[] value = {startIndex};
            int len2 = 1;
            for (int i = this.array.getRank() - 1; i >= 0; i--) {
                int length = array.getDimensionLength(i);

                indices[i] = length == 0 ? 0 : value[0] % length;
                value[0] = length == 0 ? 0 : value[0] / length;

                len2 *= length;
            }

            // Backing the last index off by one places the cursor just before the start element,
            // so the first advance lands on it.
            indices[indices.length - 1] = indices[indices.length - 1] - 1;

            int len1 = array.getDimensionLength(indices.length - 1);

            // len2 already holds the product of every dimension length. Any empty dimension
            // therefore ends the enumeration here, as does an empty range.
            ended = len1 * len2 == 0 || startIndex > endIndex;
        }

        @Override
        public Object deepClone() {
            return cloneObject();
        }

        protected Object cloneObject() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException uncNotExpected) {
                throw new IllegalStateException(uncNotExpected);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    interface IndexSwapper {
        void swap(int i, int j);
    }

    /**
     * Describes a wrapped Java array: its element type, rank, per-dimension upper bounds and total
     * element count. All of these are fixed from the array's state at the moment it is wrapped.
     */
    private static final class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths;
        private final boolean jagged;
        private final long totalLength;

        // Rank could be set manually
        private ArrayShape(Object array, int rank, boolean jagged) {
            // Walks down the component types. With jagged set, the walk stops at the requested
            // rank, so deeper array types become the element type. Otherwise the element type is
            // the innermost component. Example: an int[][] wrapped at rank 1 with jagged set gives
            // element type int[]; wrapped at rank 2 without it, it gives int.
            Class<?> arrayType = array.getClass();

            int jaggedDepth = 0;

            Class<?> arrayTypeResult = null;

            Class<?> componentType = arrayType.getComponentType();

            while (componentType != null) {
                arrayTypeResult = componentType;

                jaggedDepth++;

                componentType = arrayTypeResult.getComponentType();

                if (jagged && jaggedDepth == rank) {
                    break;
                }
            }

            if (jaggedDepth == 0) {
                throw new ArgumentException("Array required");
            }

            // A rank deeper than the array type's nesting is rejected, while a shallower rank is
            // accepted.
            if (rank > jaggedDepth) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = arrayTypeResult;
            // lengths holds each dimension's length minus one, which is its upper bound.
            // Dimensions the walk below never reaches keep -1.
            this.lengths = new int[this.rank];

            for (int i = 0; i < rank; i++) {
                this.lengths[i] = -1;
            }

            this.jagged = jagged;

            Object currentArray = array;
            int currentRank = 0;

            int totalLength = 1;

            final ArrayAccessor rankAccessor = ArrayAccessor.forObjects();
            final ArrayAccessor elementTypeAccessor = ArrayAccessor.forType(this.elementType);

            // Only the sub-array at index 0 of each level is measured, so every dimension takes
            // its length from that first row. Example: new int[2][3] wrapped at rank 2 gives
            // lengths {1, 2} and totalLength 6.
            while (true) {
                if (currentArray == null && !jagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                int currentLength;
                if (currentArray == null) {
                    currentLength = 0;
                } else if (currentRank == rank - 1) {
                    // copy element length from last rank
                    currentLength = elementTypeAccessor.getLength(currentArray);
                } else {
                    currentLength = rankAccessor.getLength(currentArray);
                }

                totalLength *= currentLength;

                // A zero-length dimension stops the walk with totalLength 0. That dimension and
                // all later ones keep upper bound -1, so getDimensionLength reports 0 for them.
                if (totalLength == 0) {
                    // Break if we found some zero length dimension
                    break;
                }

                this.lengths[currentRank] = currentLength - 1;

                if (currentRank >= rank - 1) {
                    break;
                }

                // Copy array of previous rank for accessing to current
                currentArray = getValue(rankAccessor, currentArray, 0);

                currentRank++;
            }

            this.totalLength = totalLength;
        }

    }

    private static final class VectorArray extends ArrayBase {
        private VectorArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected WritableEnumerator createEnumerator(int startIndex, int length) {
            return new VectorEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(index);
        }

        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];

            return getValue(getAccessor(), getData(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, index);
        }

        /**
         * Same rules as the base setElementAt, applied to the single vector index.
         */
        @Override
        protected void setElementAt(Object value, int... indices) {
            int index = indices[0];

            Class<?> elementType = getShape().elementType;

            if (value == null && elementType.isPrimitive()) {
                value = TypeHelper.defaultValue(elementType);
            }

            if (value != null
                    && !TypeMatcher.isCompatible(value.getClass(), elementType)
                    && (elementType.isPrimitive() || TypeMatcher.toPrimitive(elementType) != null)) {
                throw new ArgumentException(
                        "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                setValue(getAccessor(), getData(), index, value);
            } catch (ArgumentOutOfRangeException e) {
                throw e;
            } catch (Exception e) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected WritableEnumerator createEnumerator(int startIndex, int length) {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            int[] indices = toIndices(index);

            return getElementAt(indices);
        }

        /**
         * Decodes a flat index in row-major order, last dimension fastest. Example: in a 2 by 3
         * array, index 4 becomes [1, 1], since 4 % 3 = 1 and 4 / 3 = 1, then 1 % 2 = 1.
         */
        private int[] toIndices(int index) {
            ArrayShape shape = getShape();

            int[] indices = new int[shape.rank];

            for (int i = shape.rank - 1; i >= 0; i--) {
                int len = getDimensionLength(i);
                indices[i] = index % len;
                index /= len;
            }

            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            // A multi-dimensional read needs exactly one index per dimension. VectorArray reads
            // only indices[0] and ignores the rest.
            if (getShape().rank != indices.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }

            Object array = getData();

            for (int i = 0; i < indices.length; i++) {
                array = getValue(
                        i != (indices.length - 1) ?
                                ArrayAccessor.forObjects()
                                :
                                getAccessor(),
                        array,
                        indices[i]);
            }

            return array;
        }

        @Override
        protected void setElement(Object value, int index) {
            int[] indices = toIndices(index);

            setElementAt(value, indices);
        }
    }

    private static abstract class ArrayBase extends SystemArray {
        private final Object data;
        private final ArrayShape shape;
        private final ArrayAccessor accessor;

        ArrayBase(Object array, ArrayShape shape) {
            super();

            this.data = array;
            this.shape = shape;

            this.accessor = ArrayAccessor.forType(shape.elementType);
        }

        ArrayBase(Object array, int rank, boolean jagged) {
            this(array, new ArrayShape(array, rank, jagged));
        }

        @Override
        protected Object getData() {
            return data;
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
     * A fixed-size view over the array. Insert, remove, add and clear all throw, and reads go
     * through get_Item with its bounds and rank checks.
     */
    private static class GenericListAdapter<T> implements IGenericList<T> {

        private SystemArray array;

        private GenericListAdapter(SystemArray array) {
            this.array = array;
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
        @SuppressWarnings({"unchecked"})
        public T get_Item(int index) {
            return (T) this.array.get_Item(index);
        }

        @Override
        public int size() {
            return array.getLength();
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
        public IGenericEnumerator<T> iterator() {
            return new GenericEnumeratorAdapter();
        }

        private class GenericEnumeratorAdapter<T> implements IGenericEnumerator<T> {

            IEnumerator enumerator;

            {
                // Each iterator gets its own fresh enumerator from the array, positioned before
                // the first element.
                this.enumerator = array.iterator();
            }

            @Override
            @SuppressWarnings({"unchecked"})
            public T next() {
                return (T) this.enumerator.next();
            }

            @Override
            public void remove() {
                this.enumerator.remove();
            }

            @Override
            public boolean hasNext() {
                return this.enumerator.hasNext();
            }

            @Override
            public void reset() {
                this.enumerator.reset();
            }

            @Override
            public void dispose() {
            }
        }
    }

}
