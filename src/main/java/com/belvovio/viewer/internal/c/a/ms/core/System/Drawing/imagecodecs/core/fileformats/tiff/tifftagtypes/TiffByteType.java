/*
 * Holds a TIFF BYTE tag as a byte array, one byte per element. Placement follows
 * TiffCommonArrayType: up to 4 bytes are written inline by writeTagValue, and longer arrays are
 * written by writeAdditionalData and referenced by offset. readData applies the same 4-byte
 * threshold when loading.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffByteType extends TiffCommonArrayType {

    private byte[] data; //Container of the type

    public TiffByteType(int tagId) {
        super(tagId);
    }

    public byte[] getValues() {
        return data;
    }
    
    public void setValues(byte[] value) {
        data = value;
    }

    @Override
    public Array getValuesContainer() {
        return Array.boxing(data);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getTagType() {
        // This is the TIFF field type code for BYTE.
        return 1;
    }

    @Override
    public Object getValue() {
        return data;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the array.
        if (value != null && !Operators.is(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.data = Operators.as(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        
        long length = 0;
        // This threshold matches getDataSize, since an element size of 1 times the length must
        // exceed 4. Five bytes are written here and report 5, while four bytes report 0.
        if (data != null && data.length > 4) {               
            dataStream.write(data);
            length = Operators.castToUInt32(data.length, 9);
        }        
        return length;
    }

    @Override
    protected void readData(TiffStream dataStream, long count) {
        // Inline values read exactly count bytes, so count 3 yields a 3-byte array.
        if (Operators.castToUInt32(count, 10) <= 4) {
            this.data = new byte[(int) Operators.castToUInt32(count, 10)];
            dataStream.read(this.data);
        } else {
            // Larger values store a file offset in the field; the stream seeks there before
            // reading count bytes.
            long currentPos = dataStream.readULong();
            dataStream.seek(Operators.castToInt64(currentPos, 10), 0);
            this.data = dataStream.readUByteArrayUInt32(count);
        }        
    }
    
    @Override
    protected TiffDataType createInstance() {
        return new TiffByteType(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffByteType)clonedType).data = ArrayHelper.copyByte(this.data);
        super.copyInstanceData(clonedType);
    }
    
    @Override
    protected void writeTagValue(TiffStream dataStream) {
        dataStream.write(this.data);
        // This is only reached when the data size is 0. Three bytes get 1 padding byte, and an
        // empty array gets 4 zero bytes.
        int wbyte = 4 - data.length; //pad the value to 4 bytes
        dataStream.write(new byte[wbyte]);
    }
}
