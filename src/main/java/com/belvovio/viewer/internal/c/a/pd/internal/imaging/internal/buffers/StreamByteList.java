/*
 * Presents a range of a Stream2 as a fixed-length list of bytes, where element i is the single
 * byte at startOffset + i. Single-byte gets and sets, the constructors, and the bulk copyTo and
 * copyFrom all go through ByteAccessor.seekAndRun. seekAndRun positions the stream and runs an
 * action while holding the stream's sync root when the stream is Synchronizable, so another user
 * of that stream cannot come between the seek and the transfer. Bulk transfers move data stream to
 * stream in chunks through copyStream. Nothing is cached: reads and writes go straight to the
 * stream, and no backing array or memory block is offered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.Delegates;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.Synchronizable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class StreamByteList implements ByteBuffer2 {
    private final Stream2 stream;
    private final ByteAccessor accessor;
    private final long startOffset;
    private long length;

    /**
     * Writes a zero byte at each of the count positions from offset on; count 4 and offset 10
     * clear bytes 10 through 13. A negative count is rejected before any write.
     */
    public StreamByteList(long count, Stream2 stream, long offset) {
        this(stream, offset);

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.length = count;
        long position = offset;
        for (byte value = 0; count-- > 0; position++) {
            this.accessor.write(value, stream, position);
        }
    }

    /**
     * Copies count bytes of source, starting at its index offset, into stream from position on;
     * the copy runs as source.copyTo with this stream as destination, already positioned and
     * locked by seekAndRun.
     */
    public StreamByteList(ByteBuffer2 source, long offset, long count, Stream2 stream, long position) {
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
        // length is set first, so the list's bounds hold even if the source supplies fewer bytes.
        this.accessor.copyFrom(source, offset, count, stream, position);
    }

    private StreamByteList(Stream2 stream, long startOffset) {
        this.stream = stream;
        this.accessor = new ByteAccessor();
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

    @Override
    public final byte get(int index) {
        this.checkIndex(index);
        // Each element is one byte, so the position is startOffset plus the index; startOffset 64
        // and index 5 read byte 69.
        return this.accessor.read(stream, startOffset + index);
    }

    @Override
    public final byte get(long index) {
        this.checkIndex(index);
        return this.accessor.read(stream, startOffset + index);
    }

    public Byte getBoxed(int index) {
        return get(index);
    }

    @Override
    public void setItem(int index, Byte value) {
        set(index, value.byteValue());
    }

    public Byte getBoxed(long index) {
        return get(index);
    }

    @Override
    public void setItem(long index, Byte value) {
        set(index, value.byteValue());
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
    public final void set(int index, byte value) {
        this.checkIndex(index);
        this.accessor.write(value, stream, startOffset + index);
    }

    @Override
    public final void set(long index, byte value) {
        this.checkIndex(index);
        this.accessor.write(value, stream, startOffset + index);
    }

    @Override
    public final void copyTo(Stream2 dstStream) {
        this.copyTo(dstStream, 0, length);
    }

    /**
     * Reads numItems bytes of this list from element offset and writes them to dstStream at its
     * current position. Only this list's stream is positioned and locked, so the caller must place
     * dstStream beforehand. Length 10 allows offset 6 with numItems 4 but rejects numItems 5.
     */
    @Override
    public final void copyTo(Stream2 dstStream, long offset, long numItems) {
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");
        }

        if (numItems < 0) {
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");
        }

        if (offset + numItems > getLongLength()) {
            throw new ArgumentOutOfRangeException("numItems",
                "The sum of offset and numItems is greater than the buffer length.");
        }

        // Zero items return before either stream is moved.
        if (numItems == 0) {
            return;
        }

        ByteAccessor.seekAndRun(stream, startOffset + offset, new Delegates.Action() {
            @Override
            public void invoke() {
                ByteAccessor.copyStream(stream, dstStream, numItems);
            }
        }
        );
    }

    /**
     * Reads up to numItems bytes from srcStream's current position and writes them into this list
     * from element offset. The result is the count actually copied, which is less than numItems if
     * srcStream ends early; argument checks match copyTo.
     */
    @Override
    public final int copyFrom(Stream2 srcStream, long offset, long numItems) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");
        }

        if (numItems < 0) {
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");
        }

        if (offset + numItems > getLongLength()) {
            throw new ArgumentOutOfRangeException("numItems",
                "The sum of offset and numItems is greater than the buffer length.");
        }

        if (numItems == 0) {
            return 0;
        }

        // A one-element array lets the anonymous action hand back its count, since it cannot
        // assign a local variable.
        final int[] copied = new int[] { 0 };
        ByteAccessor.seekAndRun(stream, startOffset + offset, new Delegates.Action() {
            @Override
            public void invoke() {
                copied[0] = ByteAccessor.copyStream(srcStream, stream, numItems);
            }
        }
        );

        return copied[0];
    }

    /**
     * Valid indexes are 0 through length - 1; an empty list rejects every index.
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
     * Holds only the default byte and no shared buffer, so its helpers need no buffer lock; all
     * locking comes from seekAndRun.
     */
    private static class ByteAccessor {
        private final byte defaultValue;

        public ByteAccessor() {
            this.defaultValue = 0;
        }

        public final void copyFrom(final ByteBuffer2 source, final long offset, final long count, Stream2 stream,
                                   long position) {
            seekAndRun(stream, position, new Delegates.Action() {
                @Override
                public void invoke() {
                    source.copyTo(stream, offset, count);
                }
            }
            );
        }

        public final void write(final byte value, Stream2 stream, long position) {
            seekAndRun(stream, position, new Delegates.Action() {
                @Override
                public void invoke() {
                    stream.writeByte(value);
                }
            }
            );
        }

        public final byte read(Stream2 stream, long position) {
            // Holder for the action's result, for the same reason as in copyFrom.
            final int[] value = new int[] { 0 };
            seekAndRun(stream, position, new Delegates.Action() {
                @Override
                public void invoke() {
                    value[0] = stream.readByte();
                }
            }
            );
            // A negative result marks the end of the stream.
            return value[0] < 0 ? this.defaultValue : (byte) value[0];
        }

        // Copies up to count bytes in chunks of at most 8192 and returns the number copied.
        public static int copyStream(Stream2 source, Stream2 target, long count) {
            // The buffer is sized to min(count, 8192), so small copies allocate only what they
            // need; count 20000 runs passes of 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[(int) MathUtils.min(count, 8192L)];
            int total = 0;

            for (int read; count > 0; count -= read) {
                read = source.read(buffer, 0, (int) MathUtils.min(count, 8192L));
                // A zero or negative read means the source has no more data; the loop ends and the
                // smaller total is returned.
                if (read <= 0) {
                    break;
                }

                target.write(buffer, 0, read);
                total += read;
            }

            return total;
        }

        // Seeks and runs the action, holding the stream's sync root when it provides one.
        private static void seekAndRun(Stream2 stream, long position, Delegates.Action action) {
            // The seek and the action share one lock scope, so no other holder of the sync root
            // can move the stream between them.
            if (stream instanceof Synchronizable) {
                synchronized (((Synchronizable) stream).getSyncRoot()) {
                    stream.setPosition(position);
                    action.invoke();
                }
            } else {
                stream.setPosition(position);
                action.invoke();
            }
        }
    }
}
