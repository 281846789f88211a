/*
 * Stores a TIFF signed-byte field (type code 6 in the TIFF standard) as a byte array and moves it
 * between memory and a TiffStream. An entry's value field is 4 bytes wide, so up to four values
 * are stored inline there. writeTagValue writes them with zero padding, and readData reads them in
 * place. Longer arrays are written out of line by writeAdditionalData and found again by readData
 * through an offset. Cloning pairs createInstance, which carries the tag id, with
 * copyInstanceData, which sets the array before handing over to the base class.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffSByteType extends TiffCommonArrayType {

    private byte[] data;

    public TiffSByteType(int tagId) {
        super(tagId);
    }

    public byte[] getValues() {
        return data;
    }

    public void setValues(byte[] value) {
        data = value;
    }
    public Array getValuesContainer() {
        return Array.boxing(data);
    }
    public long getElementSize() {
        return 1;
    }

    public int getTagType() {
        return 6;
    }

    public Object getValue() {
        return data;
    }

    public void setValue(Object value) {
        // Null passes this check and clears the values; any other object that is not a byte[] is
        // rejected.
        if (value != null && !Operators.is(value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        data = (byte[]) Operators.as(value, byte[].class);
    }

    /**
     * Returns the number of bytes written out of line. Six values write 6 bytes and return 6. Four
     * or fewer values, or null, write nothing and return 0, because they sit in the entry itself.
     */
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long size = 0;
        if (data != null) {
            if (data.length > 4) {
                dataStream.writeSByteArray(data);
                size = Operators.castToUInt32(data.length, 9);
            }
        }

        return size;
    }

    protected void readData(TiffStream dataStream, long count) {
        // With count 3 the bytes are read straight from the value field. With count 9 that field
        // holds an offset instead, so the stream seeks there before reading.
        if (Operators.castToUInt32(count, 10) <= 4) {
            data = dataStream.readSByteArrayUInt32(count);
        } else {
            long offset = Operators.castToInt64(dataStream.readULong(), 10);
            dataStream.seek(offset, 0);
            data = dataStream.readSByteArrayUInt32(count);
        }
    }

    protected TiffDataType createInstance() {
        return new TiffSByteType(getTagId());
    }

    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffSByteType) clonedType).data = ArrayHelper.copySByte(data);
        super.copyInstanceData(clonedType);
    }

    /**
     * Pads the value out to the 4-byte field: 3 values are followed by 1 zero byte, and 4 values
     * get none.
     */
    protected void writeTagValue(TiffStream dataStream) {
        dataStream.writeSByteArray(data);
        dataStream.write(new byte[4 - data.length]);
    }
}
