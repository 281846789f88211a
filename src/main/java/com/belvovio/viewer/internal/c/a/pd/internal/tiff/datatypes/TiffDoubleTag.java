package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

/// <summary>
/// Represents tag with Double type of value.
/// </summary>
public final class TiffDoubleTag extends TiffValueTag {
    private double[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffDoubleTag" /> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    public TiffDoubleTag(int tagId) {
        super(tagId);
    }

    /// <summary>
    /// Gets or sets the double values.
    /// </summary>
    /// <value>
    /// The double values.
    /// </value>
    public double[] getValues() {
        return this.values;
    }

    public void setValues(double[] value) {
        this.values = value;
    }

    /// <summary>
    /// Gets the values wrapped as an array object.
    /// </summary>
    /// <returns>
    /// The wrapped values.
    /// </returns>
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
        // TIFF field type 12 is the double type. An 8-byte element never fits the four-byte inline
        // field.
        return 12;
    }

    /// <summary>
    /// Gets the size of element internal data type in bytes.
    /// </summary>
    /// <value>
    /// The size of the element in bytes.
    /// </value>
    @Override
    public long getElementSize() {
        return 8;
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
        if (value != null && !TypeHelper.isInstanceOf(value, double[].class)) {
            throw new ArgumentException("Only double array is supported.");
        }

        this.values = TypeHelper.castTo(value, double[].class);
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

        double[] points = this.values;
        // With no values, a single 0.0 is written so the stream still receives 8 bytes. The return
        // is 8 per written value, so 3 values return 24.
        if (points == null || points.length == 0) {
            points = new double[]{0d};
        }

        dataStream.writeDoubles(points);
        return points.length * 8L;
    }

    /// <summary>
    /// Reads all required data from data stream.
    /// </summary>
    /// <param name="reader">The data stream reader.</param>
    /// <param name="offset">The offset of current tag value.</param>
    /// <param name="count">The count.</param>
    @Override
    protected void readData(final ByteDataReader reader, final long offset, final long count) {
        // Even one double exceeds four bytes, so the entry always holds a pointer and there is no
        // inline branch.
        final long valueOffset = reader.readLong(offset);
        // If the target range runs past the end of the stream, values is left unchanged.
        if (valueOffset + count * 8 <= reader.getLength()) {
            this.values = reader.readDoubles(valueOffset, count);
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
        return new TiffDoubleTag(this.getTagId());
    }

    /// <summary>
    /// Copy properties and field from current instance to target one.
    /// </summary>
    /// <param name="target">The target instance of <see cref="TiffDataType2" />.</param>
    @Override
    protected void copyInstanceData(final TiffDataType2 target) {
        ((TiffDoubleTag) target).values = ArgumentChecks.copyOf(this.values);

        super.copyInstanceData(target);
    }

    /// <summary>
    /// Writes tag value.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void writeValueData(final StreamWriter2 writer) {
        // No double fits the four-byte inline field. For a non-empty array getDataSize is at least
        // 8, so writeTagValueOrOffset writes an offset instead of calling this.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
