/*
 * Holds a signed 32-bit integer array for one tag and moves it between the tag object and a
 * ByteStream. A single value fits the 4-byte inline field: readValue reads it directly and
 * writeArrayValue writes it there. Two or more values are written to the stream by readLength,
 * which returns their byte size. readValue reads them back after seeking to an offset taken from
 * the stream, and newInstance with copyTagTo build a copy for the same tag code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;

/**
 * The signed integer array value (32 bit).
 */
public final class SignedIntArrayValue extends ArrayTagValue {
    /**
     * Values of tag as array of signed integers (32 bit).
     */
    private int[] values;

    public SignedIntArrayValue(int tagCode) {
        super(tagCode);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    @Override
    public ArrayWrapper getData() {
        return ArrayWrapper.wrap(values);
    }

    @Override
    public long getElementSize() {
        // Four bytes per element; readLength multiplies the array length by this size.
        return 4;
    }

    @Override
    public int getDataType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the values; any object that is not an int array throws.
        if (value != null && !TypeHelper.isInstanceOf(value, int[].class)) {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        values = TypeHelper.castTo(value, int[].class);
    }

    @Override
    public long readLength(ByteStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long dataLength = 0;
        // Only arrays of two or more values go to the stream, so 3 values write 12 bytes and
        // return 3 * 4 = 12; one value, an empty array or null return 0.
        if ((values != null) && (values.length > 1)) {
            dataStream.writeInt32Array(values);
            dataLength = TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Integer.valueOf(values.length),
                    9)), 10) * getElementSize()), 10);
        }
        return dataLength;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count) {
        // A count of 1 is the inline case; otherwise the next 4 bytes are read as an unsigned
        // offset, the stream seeks there, and count ints are read from that point.
        if (TypeHelper.convertToLong(Long.valueOf(count), 10) == 1L) {
            values = dataStream.readInt32Array(1);
        } else {
            dataStream.seek(dataStream.readUInt32() & 0xFFFFFFFFL, 0);
            values = dataStream.readSignedInts(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new SignedIntArrayValue(getTagCode());
    }

    @Override
    protected void copyTagTo(TiffDataType2 tag) {
        ((SignedIntArrayValue) tag).values = ArrayUtils.duplicateIntArray(this.values);
        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream data) {
        data.writeInt32Array(values);
        // For one value the padding is 4 - 1 * 4 = 0 bytes, so the int alone fills the field.
        data.writeBytes(new byte[4 - values.length * 4]);
    }
}
