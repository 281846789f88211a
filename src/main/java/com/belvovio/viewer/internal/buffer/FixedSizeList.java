/*
 * Presents a region of an ImageSource stream as a fixed-length list of T, where element i occupies
 * accessor.getSize() bytes at baseOffset + i * size. The ValueAccessor that Bounds.forType returns
 * for the element class does every read and write. The public constructors fill the region once,
 * either with writeRange or one element at a time. Indexed get and set call checkIndex first,
 * operations that would change the length throw, and iteration and searching use a
 * FixedSizeEnumerator that reads elements back from the stream.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.core.drawing.ps.internal.lists.IArray;
import com.belvovio.viewer.internal.core.drawing.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.core.drawing.ps.internal.base.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.core.drawing.ps.platform.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.core.drawing.ps.platform.io.ImageSource;

import java.util.Iterator;

public class FixedSizeList<T> implements IArray<T> {
    private final ImageSource stream;
    private final ValueAccessor<T> accessor;
    private final long baseOffset;
    /**
     * Only the constructors assign this, so the length stays fixed for the life of the list.
     */
    private long length;

    /**
     * Writes all count elements in a single writeRange call that is given no source array,
     * starting at baseOffset; a count of zero is accepted and gives an empty list.
     */
    public FixedSizeList(Class<T> tClass, long count, T value, ImageSource stream, long baseOffset) {
        this(tClass, stream, baseOffset);

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        length = count;
        accessor.writeRange(null, 0, count, stream, baseOffset);
    }

    public FixedSizeList(final Class<T> tClass, IArray<T> items, int index, int count, ImageSource stream, long baseOffset) {
        this(tClass, stream, baseOffset);

        if (items == null)
            throw new ArgumentNullException("collection", "source collection is null.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        length = count;

        // A source with a backing array is written in one writeRange call; any other source,
        // including another FixedSizeList, is read and written one element at a time.
        if (items.hasArray()) {
            final T[] array = items.getArray();
            accessor.writeRange(array, index, count, stream, baseOffset);
        } else {
            // Only the baseOffset parameter moves here, acting as a write cursor; with size 4,
            // baseOffset 100 and count 3, the writes land at 100, 104 and 108.
            while (count-- > 0) {
                accessor.write(items.get(index++), stream, baseOffset);
                baseOffset += accessor.getSize();
            }
        }
    }

    /**
     * This runs before the public constructors' checks, so the field already holds the starting
     * offset when those constructors later advance their own baseOffset parameter.
     */
    private FixedSizeList(final Class<T> tClass, ImageSource stream, long baseOffset) {
        this.stream = stream;
        this.accessor = Bounds.forType(tClass);
        this.baseOffset = baseOffset;
    }

    /**
     * Read-only status comes from the stream alone; set does not consult it.
     */
    public final boolean isReadOnly() {
        return !stream.canWrite();
    }

    @Override
    public final int getLength() {
        return (int) length;
    }

    @Override
    public final long getLongLength() {
        return length;
    }

    @Override
    public boolean hasArray() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getArrayBase() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final T get(int index) {
        checkIndex(index);
        // The size is widened to long before multiplying, so index 600000000 with size 4 gives
        // 2400000000 rather than an int overflow.
        return accessor.read(stream, baseOffset + index * (long) accessor.getSize());
    }

    @Override
    public final void set(int index, T value) {
        checkIndex(index);
        accessor.write(value, stream, baseOffset + index * (long) accessor.getSize());
    }

    @Override
    public final T get(long index) {
        checkIndex(index);
        return accessor.read(stream, baseOffset + index * (long) accessor.getSize());
    }

    @Override
    public final void set(long index, T value) {
        checkIndex(index);
        accessor.write(value, stream, baseOffset + index * (long) accessor.getSize());
    }

    public final IGenericIterator<T> getEnumerator() {
        return new FixedSizeEnumerator<>(this);
    }

    /**
     * Returns the position of the first element that ObjectUtil.areEqual matches with item, or -1
     * when none does, including on an empty list; the finally block disposes the enumerator on
     * both exits.
     */
    public final int indexOf(T item) {
        int index = 0;
        Iterator<T> enumerator = getEnumerator();
        try {
            while (enumerator.hasNext()) {
                if (ObjectUtil.areEqual(item, enumerator.next()))
                    return index;
                index++;
            }
            return -1;
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    public final boolean contains(T item) {
        return indexOf(item) >= 0;
    }

    public final void add(T item) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void insert(int index, T item) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void removeAt(int index) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final boolean remove(T item) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void clear() {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void copyTo(T[] array, int arrayIndex) {
        if (array == null)
            throw new ArgumentNullException("array", "destination array is null.");

        if (arrayIndex < 0)
            throw new ArgumentOutOfRangeException("arrayIndex", "array index is less than the lower bound of destination array.");

        // length is a long, so this sum cannot overflow int; with length 3 and an array of 5,
        // arrayIndex 2 passes, while arrayIndex 3 gives 6 > 5 and throws.
        if (arrayIndex + length > array.length)
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");

        for (int i = 0; i < length; i++) {
            array[arrayIndex++] = get(i);
        }
    }

    /**
     * Takes a long so that the int and long accessors share one check of the range 0 to length -
     * 1.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        if (index >= length)
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
    }

    /**
     * The count is captured once from getLength; hasNext reads each element from the source, and
     * next only returns that cached value.
     */
    private static class FixedSizeEnumerator<T> implements IGenericIterator<T> {
        private final IArray<T> source;
        private final int count;
        private T current;
        private int position;

        FixedSizeEnumerator(IArray<T> source) {
            this.source = source;
            this.count = source.getLength();
            this.position = -1;
        }

        @Override
        public final T next() {
            if (position >= 0 && position < count)
                return current;
            // Outside the valid range the default value is returned.
            return TypeCache.get(source.getClass());
        }

        /**
         * Each call advances the position, so hasNext must be called exactly once before each
         * next; with count 0, the start position -1 already equals count - 1 and iteration ends at
         * once.
         */
        @Override
        public final boolean hasNext() {
            if (position >= count - 1)
                return false;

            position++;
            current = source.get(position);
            return true;
        }

        /**
         * Only the position is rewound; until hasNext is called again, next falls through to the
         * TypeCache value.
         */
        @Override
        public final void reset() {
            position = -1;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
