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
/// Represents tag with Signed integer type of value.
/// </summary>
public final class TiffSLongTag extends TiffValueTag {
    private int[] values;

    public TiffSLongTag(int tagId) {
        super(tagId);
    }

    /// <summary>
    /// Gets or sets the signed integer values.
    /// </summary>
    /// <value>
    /// The signed integer values.
    /// </value>
    public int[] getValues() {
        return this.values;
    }

    public void setValues(int[] value) {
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
    /// <value>
    /// The size of the element in bytes.
    /// </value>
    @Override
    public long getElementSize() {
        return 4;
    }

    /// <summary>
    /// Gets the TIFF data type of value.
    /// </summary>
    /// <value>
    /// The tag data type.
    /// </value>
    @Override
    public int getTagType() {
        // TIFF field type 9 is the signed 32-bit integer type. It must agree with the four-byte
        // element size.
        return 9;
    }

    /// <summary>
    /// Gets the value.
    /// </summary>
    /// <value>
    /// The tag value.
    /// </value>
    @Override
    public Object getValue() {
        return (this.values);
    }

    /// <summary>
    /// Sets the value.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void setValue(final Object value) {
        // A null value passes this check, so setValue(null) is accepted.
        if (value != null && !TypeHelper.isInstanceOf(value, int[].class)) {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        this.values = TypeHelper.castTo(value, int[].class);
    }

    /// <summary>
    /// Writes the additional data to the data stream.
    /// </summary>
    /// <param name="dataStream">The data stream.</param>
    /// <returns>The aditional data size in bytes.</returns>
    @Override
    public long writeAdditionalData(final StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long dataSize = 0;
        final long count = this.values.length;
        // One four-byte value fits inline, and getDataSize is 0 for a count of 1. Two or more
        // values are written here at 4 bytes each, so 3 values return 12.
        if (count > 1) {
            dataStream.writeInts(this.values);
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
            this.values = reader.readInts(offset, 1);
        } else {
            final long valueOffset = reader.readLong(offset);
            // If the target range runs past the end of the stream, values is left unchanged.
            if (valueOffset + count * 4 <= reader.getLength()) {
                this.values = reader.readInts(valueOffset, count);
            }
        }
    }

    /// <summary>
    /// Creates a new instance with the same tag identifier.
    /// </summary>
    /// <returns>
    /// A new instance of this tag type.
    /// </returns>
    @Override
    protected TiffDataType2 createInstance() {
        return new TiffSLongTag(this.getTagId());
    }

    /// <summary>
    /// Copy properties and field from current instance to target one.
    /// </summary>
    /// <param name="target">The target instance of <see cref="TiffDataType2" />.</param>
    @Override
    protected void copyInstanceData(final TiffDataType2 target) {
        ((TiffSLongTag) target).values = ArgumentChecks.cloneArray(this.values);

        super.copyInstanceData(target);
    }

    /// <summary>
    /// Writes tag value.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void writeValueData(final StreamWriter2 writer) {
        writer.writeInts(this.values);
        // Pads with zeros up to four bytes. One value needs no padding, and an empty array yields
        // four zero bytes.
        writer.writeBytes(new byte[(int) (4 - 4 * ArrayUtils.wrap(this.values).getLength())]);
    }
}
