package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.AsyncActions.Action0;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.base.ArrayBase;
import com.belvovio.viewer.internal.core.drawing.ps.platform.io.ImageSource;

/**
 * Provides list of bytes from stream.
 */
public class ByteList implements ByteSource {
    private final ImageSource stream;
    private final StreamHelper helper;
    private final long baseOffset;
    /**
     * Fixed at construction; every index and copy range is checked against it.
     */
    private long length;

    /**
     * Fills count bytes with value, which never changes from 0, using one positioned write per
     * byte. A count of 0 writes nothing.
     */
    public ByteList(final long count, ImageSource stream, long baseOffset) {
        this(stream, baseOffset);

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        this.length = count;
        // i-- > 0 runs exactly count times. baseOffset here is the parameter copy, so the field
        // keeps the start offset.
        for (long i = count, value = 0; i-- > 0; ++baseOffset) {
            helper.writeByte((byte) value, stream, baseOffset);
        }
    }

    /**
     * Copies count bytes of items, starting at index, into the stream at baseOffset. Here index
     * and count are checked only for sign.
     */
    public ByteList(final ByteSource items, long index, long count, ImageSource stream, long baseOffset) {
        this(stream, baseOffset);

        if (items == null)
            throw new ArgumentNullException("collection", "source collection is null.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        length = count;
        // The stream is positioned to baseOffset first, and the source then writes from that
        // position.
        helper.writeRange(items, index, count, stream, baseOffset);
    }

    private ByteList(ImageSource stream, long baseOffset) {
        this.stream = stream;
        this.helper = new StreamHelper();
        this.baseOffset = baseOffset;
    }

    /**
     * Gets the number of elements contained in the stream.
     *
     * @return The number of elements contained in the stream.
     */
    @Override
    public final int getLength() {
        // Narrowing keeps only the low 32 bits, so lists longer than Integer.MAX_VALUE need
        // getLongLength.
        return (int) length;
    }

    /**
     * Gets the number of elements contained in the stream.
     *
     * @return The number of elements contained in the stream.
     */
    @Override
    public final long getLongLength() {
        return length;
    }

    /**
     * Returns the byte at a specified location in a stream.
     *
     * @param offset Offset to byte.
     * @return The byte at specified offset.
     */
    @Override
    public final byte get(int offset) {
        checkIndex(offset);
        // The int offset widens to long before it is added to baseOffset.
        return helper.readByte(stream, baseOffset + offset);
    }

    /**
     * Returns the byte at a specified location in a stream.
     *
     * @param offset Offset to byte.
     * @return The byte at specified offset.
     */
    @Override
    public final byte get(long offset) {
        checkIndex(offset);
        return helper.readByte(stream, baseOffset + offset);
    }

    /**
     * Returns the boxed byte at a specified location in a stream.
     *
     * @param offset Offset to byte.
     * @return The boxed byte at specified offset.
     */
    public Byte getBoxed(int offset) {
        return get(offset);
    }

    /**
     * Stores the boxed byte at a specified location in a stream.
     *
     * @param offset Offset for store to.
     * @param value  The value for storing.
     */
    @Override
    public void set(int offset, Byte value) {
        set(offset, value.byteValue());
    }

    /**
     * Returns the boxed byte at a specified location in a stream.
     *
     * @param offset Offset to byte.
     * @return The boxed byte at specified offset.
     */
    public Byte getBoxed(long offset) {
        return get(offset);
    }

    /**
     * Stores the boxed byte at a specified location in a stream.
     *
     * @param offset Offset for store to.
     * @param value  The value for storing.
     */
    @Override
    public void set(long offset, Byte value) {
        set(offset, value.byteValue());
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
    public ArrayBase getSyncRoot6() {
        return null;
    }

    /**
     * Stores byte to a specified location in a stream.
     *
     * @param offset Offset for store to.
     * @param value  Byte for storing.
     */
    @Override
    public final void set(int offset, byte value) {
        checkIndex(offset);
        helper.writeByte(value, stream, baseOffset + offset);
    }

    /**
     * Stores byte to a specified location in a stream.
     *
     * @param offset Offset for store to.
     * @param value  Byte for storing.
     */
    @Override
    public final void set(long offset, byte value) {
        checkIndex(offset);
        helper.writeByte(value, stream, baseOffset + offset);
    }

    /**
     * Copies contents of this byte list to the destination stream.
     *
     * @param dstStream Destination stream.
     */
    @Override
    public final void copyTo(ImageSource dstStream) {
        // Copies the whole list, starting from its first byte.
        copyTo(dstStream, 0, length);
    }

    /**
     * Copies contents of this bytes into destination stream.
     *
     * @param dstStream Destination stream.
     * @param offset    Offset in the bytes list.
     * @param length    Number of bytes to copy.
     */
    @Override
    public final void copyTo(ImageSource dstStream, long offset, long length) {
        if (dstStream == null)
            throw new ArgumentNullException("dstStream");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");

        // Here length is the parameter and this.length is the list size. For example, offset 6
        // with length 5 on a 10-byte list fails, since 11 > 10.
        if (offset + length > this.length)
            throw new ArgumentOutOfRangeException("numItems",
                    "The sum of offset and numItems is greater than the buffer length.");

        // Returns before touching either stream when nothing is to be copied.
        if (length == 0)
            return;

        // Only this stream is positioned; dstStream receives the bytes at whatever position it
        // already has.
        StreamHelper.withPosition(stream, baseOffset + offset, new Action0() {
            @Override
            public void execute() {
                StreamHelper.copyStream(stream, dstStream, length);
            }
        });
    }

    /**
     * Read bytes into this list from specified source.
     *
     * @param srcStream Source stream.
     * @param offset    Offset in the bytes list.
     * @param length    Number of bytes to write.
     * @return Number of actually copied bytes.
     */
    @Override
    public final int readFrom(ImageSource srcStream, long offset, long length) {
        if (srcStream == null)
            throw new ArgumentNullException("srcStream");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");

        if (offset + length > this.length)
            throw new ArgumentOutOfRangeException("numItems",
                    "The sum of offset and numItems is greater than the buffer length.");

        if (length == 0)
            return 0;

        final int[] copied = {0};
        StreamHelper.withPosition(stream, baseOffset + offset, new Action0() {
            @Override
            public void execute() {
                // May return less than length when srcStream ends early. Bytes beyond that point
                // keep their previous values.
                copied[0] = StreamHelper.copyStream(srcStream, stream, length);
            }
        });
        return copied[0];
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
     * Performs all positioned stream access for ByteList. Single-byte reads and writes go through
     * withPosition.
     */
    private static class StreamHelper {
        private final byte defaultValue;

        public StreamHelper() {
            this.defaultValue = 0;
        }

        /**
         * Writes a range of bytes from index offset to the given stream.
         *
         * @param source       Source bytes.
         * @param index        Offset in the bytes list.
         * @param count        Number of bytes to write.
         * @param stream       Destination stream.
         * @param streamOffset Position in the destination stream.
         */
        public final void writeRange(final ByteSource source, final long index, final long count, final ImageSource stream, long streamOffset) {
            withPosition(stream, streamOffset, new Action0() {
                @Override
                public void execute() {
                    source.copyTo(stream, index, count);
                }
            });
        }

        /**
         * Writes a byte to the given stream.
         *
         * @param value  Byte to write.
         * @param stream Destination stream.
         * @param offset Position in the stream.
         */
        public final void writeByte(final byte value, final ImageSource stream, long offset) {
            withPosition(stream, offset, new Action0() {
                @Override
                public void execute() {
                    stream.writeByte(value);
                }
            });
        }

        /**
         * Reads a byte from the given stream.
         *
         * @param stream Source stream.
         * @param offset Position in the stream.
         * @return Byte value that was read, or the default value at the end of the stream.
         */
        public final byte readByte(ImageSource stream, long offset) {
            // A one-element array, because the anonymous Action0 can only capture effectively
            // final locals and cannot assign a local int.
            final int[] value = {0};
            withPosition(stream, offset, new Action0() {
                @Override
                public void execute() {
                    value[0] = stream.readByte();
                }
            });
            // A negative result is taken as end of stream and gives defaultValue, which is 0.
            return value[0] < 0 ? defaultValue : (byte) value[0];
        }

        /**
         * Writes contents of source stream to destination stream.
         *
         * @param src   Source stream.
         * @param dst   Destination stream.
         * @param count Number of bytes to write.
         * @return Number of actually copied bytes.
         */
        public static int copyStream(ImageSource src, ImageSource dst, long count) {
            // The buffer holds at most 4096 bytes and is no larger than count. For example, count
            // 10000 reads blocks of 4096, 4096 and 1808. A count of 0 gives an empty buffer and
            // skips the loop.
            final byte[] buffer = new byte[(int) MathUtils.min(count, 4096)];
            int srcCount = 0;
            while (count > 0) {
                int blockSize = src.read(buffer, 0, (int) MathUtils.min(count, buffer.length));
                // A non-positive read means the source is exhausted, and the number copied so far
                // is returned.
                if (blockSize <= 0)
                    break;
                dst.write(buffer, 0, blockSize);
                srcCount += blockSize;
                count -= blockSize;
            }
            return srcCount;
        }

        /**
         * Sets the stream position and executes an action, locking on the stream's sync root when it has one.
         *
         * @param stream Stream to execute action.
         * @param offset Position on the stream to be set.
         * @param action Action to execute.
         */
        private static void withPosition(ImageSource stream, long offset, Action0 action) {
            // The seek and the action share one lock on the sync root, so another thread cannot
            // move the position between them.
            if (stream instanceof Lockable) {
                final Lockable lockable = (Lockable) stream;
                Object syncRoot = lockable.getSyncRoot();
                synchronized (syncRoot) {
                    stream.setPosition(offset);
                    action.execute();
                }
            } else {
                stream.setPosition(offset);
                action.execute();
            }
        }
    }
}
