/*
 * Holds a TIFF tag whose values are signed 32-bit integers and moves them between the tag's array
 * and a TIFF stream. Each value takes four bytes, so only a single value fits the entry's 4-byte
 * value field; readData reads it there and writeTagValue writes it. Any other count is reached
 * through a 32-bit offset, and writeAdditionalData writes such arrays and returns their byte size.
 * createInstance and copyInstanceData together make a copy with the same tag id and values.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayCopy;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents TIFF tag with signed integer data type.
 */
public final class TiffSLongType extends TiffCommonArrayType {

    /**
     * Backing array for the accessors and stream methods; each element is four bytes on disk.
     */
    private int[] values;

    /**
     * Initializes a new instance of the {@link TiffSLongType} class.
     *
     * @param tagId The tag id.
     */
    public TiffSLongType(int tagId) {
        super(tagId);
    }

    /**
     * Gets the tag values.
     *
     */
    public int[] getValues() {
        return this.values;
    }

    /**
     * Sets the tag values.
     *
     */
    public void setValues(int[] value) {
        this.values = value;
    }

    @Override
    public ArrayUtils2 getValuesContainer() {
        return ArrayUtils2.wrap(this.values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTagType() {
        // TIFF SLONG field type
        return 9;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the values; any object other than an int[] is rejected.
        if (value != null && !TypeHelper.is(value, int[].class)) {
            throw new ArgumentException2("Only signed integer array is supported.");
        }

        this.values = TypeHelper.as(value, int[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long dataSize = 0;
        // Values must be set here, since the length is read without a null check.
        long count = this.values.length;
        // Two or more values are written outside the entry; e.g. 3 values write 12 bytes and
        // return 12, while 1 value writes nothing and returns 0.
        if (count > 1) {
            dataStream.writeSLongArray(this.values);
            dataSize = 4 * count;
        }
        return dataSize;
    }

    @Override
    protected void readData(TiffStreamReader reader, long valuePosition, long count) {
        // A single value fills the whole value field and is read from valuePosition itself.
        if (count == 1) {
            this.values = reader.readSLongArray(valuePosition, 1);
        } else {
            // Any other count is read through the offset in the field.
            long offset = reader.readULong(valuePosition);
            // The read happens only when offset plus four bytes per value stays within the stream
            // length; otherwise values keeps its previous contents.
            if (offset + count * 4 <= reader.getLength()) {
                this.values = reader.readSLongArray(offset, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSLongType(this.getTagId());
    }

    /**
     * Fills a fresh instance from createInstance with the array returned by ArrayCopy.copyInts,
     * then lets the base class copy its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType instance) {
        ((TiffSLongType) instance).values = ArrayCopy.copyInts(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter stream) {
        stream.writeSLongArray(this.values);
        // Pads to four bytes as 4 minus 4 bytes per value, so a single value gets no padding.
        stream.write(new byte[(int) (4 - 4 * ArrayUtils2.wrap(this.values).getLongLength())]);
    }
}
