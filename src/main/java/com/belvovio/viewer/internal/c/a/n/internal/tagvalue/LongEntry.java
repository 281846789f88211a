/*
 * Holds a TIFF LONG array (data type 4) in a long[], but sizes every element as 4 bytes. One value
 * fits the 4-byte inline field. Longer arrays are written by computeSize and skipped by
 * writeValue. getValues and setValues give direct access to the array without setValue's type
 * check.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.layout4.internal.stream.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Array of unsigned long values.
 */
public final class LongEntry extends ElementArrayValue {

    private long[] longs;

    /**
     * Creates a new empty instance of {@link LongEntry} class with specified tag index.
     *
     * @param ifdOffset Index of the tag.
     */
    public LongEntry(int ifdOffset) {
        super(ifdOffset);
    }

    /**
     * Gets the array of values.
     */
    public long[] getValues() {
        return this.longs;
    }

    /**
     * Stores the array as given, with no type check and no copy.
     */
    public void setValues(long[] value) {
        this.longs = value;
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrapVector(this.longs);
    }

    @Override
    public long getElementSize() {
        // Counts four bytes per element rather than Java's 8-byte long: one value gives getSize 0
        // (inline), and two give 8.
        return 4;
    }

    @Override
    public int getDataType() {
        // TIFF LONG type
        return 4;
    }

    @Override
    public Object getValue() {
        return this.longs;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the array; any other non-long[] argument is rejected.
        if (value != null && !TypeCast.isInstance(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }

        this.longs = TypeCast.cast(value, long[].class);
    }

    /**
     * Overrides base method to compute the size of data written.
     */
    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        // Writes only arrays of two or more values: three return 12, and one value or null returns
        // 0.
        if (this.longs != null && this.longs.length > 1) {
            dataStream.writeLongs(this.longs);
            length = TypeCast.castLong((TypeCast.castLong(TypeCast.castLong(this.longs.length,
                    9), 10) * 4), 10);
        }

        return length;
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long dataSize) {
        // A dataSize of 1 is read as one value through readLongs; other sizes use readLongArray
        // from the current position.
        if (TypeCast.castLongFromObject(Long.valueOf(dataSize), 10) == 1) {
            this.longs = dataStream.readLongs(1);
        } else {
            dataStream.seek(TypeCast.unboxLong(Long.valueOf(dataStream.position()), 10), 0);
            this.longs = dataStream.readLongArray(dataSize);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        return new LongEntry(getTagCode());
    }

    /**
     * Gives the target the ArrayUtils.copyLongs result before calling the base copyInto.
     */
    @Override
    protected void copyInto(TiffTag tag) {
        ((LongEntry) tag).longs = ArrayUtils.copyLongs(this.longs);
        super.copyInto(tag);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        // Reached only when getSize is 0, meaning zero or one value, so the zero pad 4 - n*4 is 4
        // or 0 bytes.
        int dataSize = this.longs.length;
        dataStream.writeLongs(this.longs);
        dataStream.writeBytes(new byte[4 - dataSize * 4]);
    }
}
