/*
 * Presents a range of a Stream2 as a fixed-length list of floats, where element i occupies the 4
 * bytes at startOffset + i * 4. Each get and set checks the index against length, then hands the
 * byte position to the private FloatAccessor. The accessor encodes or decodes through
 * ByteConverter2 in its own 4-byte buffer, and it seeks and transfers while holding the stream's
 * sync root when the stream is Synchronizable. The list keeps no copy of the data, so each read
 * goes back to the stream and each write lands in it at once; no backing array or memory block is
 * offered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.Synchronizable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class FloatStreamList implements FloatCollection {
    private final Stream2 stream;
    private final FloatAccessor accessor;
    private final long startOffset;
    private long length;

    /**
     * Only records the length and writes nothing, so elements read whatever bytes the stream
     * already holds there, or 0 where the stream is too short.
     */
    public FloatStreamList(long count, Stream2 stream, long offset) {
        this(stream, offset);

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.length = count;
    }

    /**
     * Copies count values from source, beginning at source index offset, into consecutive 4-byte
     * slots from position on, so element 0 of the new list equals source element offset; count 0
     * gives an empty list and writes nothing.
     */
    public FloatStreamList(FloatCollection source, long offset, long count, Stream2 stream, long position) {
        this(stream, position);

        if (source == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset",
                "offset is less than the lower bound of specified collection.");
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
     * Runs before either public constructor validates its arguments; it fixes the stream, base
     * offset and accessor used by all later reads and writes.
     */
    private FloatStreamList(Stream2 stream, long startOffset) {
        this.stream = stream;
        this.accessor = new FloatAccessor();
        this.startOffset = startOffset;
    }

    @Override
    public final int getCount() {
        return (int) length;
    }

    @Override
    public final long getLongLength() {
        return length;
    }

    public Float getBoxed(int index) {
        return get(index);
    }

    @Override
    public void setItem(int index, Float value) {
        set(index, value.floatValue());
    }

    public Float getBoxed(long index) {
        return get(index);
    }

    @Override
    public void setItem(long index, Float value) {
        set(index, value.floatValue());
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
    public final float get(int index) {
        this.checkIndex(index);
        // The index is widened to long before multiplying so large indexes do not overflow int;
        // startOffset 100 and index 3 give byte position 112.
        return this.accessor.readElement(stream, startOffset + (long) index * this.accessor.getElementSize());
    }

    @Override
    public final void set(int index, float value) {
        this.checkIndex(index);
        this.accessor.writeElement(value, stream, startOffset + (long) index * this.accessor.getElementSize());

    }

    @Override
    public final float get(long index) {
        this.checkIndex(index);
        return this.accessor.readElement(stream, startOffset + index * this.accessor.getElementSize());
    }

    @Override
    public final void set(long index, float value) {
        this.checkIndex(index);
        this.accessor.writeElement(value, stream, startOffset + index * this.accessor.getElementSize());
    }

    /**
     * Valid indexes run from 0 to length - 1, and both bounds throw ArgumentOutOfRangeException,
     * so an empty list rejects every index.
     */
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index",
                "specified index is less than the lower bound of this collection.");
        }

        if (index >= length) {
            throw new ArgumentOutOfRangeException("index",
                "specified index is greater than the higher bound of this collection.");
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
     * One accessor per list: its buffer lock serializes callers of this list, and the sync root
     * lock, when present, also serializes other users of the same stream.
     */
    private static class FloatAccessor {
        private final int elementSize;
        private final byte[] buffer;
        private final float defaultValue;

        public FloatAccessor() {
            this.elementSize = 4;
            this.buffer = new byte[this.elementSize];
            this.defaultValue = 0;
        }

        public final int getElementSize() {
            return elementSize;
        }

        /**
         * The buffer lock stays held from encoding until the write finishes, so another caller
         * cannot replace the bytes in between.
         */
        public final void writeElement(float value, Stream2 stream, long position) {
            synchronized (buffer) {
                ByteConverter2.writeFloat(value, buffer, 0);
                if (TypeHelper.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized (((Synchronizable) stream).getSyncRoot()) {
                        this.writeBuffer(stream, position);
                    }
                } else {
                    this.writeBuffer(stream, position);
                }
            }
        }

        public final float readElement(Stream2 stream, long position) {
            synchronized (buffer) {
                boolean b;
                if (TypeHelper.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized ((((Synchronizable) stream).getSyncRoot())) {
                        b = this.readBuffer(stream, position);
                    }
                } else {
                    b = this.readBuffer(stream, position);
                }

                // A short read yields the default value.
                if (!b) {
                    return this.defaultValue;
                }

                // Decoding happens only after a full read and still under the buffer lock, so the
                // bytes cannot be refilled by another thread first.
                return ByteConverter2.readFloat(buffer, 0);
            }
        }

        private void writeBuffer(Stream2 stream, long position) {
            // Skips the seek when the stream already sits at the target, as happens in the copy
            // constructor's sequential loop.
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }

            stream.write(buffer, 0, elementSize);
        }

        private boolean readBuffer(Stream2 stream, long position) {
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }

            // Success means all 4 bytes arrived; anything shorter makes readElement return 0.
            return stream.read(buffer, 0, elementSize) == elementSize;
        }
    }
}
