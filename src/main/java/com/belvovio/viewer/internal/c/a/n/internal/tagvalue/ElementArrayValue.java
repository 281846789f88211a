package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout4.internal.stream.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Base class for arrays of primitive values.
 */
public abstract class ElementArrayValue extends TiffTag {

    /**
     * Gets size of single element in bytes.
     */
    public abstract long getElementSize();

    /**
     * Gets data array.
     */
    public abstract SystemArray getDataArray();

    @Override
    public final long getCount() {
        long count = 0;

        // With no data array the count is 0, so size is 0 and the value is written inline.
        if (this.getDataArray() != null) {
            count = TypeCast.castLong(this.getDataArray().getLength(), 9);
        }

        return count;
    }

    @Override
    public final long getSize() {
        // Size is element size times count. For example, 3 elements of 2 bytes give 6. Results of
        // 4 or less become 0, meaning inline.
        long size = TypeCast.castLong((TypeCast.castLong(this.getElementSize(), 10)
                * TypeCast.castLong(this.getCount(), 10)), 10);

        if (TypeCast.castLong(size, 10) <= 4) {
            size = 0;
        }

        return size;
    }

    /**
     * Creates a new empty instance of {@link ElementArrayValue} class with specified tag index.
     *
     * @param ifdOffset Code of the tag.
     */
    protected ElementArrayValue(int ifdOffset) {
        super(ifdOffset);
    }

    @Override
    protected final void writeValue(StreamWriter2 dataStream, long dataSize) {
        // A non-zero size means the data lives outside the entry, so only the field is skipped.
        // Otherwise the data is written inline, with no data giving four zero bytes.
        if (TypeCast.castLong(this.getSize(), 10) > 0) {
            dataStream.skip(dataSize);
        } else {
            SystemArray data = this.getDataArray();

            if (data == null) {
                dataStream.writeInt(0);
            } else {
                this.writeInline(dataStream);
            }
        }
    }

    /**
     * Writes the value into the 4-byte inline field of the entry.
     */
    protected abstract void writeInline(StreamWriter2 dataStream);
}
