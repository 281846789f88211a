package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

import java.io.Serializable;

/// <summary>
/// Represents TIFF-Tag with a UInt16 value.
/// </summary>
public final class TiffShortTag extends TiffValueTag implements Serializable {
    /**
     * Unsigned 16-bit values are held as int so the range 0 to 65535 stays non-negative. Each
     * still takes two bytes in the stream, per getElementSize.
     */
    private int[] values;

    public TiffShortTag() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffShortTag"/> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    public TiffShortTag(int tagId) {
        super(tagId);
    }

    /// <summary>
    /// Gets or sets the unsigned short values.
    /// </summary>
    /// <value>
    /// The unsigned short values.
    /// </value>
    public int[] getValues() {
        return this.values;
    }

    public void setValues(int[] value) {
        this.values = value;
    }

    /// <summary>
    /// Gets the size of element internal data type in bytes.
    /// </summary>
    /// <value>
    /// The size of the element in bytes.
    /// </value>
    @Override
    public long getElementSize() {
        return 2;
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
    /// Gets the TIFF data type of value.
    /// </summary>
    /// <value>
    /// The tag data type.
    /// </value>
    @Override
    public int getTagType() {
        // TIFF field type 3 is the unsigned 16-bit integer type. It must agree with the two-byte
        // element size.
        return 3;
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
    /// <exception cref="ArgumentException">Only int array is supported.</exception>
    @Override
    public void setValue(final Object value) {
        // Only an int[] or null is accepted. A short[] is rejected.
        if (value != null && !TypeHelper.isInstanceOf(value, int[].class)) {
            throw new ArgumentException("Only int array is supported.");
        }

        this.values = TypeHelper.castTo(value, int[].class);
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
        // Two shorts fill exactly four bytes and stay inline, and getDataSize is 0 for them. Three
        // or more are written here at 2 bytes each, so 5 values return 10.
        if (count > 2) {
            dataStream.writeInts16(this.values);
            dataSize = count * 2;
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
        // Up to two values are read inline from offset as unsigned shorts. Otherwise the entry at
        // offset holds a pointer to them.
        if (count <= 2) {
            this.values = reader.readUnsignedShorts(offset, count);
        } else {
            final long valueOffset = reader.readLong(offset);
            // If the target range runs past the end of the stream, values is left unchanged.
            if (valueOffset + count * 2 <= reader.getLength()) {
                this.values = reader.readUnsignedShorts(valueOffset, count);
            }
        }
    }

    /// <summary>
    /// Creates a new instance with the same tag identifier.
    /// </summary>
    /// <returns>A new instance of this tag type.</returns>
    @Override
    protected TiffDataType2 createInstance() {
        return new TiffShortTag(this.getTagId());
    }

    /// <summary>
    /// Copy properties and field from current instance to target one.
    /// </summary>
    /// <param name="target">The target instance of <see cref="TiffDataType2" />.</param>
    @Override
    protected void copyInstanceData(final TiffDataType2 target) {
        ((TiffShortTag) target).values = ArgumentChecks.copyOf(this.values);

        super.copyInstanceData(target);
    }

    /// <summary>
    /// Writes tag value.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void writeValueData(final StreamWriter2 writer) {
        writer.writeInts16(this.values);
        // Pads with zeros up to four bytes. One value gets 2 zero bytes and two values get none.
        writer.writeBytes(new byte[(int) (4 - 2 * ArrayUtils.wrap(this.values).getLength())]);
    }
}
