/*
 * Presents a range of a Stream2 as a fixed-length list of ints, where element i occupies the 4
 * bytes at startOffset + i * 4. Gets and sets check the index against length, then let the private
 * IntAccessor encode or decode through ByteConverter2 in its own 4-byte buffer. The accessor seeks
 * and transfers while holding the stream's sync root when the stream is Synchronizable. No data is
 * cached: each read goes to the stream and each write reaches it at once, and no backing array or
 * memory block is offered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.Synchronizable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class IntStreamList implements PixelSink {
    private final Stream2 stream;
    private final IntAccessor accessor;
    private final long startOffset;
    private long length;

    /**
     * Writes a zero into each of the count slots, so the list starts cleared; count 3 and offset 8
     * write 4-byte zeros at positions 8, 12 and 16. A negative count is rejected before any write.
     */
    public IntStreamList(long count, Stream2 stream, long offset) {
        this(stream, offset);

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.length = count;
        long position = offset;
        // value stays 0 throughout; the loop only advances the position by the element size.
        for (int value = 0; count-- > 0; position += accessor.getElementSize()) {
            this.accessor.writeElement(value, stream, position);
        }

    }

    /**
     * Copies count values from source, beginning at index offset, into consecutive slots from
     * position on, so element 0 of the new list is source element offset; count 0 writes nothing.
     */
    public IntStreamList(PixelSink source, long offset, long count, Stream2 stream, long position) {
        this(stream, position);

        if (source == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        this.length = count;
        long dstPosition = position;
        while (count-- > 0) {
            this.accessor.writeElement(source.get(offset++), stream, dstPosition);
            dstPosition += this.accessor.getElementSize();
        }
    }

    /**
     * Runs before the public constructors' checks; it fixes the stream, base offset and accessor
     * that all later reads and writes use.
     */
    private IntStreamList(Stream2 stream, long startOffset) {
        this.stream = stream;
        this.accessor = new IntAccessor();
        this.startOffset = startOffset;
    }

    @Override
    public int getCount() {
        return (int) length;
    }

    @Override
    public long getLongLength() {
        return length;
    }

    public Integer getBoxed(int index) {
        return get(index);
    }

    @Override
    public void setItem(int index, Integer value) {
        set(index, value.intValue());
    }

    public Integer getBoxed(long index) {
        return get(index);
    }

    @Override
    public void setItem(long index, Integer value) {
        set(index, value.intValue());
    }

    @Override
    public boolean hasArray() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        return null;
    }

    @Override
    public MemoryBlock getMemoryBlock() {
        return null;
    }

    @Override
    public final int get(int index) {
        this.checkIndex(index);
        // The index is widened to long before multiplying, so positions beyond the int range do
        // not wrap; startOffset 0 and index 5 give position 20.
        return this.accessor.readElement(stream, startOffset + (long) index * this.accessor.getElementSize());
    }

    @Override
    public final void set(int index, int value) {
        this.checkIndex(index);
        this.accessor.writeElement(value, stream, startOffset + (long) index * this.accessor.getElementSize());
    }

    @Override
    public final int get(long index) {
        this.checkIndex(index);
        return this.accessor.readElement(stream, startOffset + index * this.accessor.getElementSize());
    }

    @Override
    public final void set(long index, int value) {
        this.checkIndex(index);
        this.accessor.writeElement(value, stream, startOffset + index * this.accessor.getElementSize());
    }

    /**
     * Accepts 0 to length - 1 only; with length 0 every index throws.
     */
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        }

        if (index >= length) {
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    @Override
    public Object getItem(long index) {
        return getBoxed(index);
    }

    @Override
    public Object getItem(int index) {
        return getBoxed(index);
    }

    /**
     * Per-list accessor; its buffer lock keeps concurrent callers of this list from overwriting
     * each other's bytes, and the stream's sync root, when available, keeps the seek and the
     * transfer together against other users of the stream.
     */
    private static class IntAccessor {
        private final int elementSize;
        private final byte[] buffer;
        private final int defaultValue;

        public IntAccessor() {
            this.elementSize = 4;
            this.buffer = new byte[this.elementSize];
            this.defaultValue = 0;
        }

        public final int getElementSize() {
            return elementSize;
        }

        /**
         * The value is encoded before the stream lock is taken, but the buffer lock covers both
         * steps, so the bytes written are the ones just encoded.
         */
        public final void writeElement(int value, Stream2 stream, long position) {
            synchronized (buffer) {
                ByteConverter2.writeInt(value, buffer, 0);
                if (TypeHelper.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized ((((Synchronizable) stream)).getSyncRoot()) {
                        this.writeBuffer(stream, position);
                    }
                } else {
                    this.writeBuffer(stream, position);
                }
            }
        }

        public final int readElement(Stream2 stream, long position) {
            synchronized (buffer) {
                boolean b;
                if (TypeHelper.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized (((Synchronizable) stream).getSyncRoot()) {
                        b = this.readBuffer(stream, position);
                    }
                } else {
                    b = this.readBuffer(stream, position);
                }

                // A short read yields the default value.
                if (!b) {
                    return this.defaultValue;
                }

                // Decoding happens only after a full 4-byte read and still under the buffer lock,
                // so no other thread can refill the buffer first.
                return ByteConverter2.readInt(buffer, 0);
            }
        }

        private void writeBuffer(Stream2 stream, long position) {
            // Seeks before every transfer, even when the stream is already at position.
            stream.setPosition(position);
            stream.write(buffer, 0, elementSize);
        }

        private boolean readBuffer(Stream2 stream, long position) {
            stream.setPosition(position);
            // True only when all 4 bytes were read; anything shorter makes readElement return 0.
            return stream.read(buffer, 0, elementSize) == elementSize;
        }
    }
}
