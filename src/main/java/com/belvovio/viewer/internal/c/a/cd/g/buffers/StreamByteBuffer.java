/*
 * Implements a fixed-length byte buffer stored in an OutputSink, starting at a set offset within
 * it. Each element read, write or bulk copy goes through StreamAccessor.runAtPosition. That method
 * seeks the shared stream and runs the action under the stream's sync root when the stream
 * provides one, so seeking and access stay paired. Length is set once by a public constructor,
 * either by zero-filling the range or by copying from another ByteBuffer2, and all index checks
 * compare against it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action0;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class StreamByteBuffer implements ByteBuffer2
{
    private final OutputSink stream;
    private final StreamAccessor accessor;
    /**
     * Stream position of element 0; element i lives at offset + i.
     */
    private final long offset;
    private long length;

    /**
     * Reserves numItems bytes by writing zeros one at a time at offset, offset+1 and onward; zero
     * items writes nothing.
     */
    public StreamByteBuffer(long numItems, OutputSink stream, long offset)
    {
        this(stream, offset);
        // Checked after the private constructor, which only stores fields, so nothing is written
        // before a negative count is rejected.
        if (numItems < 0)
            throw new ArgumentOutOfRangeException2("count", "count value must be positive");

        length = numItems;
        long newOffset = offset;

        while (numItems-- > 0)
        {
            accessor.writeByteAt((byte)0, stream, newOffset);
            ++newOffset;
        }
    }

    /**
     * Copies numItems bytes from collection, starting at sourceOffset, into the stream at
     * dstOffset; the source's copyTo runs while the stream is positioned there.
     */
    public StreamByteBuffer(
            ByteBuffer2 collection, long sourceOffset, long numItems,
            OutputSink stream, long dstOffset)
    {
        this(stream, dstOffset);
        if (collection == null)
            throw new ArgumentNullException2("collection", "source collection is null.");

        if (sourceOffset < 0)
            throw new ArgumentOutOfRangeException2("offset", "offset is less than the lower bound of specified collection.");

        if (numItems < 0)
            throw new ArgumentOutOfRangeException2("count", "count is less than zero.");

        length = numItems;
        accessor.copyFromBuffer(
                collection, sourceOffset, numItems,
                stream, dstOffset);
    }

    private StreamByteBuffer(OutputSink stream, long offset)
    {
        this.stream = stream;
        this.accessor = new StreamAccessor();
        this.offset = offset;
    }

    @Override
    public final int size()
    {
        // Lengths beyond the int range are truncated by this cast; longSize returns the full
        // value.
        return (int) length;
    }

    @Override
    public final long longSize() {
        return length;
    }

    @Override
    public final byte get(int index)
    {
        checkIndex(index);
        // With offset 100, index 5 reads the stream at position 105.
        return accessor.readByteAt(stream, offset + index);
    }

    @Override
    public final byte get(long index)
    {
        checkIndex(index);
        return accessor.readByteAt(stream, offset + index);
    }

    public Byte getBoxed(int index)
    {
        return get(index);
    }

    @Override
    public void setBoxed(int index, Byte value)
    {
        set(index, value.byteValue());
    }

    public Byte getBoxed(long index)
    {
        return get(index);
    }

    @Override
    public void setBoxed(long index, Byte value)
    {
        set(index, value.byteValue());
    }

    /**
     * There is no backing array: array and asFlatArray return null, so callers must go through
     * get, set or the stream copies.
     */
    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType array()
    {
        return null;
    }

    @Override
    public AbstractArray asFlatArray()
    {
        return null;
    }

    @Override
    public final void set(int index, byte value)
    {
        checkIndex(index);
        accessor.writeByteAt(value, stream, offset + index);
    }

    @Override
    public final void set(long index, byte value)
    {
        checkIndex(index);
        accessor.writeByteAt(value, stream, offset + index);
    }

    @Override
    public final void copyTo(OutputSink dstStream)
    {
        copyTo(dstStream, 0, longSize());
    }

    @Override
    public final void copyTo(
            OutputSink dstStream,
            long index,
            long numItems)
    {
        if (dstStream == null)
            throw new ArgumentNullException2("dstStream");

        if (index < 0)
            throw new ArgumentOutOfRangeException2("offset", "offset is negative.");

        if (numItems < 0)
            throw new ArgumentOutOfRangeException2("numItems", "count is negative.");

        // Length 10 with index 4 and numItems 7 reaches 11 and is rejected; index 4 with numItems
        // 6 is accepted.
        if (index + numItems > length)
            throw new ArgumentOutOfRangeException2("numItems", "The sum of offset and numItems is greater than the buffer length.");

        // Zero items return before the stream is repositioned.
        if (numItems == 0)
            return;

        StreamAccessor.runAtPosition(stream, offset + index, new Action0()
        {
            @Override
            public void invoke()
            {
                // Reads from this buffer's stream, now at offset + index, and writes at
                // dstStream's current position.
                StreamAccessor.copyStream(stream, dstStream, numItems);
            }
        });

    }

    /**
     * Reads srcStream from its current position and writes into this buffer at offset + index; the
     * result can be below numItems when the source stops early.
     */
    @Override
    public final int copyFrom(
            OutputSink srcStream,
            long index,
            long numItems)
    {
        if (srcStream == null)
            throw new ArgumentNullException2("srcStream");
        if (index < 0)
            throw new ArgumentOutOfRangeException2("offset", "offset is negative.");

        if (numItems < 0)
            throw new ArgumentOutOfRangeException2("numItems", "count is negative.");

        if (index + numItems > length)
            throw new ArgumentOutOfRangeException2("numItems", "The sum of offset and numItems is greater than the buffer length.");

        if (numItems == 0)
            return 0;

        // A one-element array lets the anonymous action hand its count back.
        final int[] copied = { 0 };
        StreamAccessor.runAtPosition(stream, offset + index, new Action0()
        {
            @Override
            public void invoke()
            {
                copied[0] = StreamAccessor.copyStream(srcStream, stream, numItems);
            }
        });
        return copied[0];
    }

    /**
     * Valid indexes run from 0 to length - 1; a zero-length buffer rejects every index.
     */
    private void checkIndex(long index)
    {
        if (index < 0)
            throw new ArgumentOutOfRangeException2(
                    "index",
                    "specified index is less than the lower bound of this collection.");
        if (index >= length)
            throw new ArgumentOutOfRangeException2(
                    "index",
                    "specified index is greater than the higher bound of this collection.");
    }

    @Override
    public Object getObject(long index)
    {
        return getBoxed(index);
    }

    @Override
    public Object getObject(int index)
    {
        return getBoxed(index);
    }

    /**
     * Stateless helpers for stream access, apart from the constant returned for negative reads.
     */
    private static class StreamAccessor
    {
        private final byte defaultValue = (byte) 0;

        public StreamAccessor()
        {
        }

        public final void copyFromBuffer(
                final ByteBuffer2 collection, final long index, final long numItems,
                final OutputSink stream, long offset)
        {
            // The source writes through its copyTo into this stream once the stream sits at
            // offset.
            runAtPosition(stream, offset, new Action0()
            {
                @Override
                public void invoke()
                {
                    collection.copyTo(stream, index, numItems);
                }
            });
        }

        public final void writeByteAt(
                final byte value,
                final OutputSink stream,
                long offset)
        {
            runAtPosition(stream, offset, new Action0()
            {
                @Override
                public void invoke()
                {
                    stream.writeByte(value);
                }
            });
        }

        public final byte readByteAt(
                final OutputSink stream,
                long offset)
        {
            // Holder so the anonymous action can pass the read value out.
            final int[] result = { 0 };

            runAtPosition(stream, offset, new Action0()
            {
                @Override
                public void invoke()
                {
                    result[0] = stream.readByte();
                }
            });

            // A negative readByte result is returned as 0, the default value.
            if (result[0] < 0)
                return defaultValue;
            else
                return (byte)result[0];
        }

        public static int copyStream(
                OutputSink sourceStream,
                OutputSink destinationStream, long numItems)
        {
            // The scratch buffer holds at most 4096 bytes; 10000 items move as 4096, 4096 and 1808
            // when each read fills its request.
            int bufLen = (int)MathOps.min(numItems, 4096L);
            byte[] buf = new byte[bufLen];
            int totalBytesCopied = 0;

            while (numItems > 0)
            {
                int bytesRead = sourceStream.read(buf, 0, (int)MathOps.min(numItems, 4096L));
                // Stops when the source returns no bytes, so the total can fall short of numItems.
                if (bytesRead <= 0)
                    break;

                destinationStream.write(buf, 0, bytesRead);

                totalBytesCopied += bytesRead;
                numItems -= bytesRead;
            }
            return totalBytesCopied;
        }

        // Moves the stream to the offset and runs the action, locking on the stream's sync root when it has one.
        private static void runAtPosition(OutputSink stream, long offset, Action0 action)
        {
            // Locking keeps another thread from moving the stream between setPosition and the
            // action.
            if (stream instanceof ISynchronized)
            {
                synchronized ((((ISynchronized) stream).getSyncRoot()))
                {
                    stream.setPosition(offset);
                    action.invoke();
                }
            }

            else
            {
                stream.setPosition(offset);
                action.invoke();
            }
        }
    }
}
