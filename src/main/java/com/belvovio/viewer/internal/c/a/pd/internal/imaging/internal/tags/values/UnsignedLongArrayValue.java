/*
 * Holds unsigned 32-bit values, kept as longs, for one tag and moves them between the tag object
 * and a ByteStream. One value is read and written inline in the 4-byte field. readLength writes
 * two or more values to the stream and returns their byte size. readValue follows a stored offset
 * to read those values back, and newInstance with copyTagTo build a copy for the same tag code.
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
 * The unsigned 32-bit integer array value.
 */
public final class UnsignedLongArrayValue extends ArrayTagValue {
    /**
     * Values of tag as array of unsigned integers (32 bit).
     */
    private long[] values;

    public UnsignedLongArrayValue(int tagCode) {
        super(tagCode);
    }

    public long[] getValues() {
        return values;
    }

    public void setValues(long[] values) {
        this.values = values;
    }

    @Override
    public ArrayWrapper getData() {
        return ArrayWrapper.wrap(values);
    }

    @Override
    public long getElementSize() {
        // Each element takes 4 bytes in the stream even though it is held in a long, so the byte
        // size is length * 4.
        return 4;
    }

    @Override
    public int getDataType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the values; apart from null, only a long array is accepted.
        if (value != null && !TypeHelper.isInstanceOf(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }

        values = TypeHelper.castTo(value, long[].class);
    }

    @Override
    public long readLength(ByteStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long dataLength = 0;
        // Two or more values are written, so 5 values give 5 * 4 = 20 bytes; one value, an empty
        // array or null give 0.
        if ((values != null) && (values.length > 1)) {
            dataStream.writeUInt32Array(values);
            dataLength = TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Integer.valueOf(values.length),
                    9)), 10) * getElementSize()), 10);
        }
        return dataLength;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count) {
        if (TypeHelper.convertToLong(Long.valueOf(count), 10) == 1L) {
            values = dataStream.readUInt32Array(1);
        } else {
            // The first 4 bytes read are the offset; masking keeps it an unsigned 32-bit position
            // before seeking, and then count values are read from there.
            dataStream.seek(dataStream.readUInt32Array(1)[0] & 0xFFFFFFFFL, 0);
            values = dataStream.readUnsignedInts(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new UnsignedLongArrayValue(getTagCode());
    }

    @Override
    protected void copyTagTo(TiffDataType2 tag) {
        ((UnsignedLongArrayValue) tag).values = ArrayUtils.copyLongs(values);
        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream data) {
        data.writeUInt32Array(values);
        // With one value the padding length is 4 - 1 * 4 = 0, so the value's own 4 bytes fill the
        // field.
        data.writeBytes(new byte[4 - values.length * 4]);
    }
}
