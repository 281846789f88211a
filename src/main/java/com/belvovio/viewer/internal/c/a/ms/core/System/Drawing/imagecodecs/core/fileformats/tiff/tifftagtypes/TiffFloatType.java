/*
 * Holds a TIFF FLOAT tag as a float array of 4-byte elements. A single value fits in the entry's
 * 4-byte field and is written by writeTagValue. Two or more values exceed 4 bytes and are written
 * by writeAdditionalData and referenced by offset. readData picks inline or offset reading by the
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

public final class TiffFloatType extends TiffCommonArrayType {
    private float[] values;

    public TiffFloatType(int tagId) {
        super(tagId);
    }
    
    public float[] getValues() {
        return values;
    }

    public void setValues(float[] value) {
        this.values = value;
    }
    
    @Override
    public long getElementSize() {
        return 4;
    }
    
    @Override
    public Array getValuesContainer() {
        return Array.boxing(values);
    }

    @Override
    public int getTagType() {
        // This is the TIFF field type code for FLOAT.
        return 11;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the array.
        if (value != null && !Operators.is(value, float[].class)) {
            throw new ArgumentException("Only float array is supported.");
        }
        this.values = Operators.as(value, float[].class);
    }

    @Override
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        
        long length = 0;
        // More than one float gives a data size above 4, matching the base class threshold. For
        // example, 3 floats are written and report 12 bytes.
        if (values != null && values.length > 1) {
            dataStream.writeFloatArray(values);
            length = Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(values.length, 9), 10) * 4L, 10);
        }
        return length;
    }

    @Override
    protected void readData(TiffStream dataStream, long count) {
        // Exactly one float is read directly from the value field; any other count, including 0,
        // reads an offset and seeks there.
        if (Operators.castToUInt32(Long.valueOf(count), 10) == 1) {
            this.values = dataStream.readFloatArrayInt32(1);
        } else {
            long currentPos = dataStream.readULong();
            dataStream.seek(Operators.castToInt64(currentPos, 10), 0);
            this.values = dataStream.readFloatArrayUInt32(count);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffFloatType(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffFloatType)clonedType).values = ArrayHelper.copySingle(this.values);
        super.copyInstanceData(clonedType);
    }
    
    @Override
    protected void writeTagValue(TiffStream dataStream) {
        dataStream.writeFloatArray(this.values);
        // One float fills the field and needs no padding. An empty array writes nothing and is
        // then padded with 4 zero bytes.
        int wByte = 4 - values.length * 4;
        dataStream.write(new byte[wByte]);
    }
}
