/*
 * Holds a TIFF LONG tag, unsigned 32-bit values kept in a Java long array, with 4 bytes per
 * element on disk. One value fits inline and is written by writeTagValue. Two or more values go to
 * the data area via writeAdditionalData, with the entry holding their offset. readData follows the
 * same one-element rule.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffLongType extends TiffCommonArrayType {

    private long[] values;

    public TiffLongType(int tagId) {
        super(tagId);
    }

    public long[] getValues() {
        return values;
    }
    
    public void setValues(long[] value) {
        this.values = value;
    }

    @Override
    public Array getValuesContainer() {
        return Array.boxing(values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }
    
    @Override
    public int getTagType() {
        // This is the TIFF field type code for LONG.
        return 4;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the array.
        if (value != null && !Operators.is(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }

        this.values = Operators.as(value, long[].class);
    }

    @Override
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        // More than one element gives a data size above 4, so values are written here. For
        // example, 2 values report 8 bytes, while a single value reports 0.
        if (this.values != null && this.values.length > 1) {
            dataStream.writeULongArray(this.values);
            length = Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(values.length, 9), 10) * 4L, 10);
        }
        return length;
    }

    @Override
    protected void readData(TiffStream dataStream, long count) {
        // Exactly one value is read directly from the value field; any other count, including 0,
        // is read from the offset stored in the field.
        if (Operators.castToUInt32(Long.valueOf(count), 10) == 1) {
            this.values = dataStream.readULongArrayInt32(1);
        } else {
            long currentPos = dataStream.readULong();
            dataStream.seek(Operators.castToInt64(currentPos, 10), 0);
            this.values = dataStream.readULongArrayUInt32(count);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffLongType(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffLongType)clonedType).values = ArrayHelper.copyUInt32(this.values);
        super.copyInstanceData(clonedType);
    }

    @Override
    protected void writeTagValue(TiffStream dataStream) {
        dataStream.writeULongArray(values);
        // One value fills the 4-byte field with no padding. An empty array writes 4 zero bytes.
        int wByte = 4 - values.length * 4;
        dataStream.write(new byte[wByte]);
    }
}
