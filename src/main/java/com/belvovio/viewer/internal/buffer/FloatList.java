package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.drawing.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.base.ArrayBase;
import com.belvovio.viewer.internal.core.drawing.ps.platform.io.ImageSource;

/**
 * Encapsulates float list that loads immediately using provided stream.
 */
public class FloatList implements FloatBuffer {
    private final ImageSource stream;
    private final FloatCodec codec;
    private final long baseOffset;
    /**
     * Fixed at construction. Each element takes codec.getBufferSize() bytes, and element i starts
     * at baseOffset + i * that size.
     */
    private long length;

    /**
     * Writes count copies of the float default. baseOffset here is the parameter copy, so the
     * field keeps the start offset.
     */
    public FloatList(final long count, ImageSource stream, long baseOffset) {
        this(stream, baseOffset);

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        this.length = count;
        float value = (Float) TypeHelper.getDefault(float.class);
        for (long i = count; i-- > 0; baseOffset += codec.getBufferSize()) {
            codec.write(value, stream, baseOffset);
        }
    }

    public FloatList(FloatBuffer items, long index, long count, ImageSource stream, long baseOffset) {
        this(stream, baseOffset);

        if (items == null)
            throw new ArgumentNullException("collection", "source collection is null.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        length = count;
        // i++ < count runs exactly count times, reading consecutive source elements from index
        // onward.
        for (long i = 0; i++ < count; baseOffset += codec.getBufferSize()) {
            codec.write(items.get(index++), stream, baseOffset);
        }
    }

    private FloatList(ImageSource stream, long baseOffset) {
        this.stream = stream;
        this.codec = new FloatCodec();
        this.baseOffset = baseOffset;
    }

    /**
     * Gets the number of elements contained in the collection.
     *
     * @return The number of elements contained in the collection.
     */
    @Override
    public final int getLength() {
        return (int) length;
    }

    /**
     * Gets the number of elements contained in the collection.
     *
     * @return The number of elements contained in the collection.
     */
    @Override
    public final long getLongLength() {
        return length;
    }

    /**
     * Returns the float at a specified location in a collection.
     *
     * @param offset Offset to float.
     * @return The float at specified offset.
     */
    public Float getBoxed(int offset) {
        return get(offset);
    }

    /**
     * Stores the boxed float at a specified location in a collection.
     *
     * @param offset Offset for store to.
     * @param value  Float for storing.
     */
    @Override
    public void set(int offset, Float value) {
        set(offset, value.floatValue());
    }

    /**
     * Returns the float at a specified location in a collection.
     *
     * @param offset Offset to float.
     * @return The float at specified offset.
     */
    public Float getBoxed(long offset) {
        return get(offset);
    }

    /**
     * Stores the boxed float at a specified location in a collection.
     *
     * @param offset Offset for store to.
     * @param value  Float for storing.
     */
    @Override
    public void set(long offset, Float value) {
        set(offset, value.floatValue());
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType cast() {
        return null;
    }

    @Override
    public ArrayBase getSyncRoot7() {
        return null;
    }

    /**
     * Returns the float at a specified location in a collection.
     *
     * @param offset Offset to float.
     * @return The float at specified offset.
     */
    @Override
    public final float get(int offset) {
        checkIndex(offset);
        // For example, offset 5 with a buffer size of 4 reads at baseOffset + 20.
        return codec.read(stream, baseOffset + offset * (long) codec.getBufferSize());
    }

    /**
     * Stores the float at a specified location in a collection.
     *
     * @param offset Offset for store to.
     * @param value  Float for storing.
     */
    @Override
    public final void set(int offset, float value) {
        checkIndex(offset);
        codec.write(value, stream, baseOffset + offset * (long) codec.getBufferSize());
    }

    /**
     * Returns the float at a specified location in a collection.
     *
     * @param offset Offset to float.
     * @return The float at specified offset.
     */
    @Override
    public final float get(long offset) {
        checkIndex(offset);
        return codec.read(stream, baseOffset + offset * codec.getBufferSize());
    }

    /**
     * Stores the float at a specified location in a collection.
     *
     * @param offset Offset for store to.
     * @param value  Float for storing.
     */
    @Override
    public final void set(long offset, float value) {
        checkIndex(offset);
        codec.write(value, stream, baseOffset + offset * codec.getBufferSize());
    }

    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        if (index >= length)
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
    }

    @Override
    public Object getObject(long l) {
        return getBoxed(l);
    }

    @Override
    public Object getObject(int i) {
        return getBoxed(i);
    }

    /**
     * Converts floats to and from big-endian bytes through a single shared scratch buffer, so
     * every call locks that buffer.
     */
    private static class FloatCodec {
        private final int bufferSize;
        private final byte[] buffer;
        private final float defaultValue;

        public FloatCodec() {
            // 13 is the type code of a single-precision float.
            this.bufferSize = TypeHelper.sizeOf(13);
            this.buffer = new byte[bufferSize];
            this.defaultValue = 0.0F;
        }

        /**
         * Gets the size of float buffer.
         *
         * @return Buffer size.
         */
        public final int getBufferSize() {
            return bufferSize;
        }

        /**
         * Write float value into specified offset.
         *
         * @param value  Float value.
         * @param stream Encapsulated stream.
         * @param offset Requested offset.
         */
        public final void write(float value, ImageSource stream, long offset) {
            // The lock order is the buffer first, then the stream's sync root. read takes them in
            // the same order, so the two cannot deadlock each other.
            synchronized (buffer) {
                // Encoding happens inside the buffer lock, so a concurrent call cannot overwrite
                // the bytes before they reach the stream.
                BigEndianBytes.writeFloat(value, buffer, 0);
                if (TypeHelper.canCastTo(stream, Lockable.class)) {
                    Lockable lockable = (Lockable) stream;
                    synchronized (lockable.getSyncRoot()) {
                        writeBuffer(stream, offset);
                    }
                } else {
                    writeBuffer(stream, offset);
                }
            }
        }

        /**
         * Reads float value from specified offset.
         *
         * @param offset Requested offset.
         * @return Float value at specified offset.
         */
        public final float read(ImageSource stream, long offset) {
            synchronized (buffer) {
                boolean success;
                // The seek and the read share the stream lock, so no other user can move the
                // position in between.
                if (TypeHelper.canCastTo(stream, Lockable.class)) {
                    Lockable lockable = (Lockable) stream;
                    synchronized (lockable.getSyncRoot()) {
                        success = readBuffer(stream, offset);
                    }
                } else {
                    success = readBuffer(stream, offset);
                }

                // A short read gives defaultValue 0.0F instead of decoding partial bytes. Stored
                // bytes are decoded as big-endian, matching write.
                return success ? BigEndianBytes.readFloat(buffer, 0) : defaultValue;
            }
        }

        private void writeBuffer(ImageSource stream, long offset) {
            stream.setPosition(offset);
            stream.write(buffer, 0, bufferSize);
        }

        private boolean readBuffer(ImageSource stream, long offset) {
            stream.setPosition(offset);
            // Succeeds only when all bufferSize bytes arrive in this single read call.
            return stream.read(buffer, 0, bufferSize) == bufferSize;
        }
    }
}
