/*
 * Holds a TIFF signed 16-bit field (type code 8) as a short array and transfers it through a
 * TiffStream. Two values fill the entry's 4-byte value field, so up to two are stored inline by
 * writeTagValue and read in place by readData. Three or more go out of line through
 * writeAdditionalData and an offset. A clone gets the tag id from createInstance and its array
 * from ArrayHelper.copyInt16.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffSShortType extends TiffCommonArrayType {

    private short[] data;

    public TiffSShortType(int tagId) {
        super(tagId);
    }

    public short[] getValues() {
        return data;
    }

    public void setValues(short[] value) {
        data = value;
    }
    public Array getValuesContainer() {
        return Array.boxing(data);
    }
    public long getElementSize() {
        return 2;
    }

    public int getTagType() {
        return 8;
    }

    public Object getValue() {
        return data;
    }

    public void setValue(Object value) {
        // Null is allowed and clears the data; otherwise only a short[] is accepted.
        if (value != null && !Operators.is(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        }

        data = (short[]) Operators.as(value, short[].class);
    }

    /**
     * Returns the bytes written out of line, 2 per value: 5 values are written and return 10. Two
     * or fewer values, or null, return 0.
     */
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long size = 0;
        if (data != null) {
            if (data.length > 2) {
                dataStream.writeSShortArray(data);
                size = Operators.castToUInt32(
                        Operators.castToUInt32(Operators.castToUInt32(data.length, 9), 10) * 2L,
                        10);
            }
        }

        return size;
    }

    protected void readData(TiffStream dataStream, long count) {
        // With count 2 both values are read inline. Count 3 means the field holds an offset, so a
        // seek comes first.
        if (Operators.castToUInt32(count, 10) <= 2) {
            data = dataStream.readSShortArrayUInt32(count);
        } else {
            long offset = Operators.castToInt64(dataStream.readULong(), 10);
            dataStream.seek(offset, 0);
            data = dataStream.readSShortArrayUInt32(count);
        }
    }

    protected TiffDataType createInstance() {
        return new TiffSShortType(getTagId());
    }

    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffSShortType) clonedType).data = ArrayHelper.copyInt16(data);
        super.copyInstanceData(clonedType);
    }

    /**
     * Pads the inline field to 4 bytes: one value gets 2 zero bytes, and two values get none.
     */
    protected void writeTagValue(TiffStream dataStream) {
        dataStream.writeSShortArray(data);
        dataStream.write(new byte[4 - data.length * 2]);
    }
}
