/*
 * Exposes a window of count elements starting at offset in a shared backing array. Reads and
 * writes are checked against count and shifted by offset, so they change the backing array, and
 * ArraySegmentIterator walks the window through get. Offset and count are not validated on
 * construction; only get and set check bounds, while the copy and reverse helpers pass offset and
 * count straight to ArrayUtils.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;

import java.util.Iterator;

public class ArraySegment<T> implements Iterable<T> {
    /**
     * Kept so that copy can allocate a T[] at run time, which Java generics cannot do from T
     * alone.
     */
    private final Class<T> elementType;
    private final T[] array;
    private final int offset;
    private final int count;

    public ArraySegment(Class<T> type, T[] array, int offset, int count) {
        elementType = type;
        if (array == null) {
            throw new ArgumentNullException("originalArray");
        }

        this.array = array;
        this.offset = offset;
        this.count = count;
    }

    public ArraySegment(Class<T> type, ArraySegment<T> segment, int offset, int count) {
        // Offsets add up over the parent's array: a segment at 4 of a segment at 10 starts at
        // index 14 of the shared array, and count is not limited by the parent's count.
        this(type, segment.getArray(), segment.offset + offset, count);
    }

    public final T[] getArray() {
        return array;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getCount() {
        return count;
    }

    public final T get(int index) {
        return getItem(index);
    }

    public final void set(int index, T value) {
        setItem(index, value);
    }

    public final <TElementType> TElementType[] toTypedArray(Class<TElementType> type) {
        // Only the window is handed to the converter, starting at offset and spanning count
        // elements, not the whole backing array.
        return (TElementType[]) TypeConverter.convertArrayRange(type, getArray(), offset, count);
    }

    public final void copyTo(T[] dest, int destinationOffset, int length) {
        if (dest == null) {
            throw new ArgumentNullException("destination");
        }

        // Copies length elements from the segment start, not count elements, into dest starting at
        // destinationOffset.
        ArrayUtils.copy(getArray(), offset, dest, destinationOffset, length);
    }

    public final void copyToSegment(ArraySegment<T> dest, int destinationOffset, int length) {
        if (dest == null) {
            throw new ArgumentNullException("source");
        }

        dest.copyTo(getArray(), offset + destinationOffset, length);
    }

    public final void copyFrom(T[] src, int sourceOffset, int length) {
        if (src == null) {
            throw new ArgumentNullException("source");
        }

        // The source is always read from index 0; sourceOffset positions the data relative to this
        // segment's offset, so offset 10 with sourceOffset 2 writes from backing index 12.
        ArrayUtils.copy(src, 0, getArray(), offset + sourceOffset, length);
    }

    public final ArraySegment<T> copy() {
        final T[] array = getArray();
        // The new array has the full backing length rather than count, so the copy keeps the same
        // offset and count against its own storage.
        T[] clone = (T[]) TypeHelper.createArray(elementType, new int[]{array.length});
        ArrayUtils.copyPrefix(array, clone, clone.length);
        return new ArraySegment<T>(elementType, clone, offset, count);
    }

    public final void reverse() {
        ArrayUtils.reverse(ArrayUtils.asArray((Object) getArray()), offset, count);
    }

    public final Enumerator<T> createIterator() {
        return new ArraySegmentIterator<T>(this);
    }

    private void checkIndex(int index) {
        // Valid indexes run from 0 to count-1 relative to the window; with a count of 0 every
        // index fails.
        if (index >= 0 && index < count) {
            return;
        }

        throw new IndexOutOfRangeException(StringUtils.format("Index must be greater than or equal to 0 and less than {0}", new Object[]{count}));
    }

    private T getItem(int index) {
        checkIndex(index);
        return getArray()[offset + index];
    }

    private void setItem(int index, T value) {
        checkIndex(index);
        getArray()[offset + index] = value;
    }

    @Override
    public Iterator iterator() {
        return createIterator();
    }
}
