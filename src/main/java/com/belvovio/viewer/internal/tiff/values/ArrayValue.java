package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.core.imaging.lib.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * The abstract {@code TiffDataType} implementation that stores an array of primitive data types.
 */
public abstract class ArrayValue extends TiffDataType {

    /**
     * Gets the size in bytes of each element of array.
     *
     * @return The size in bytes of each element of array.
     */
    public abstract long getElementSize();

    /**
     * Gets reference to the data wrapped as {@link SystemArray} instance.
     *
     * @return The data wrapped as {@link SystemArray} instance.
     */
    public abstract SystemArray getDataArray();

    /**
     * Gets the size of the value to be written.
     * In case of strings returns length of string (includes terminating zero char).
     *
     * @return The integral count of the value to be written.
     */
    @Override
    public final long getCount() {
        long count = 0;
        if (getDataArray() != null) {
            // Masked to the 32-bit range of the TIFF count field.
            count = getDataArray().getLongLength() & 0xffffffffL;
        }
        return count;
    }

    /**
     * Gets the size of the additional data which cannot be fitted into standard tag's value field.
     *
     * @return The size of the additional data.
     */
    @Override
    public final long getDataSize() {
        // Total byte size, truncated to 32 bits; for example 3 elements of 4 bytes give 12.
        long dataSize = (getElementSize() & 0xffffffffL) * (getCount() & 0xffffffffL) & 0xffffffffL;
        // Anything of 4 bytes or less fits the tag's value field, so no extra data is reported;
        // for example one 4-byte element gives 0.
        if ((dataSize & 0xffffffffL) <= 4L) {
            dataSize = 0;
        }
        return dataSize;
    }

    /**
     * Initializes a new instance of the {@code ArrayValue} class with the specified tiff {@code tag}.
     *
     * @param tag The tag of TIFF data element.
     */
    protected ArrayValue(int tag) {
        super(tag);
    }

    /**
     * Writes tag data.
     *
     * @param dataWriter The stream where to write.
     * @param valueOffset The offset to be used in case the data length is more than 4 bytes.
     */
    @Override
    protected final void writeValue(ArrayDataWriter dataWriter, long valueOffset) {
        // Out-of-line data gets only its offset here; inline data must fill exactly 4 bytes, so an
        // absent array is written as one zero int.
        if (((getDataSize() & 0xffffffffL) > 0L)) {
            dataWriter.writeLong(valueOffset & 0xffffffffL);
        } else {
            if (getDataArray() == null) {
                dataWriter.writeInt(0);
            } else {
                writeData(dataWriter);
            }
        }
    }

    /**
     * Writes the data which cannot be written into standard field of tag.
     *
     * @param dataWriter The stream where to write the data.
     */
    protected abstract void writeData(ArrayDataWriter dataWriter);
}
