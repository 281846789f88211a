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
 * The {@code TiffDataType} specific implementation that stores an array of floats.
 */
public final class FloatArrayValue extends ArrayValue {

    private float[] floatValues;

    /**
     * Initializes a new instance of the {@code FloatArrayValue} class with the specified tiff {@code tag}.
     *
     * @param tag The tag of TIFF data element.
     */
    public FloatArrayValue(int tag) {
        // Keeps only the low 16 bits, since TIFF tags are 16-bit.
        super(tag & ((1 << 16) - 1));
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(floatValues);
    }

    /**
     * Gets the size in bytes of each element of array.
     *
     * @return The size in bytes of each element of array.
     */
    @Override
    public long getElementSize() {
        return 4;
    }

    /**
     * Gets the type of TIFF data element.
     *
     * @return The type of TIFF data element.
     */
    @Override
    public int getType() {
        // TIFF field type 11, FLOAT.
        return 11;
    }

    @Override
    public Object getValue() {
        return floatValues;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtil.isInstance(value, float[].class)) {
            throw new ArgumentException2("Only float array is supported.");
        }
        this.floatValues = TypeUtil.cast(value, float[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataWriter) {
        if (dataWriter == null) {
            throw new ArgumentNullException3("dataStream");
        }

        long result = 0;
        long length = SystemArray.wrap(floatValues).getLongLength();
        // One float fits the 4-byte value field and is written inline by writeData, so only arrays
        // longer than one add out-of-line bytes; for example 5 floats return 20.
        if (this.floatValues != null && length > 1L) {
            dataWriter.writeFloats(this.floatValues);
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
        // One float sits in the value field itself; otherwise that field holds a 32-bit offset,
        // masked so it reads as unsigned.
        if (count == 1L) {
            floatValues = byteReader.readFloats(tagOffset, 1L);
        } else {
            long offset = byteReader.readLong(tagOffset) & 0xffffffffL;
            // If the data would run past the end of the reader, nothing is read and the previous
            // array stays in place.
            if ((offset + count * 4) <= byteReader.getLength()) {
                floatValues = byteReader.readFloats(offset, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new FloatArrayValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType clone) {
        ((FloatArrayValue) clone).floatValues = ArrayCopies.copyFloats(this.floatValues);
        super.copyTagTo(clone);
    }

    @Override
    protected void writeData(ArrayDataWriter dataWriter) {
        // Reached only when the data fits 4 bytes: an empty array is padded with 4 zero bytes and
        // a single float gets none.
        dataWriter.writeFloats(this.floatValues);
        byte[] align = new byte[4 - this.floatValues.length * 4];
        dataWriter.writeByteArray(align);
    }
}
