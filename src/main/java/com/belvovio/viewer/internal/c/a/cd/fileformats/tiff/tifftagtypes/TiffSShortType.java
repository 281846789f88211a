/*
 * Holds a TIFF tag whose values are signed 16-bit integers and moves them between the tag's array
 * and a TIFF stream. Up to two values fit the entry's 4-byte value field; readData reads them from
 * valuePosition and writeTagValue writes them padded with zeros to four bytes. Three or more
 * values are reached through a 32-bit offset, and writeAdditionalData writes them and returns
 * their byte size. createInstance and copyInstanceData together make a copy with the same tag id
 * and values.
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
 * Represents TIFF tag with signed short data type.
 */
public final class TiffSShortType extends TiffCommonArrayType {

    /**
     * Backing array for the accessors and stream methods; each element is two bytes on disk.
     */
    private short[] values;

    /**
     * Initializes a new instance of the {@link TiffSShortType} class.
     *
     * @param tagId The tag id.
     */
    public TiffSShortType(int tagId) {
        super(tagId);
    }

    /**
     * Gets the tag values.
     *
     */
    public short[] getValues() {
        return this.values;
    }

    /**
     * Sets the tag values.
     *
     */
    public void setValues(short[] value) {
        this.values = value;
    }

    @Override
    public ArrayUtils2 getValuesContainer() {
        return ArrayUtils2.wrap(this.values);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getTagType() {
        // TIFF SSHORT field type
        return 8;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the values; any object other than a short[] is
        // rejected.
        if (value != null && !TypeHelper.is(value, short[].class)) {
            throw new ArgumentException2("Only signed short array is supported.");
        }

        this.values = TypeHelper.as(value, short[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long dataSize = 0;
        // Values must be set here, since the length is read without a null check.
        long count = this.values.length;
        // Three or more values are written outside the entry; e.g. 5 values write 10 bytes and
        // return 10, while 2 values return 0.
        if (count > 2) {
            dataStream.writeSShortArray(this.values);
            dataSize = 2 * count;
        }
        return dataSize;
    }

    @Override
    protected void readData(TiffStreamReader reader, long valuePosition, long count) {
        // Two shorts fill the four-byte field, so counts up to two are read from valuePosition
        // itself.
        if (count <= 2) {
            this.values = reader.readSShortArray(valuePosition, count);
        } else {
            long offset = reader.readULong(valuePosition);
            // The read happens only when offset plus two bytes per value stays within the stream
            // length; e.g. count 3 needs 6 bytes, otherwise values keeps its previous contents.
            if (offset + count * 2 <= reader.getLength()) {
                this.values = reader.readSShortArray(offset, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSShortType(this.getTagId());
    }

    /**
     * Fills a fresh instance from createInstance with the array returned by ArrayCopy.cloneShorts,
     * then lets the base class copy its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType instance) {
        ((TiffSShortType) instance).values = ArrayCopy.cloneShorts(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter stream) {
        stream.writeSShortArray(this.values);
        // Pads to four bytes as 4 minus 2 bytes per value; e.g. 1 value gets 2 zero bytes and 2
        // values get none.
        stream.write(new byte[(int) (4 - 2 * ArrayUtils2.wrap(this.values).getLongLength())]);
    }
}
