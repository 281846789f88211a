package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.SRational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

/// <summary>
/// Represents tag with SRational type of value.
/// </summary>
public final class TiffSRationalTag extends TiffValueTag {
    private SRational[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffSRationalTag" /> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    public TiffSRationalTag(int tagId) {
        super(tagId);
    }

    /// <summary>
    /// Gets or sets the signed rational values.
    /// </summary>
    /// <value>
    /// The signed rational values.
    /// </value>
    public SRational[] getValues() {
        return (SRational[]) this.values;
    }

    public void setValues(SRational[] value) {
        this.values = (SRational[]) value;
    }

    /// <summary>
    /// Gets the values wrapped as an array object.
    /// </summary>
    /// <returns>
    /// The actual value.
    /// </returns>
    @Override
    public ArrayUtils toValueObject() {
        return ArrayUtils.wrap((Object) this.values);
    }

    /// <summary>
    /// Gets the size of element internal data type in bytes.
    /// </summary>
    /// <value>
    /// The size of the element in bytes.
    /// </value>
    @Override
    public long getElementSize() {
        // Each rational is two 32-bit integers, which makes 8 bytes, more than the four-byte
        // inline field.
        return 8;
    }

    /// <summary>
    /// Gets the TIFF data type of value.
    /// </summary>
    /// <value>
    /// The tag data type.
    /// </value>
    @Override
    public int getTagType() {
        // TIFF field type 10 is the signed rational type.
        return 10;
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
    /// <exception cref="ArgumentException">Only TiffSRational array is supported.</exception>
    @Override
    public void setValue(final Object value) {
        // A null value passes this check, so setValue(null) is accepted.
        if (value != null && !TypeHelper.isInstanceOf(value, SRational[].class)) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        this.values = TypeHelper.castTo(value, SRational[].class);
    }

    /// <summary>
    /// Writes the additional data to the data stream.
    /// </summary>
    /// <param name="dataStream">The data stream.</param>
    /// <returns>
    /// The aditional data size in bytes.
    /// </returns>
    /// <exception cref="ArgumentNullException">dataStream</exception>
    @Override
    public long writeAdditionalData(final StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        SRational[] points = this.values;
        if (points == null || points.length == 0) {
            // With no values, one default SRational is written so the stream still receives 8
            // bytes. The return is 8 per written value, so 3 values return 24.
            points = new SRational[]{new SRational()};
        }

        dataStream.writeIntPoints(points);
        return 8L * points.length;
    }

    /// <summary>
    /// Reads all required data from data stream.
    /// </summary>
    /// <param name="reader">The data stream reader.</param>
    /// <param name="offset">The offset of current tag value.</param>
    /// <param name="count">The count.</param>
    @Override
    protected void readData(final ByteDataReader reader, final long offset, final long count) {
        // Even one rational exceeds four bytes, so the entry always holds a pointer.
        final long valueOffset = reader.readLong(offset);
        // If the target range runs past the end of the stream, values is left unchanged.
        if (valueOffset + count * 8 <= reader.getLength()) {
            this.values = reader.readIntPairs(valueOffset, count);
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
        return new TiffSRationalTag(this.getTagId());
    }

    /// <summary>
    /// Copy properties and field from current instance to target one.
    /// </summary>
    /// <param name="target">The target instance of <see cref="TiffDataType2" />.</param>
    @Override
    protected void copyInstanceData(final TiffDataType2 target) {
        ((TiffSRationalTag) target).values = copyArray(this.values);

        super.copyInstanceData(target);
    }

    /// <summary>
    /// Writes tag value.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <exception cref="NotImplementedException">The tag value cannot fit 4 bytes.</exception>
    @Override
    protected void writeValueData(final StreamWriter2 writer) {
        // No rational fits the four-byte inline field. For a non-empty array getDataSize is at
        // least 8, so writeTagValueOrOffset writes an offset instead of calling this.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Copies only the array, so both arrays refer to the same SRational objects afterwards. A null
     * array yields null and an empty one yields an empty copy.
     */
    private static SRational[] copyArray(final SRational[] array) {
        SRational[] duplicate = null;
        if (array != null) {
            duplicate = new SRational[array.length];
            System.arraycopy(array, 0, duplicate, 0, array.length);
        }

        return duplicate;
    }
}
