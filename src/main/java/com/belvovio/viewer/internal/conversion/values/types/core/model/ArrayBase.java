/*
 * Wraps a plain Java array, with one or more dimensions or nested (jagged), behind a zero-based
 * collection view that supports bounds-checked reads and writes, copying, reversing, sorting,
 * searching and resizing. The static factories choose SingleDimArray or MultiDimArray. Each
 * wrapper measures its array once into an ArrayInfo (rank, element type, per-dimension upper
 * bounds and total length) and picks an ArrayAccessor for element access. Element access goes
 * through getValueImpl and setValueImpl, which walk nested levels with the object accessor and use
 * the typed accessor only at the innermost level, turning Java array exceptions into the library's
 * own exception types. Enumerators walk a flat position range in which hasNext advances and next
 * reads the current slot, so each next must follow a hasNext.
 */
package com.belvovio.viewer.internal.conversion.values.types.core.model;

import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.IEnumerable;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.IEnumerator;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.generic.Comparer;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.generic.EqualityComparer;
import com.belvovio.viewer.internal.conversion.values.types.core.reflection.ClassExtensions;
import com.belvovio.viewer.internal.accessor.ArrayAccessor;
import com.belvovio.viewer.internal.conversion.values.types.core.runtime.EnumeratorBase;
import com.belvovio.viewer.internal.conversion.values.types.core.runtime.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Its constructor is private, so the only concrete views are the nested SingleDimArray and
 * MultiDimArray. They supply the backing Java array, its measured ArrayInfo, the ArrayAccessor
 * used for innermost reads and writes, and the enumerator factory.
 */
public abstract class ArrayBase implements DeepCloneable, IEnumerable
{

    private ArrayBase() {}

    protected abstract Object getInternalObject();
    protected abstract ArrayInfo getInfo();
    protected abstract ArrayAccessor getAccessor();

    /**
     * Creates an enumerator over the flat positions offset to offset + count - 1; with count 0 the
     * enumerator is finished from the start. initialize and getEnumerator both ask for the whole
     * array.
     */
    protected abstract ArrayEnumerator createEnumerator(int offset, int count);

    /**
     * Views the array as one dimension without jagged handling; a null array gives null rather
     * than an exception.
     */
    public static ArrayBase wrapSingle(Object array)
    {
        return create(array, 1, false);
    }

    /**
     * rank is how many nested levels are indexed. With jagged true, measuring stops at that depth,
     * so an int[][][] wrapped at rank 2 gets element type int[]; with jagged false the element
     * type is followed down to int.
     */
    public static ArrayBase wrap(Object array, int rank, boolean jagged)
    {
        return create(array, rank, jagged);
    }

    /**
     * Rank 1 gives a SingleDimArray and any larger rank a MultiDimArray. Both measure the array in
     * their constructor through ArrayInfo, which throws if the object is not an array or has fewer
     * nested levels than rank.
     */
    private static AbstractArray create(Object array, int rank, boolean jagged)
    {
        if (array == null) return null;
        if (rank < 1)
        {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }

        switch (rank)
        {
            case 1: return new SingleDimArray(array, jagged);
            default:
                return new MultiDimArray(array, rank, jagged);
        }
    }

    /**
     * Returns the backing Java array itself, so writes through it are seen by the view and the
     * other way round.
     */
    public static Object unwrap(ArrayBase array)
    {
        if (array == null) throw new ArgumentNullException("array is null");
        return array.getInternalObject();
    }

    /**
     * Only rank 1 is supported. The copy is a fresh array of the same element type and total
     * length, filled through copyTo. Elements that are EnumeratorBase instances get cloned one by
     * one by copy, and all other elements are carried over as they are.
     */
    @Override
    public Object deepClone() {
        if(getRank() > 1) {
            throw new NotImplementedException();
        }

        final ArrayInfo info = getInfo();
        ArrayBase copied = ArrayBase.newArray(TypeHelper.getFormatType(info.elementType), (int) info.totalLength);
        copyTo(copied, 0);
        return copied;
    }

