/*
 * Stores a fixed-length list of ints on an OutputSink in 4-byte slots starting at baseOffset, so
 * element i sits at baseOffset + 4 * i. The public constructor writes a zero into each slot before
 * the list is used, so every index below count has bytes behind it. Reads and writes validate the
 * index, derive the offset and pass it to the nested IntBlock. IntBlock converts through one
 * shared byte buffer under a lock, and also under the sink's sync root when the sink implements
 * ISynchronized.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class StreamIntList implements IntBuffer {
    private final IntBlock block;
    private final long baseOffset;
    private final OutputSink stream;
    /**
     * Element count. The public constructor assigns it, and it bounds every index check.
     */
    private long count;

    /**
     * Writes zeros at baseOffset, baseOffset + 4, and so on. A count of 2 with baseOffset 40
     * touches offsets 40 and 44. A negative count throws before anything is written, and zero
     * writes nothing.
     */
    public StreamIntList(long count, OutputSink stream, long baseOffset) {
        this(stream, baseOffset);

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "count value must be positive");

        this.count = count;

        long offset = baseOffset;
        int blankPixel = 0;
        // Loops on a separate counter so the count parameter stays unchanged.
        for (long i = count; i-- > 0; ) {
            block.write(blankPixel, stream, offset);
            offset += block.getBlockSize();
        }
    }

    private StreamIntList(OutputSink stream, long baseOffset) {
        this.stream = stream;
        this.block = new IntBlock();
        this.baseOffset = baseOffset;
    }

    @Override
    public int size() {
        // Truncates counts above Integer.MAX_VALUE; longSize keeps the exact value.
        return (int) count;
    }

    @Override
    public long longSize() {
        return count;
    }

    public Integer getObject(int i) {
        return getInt(i);
    }

    /**
     * Unboxing throws NullPointerException on a null Integer; setObjectAt below routes the same
     * way through the long overload of set.
     */
    @Override
    public void setObject(int i, Integer o) {
        set(i, (int)o);
    }

    public Integer getObjectAt(long i) {
        return getInt(i);
    }

    @Override
    public void setObjectAt(long i, Integer o) {
        set(i, (int)o);
    }

    @Override
    public Object get(long i) {
        return getObjectAt(i);
    }

    @Override
    public Object get(int i) {
        return getObject(i);
    }

    /**
     * Values live only on the sink, so neither a flat view nor a backing array is offered.
     */
    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType array() {
        return null;
    }

    @Override
    public AbstractArray asFlatArray() {
        return null;
    }

    @Override
    public final int getInt(int index) {
        return getInt((long) index);
    }

    @Override
    public final void set(int index, int value) {
        set((long) index, value);
    }

    @Override
    public final int getInt(long index) {
        checkIndex(index);
        // Example: index 3 with baseOffset 40 reads bytes 52 to 55.
        return block.read(stream, baseOffset + (index * block.getBlockSize()));
    }

    @Override
    public final void set(long index, int value) {
        checkIndex(index);
        block.write(value, stream, baseOffset + (index * block.getBlockSize()));
    }

    /**
     * Valid indices are 0 through count - 1, so an empty list accepts none.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException2("index", "specified index is less than the lower bound of this collection.");

        if (index >= count)
            throw new ArgumentOutOfRangeException2("index", "specified index is greater than the higher bound of this collection.");
    }

    /**
     * One instance per list: its single buffer is locked during each conversion and transfer so
     * concurrent calls cannot overwrite each other's bytes.
     */
    private static class IntBlock {

        private final int blockSize;
        private final byte[] buffer;
        private final int defaultValue;

        public IntBlock() {
            // Fixed at 4 bytes per int; the offset arithmetic in the outer class relies on this
            // value.
            this.blockSize = 4;
            this.buffer = new byte[blockSize];
            this.defaultValue = 0;
        }

        public final int getBlockSize() {
            return blockSize;
        }

        public final void write(int value, OutputSink stream, long offset) {
            synchronized (buffer) {
                ByteConverter2.toBytes(value, buffer, 0);

                // Taking the sink's sync root keeps the seek and the transfer together for every
                // holder of that root.
                if (TypeHelper.isInstanceOf(stream, ISynchronized.class)) {
                    synchronized (((ISynchronized) stream).getSyncRoot()) {
                        writeBlock(stream, offset);
                    }
                } else {
                    writeBlock(stream, offset);
                }
            }
        }

        public final int read(OutputSink stream, long offset) {
            synchronized (buffer) {
                boolean read;
                if (TypeHelper.isInstanceOf(stream, ISynchronized.class)) {
                    synchronized (((ISynchronized) stream).getSyncRoot()) {
                        read = readBlock(stream, offset);
                    }
                } else {
                    read = readBlock(stream, offset);
                }

                // If fewer than 4 bytes arrive, 0 is returned rather than an exception.
                if (!read)
                    return defaultValue;

                return ByteConverter2.toInt(buffer, 0);
            }
        }

        private void writeBlock(OutputSink stream, long absoluteOffset) {
            // Seek before transfer, because the sink reads and writes at its current position.
            stream.setPosition(absoluteOffset);
            stream.write(buffer, 0, blockSize);
        }

        private boolean readBlock(OutputSink stream, long absoluteOffset) {
            stream.setPosition(absoluteOffset);
            // A single read call must fill all 4 bytes, or the read counts as failed.
            return stream.read(buffer, 0, blockSize) == blockSize;
        }

    }
}
