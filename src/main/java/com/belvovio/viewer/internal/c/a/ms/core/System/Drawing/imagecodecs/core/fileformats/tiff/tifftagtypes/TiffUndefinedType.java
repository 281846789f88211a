/*
 * Carries a TIFF undefined-type field (type code 7) as raw bytes, with no interpretation of the
 * elements. Unlike the array types, it extends TiffDataType directly and supplies its own count,
 * data size and entry writer. Up to four bytes are written inline by writeTagValueOrOffset. Longer
 * data is written out of line by writeAdditionalData and referenced through the offset the caller
 * passes in. getCount, getDataSize, writeAdditionalData and writeTagValueOrOffset all depend on
 * the same four-byte threshold, so they must change together.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffUndefinedType extends TiffDataType {

    private byte[] data;

    public TiffUndefinedType(int tagId) {
        super(tagId);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    /**
     * The count is the byte length, or 0 when data is null.
     */
    public long getCount() {
        long result = 0;
        if (data != null) {
            result = Operators.castToUInt32(data.length, 9);
        }
        return result;
    }

    public int getTagType() {
        return 7;
    }

    /**
     * Reports only the bytes stored out of line: 3 bytes of data give 0, and 10 bytes give 10.
     */
    public long getDataSize() {
        long count = getCount();
        if (Operators.castToUInt32(count, 10) <= 4) {
            count = 0;
        }
        return count;
    }

    public Object getValue() {
        return data;
    }

    public void setValue(Object value) {
        // Null clears the data; any other object must be a byte[].
        if (value != null && !Operators.is(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }

        data = (byte[]) Operators.as(value, byte[].class);
    }

    /**
     * Writes the raw bytes only when there are more than four, and returns their length; otherwise
     * it returns 0.
     */
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long size = 0;
        if (data != null) {
            if (data.length > 4) {
                dataStream.write(data);
                size = Operators.castToUInt32(data.length, 9);
            }
        }

        return size;
    }

    protected void readData(TiffStream dataStream, long count) {
        // Up to four bytes are read straight from the value field into an array sized exactly to
        // count. Larger counts follow an offset instead.
        if (Operators.castToUInt32(count, 10) <= 4) {
            data = new byte[(int) Operators.castToUInt32(count, 10)];
            dataStream.read(data);
        } else {
            long offset = Operators.castToInt64(dataStream.readULong(), 10);
            dataStream.seek(offset, 0);
            data = dataStream.readUByteArrayUInt32(count);
        }
    }

    /**
     * With count 10 the entry holds additionalDataOffset. With 3 bytes it holds those bytes plus 1
     * zero byte. Null data writes 4 zero bytes.
     */
    protected void writeTagValueOrOffset(TiffStream dataStream, long additionalDataOffset) {
        if (Operators.castToUInt32(getCount(), 10) > 4) {
            dataStream.writeULong(additionalDataOffset);
        } else {
            if (data != null) {
                dataStream.write(data);
                dataStream.write(new byte[4 - data.length]);
            } else {
                dataStream.write(new byte[4]);
            }
        }
    }

    protected TiffDataType createInstance() {
        return new TiffUndefinedType(getTagId());
    }

    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffUndefinedType) clonedType).data = ArrayHelper.copyByte(data);
        super.copyInstanceData(clonedType);
    }
}
