/*
 * Holds a TIFF tag of undefined type as a raw byte array, laying out its directory entry itself
 * rather than through an array base class. getCount is the array length, and getDataSize counts
 * only bytes that must live outside the entry, since up to four bytes fit its value field.
 * readData and writeTagValueOrOffset use the same split: short data is read from and written into
 * the field padded with zeros, while longer data sits behind a 32-bit offset and is written by
 * writeAdditionalData. createInstance and copyInstanceData together make a copy with the same tag
 * id and data.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayCopy;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents TIFF tag with undefined data type.
 */
public class TiffUndefinedType extends TiffDataType {

    /**
     * Raw tag bytes; null means no data and a count of 0.
     */
    private byte[] data;

    /**
     * Initializes a new instance of the {@link TiffUndefinedType} class.
     *
     * @param tagId The tag id.
     */
    public TiffUndefinedType(int tagId) {
        super(tagId);
    }

    /**
     * Gets the data.
     *
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the data.
     *
     */
    public void setData(byte[] value) {
        data = value;
    }

    @Override
    public long getCount() {
        long count = 0;
        if (data != null) count = 0xFFFFFFFFL & data.length;
        return count;
    }

    @Override
    public int getTagType() {
        // TIFF UNDEFINED field type
        return 7;
    }

    @Override
    public long getDataSize() {
        long dataSize = this.getCount();
        // Inline data needs no extra space: e.g. 3 bytes give 0, while 10 bytes give 10.
        if ((dataSize & 0xFFFFFFFFL) <= 4) dataSize = 0;
        return dataSize;
    }

    @Override
    public Object getValue() {
        return data;
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the data; any object other than a byte[] is rejected.
        if (value != null && !TypeHelper.is(value, byte[].class)) {
            throw new ArgumentException2("Only byte array is supported.");
        }

        data = TypeHelper.as(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long dataSize = 0;
        long count = this.getCount();
        // Only data longer than four bytes is written here, matching getDataSize; e.g. 10 bytes
        // are written and 10 returned.
        if (count > 4) {
            dataStream.write(data);
            dataSize = count;
        }
        return dataSize;
    }

    @Override
    protected void readData(TiffStreamReader reader, long valuePosition, long count) {
        // Up to four bytes are read straight from the value field at valuePosition.
        if (count <= 4) {
            data = reader.readBytes(valuePosition, count);
        } else {
            long offset = reader.readULong(valuePosition);
            // The read happens only when offset plus count stays within the stream length;
            // otherwise data keeps its previous contents.
            if (offset + count <= reader.getLength()) {
                data = reader.readBytes(offset, count);
            }
        }
    }

    @Override
    protected void writeTagValueOrOffset(TiffStreamWriter stream, long offset) {
        long length = this.getCount() & 0xFFFFFFFFL;
        // Data over four bytes lives elsewhere, so the field holds the given offset as an unsigned
        // 32-bit value.
        if (length > 4) {
            stream.writeULong(offset & 0xFFFFFFFFL);
        } else if (data != null) {
            stream.write(data);
            // E.g. 3 data bytes are followed by 1 zero byte so the field stays four bytes long.
            stream.write(new byte[4 - data.length]);
        } else {
            // With no data the field is four zero bytes.
            stream.write(new byte[4]);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffUndefinedType(this.getTagId());
    }

    /**
     * Fills a fresh instance from createInstance with the array returned by ArrayCopy.cloneBytes,
     * then lets the base class copy its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType instance) {
        ((TiffUndefinedType) instance).data = ArrayCopy.cloneBytes(data);
        super.copyInstanceData(instance);
    }
}
