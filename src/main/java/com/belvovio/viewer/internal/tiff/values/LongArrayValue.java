package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.raster3.ArrayCopies;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.core.imaging.lib.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * The {@code TiffDataType} specific implementation that stores an array of unsigned integers.
 */
public final class LongArrayValue extends ArrayValue {

    private long[] longValues;

    /**
     * Initializes a new instance of the {@code LongArrayValue} class with the specified tiff {@code tag}.
     *
     * @param tag The tag of TIFF data element.
     */
    public LongArrayValue(int tag) {
        // Keeps only the low 16 bits, since TIFF tags are 16-bit; for example 0x10110 becomes
        // 0x0110.
        super(tag & ((1 << 16) - 1));
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(longValues);
    }

    @Override
    public long getElementSize() {
        // Each value takes 4 bytes in the file even though it is held as a long.
        return 4;
    }

    /**
     * Gets the type of TIFF data element.
     *
     * @return The type of TIFF data element.
     */
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return longValues;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtil.isInstance(value, long[].class)) {
            throw new ArgumentException2("Only uint array is supported.");
        }
        longValues = TypeUtil.cast(value, long[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataWriter) {
        if (dataWriter == null) {
            throw new ArgumentNullException3("dataStream");
        }

        long result = 0;
        long length = SystemArray.wrap(longValues).getLongLength();
        // A single value fits the 4-byte value field and is written inline by writeData, so only
        // arrays longer than one add out-of-line bytes; for example 3 values return 12.
        if (this.longValues != null && length > 1L) {
            dataWriter.writeLongs(this.longValues);
            result = (long) (length * 4L);
        }
        return result;
    }

    /**
     * Reads the TIFF tag value.
     *
     * @param byteReader The reader of the TIFF data.
     * @param tagOffset The TIFF tag offset.
     * @param count The number of values.
     */
    @Override
    protected void readValue(ByteReader byteReader, long tagOffset, long count) {
        // One 4-byte value sits in the value field itself; otherwise that field holds a 32-bit
        // offset, masked so it reads as unsigned.
        if (count == 1L) {
            longValues = byteReader.readLongs(tagOffset, 1L);
        } else {
            long offset = byteReader.readLong(tagOffset) & 0xffffffffL;
            // If the data would run past the end of the reader, nothing is read and the previous
            // array stays in place.
            if ((offset + count * 4) <= byteReader.getLength()) {
                longValues = byteReader.readLongs(offset, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new LongArrayValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType clone) {
        ((LongArrayValue) clone).longValues = ArrayCopies.copyLongs(this.longValues);
        super.copyTagTo(clone);
    }

    @Override
    protected void writeData(ArrayDataWriter dataWriter) {
        // Reached only when the data fits 4 bytes: an empty array is padded with 4 zero bytes and
        // a single value gets none.
        dataWriter.writeLongs(this.longValues);
        byte[] align = new byte[4 - this.longValues.length * 4];
        dataWriter.writeByteArray(align);
    }
}
