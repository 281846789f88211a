/*
 * Stores a fixed number of value-type elements in a Stream2, with element i at byte offset + i ×
 * element size. Elements are read and written through an ElementAccessor from AccessorFactory. The
 * public constructors either reserve a length, optionally clearing it, or copy a range from
 * another buffer; both first run the private constructor, which picks the accessor and its
 * default. Every indexed access is range-checked against the length. Iteration, indexOf and
 * contains all go through a private iterator that reads items one at a time.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class ObjectBuffer<T> implements BufferBase<T>, Disposable {
    private final ElementAccessor<T> accessor;
    protected final Stream2 stream;
    private final long offset;
    private long length;

    public ObjectBuffer(Class<T> dataType, long length, T defaultValue, Stream2 stream, long offset, boolean clear) {
        // The accessor lookup runs before the length check, so an unsupported type fails first.
        this(dataType, defaultValue, stream, offset);
        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.length = length;
        if (clear) {
            accessor.writeArray(null, 0, length, stream, offset);
        }
    }

    public ObjectBuffer(Class<T> dataType, BufferBase<T> source, int index, int count, Stream2 stream, long offset) {
        this(dataType, null, stream, offset);
        if (source == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        length = count;

        long streamOffset = offset;
        // Fixed-size sources are written in one writeArray call on their backing array. Other
        // sources, ObjectBuffer included, are copied item by item, with the stream offset
        // advancing by one element size each time.
        if (source.isFixedSize()) {
            accessor.writeArray(source.getArray(), index, count, stream, streamOffset);
        } else {
            while (count-- > 0) {
                accessor.write(source.getItem(index++), stream, streamOffset);
                streamOffset += accessor.getElementSize();
            }
        }
    }

    private ObjectBuffer(Class<T> dataType, T defaultValue, Stream2 stream, long offset) {
        this.stream = stream;
        ElementAccessor<T> acs = AccessorFactory.forType(dataType);
        if (defaultValue != null) {
            // A default is attached only when it is non-null and not a numeric zero; a zero Number
            // keeps the accessor from the factory unchanged.
            if (!(defaultValue instanceof Number) || ((Number) defaultValue).doubleValue() != 0) {
                acs = acs.withDefault(defaultValue);
            }
        }

        accessor = acs;
        this.offset = offset;
    }

    public final boolean isReadOnly() {
        return !stream.canWrite();
    }

    @Override
    public final int getLengthInt() {
        return (int) length;
    }

    @Override
    public final long getLength() {
        return length;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Returns the buffer itself rather than a Java array.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getNativeStorage() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final T getItem(int index) {
        checkIndex(index);

        // Widening index to long before multiplying avoids int overflow. With offset 16 and an
        // element size of 4, index 3 reads from byte 28.
        return accessor.read(stream, offset + ((long) index * accessor.getElementSize()));
    }

    @Override
    public final void setItem(int index, T value) {
        checkIndex(index);
        accessor.write(value, stream, offset + ((long) index * accessor.getElementSize()));
    }

    @Override
    public final T getItem(long key) {
        checkIndex(key);

        return accessor.read(stream, offset + key * accessor.getElementSize());
    }

    @Override
    public final void setItem(long key, T item) {
        checkIndex(key);
        accessor.write(item, stream, offset + key * accessor.getElementSize());
    }

    public final Enumerator<T> getEnumerator() {
        return new ElementIterator<>(this);
    }

    /**
     * Returns the position of the first element equal to value by TypeNames.areEqual, or -1 if
     * none matches.
     */
    public final int indexOf(T value) {
        int i = 0;
        final Iterator<T> iterator = getEnumerator();
        try {
            while (iterator.hasNext()) {
                if (TypeNames.areEqual(value, iterator.next())) {
                    return i;
                }
                i++;
            }
            return -1;
        } finally {
            if (TypeHelper.isTypeOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final boolean contains(T value) {
        return indexOf(value) >= 0;
    }

    @Override
    public void dispose() {
        // Only a TempFileStream is disposed with the buffer; any other stream passed in stays
        // open.
        if (stream instanceof TempFileStream)
            stream.dispose();
    }

    /**
     * Valid indices run from 0 to length - 1; on an empty buffer every index fails.
     */
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        }
        if (index >= length) {
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    /**
     * hasNext does the advancing: each call that returns true moves to the next index and loads
     * that item, and next only returns it. Two hasNext calls in a row therefore skip an element.
     */
    private static class ElementIterator<T> implements Enumerator<T> {
        private final BufferBase<T> source;
        private final int count;
        private int index;
        private T current;

        ElementIterator(BufferBase<T> source) {
            this.source = source;
            count = source.getLengthInt();
            index = -1;
        }

        @Override
        public final T next() {
            if (index < 0 || index >= count) {
                // Before the first hasNext, or after the end, next returns a default value instead
                // of throwing.
                return TypeDefaults.getDefaultValue(source.getClass());
            }
            return current;
        }

        @Override
        public final boolean hasNext() {
            if (index >= count - 1) {
                return false;
            } else {
                index++;
                current = source.getItem(index);
                return true;
            }
        }

        @Override
        public final void reset() {
            // Moves back to before the first element, so the next hasNext call loads index 0.
            index = -1;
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
