/*
 * Stores a fixed-length list of floats directly on an OutputSink, with element i at baseOffset + i
 * * blockSize, so only one scratch block is held in memory. The public constructor first writes a
 * default value into every slot, which puts the whole range on the sink before any get or set.
 * Each accessor checks the index against count, computes the byte offset and passes it to the
 * nested FloatBlock. FloatBlock converts the value through its shared buffer and, when the sink
 * implements ISynchronized, holds the sink's sync root so the seek and the transfer happen as one
 * step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class StreamFloatList implements FloatBuffer {
    private final FloatBlock block;
    private final long baseOffset;
    private final OutputSink stream;

    /**
     * Number of elements. The public constructor sets it once, and checkIndex uses it as the
     * exclusive upper bound.
     */
    private long count;

    /**
     * Fills the slots one after another. With baseOffset 100 and block size b, a count of 3 writes
     * at 100, 100 + b and 100 + 2b. A count of zero writes nothing, and a negative count throws
     * before any write.
     */
    public StreamFloatList(long count, OutputSink stream, long baseOffset) {
        this(stream, baseOffset);

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "count value must be positive");

        this.count = count;

        long offset = baseOffset;
        float blankPixel = (Float) TypeHelper.defaultValue(float.class);
        while (count-- > 0) {
            block.write(blankPixel, stream, offset);
            offset += block.getBlockSize();
        }
    }

    private StreamFloatList(OutputSink stream, long baseOffset) {
        this.stream = stream;
        this.block = new FloatBlock();
        this.baseOffset = baseOffset;
    }

    @Override
    public final int size() {
        // This is a narrowing cast, so counts above Integer.MAX_VALUE come back wrong here;
        // longSize reports them exactly.
        return (int) count;
    }

    @Override
    public final long longSize() {
        return count;
    }

    public Float getObject(int i) {
        return getFloat(i);
    }

    /**
     * Unboxing a null Float throws NullPointerException before the index is checked; setObjectAt
     * behaves the same way.
     */
    @Override
    public void setObject(int i, Float o) {
        set(i, (float)o);
    }

    public Float getObjectAt(long i) {
        return getFloat(i);
    }

    @Override
    public void setObjectAt(long i, Float o) {
        setFloatAt(i, o);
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
     * Elements exist only on the sink, so this method and the next two report no in-memory array.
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
    public final float getFloat(int index) {
        return getFloat((long) index);
    }

    @Override
    public final void set(int index, float value) {
        setFloatAt((long) index, value);
    }

    @Override
    public final float getFloat(long index) {
        checkIndex(index);
        // Example: with baseOffset 100, index 5 is read from 100 + 5 * blockSize.
        return block.read(stream, baseOffset + (index * block.getBlockSize()));
    }

    public final void setFloatAt(long index, float value) {
        checkIndex(index);
        block.write(value, stream, baseOffset + (index * block.getBlockSize()));
    }

    /**
     * Rejects any index outside [0, count), so an empty list rejects every index.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException2("index", "specified index is less than the lower bound of this collection.");

        if (index >= count)
            throw new ArgumentOutOfRangeException2("index", "specified index is greater than the higher bound of this collection.");
    }

    /**
     * Each list has one scratch buffer, so every read and write locks it to keep concurrent
     * callers from mixing their bytes.
     */
    private static class FloatBlock {

        private final int blockSize;
        private final byte[] buffer;
        private final float defaultValue;

        public FloatBlock() {
            this.blockSize = TypeHelper.sizeOfTypeCode(13);
            this.buffer = new byte[blockSize];
            this.defaultValue = 0.0f;
        }

        public final int getBlockSize() {
            return blockSize;
        }

        public final void write(float value, OutputSink stream, long offset) {
            synchronized (buffer) {
                ByteConverter2.toBytes(value, buffer, 0);

                // The sink's lock is taken inside the buffer lock, so no other holder of that sync
                // root can slip in between setPosition and the transfer.
                if (TypeHelper.isInstanceOf(stream, ISynchronized.class)) {
                    synchronized (((ISynchronized) stream).getSyncRoot()) {
                        writeBlock(stream, offset);
                    }
                } else {
                    writeBlock(stream, offset);
                }
            }
        }

        public final float read(OutputSink stream, long offset) {
            synchronized (buffer) {
                boolean read;
                if (TypeHelper.isInstanceOf(stream, ISynchronized.class)) {
                    synchronized (((ISynchronized) stream).getSyncRoot()) {
                        read = readBlock(stream, offset);
                    }
                } else {
                    read = readBlock(stream, offset);
                }

                // A short read returns 0.0f instead of throwing, so a slot beyond the data present
                // on the sink reads as zero.
                if (!read)
                    return defaultValue;

                return ByteConverter2.toFloat(buffer, 0);
            }
        }

        private void writeBlock(OutputSink stream, long absoluteOffset) {
            // The position must be set first, because read and write both act at the sink's
            // current position.
            stream.setPosition(absoluteOffset);
            stream.write(buffer, 0, blockSize);
        }

        private boolean readBlock(OutputSink stream, long absoluteOffset) {
            stream.setPosition(absoluteOffset);
            // Makes only one read call, so a partial read counts as failure even if more bytes
            // would follow.
            return stream.read(buffer, 0, blockSize) == blockSize;
        }
    }
}
