/*
 * Holds a TIFF unsigned 16-bit field (type code 3). The values are kept in an int array, since
 * Java's short cannot hold the upper half of the unsigned range. Up to two values fit inline in
 * the entry's 4-byte value field; writeTagValue writes them and readData reads them in place.
 * Longer arrays go out of line through writeAdditionalData, and readData finds them through an
 * offset. Cloning pairs createInstance with copyInstanceData.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffShortType extends TiffCommonArrayType {

    /**
     * Each element holds one unsigned 16-bit value in the range 0 to 65535. getElementSize reports
     * 2 bytes, which is the size in the file, not the size of a Java int.
     */
    private int[] data;

    public TiffShortType(int tagId) {
        super(tagId);
    }

    public int[] getValues() {
        return data;
    }

    public void setValues(int[] value) {
        data = value;
    }

        public long getElementSize() {
        return 2;
    }

    public Array getValuesContainer() {
        return Array.boxing(data);
    }


    public int getTagType() {
        return 3;
    }

    public Object getValue() {
        return data;
    }

    public void setValue(Object value) {
        // Null clears the data; any object that is not an int[] is rejected.
        if (value != null && !Operators.is(value, int[].class)) {
            throw new ArgumentException("Only ushort array is supported.");
        }

        data = (int[]) Operators.as(value, int[].class);
    }

    /**
     * Returns the bytes written out of line: 4 values give 8. Two or fewer values, or null, give 0
     * because they fit inline.
     */
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long size = 0;
        if (data != null) {
            if (data.length > 2) {
                dataStream.writeUShortArray(data);
                size =                 Operators.castToUInt32(
                        Operators.castToUInt32(Operators.castToUInt32(data.length, 9), 10) * 2L,
                        10);
            }
        }

        return size;
    }

    protected void readData(TiffStream dataStream, long count) {
        // Up to two values are read from the value field itself; larger counts need an offset read
        // and a seek first.
        if (Operators.castToUInt32(count, 10) <= 2) {
            data = dataStream.readUShortArrayUInt32(count);
        } else {
            long offset = Operators.castToInt64(dataStream.readULong(), 10);
            dataStream.seek(offset, 0);
            data = dataStream.readUShortArrayUInt32(count);
        }
    }

    protected TiffDataType createInstance() {
        return new TiffShortType(getTagId());
    }

    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffShortType) clonedType).data = ArrayHelper.copyUInt16(data);
        super.copyInstanceData(clonedType);
    }

    /**
     * One value leaves 2 bytes to zero-fill, and two values leave none.
     */
    protected void writeTagValue(TiffStream dataStream) {
        dataStream.writeUShortArray(data);
        dataStream.write(new byte[4 - data.length * 2]);
    }
}
