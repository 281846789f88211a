/*
 * Holds a TIFF tag whose values are unsigned 16-bit integers and moves them between the tag's
 * array and a TIFF stream. Up to two values fit the entry's 4-byte value field; readData reads
 * them from valuePosition and writeTagValue writes them padded with zeros to four bytes. Three or
 * more values are reached through a 32-bit offset, and writeAdditionalData writes them and returns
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
 * Represents TIFF tag with unsigned short type.
 */
public final class TiffShortType extends TiffCommonArrayType {
    /**
     * Unsigned 16-bit values kept as ints, because a Java short cannot hold 32768 to 65535; each
     * takes two bytes on disk.
     */
    private int[] values;

    /**
     * Initializes a new instance of the {@link TiffShortType} class.
     *
     * @param tagId The tag id.
     */
    public TiffShortType(int tagId) {
        super(tagId);
    }

    /**
     * Gets the tag values.
     *
     * @return Tag values.
     */
    public int[] getValues() {
        return values;
    }

    /**
     * Sets the tag values.
     *
     * @param value Tag values.
     */
    public void setValues(int[] value) {
        values = value;
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public ArrayUtils2 getValuesContainer() {
        return ArrayUtils2.wrap(values);
    }

    /**
     * Gets tag data type.
     *
     * @return The tag data type.
     */
    @Override
    public int getTagType() {
        // TIFF SHORT (unsigned) field type
        return 3;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the values; any object other than an int[] is rejected.
        if (value != null && !TypeHelper.is(value, int[].class)) {
            throw new ArgumentException2("Only ushort array is supported.");
        }
        values = TypeHelper.as(value, int[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long dataSize = 0;
        // Values must be set here, since the length is read without a null check.
        long count = values.length;
        // Three or more values are written outside the entry; e.g. 4 values write 8 bytes and
        // return 8, while 2 values return 0.
        if (count > 2) {
            dataStream.writeUShortArray(values);
            dataSize = 2 * count;
        }
        return dataSize;
    }

    @Override
    protected void readData(TiffStreamReader reader, long valuePosition, long count) {
        // Two values fill the four-byte field, so counts up to two are read from valuePosition
        // itself.
        if (count <= 2) {
            values = reader.readUShortArray(valuePosition, count);
        } else {
            long offset = reader.readULong(valuePosition);
            // The read happens only when offset plus two bytes per value stays within the stream
            // length; e.g. count 3 needs 6 bytes, otherwise values keeps its previous contents.
            if (offset + count * 2 <= reader.getLength()) {
                values = reader.readUShortArray(offset, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffShortType(getTagId());
    }

    /**
     * Fills a fresh instance from createInstance with the array returned by ArrayCopy.cloneInts,
     * then lets the base class copy its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType instance) {
        ((TiffShortType) instance).values = ArrayCopy.cloneInts(values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter stream) {
        stream.writeUShortArray(values);
        // Pads to four bytes as 4 minus 2 bytes per value; e.g. 1 value gets 2 zero bytes and 2
        // values get none.
        stream.write(new byte[(int) (4 - 2 * ArrayUtils2.wrap(values).getLongLength())]);
    }
}
