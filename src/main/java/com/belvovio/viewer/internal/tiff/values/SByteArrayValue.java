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
 * The {@code TiffDataType} specific implementation that stores an array of signed bytes.
 */
public final class SByteArrayValue extends ArrayValue {

    private byte[] sbyteValues;

    /**
     * Initializes a new instance of the {@code SByteArrayValue} class with the specified tiff {@code tag}.
     *
     * @param tag The tag of TIFF data element.
     */
    public SByteArrayValue(int tag) {
        // Keeps only the low 16 bits, since TIFF tags are 16-bit.
        super(tag & ((1 << 16) - 1));
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(sbyteValues);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    /**
     * Gets the type of TIFF data element.
     *
     * @return The type of TIFF data element.
     */
    @Override
    public int getType() {
        // TIFF field type 6, SBYTE.
        return 6;
    }

    @Override
    public Object getValue() {
        return sbyteValues;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtil.isInstance(value, byte[].class)) {
            throw new ArgumentException2("Only signed byte array is supported.");
        }
        this.sbyteValues = TypeUtil.cast(value, byte[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataWriter) {
        if (dataWriter == null) {
            throw new ArgumentNullException3("dataStream");
        }

        long result = 0;
        long length = SystemArray.wrap(sbyteValues).getLongLength();
        // Up to 4 bytes fit the tag's value field, so only longer arrays produce out-of-line data;
        // the result equals the byte count, for example 7 for 7 bytes.
        if (this.sbyteValues != null && length > 4L) {
            dataWriter.writeByteCopy(this.sbyteValues);
            result = (long) length;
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
        // Counts of 4 or less are stored inline at the tag offset; larger counts store an unsigned
        // 32-bit offset there.
        if (count <= 4L) {
            sbyteValues = byteReader.readByteArray(tagOffset, count);
        } else {
            long offset = byteReader.readLong(tagOffset) & 0xffffffffL;
            // If the data would run past the end of the reader, nothing is read and the previous
            // array stays in place.
            if ((offset + count) <= byteReader.getLength()) {
                sbyteValues = byteReader.readByteArray(offset, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new SByteArrayValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType clone) {
        ((SByteArrayValue) clone).sbyteValues = ArrayCopies.copyBytes(this.sbyteValues);
        super.copyTagTo(clone);
    }

    @Override
    protected void writeData(ArrayDataWriter dataWriter) {
        // Inline data is padded with zeros to fill the 4-byte field; for example 3 bytes get 1
        // zero byte.
        dataWriter.writeByteCopy(this.sbyteValues);
        byte[] align = new byte[4 - this.sbyteValues.length];
        dataWriter.writeByteArray(align);
    }
}
