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
/// Represents tag with signed byte type of value.
/// </summary>
public final class TiffByteTag extends TiffValueTag {
    /**
     * Holds the tag's signed bytes. It stays null when nothing was set, or when the out-of-line
     * read below was skipped.
     */
    private byte[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffByteTag" /> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    public TiffByteTag(int tagId) {
        super(tagId);
    }

    /// <summary>
    /// Gets or sets the byte values.
    /// </summary>
    /// <value>
    /// The byte values.
    /// </value>
    public byte[] getValues() {
        return this.values;
    }

    public void setValues(byte[] value) {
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
        return 1;
    }

    /// <summary>
    /// Gets the TIFF data type of value.
    /// </summary>
    /// <value>
    /// The tag data type.
    /// </value>
    @Override
    public int getTagType() {
        // TIFF field type 6 is the signed byte type. It must agree with the one-byte element size
        // above.
        return 6;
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
        if (value != null && !TypeHelper.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        this.values = TypeHelper.castTo(value, byte[].class);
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
        // Up to four one-byte values fit in the entry itself, and getDataSize reports 0 for them.
        // Only longer arrays are written here, at one byte per value, so 7 values return 7.
        if (count > 4) {
            dataSize = count;
            dataStream.writeRawBytes(this.values);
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
        // Four or fewer bytes are stored inline at offset. Otherwise the entry at offset holds a
        // pointer to the bytes.
        if (count <= 4) {
            this.values = reader.readByteArray(offset, count);
        } else {
            final long valueOffset = reader.readLong(offset);
            // If the pointed-to range runs past the end of the stream, nothing is read and values
            // keeps its previous content.
            if (valueOffset + count <= reader.getLength()) {
                this.values = reader.readByteArray(valueOffset, count);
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
        return new TiffByteTag(this.getTagId());
    }

    /// <summary>
    /// Copy properties and field from current instance to target one.
    /// </summary>
    /// <param name="target">The target instance of <see cref="TiffDataType2" />.</param>
    @Override
    protected void copyInstanceData(final TiffDataType2 target) {
        ((TiffByteTag) target).values = ArgumentChecks.cloneArray(this.values);

        super.copyInstanceData(target);
    }

    /// <summary>
    /// Writes tag value.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void writeValueData(final StreamWriter2 writer) {
        writer.writeRawBytes(this.values);
        // Pads the inline field with zeros to four bytes, so 3 values get 1 zero byte.
        // writeTagValueOrOffset calls this only when getDataSize is 0, which keeps the length at
        // four or less.
        writer.writeBytes(new byte[4 - this.values.length]);
    }
}
