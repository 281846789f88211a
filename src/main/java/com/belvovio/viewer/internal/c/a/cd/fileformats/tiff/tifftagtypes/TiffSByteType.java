/*
 * Holds a TIFF tag whose values are signed bytes and moves them between the tag's array and a TIFF
 * stream. Up to four values sit in the entry's 4-byte value field itself: readData reads them from
 * valuePosition, and writeTagValue writes them padded with zeros to four bytes. Longer arrays are
 * reached through a 32-bit offset stored in that field, and writeAdditionalData writes them and
 * returns their byte count. createInstance and copyInstanceData together make a copy with the same
 * tag id and values.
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
 * Represents TIFF tag with signed byte data type.
 */
public final class TiffSByteType extends TiffCommonArrayType {
    /**
     * Backing array for the accessors and stream methods; each element is one byte on disk.
     */
    private byte[] values;

    /**
     * Initializes a new instance of the {@link TiffSByteType} class.
     *
     * @param tagId The tag id.
     */
    public TiffSByteType(int tagId) {
        super(tagId);
    }

    /**
     * Gets the tag values.
     *
     */
    public byte[] getValues() {
        return values;
    }

    /**
     * Sets the tag values.
     *
     */
    public void setValues(byte[] value) {
        values = value;
    }

    @Override
    public ArrayUtils2 getValuesContainer() {
        return ArrayUtils2.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getTagType() {
        // TIFF SBYTE field type
        return 6;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the values; any object other than a byte[] is rejected.
        if (value != null && !TypeHelper.is(value, byte[].class)) {
            throw new ArgumentException2("Only signed byte array is supported.");
        }

        values = TypeHelper.as(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long dataSize = 0;
        // Values must be set here, since the length is read without a null check.
        long count = values.length;
        // Only arrays longer than four bytes are written outside the entry; e.g. 6 values write 6
        // bytes and return 6, while 3 values write nothing and return 0.
        if (count > 4) {
            dataStream.writeSByteArray(values);
            dataSize = count;
        }
        return dataSize;
    }

    @Override
    protected void readData(TiffStreamReader reader, long valuePosition, long count) {
        // Counts up to four fit the 4-byte value field, so they are read straight from
        // valuePosition.
        if (count <= 4) {
            values = reader.readSByteArray(valuePosition, count);
        } else {
            long offset = reader.readULong(valuePosition);
            // The data is read only when offset plus count stays within the stream length;
            // otherwise values keeps its previous contents.
            if (offset + count <= reader.getLength()) {
                values = reader.readSByteArray(offset, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSByteType(getTagId());
    }

    /**
     * Fills a fresh instance from createInstance with the array returned by ArrayCopy.copyBytes,
     * then lets the base class copy its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType instance) {
        ((TiffSByteType) instance).values = ArrayCopy.copyBytes(values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter stream) {
        stream.writeSByteArray(values);
        // Pads the field with zeros to exactly four bytes; e.g. 3 values are followed by 1 zero
        // byte, 4 values by none.
        stream.write(new byte[4 - values.length]);
    }
}
