package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

/// <summary>
/// Represents tag with UInt32 type of value.
/// </summary>
public final class TiffLongTag extends TiffValueTag {
    /**
     * Unsigned 32-bit values are held as long so values above Integer.MAX_VALUE stay positive.
     * Each still takes four bytes in the stream, per getElementSize.
     */
    private long[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffLongTag"/> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    public TiffLongTag(int tagId) {
        super(tagId);
    }

    /// <summary>
    /// Gets or sets the unsigned integer values.
    /// </summary>
    /// <value>The unsigned integer values.</value>
    public long[] getValues() {
        return this.values;
    }

    public void setValues(long[] value) {
        this.values = value;
    }

    /// <summary>
    /// Gets the values wrapped as an array object.
    /// </summary>
    /// <returns>The actual value.</returns>
    @Override
    public ArrayUtils toValueObject() {
        return ArrayUtils.wrap(this.values);
    }

    /// <summary>
    /// Gets the size of element internal data type in bytes.
    /// </summary>
    /// <value>The size of the element in bytes.</value>
    @Override
    public long getElementSize() {
        return 4;
    }

    /// <summary>
    /// Gets the TIFF data type of value.
    /// </summary>
    /// <value>The tag data type.</value>
    @Override
    public int getTagType() {
        // TIFF field type 4 is the unsigned 32-bit integer type. It must agree with the four-byte
        // element size.
        return 4;
    }

    /// <summary>
    /// Gets the value.
    /// </summary>
    /// <value>The tag value.</value>
    @Override
    public Object getValue() {
        return this.values;
    }

    /// <summary>
    /// Sets the value.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <exception cref="ArgumentException">Only uint array is supported.</exception>
    @Override
    public void setValue(final Object value) {
        // Only a long[] or null is accepted. An int[] is rejected even when its values would fit.
        if (value != null && !TypeHelper.isInstanceOf(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }

        this.values = TypeHelper.castTo(value, long[].class);
    }

    /// <summary>
    /// Writes the additional data to the data stream.
    /// </summary>
    /// <param name="dataStream">The data stream.</param>
    /// <returns>The aditional data size in bytes.</returns>
    /// <exception cref="ArgumentNullException">dataStream</exception>
    @Override
    public long writeAdditionalData(final StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long dataSize = 0;
        final long count = this.values.length;
        // One four-byte value fits inline, and getDataSize is 0 for a count of 1. Two or more
        // values are written here at 4 bytes each, so 2 values return 8.
        if (count > 1) {
            dataStream.writeLongs(this.values);
            dataSize = count * 4;
        }

        return dataSize;
    }

    /// <summary>
    /// Reads all required data from data stream.
    /// </summary>
    /// <param name="reader">The data stream reader.</param>
    /// <param name="offset">The offset of current tag value.</param>
    /// <param name="count">The count.</param>
    @Override
    protected void readData(final ByteDataReader reader, final long offset, final long count) {
        // A single value sits inline at offset. Any other count is read through the pointer stored
        // there.
        if (count == 1) {
            this.values = reader.readLongs(offset, 1);
        } else {
            final long valueOffset = reader.readLong(offset);
            // If the target range runs past the end of the stream, values is left unchanged.
            if (valueOffset + count * 4 <= reader.getLength()) {
                this.values = reader.readLongs(valueOffset, count);
            }
        }
    }

    /// <summary>
    /// Creates a new instance with the same tag identifier.
    /// </summary>
    /// <returns>A new instance of this tag type.</returns>
    @Override
    protected TiffDataType2 createInstance() {
        return new TiffLongTag(this.getTagId());
    }

    /// <summary>
    /// Copy properties and field from current instance to target one.
    /// </summary>
    /// <param name="target">The target instance of <see cref="TiffDataType2"/>.</param>
    @Override
    protected void copyInstanceData(final TiffDataType2 target) {
        ((TiffLongTag) target).values = ArgumentChecks.copyOf(this.values);

        super.copyInstanceData(target);
    }

    /// <summary>
    /// Writes tag value.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void writeValueData(final StreamWriter2 writer) {
        writer.writeLongs(this.values);
        // Pads with zeros up to four bytes. One value needs no padding, and an empty array yields
        // four zero bytes.
        writer.writeBytes(new byte[(int) (4 - this.values.length * 4)]);
    }
}
