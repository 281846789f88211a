/*
 * Holds a signed 8-bit array for one tag and moves it between the tag object and a ByteStream. Up
 * to 4 bytes are kept inline: readLength writes nothing and returns 0 for them, and
 * writeArrayValue pads them to fill the 4-byte field. Longer arrays are written to the stream by
 * readLength, which returns their length. readValue loads count bytes back, and newInstance with
 * copyTagTo produce a copy for the same tag code.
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
 * The signed byte array value.
 */
public final class SignedByteArrayValue extends ArrayTagValue {
    /**
     * Values of tag as array of bytes (8 bit).
     */
    private byte[] values;

    /**
     * Initializes a new instance of the {@link SignedByteArrayValue} class.
     *
     * @param tagCode The tag code.
     */
    public SignedByteArrayValue(int tagCode) {
        super(tagCode);
    }

    /**
     * Tag data array.
     */
    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }

    @Override
    public ArrayWrapper getData() {
        return ArrayWrapper.wrap(values);
    }

    @Override
    public long getElementSize() {
        // One byte per element, so the length that readLength returns equals the array length.
        return 1;
    }

    @Override
    public int getDataType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; any other object that is not a byte array
        // throws.
        if (value != null && !TypeHelper.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        values = TypeHelper.castTo(value, byte[].class);
    }


    /**
     * Updates the data stream if the data is larger than 4 bytes and returns the data length.
     *
     * @param dataStream The data stream.
     * @return The data value length.
     */
    @Override
    public long readLength(ByteStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long dataLength = 0;
        // Five or more bytes go to the stream, so 6 bytes are written and 6 is returned; 3 bytes
        // or a null array give 0 and are left for the inline path in writeArrayValue.
        if ((values != null) && (values.length > 4)) {
            dataStream.writeSignedBytes(values);
            dataLength = TypeHelper.convertToLong(Integer.valueOf(values.length), 9);
        }
        return dataLength;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count) {
        // Both branches read count bytes; only the longer case first seeks to the current position
        // masked to an unsigned 32-bit value.
        if (TypeHelper.convertToLong(Long.valueOf(count), 10) <= 4L) {
            values = dataStream.readBytes(count);
        } else {
            dataStream.seek(dataStream.getPosition() & 0xFFFFFFFFL, 0); // Set position to 'uint'
            this.values = dataStream.readBytes(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new SignedByteArrayValue(getTagCode());
    }

    @Override
    protected void copyTagTo(TiffDataType2 tag) {
        ((SignedByteArrayValue) tag).values = ArrayUtils.duplicateBytes(this.values);
        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream data) {
        data.writeSignedBytes(values);
        // Pads with zero bytes up to 4, adding 1 for 3 stored bytes and 3 for a single byte;
        // values must be non-null and at most 4 long here, or the padding size turns negative.
        data.writeBytes(new byte[4 - values.length]);
    }
}
