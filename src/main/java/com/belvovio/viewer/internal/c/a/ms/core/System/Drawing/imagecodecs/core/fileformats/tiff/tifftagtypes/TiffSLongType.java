/*
 * Holds a TIFF signed 32-bit field (type code 9) as an int array and reads or writes it through a
 * TiffStream. Each value takes 4 bytes, so only a single value fits the entry's 4-byte value
 * field. Any other count is written out of line by writeAdditionalData and located by readData
 * through an offset. createInstance and copyInstanceData together build a clone that has the tag
 * id and an array produced by ArrayHelper.copyInt32.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffSLongType extends TiffCommonArrayType {

    private int[] values;

    public TiffSLongType(int tagId) {
        super(tagId);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        values = value;
    }
    public Array getValuesContainer() {
        return Array.boxing(values);
    }
    public long getElementSize() {
        return 4;
    }

    public int getTagType() {
        return 9;
    }

    public Object getValue() {
        return values;
    }

    public void setValue(Object value) {
        // Null passes and clears the values; an array of any other element type is refused.
        if (value != null && !Operators.is(value, int[].class)) {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        values = (int[]) Operators.as(value, int[].class);
    }

    /**
     * Returns the bytes written out of line, 4 per value: 3 values write 12 bytes and return 3 * 4
     * = 12. A single value, an empty array or null all return 0.
     */
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long size = 0;
        if (values != null) {
            if (values.length > 1) {
                dataStream.writeSLongArray(values);
                size =                 Operators.castToUInt32(
                        Operators.castToUInt32(Operators.castToUInt32(values.length, 9), 10) * 4L,
                        10);
            }
        }

        return size;
    }

    protected void readData(TiffStream dataStream, long count) {
        // Exactly one value is read inline from the value field. Any other count, including 0,
        // reads an offset, seeks there and then reads count values.
        if (Operators.castToUInt32(Long.valueOf(count), 10) == 1) {
            values = dataStream.readSLongArrayInt32(1);
        } else {
            long offset = Operators.castToInt64(dataStream.readULong(), 10);
            dataStream.seek(offset, 0);
            values = dataStream.readSLongArrayUInt32(count);
        }
    }

    protected TiffDataType createInstance() {
        return new TiffSLongType(getTagId());
    }

    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffSLongType) clonedType).values = ArrayHelper.copyInt32(values);
        super.copyInstanceData(clonedType);
    }

    /**
     * The padding is 4 bytes minus 4 per value: one value needs none, and an empty array gets 4
     * zero bytes.
     */
    protected void writeTagValue(TiffStream dataStream) {
        dataStream.writeSLongArray(values);
        dataStream.write(new byte[4 - 4 * values.length]);
    }
}