    /**
     * Copies length elements between two views, which may be the same array. All arguments are
     * checked first. Rank-1 copies between matching element types go straight to System.arraycopy,
     * and everything else is copied element by element through getValueImpl and setValueImpl.
     */
    public static void copy(ArrayBase array, int sourceIndex, ArrayBase destination, int destIndex, int length)
    {
        if (array == null) throw new ArgumentNullException("sourceArray");
        if (destination == null) throw new ArgumentNullException("destinationArray");
        if (length < 0) throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0) throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destIndex < 0) throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        // Rejects ranges that run past the end: a source of length 5 with sourceIndex 3 and length
        // 3 gives 3 > 2 and throws. Because both operands are non-negative here, the subtraction
        // form cannot overflow the way sourceIndex + length could.
        if (sourceIndex > array.getLength() - length) throw new ArgumentException("length");
        if (destIndex > destination.getLength() - length) throw new ArgumentException(StringExtensions.concat(new String[] { "Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds" }), StringExtensions.Empty);
        // Only the ranks must match here. Element types are checked later, either by fastCopy or
        // by failures during the element-wise copy.
        if (array.getRank() != destination.getRank()) throw new ArrayTypeMismatchException("Arrays must be of same size.");

        final Class sourceType = array.getInfo().elementType;
        final Class destinationType = destination.getInfo().elementType;

        // Elements that are EnumeratorBase instances must be cloned one by one, so such sources
        // skip the System.arraycopy path.
        final boolean asEnumerator = EnumeratorBase.class.isAssignableFrom(sourceType);

        // fastCopy returns false when the element types differ, and control then falls through to
        // the element-wise copy.
        if (!asEnumerator && array.getRank() == 1 && ArrayBase.fastCopy(array, sourceIndex, destination, destIndex, length))
        {
            return;
        }

        // overlapping ranges of the same array are copied through a temporary array
        if (ObjectExtensions.referenceEquals(ArrayBase.unwrap(array), ArrayBase.unwrap(destination)) && overlaps(sourceIndex, destIndex, length)) {
            // The temporary holds the whole source range first, so writing into the overlapping
            // destination cannot overwrite source elements that have not been read yet. Any clones
            // are made on the way into the temporary.
            ArrayBase temp = ArrayBase.newArray(TypeHelper.getFormatType(sourceType), length);
            copyElements(array, sourceIndex, temp, 0, length, asEnumerator);
            copyElements(temp, 0, destination, destIndex, length, false);
        } else {
            copyElements(array, sourceIndex, destination, destIndex, length, asEnumerator);
        }
    }

    /**
     * True when the two ranges share an index. For example, sourceIndex 0, destIndex 2 and length
     * 4 give 0 < 2 and 4 > 2, so they overlap. Equal start indexes give false.
     */
    private static boolean overlaps(int sourceIndex, int destIndex, int length)
    {
        return sourceIndex < destIndex && sourceIndex + length > destIndex ||
                destIndex < sourceIndex && destIndex + length > sourceIndex;
    }

    /**
     * With clone true, each source element is cast to EnumeratorBase and its Clone() result is
     * stored. Any exception in either loop is replaced by a type-mismatch error, and elements
     * already written stay in the destination.
     */
    private static void copyElements(ArrayBase array, int sourceIndex, ArrayBase destination, int destIndex, int length, boolean clone)
    {
        try {
            if (!clone)
            {
                for (int k = 0; k < length; k++)
                {
                    destination.setValueImpl(array.getValueImpl(sourceIndex + k), destIndex + k);
                }
            }
            else
            {
                for (int k = 0; k < length; k++)
                {
                    destination
                            .setValueImpl(((EnumeratorBase) array.getValueImpl(sourceIndex
                                    + k)).Clone(), destIndex + k);
                }
            }
        } catch (Exception ex) {
            // The error depends on the source type: an Object source gives a plain
            // InvalidCastException, and any other source gives an ArrayCopyException that names
            // both full type names.
            final Class sourceType = array.getInfo().elementType;
            final Class destinationType = destination.getInfo().elementType;

            if (sourceType.equals(Object.class))
            {
                throw new InvalidCastException();
            }

            IFormatType sourceFormat = TypeHelper.getFormatType(sourceType);
            IFormatType destinationFormat = TypeHelper.getFormatType(destinationType);

            throw new ArrayCopyException(StringExtensions.format(
                    "sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    sourceFormat.getFullName(), destinationFormat.getFullName()));
        }
    }

    /**
     * Copies raw with System.arraycopy only when ClassExtensions.isSame accepts both element
     * types. System.arraycopy handles overlap within one array by itself, which is why copy checks
     * overlap only after this path is refused.
     */
    private static boolean fastCopy(ArrayBase array, int sourceIndex, ArrayBase destination, int destIndex, int length)
    {
        if (ClassExtensions.isSame(array.getInfo().elementType, destination.getInfo().elementType))
        {
            System.arraycopy(unwrap(array), sourceIndex, unwrap(destination), destIndex, length);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Copies this whole one-dimensional array into array, starting at index. Both arrays must have
     * rank 1, and the destination must hold index plus this length; the work itself is done by
     * copy.
     */
    @Override
    public void copyTo(ArrayBase array, int index)
    {
        if (array == null) throw new ArgumentNullException("array");

        if (getRank() > 1) throw new ArrayTypeMismatchException("Only single dimension arrays are supported.");

        // With a destination of length 10 and a source length of 4, index 7 gives 11 > 10 and
        // throws, while index 6 fits exactly.
        if (index + this.getLength(0) > array.getLowerBound(0) + array.getLength(0))
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { "Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds." }));
        }
        if (array.getRank() > 1) throw new ArrayTypeMismatchException("Only single dimension arrays are supported.");

        if (index < 0) throw new ArgumentOutOfRangeException("index", "Non-negative number required.");

        ArrayBase.copy(this, this.getLowerBound(0), array, index, this.getLength(0));
    }

    /**
     * Searches array[startIndex] to array[startIndex + count - 1] with the default equality
     * comparer and returns the absolute index of the first match, or -1. The array is wrapped only
     * to read its bounds.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count)
    {
        if (array == null) throw new ArgumentNullException("array");

        // The second test is startIndex + count > length rearranged. Length 5 with startIndex 3
        // and count 3 gives 2 > 1 and throws. Count 0 at startIndex 5 is accepted and finds
        // nothing.
        if (count < 0 || startIndex < wrapSingle(array).getLowerBound(0) || startIndex - 1 > wrapSingle(array).getUpperBound(0)
                - count)
        {
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        final int endIndex = startIndex + count;

        EqualityComparer<T> comparer = new EqualityComparer.DefaultComparer<>();

        for (int idx = startIndex; idx < endIndex; idx++)
        {
            T item = array[idx];

            if (comparer.equals(item, value))
            {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Chooses how swaps are done: Object[] backing arrays swap slots in place, while other arrays,
     * such as primitive ones, swap through the value read and write methods.
     */
    static IndexSwapper createSwapper(ArrayBase array)
    {
        if (ArrayBase.unwrap(array) instanceof Object[])
        {
            return new IndexSwapper()
            {
                @Override
                public void swap(int index1, int index2)
                {
                    array.swapObjects(index1, index2);
                }
            };
        }
        else
        {
            return new IndexSwapper()
            {
                @Override
                public void swap(int index1, int index2)
                {
                    array.swapValues(index1, index2);
                }
            };
        }
    }

    /**
     * Reached only through the swapper built for Object[] backing arrays, so the cast succeeds.
     */
    private void swapObjects(int index1, int index2)
    {
        Object obj = ArrayBase.unwrap(this);
        Object[] objects = obj instanceof Object[] ? (Object[]) obj : null;

        final Object v = objects[index1];
        objects[index1] = objects[index2];
        objects[index2] = v;
    }

    /**
     * Saves index1's value first, so that after index2's value is written into index1, the saved
     * value can still go into index2.
     */
    private void swapValues(int index1, int index2)
    {
        final Object v = getValueImpl(index1);
        setValueImpl(getValue(index2), index1);
        setValueImpl(v, index2);
    }

    /**
     * Reverses count elements starting at index, in place, for rank-1 arrays only. Object[] arrays
     * are swapped directly, and other arrays go through an IndexSwapper.
     */
    public static void reverse(ArrayBase array, int index, int count)
    {
        if (array == null) throw new ArgumentNullException("array");

        if (array.getRank() > 1) throw new ArrayTypeMismatchException("Only single dimension arrays are supported.");

        if (index < array.getLowerBound(0) || count < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length", "Non-negative number required.");
        }

        // Allows index + count up to the length. Length 5 with index 2 and count 3 gives 2 > 2
        // false, so elements 2 to 4 are reversed; count 0 at index 5 is also accepted.
        if (index > array.getUpperBound(0) + 1 - count)
        {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or "
                            + "count is greater than the number of elements from index to the end of the source collection.");
        }

        // i and j close in from both ends. With index 2 and count 3, the only swap is 2 with 4;
        // then both reach 3 and the loop stops, and an odd middle element stays put.
        int i = index;
        int j = index + count - 1;

        Object obj = ArrayBase.unwrap(array);
        Object[] objects = obj instanceof Object[] ? (Object[]) obj : null;
        if (objects != null)
        {
            while (i < j)
            {
                final Object v = objects[i];
                objects[i++] = objects[j];
                objects[j--] = v;
            }
        }
        else
        {
            IndexSwapper swapper = createSwapper(array);
            while (i < j)
            {
                swapper.swap(i++, j--);
            }
        }
    }

    /**
     * Replaces null slots with the element type's default value, visiting every flat position with
     * the enumerator and writing back through setCurrent. When TypeHelper gives no default, the
     * array is left as it is. Each slot after the first gets its own separate defaultValue call.
     */
    public void initialize()
    {
        ArrayEnumerator enumerator = this.createEnumerator(0, getLength());
        Class elementType = getInfo().elementType;

        Object defaultValue = TypeHelper.defaultValue(elementType);
        if (defaultValue == null) return;
        // hasNext moves onto the first position before next reads it, which is the order the
        // enumerator requires.
        if (enumerator.hasNext())
        {
            if (enumerator.next() == null)
            {
                enumerator.setCurrent(defaultValue);
            }
        }
        while (enumerator.hasNext())
        {
            Object value = TypeHelper.defaultValue(elementType);
            if (enumerator.next() == null)
            {
                enumerator.setCurrent(value);
            }
        }
    }

    /**
     * The position must lie in 0 to getLength() - 1, and the array must be one-dimensional.
     */
    @Override
    public Object get_Item(int index)
    {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");

        if (getRank() > 1)
            throw new ArgumentException("Only single dimension arrays are supported.");

        return getValueImpl(index);
    }

    /**
     * The array length is fixed, so adding always throws.
     */
    @Override
    public int addItem(Object value)
    {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Scans every position linearly with ObjectExtensions.equals; rank above 1 is rejected before
     * the scan starts.
     */
    public boolean contains(Object value)
    {
        if (getRank() > 1)
            throw new ArrayTypeMismatchException("Only single dimension arrays are supported.");

        int len = getLength();
        for (int i = 0; i < len; i++)
        {
            if (ObjectExtensions.equals(getValueImpl(i), value))
                return true;
        }

        return false;
    }

    @Override
    public int size()
    {
        return getLength();
    }

    @Override
    public Object getSyncRoot()
    {
        return this;
    }

    /**
     * The enumerator starts before the first element, so call hasNext, which advances, before each
     * next.
     */
    @Override
    public IEnumerator getEnumerator()
    {
        return createEnumerator(0, getLength());
    }

    /**
     * Translates two Java array failures: an index out of range becomes
     * ArgumentOutOfRangeException, and a wrong element type becomes InvalidCastException, keeping
     * the Java message.
     */
    private static void setElement(ArrayAccessor accessor, Object array, int index, Object value)
    {
        try
        {
            accessor.set(array, index, value);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array", ex);
        }
        catch (ArrayStoreException ex)
        {
            throw new InvalidCastException(ex.getMessage());
        }
    }

    /**
     * Reads one slot and turns an out-of-range index into IndexOutOfRangeException.
     */
    private static Object getElement(ArrayAccessor accessor, Object array, int index)
    {
        try
        {
            return accessor.get(array, index);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            throw new IndexOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array", ex);
        }
    }

    /**
     * Flat single-index read straight from the backing array; both nested subclasses override it.
     */
    protected Object getValueImpl(int pos)
    {
        return getElement(getAccessor(), getInternalObject(), pos);
    }

    /**
     * Writes by flat position work only through the subclass overrides; this base version refuses
     * them.
     */
    protected void setValueImpl(Object value, int pos)
    {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks one level per index. Every index but the last selects a nested array with the object
     * accessor, and the last selects the element with the typed accessor. For indices {1, 2} on an
     * int[][], it reads row 1 and then element 2 of that row.
     */
    protected Object getValueImpl(int... indices)
    {
        Object current = getInternalObject();
        final int lastIndex = indices.length - 1;

        for (int i = 0; i < lastIndex; i++)
        {
            current = getElement(ArrayAccessor.getObjectAccessor(), current, indices[i]);
        }

        return getElement(getAccessor(), current, indices[lastIndex]);
    }

    /**
     * Makes the same walk as the getter, after adjusting and checking the value against the
     * element type. Inner arrays are reached with getElement, so a bad outer index gives
     * IndexOutOfRangeException, while a bad last index gives ArgumentOutOfRangeException.
     */
    protected void setValueImpl(Object value, int... indices)
    {
        Class elementType = getInfo().elementType;

        // A null cannot be stored in a primitive slot, so it is replaced by the type's default
        // value.
        if (value == null && elementType.isPrimitive())
        {
            value = TypeHelper.defaultValue(elementType);
        }

        // An incompatible value is rejected here only for primitive or boxed element types. For
        // other types the store is attempted, and any failure becomes InvalidCastException below.
        if (value != null && !ClassExtensions.isCompatible(value.getClass(), elementType))
        {
            if (elementType.isPrimitive() || ClassExtensions.getUnboxedClass(elementType) != null)
            {
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }
        }

        Object current = getInternalObject();
        final int lastIndex = indices.length - 1;

        for (int i = 0; i < lastIndex; i++)
        {
            current = getElement(ArrayAccessor.getObjectAccessor(), current, indices[i]);
        }

        try
        {
            setElement(getAccessor(), current, indices[lastIndex], value);
        } catch (ArgumentOutOfRangeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    public int getRank()
    {
        return getInfo().rank;
    }

    /**
     * After checking the dimension, this returns 0, so every wrapped array starts at index 0.
     * Callers such as setValue and copyTo still add or subtract it.
     */
    public int getLowerBound(int dimension)
    {
        if (dimension < 0)
        {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= this.getRank())
        {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return 0;
    }

    /**
     * Creates a new one-dimensional array of length elements through newArrayWithLengths.
     */
    public static ArrayBase newArray(IFormatType elementType, int length)
    {
        return newArrayWithLengths(elementType, new int[] { length });
    }

    /**
     * Creates a new array with one dimension per entry in lengths. It rejects null arguments, more
     * than 32 dimensions and a void element type.
     */
    public static ArrayBase newArrayWithLengths(IFormatType elementType, int... lengths)
    {
        if(elementType == null) throw new ArgumentNullException("elementType");

        if(lengths == null) throw new ArgumentNullException("lengths");
        else if(lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");

        // Lower bounds are never passed from here, so newArrayImpl always takes its zero-based
        // path.
        int[] lowerBounds = null;

        if(elementType.isSameType(TypeHelper.getFormatType(Void.TYPE)))
        {
            throw new NotSupportedException("Array type can not be void");
        }

        return newArrayImpl(elementType, lengths, lowerBounds);
    }

    /**
     * Validates lengths, allocates with java.lang.reflect.Array.newInstance, wraps the result at
     * rank lengths.length, and fills null slots through initialize.
     */
    private static ArrayBase newArrayImpl(IFormatType elementType, int[] lengths, int[] lowerBounds)
    {
        if(lowerBounds != null)
        {
            throw new NotImplementedException("Not implemented yet");
        }
        else
        {
            if(lengths == null) throw new ArgumentNullException("lengths");
            else if(lengths.length < 1)
                throw new ArgumentException("Arrays must contain >= 1 elements.");
            else if(lengths.length > 32)
                throw new TypeLoadException("Array has too many dimensions.");

            // A negative length is reported with its position; for example, lengths {3, -1} name
            // lengths[1].
            for(int i = 0; i < lengths.length; i++)
            {
                if(lengths[i] < 0)
                {
                    throw new ArgumentOutOfRangeException("lengths[" + i + ']',
                            "Non-negative number required.");
                }
            }

            int rank = 0;

            // Counts the array levels of the element type itself. A String[] element type gives 1,
            // and any non-zero count makes the wrap jagged, so the element type stays String[]
            // instead of being followed down to String.
            for(Class clazz = elementType.getJavaClass().getComponentType(); clazz != null; clazz = clazz.getComponentType())
            {
                ++rank;
            }

            Object array = null;

            // Several lengths give a rectangular nested Java array; for lengths {2, 3} and int,
            // that is an int[2][3].
            if (lengths.length > 1)
            {
                array = java.lang.reflect.Array.newInstance(elementType.getJavaClass(), lengths);
            }
            else
            {
                array = java.lang.reflect.Array.newInstance(elementType.getJavaClass(), lengths[0]);
            }

            ArrayBase arr = ArrayBase.wrap(array, lengths.length, rank > 0);
            arr.initialize();
            return arr;
        }
    }


    /**
     * refToArray is a one-slot holder. refToArray[0] is replaced by a new array of newSize that
     * keeps the first min(newSize, old length) elements, so shrinking from 5 to 3 keeps elements 0
     * to 2. When growing, new slots hold whatever newArray gives them.
     */
    public static <T> void resize(T[][] refToArray, int newSize)
    {
        if (newSize < 0)
        {
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        }

        // A null slot gets a fresh array whose element type comes from the holder's type, going
        // from T[][] down to T.
        if (refToArray[0] == null)
        {
            refToArray[0] = (T[]) ((Object[]) unwrap(newArray(TypeHelper.getFormatType(refToArray.getClass()
                    .getComponentType().getComponentType()), newSize)));
            return;
        }

        final int lenToSet = refToArray[0].length;
        // At the same length the existing array is kept and nothing is allocated.
        if (lenToSet == newSize) return;

        int arrayRank = 0;
        Class cls = refToArray[0].getClass();
        for (Class intermediate = cls.getComponentType(); intermediate != null; intermediate = intermediate
                .getComponentType())
        {
            ++arrayRank;
        }

        ArrayBase newArray = newArray(TypeHelper.getFormatType(refToArray[0].getClass().getComponentType()),
                newSize);

        // Nothing is copied from an empty old array. The copy uses fastCopy, which copies only
        // when ClassExtensions.isSame accepts both element types.
        if (lenToSet != 0) fastCopy(ArrayBase.wrap(refToArray[0], 1, arrayRank > 0), 0, newArray, 0, MathExtensions.min(newSize, lenToSet));

        refToArray[0] = (T[]) ArrayBase.unwrap(newArray);
    }

    /**
     * Total number of elements over all dimensions: 12 for a 3 by 4 array, and 0 if any dimension
     * is empty.
     */
    public int getLength()
    {
        return (int) getInfo().totalLength;
    }

    /**
     * One-dimensional read, with the index checked against the lower and upper bounds.
     */
    public Object getValue(int index)
    {
        if(getRank() != 1)
        {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        else if(index < getLowerBound(0) || index > getUpperBound(0))
        {
            throw new IndexOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array");
        }
        else
        {
            return getValueImpl(index);
        }
    }

    public void setValue(Object value, int index)
    {
        if(getRank() != 1)
        {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        else if(index < getLowerBound(0) || index > getUpperBound(0))
        {
            throw new IndexOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array");
        }
        else
        {
            // Subtracting the lower bound, which is zero here, turns the bounded index into a
            // position.
            setValueImpl(value, index - getLowerBound(0));
        }
    }

    public int getUpperBound(int dimension)
    {
        if (dimension < 0)
        {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= this.getRank())
        {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getInfo().upperBounds[dimension];
    }

    /**
     * Returns the upper bound plus one, so a dimension that was never measured, with its upper
     * bound left at -1, reports length 0.
     */
    public int getLength(int dimension)
    {
        if (dimension < 0)
        {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= this.getRank())
        {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getInfo().upperBounds[dimension] + 1;
    }

    /**
     * Sorts array[index] to array[index + length - 1]; a length of 0 or 1 needs no work. A null
     * comparer means Comparer.defaultInvariant().
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer)
    {
        if (array == null) throw new ArgumentNullException("array");

        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");

        if (array.length - index < length)
            throw new ArgumentException("Offset and length were out of bounds for the array or "
                    + "count is greater than the number of elements from index to the end of the source collection.");

        if (length > 1)
        {
            if (comparer == null || comparer == Comparer.defaultInvariant())
                ArrayBase.sort(array, null, index, length, Comparer.defaultInvariant());
            else
                ArrayBase.sort(array, null, index, length, comparer);
        }
    }

    /**
     * Sorts keys in the range and, when items is given, moves each items entry along with its key,
     * so items[k] stays paired with keys[k].
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer)
    {
        if (keys == null) throw new ArgumentNullException("keys");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");

        // items must cover the same range as keys; a null items array skips that check.
        if (keys.length - index < length || (items != null && index > items.length - length))
            throw new ArgumentException("Offset and length were out of bounds for the array or "
                    + "count is greater than the number of elements from index to the end of the source collection.");

        if (comparer == null) comparer = Comparer.defaultInvariant();
        if (length > 1)
        {
            if (comparer == null || comparer == Comparer.defaultInvariant())
                quickSort(keys, items, index, index + length - 1, Comparer.defaultInvariant());
            else
                quickSort(keys, items, index, index + length - 1, comparer);
        }
    }

    /**
     * Recursive Hoare-style quicksort on k[l..r], using the middle element's value as the pivot.
     * On keys {3, 1, 2} the pivot 1 moves to the front, giving {1, 3, 2}; the right part {3, 2} is
     * then sorted with pivot 3 into {1, 2, 3}. Equal keys may change order.
     */
    private static <TKey, TValue> void quickSort(TKey[] k, TValue[] i, int l, int r, Comparator<TKey> c)
    {
        int iLow = l;
        int iHigh = r;

        // The pivot value is kept rather than its index, because swaps move elements around during
        // the partition.
        Object iMid = k[(iLow + iHigh) / 2];
        Object key = null;
        do
        {
            key = k[iLow];
            while (c.compare((TKey) key, (TKey) iMid) < 0)
            {
                key = k[++iLow];
            }

            key = k[iHigh];
            while (c.compare((TKey) key, (TKey) iMid) > 0)
            {
                key = k[--iHigh];
            }

            // After a swap, both pointers step past the swapped pair, so the items swap uses iLow
            // - 1 and iHigh + 1 to reach that same pair.
            if (iLow <= iHigh)
            {
                final Object kv = k[iLow];
                k[iLow++] = k[iHigh];
                k[iHigh--] = (TKey) kv;

                if (i != null)
                {
                    final Object iv = i[iLow - 1];
                    i[iLow - 1] = i[iHigh + 1];
                    i[iHigh + 1] = (TValue) iv;
                }
            }

        } while (iLow < iHigh);

        // Recurses only into parts that still hold at least two elements.
        if (l < iHigh) quickSort(k, i, l, iHigh, c);
        if (iLow < r) quickSort(k, i, iLow, r, c);
    }

    /**
     * Iteration uses the same enumerator as getEnumerator, so hasNext must come before each next.
     */
    @Override
    public Iterator iterator()
    {
        return getEnumerator();
    }

    /**
     * Swap strategy returned by createSwapper.
     */
    static interface IndexSwapper
    {
        void swap(int indexA, int indexB);
    }

    /**
     * Holds the backing array, the ArrayInfo measured once in the constructor, and the accessor
     * chosen for that element type.
     */
    private abstract static class AbstractArray extends ArrayBase
    {

        private final Object array;
        private final ArrayInfo info;
        private final ArrayAccessor accessor;

        AbstractArray(Object array, ArrayInfo info)
        {
            this.array = array;
            this.info = info;
            this.accessor = ArrayAccessor.forType(info.elementType);
        }

        AbstractArray(Object array, int rank, boolean jagged)
        {
            this(array, new ArrayInfo(array, rank, jagged));
        }

        @Override
        protected Object getInternalObject()
        {
            return array;
        }

        @Override
        protected ArrayInfo getInfo()
        {
            return info;
        }

        @Override
        protected ArrayAccessor getAccessor(){ return accessor; }

        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    /**
     * Rank-1 view: reads and writes go directly to the backing array with one index and no nesting
     * walk.
     */
    private static final class SingleDimArray extends AbstractArray
    {

        private SingleDimArray(Object array, boolean jagged)
        {
            super(array, 1, jagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int offset, int count)
        {
            return new SingleDimEnumerator(this, offset, count);
        }

        @Override
        protected Object getValueImpl(int pos)
        {
            return this.getValueImpl(new int[] { pos });
        }

        /**
         * Only indices[0] is used.
         */
        @Override
        protected Object getValueImpl(int... indices)
        {
            final int index = indices[0];
            return getElement(this.getAccessor(), this.getInternalObject(), index);
        }

        @Override
        protected void setValueImpl(Object value, int pos)
        {
            this.setValueImpl(value, new int[] { pos });
        }

        /**
         * Applies the same value checks as the base setter, without walking nested levels.
         */
        @Override
        protected void setValueImpl(Object value, int... indices)
        {
            final int index = indices[0];
            Class elementType = this.getInfo().elementType;

            if (value == null && elementType.isPrimitive())
            {
                value = TypeHelper.defaultValue(elementType);
            }

            if (value != null && !ClassExtensions.isCompatible(value.getClass(), elementType))
            {
                if (elementType.isPrimitive() || ClassExtensions.getUnboxedClass(elementType) != null)
                {
                    throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }

            try
            {
                setElement(this.getAccessor(), this.getInternalObject(), index, value);
            } catch (ArgumentOutOfRangeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * View of rank 2 or more: flat positions are turned into per-dimension indices in row-major
     * order before each read or write.
     */
    private static final class MultiDimArray extends AbstractArray
    {

        private MultiDimArray(Object array, int rank, boolean jagged)
        {
            super(array, rank, jagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int offset, int count)
        {
            return new MultiDimEnumerator(this, offset, count);
        }

        @Override
        protected Object getValueImpl(int pos)
        {
            return this.getValueImpl(
                    this.toIndices(pos)
            );
        }

        /**
         * Splits a flat position into indices, with the last dimension varying fastest. For
         * lengths {3, 4} and position 7: 7 % 4 = 3 and 7 / 4 = 1, then 1 % 3 = 1, giving {1, 3}.
         */
        private int[] toIndices(int pos)
        {
            ArrayInfo info = this.getInfo();
            int[] indices = new int[info.rank];

            for(int i = info.rank - 1; i >= 0; --i)
            {
                int max = this.getLength(i);
                indices[i] = pos % max;
                pos /= max;
            }

            return indices;
        }

        /**
         * indices must have exactly rank entries. Outer levels are read with the object accessor,
         * and the last level with this array's accessor.
         */
        @Override
        protected Object getValueImpl(int... indices)
        {
            if (this.getInfo().rank != indices.length)
            {
                throw new ArgumentException("Indices length does not match the array rank.");
            }
            else
            {
                Object obj = this.getInternalObject();

                for(int i = 0; i < indices.length; ++i)
                {
                    obj = getElement(i==indices.length-1?this.getAccessor():ArrayAccessor.getObjectAccessor(), obj, indices[i]);
                }

                return obj;
            }
        }

        /**
         * Writes go through toIndices and then the inherited walking setter.
         */
        @Override
        protected void setValueImpl(Object value, int pos)
        {
            this.setValueImpl(value, this.toIndices(pos));
        }
    }

    /**
     * Walks flat positions from first to last while keeping the matching per-dimension indices, so
     * no division is needed per step.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable
    {

        private final ArrayBase array;

        /**
         * first and last bound the inclusive flat range. index is the current flat position,
         * starting one before first, and indices holds the same position per dimension.
         */
        private int last;
        private int index;
        private int first;
        private boolean finished;
        private int[] indices;

        /**
         * Copy constructor used by clone; indices is copied so the clone advances on its own.
         */
        private MultiDimEnumerator(MultiDimEnumerator source)
        {
            this.array = source.array;
            this.last = source.last;
            this.index = source.index;
            this.first = source.first;
            this.finished = source.finished;
            this.indices = source.indices.clone();
        }

        MultiDimEnumerator(ArrayBase array, int offset, int count)
        {
            this.array = array;
            this.first = offset;
            this.last = offset + count - 1;
            this.indices = new int[array.getRank()];

            this.reset();
        }

        /**
         * Fails when next or setCurrent is called before the first hasNext or after the walk has
         * ended.
         */
        private void checkState()
        {
            if (index < first)
            {
                throw new InvalidOperationException("Enumeration has not started");
            }
            else if (finished)
            {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        /**
         * Reads the current slot without advancing; only hasNext moves forward.
         */
        @Override
        public Object next()
        {
            this.checkState();
            return array.getValueImpl(indices);
        }

        @Override
        public void setCurrent(Object value)
        {
            this.checkState();
            array.setValueImpl(value, indices);
        }

        /**
         * Moves one position. It stops once index passes last; otherwise it increments the last
         * index and carries into earlier dimensions. For lengths {3, 4}, indices {0, 3} become {0,
         * 4}, and the carry resets them to {1, 0}.
         */
        private void advance()
        {
            index++;
            if (index > last)
            {
                finished = true;
                return;
            }

            int rank = array.getRank();
            indices[rank - 1]++;

            for (int dim = rank - 1; dim >= 0; dim--)
            {
                // check "rolling over" the upper bound
                if (indices[dim] > array.getUpperBound(dim))
                {
                    if (dim == 0)
                    {
                        // ran out of indices - logically the enumerator is finished, but we can't rollover
                        finished = true;
                        indices[0] = array.getLowerBound(0);
                        break;
                    }

                    // reset all indices later in the array
                    for (int i = dim; i < rank; i++)
                    {
                        indices[i] = array.getLowerBound(i);
                    }
                    // and increment the dimension to the left
                    indices[dim - 1]++;
                }
            }
        }

        @Override
        public boolean hasNext()
        {
            if(this.finished)
            {
                return false;
            }
            else
            {
                this.advance();
                return !this.finished;
            }
        }

        /**
         * Places indices on the position just before first. With lengths {3, 4} and first 5, the
         * loop gives {1, 1}, and the last index is then lowered to give {1, 0}, so the next
         * advance lands on {1, 1}.
         */
        public void reset()
        {
            index = first- 1;
            int[] rem = new int[] { first};
            int size = 1;

            int len;
            for(int i = array.getRank() - 1; i >= 0; --i)
            {
                len = array.getLength(i);
                indices[i] = len == 0 ? 0 : rem[0] % len;
                rem[0] = len == 0 ? 0 : rem[0] / len;
                size *= len;
            }

            len = array.getLength(indices.length - 1);
            indices[indices.length - 1] = indices[indices.length - 1] - 1;

            // Finished at once when any dimension is empty or the range is empty, since count 0
            // makes last equal first - 1.
            finished = size * len == 0 || first > last;
        }

        @Override
        public Object deepClone() {
            return copy();
        }

        protected Object copy() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        /**
         * Cloning goes through the copy constructor instead of Object.clone.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        /**
         * Elements cannot be removed from a fixed-size array.
         */
        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Rank-1 enumerator: a flat index runs from first - 1 to last, with hasNext advancing and next
     * reading.
     */
    private static class SingleDimEnumerator implements ArrayEnumerator
    {

        private final ArrayBase array;

        private int first;
        private int index;
        private int last;
        private boolean finished;

        private SingleDimEnumerator(SingleDimEnumerator enumerator)
        {
            this.array = enumerator.array;
            this.first = enumerator.first;
            this.index = enumerator.index;
            this.last = enumerator.last;
            this.finished = enumerator.finished;
        }

        public SingleDimEnumerator(ArrayBase array, int offset, int count)
        {
            this.array = array;
            this.first = offset;
            this.last = offset + count - 1;
            this.reset();
        }

        private void checkState()
        {
            if(index < this.first)
            {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            else if(this.finished)
            {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next()
        {
            this.checkState();
            return this.array.getValueImpl(index);
        }

        @Override
        public void setCurrent(Object value) {
            this.checkState();
            this.array.setValueImpl(value, index);
        }

        /**
         * finished becomes true once index passes last; with first 0 and count 3, that happens on
         * the fourth advance.
         */
        private void advance() {
            ++this.index;
            this.finished = index > this.last;
        }

        @Override
        public boolean hasNext() {
            if (this.finished) {
                return false;
            } else {
                this.advance();
                return !this.finished;
            }
        }

        /**
         * An empty range is finished immediately, so hasNext returns false without advancing.
         */
        public void reset() {
            this.index = this.first - 1;
            this.finished = this.first > this.last;
        }

        @Override
        public Object deepClone() {
            return copy();
        }

        protected Object copy() {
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
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Adds setCurrent so that initialize can write values back through the enumerator.
     */
    private static interface ArrayEnumerator extends DeepCloneable, IEnumerator, Cloneable
    {
        void setCurrent(Object value);
    }

    /**
     * Shape of a wrapped array, measured once: rank, element type, per-dimension upper bounds (-1
     * when unmeasured) and total element count.
     */
    private static final class ArrayInfo
    {
        private final int rank;
        private final Class<?> elementType;
        private final int[] upperBounds;
        private final boolean jagged;
        private final long totalLength;

        private ArrayInfo(Object array, int rank, boolean jagged)
        {

            int arrayRank = 0;
            Class innerClass = null;
            // Follows component types downward. A non-jagged wrap reaches the innermost non-array
            // type, and a jagged one stops after rank levels.
            for(Class cls = array.getClass().getComponentType(); cls != null; cls = innerClass.getComponentType())
            {
                innerClass = cls;
                ++arrayRank;
                if(jagged && arrayRank == rank)
                {
                    break;
                }
            }

            // A non-array object has no component type, so it fails here.
            if (arrayRank == 0)
            {
                throw new ArgumentException("Array required");
            }


            // The object must have at least rank array levels.
            if(rank > arrayRank)
            {
                throw new ArgumentException("Required arrays dimension doesn\'t match to actual", "rank");
            }

            this.rank = rank;

            this.elementType = innerClass;
            upperBounds = new int[this.rank];
            for(int i = 0; i < rank; i++)
                upperBounds[i] = -1;
            this.jagged = jagged;

            Object intermediate = array;
            int dimension = 0;
            int totalLength = 1;

            ArrayAccessor objectAccessor = ArrayAccessor.getObjectAccessor();
            ArrayAccessor typedAccessor = ArrayAccessor.forType(elementType);

            // Measures one dimension per pass by looking only at element 0 of each level, so the
            // nested arrays are taken to be rectangular. For an int[3][4] at rank 2, the first
            // pass gives length 3 and upper bound 2, the second gives length 4 and upper bound 3,
            // and the total is 12.
            while (true)
            {
                // A null inner array is allowed only in jagged mode, where it counts as length 0.
                if (intermediate == null && !jagged)
                {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                // Outer levels hold arrays and are measured with the object accessor; the last
                // level uses the element type's accessor.
                boolean dimInRange = dimension < rank - 1;
                final int dimLength = intermediate == null ? 0 : dimInRange ? objectAccessor.length(intermediate)
                        : typedAccessor.length(intermediate);

                totalLength *= dimLength;

                // Once the product reaches 0, measuring stops, leaving later upper bounds at -1
                // and their lengths at 0.
                if (totalLength == 0)
                {
                    break;
                }
                else
                {
                    upperBounds[dimension] = dimLength
                            - 1;

                    if (dimInRange)
                    {
                        intermediate = getElement(objectAccessor, intermediate, 0);
                        dimension++;
                    } else {
                        break;
                    }
                }
            }

            this.totalLength = totalLength;
        }
    }
}
