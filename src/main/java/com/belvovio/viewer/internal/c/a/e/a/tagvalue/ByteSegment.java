/*
 * Holds a tag's value as a raw byte array, reports type code 7, and counts one element per byte,
 * with a null array counting as zero. Values of up to four bytes sit in the entry's four-byte
 * inline field: writeData pads them with zeros, readData fills a new array from the stream, and
 * both getRawValue and readValue yield 0. Longer values are kept out of line: writeData emits the
 * given offset, readValue writes the bytes to the stream and returns their length, and readData
 * passes the current stream position to writeValue before reading count bytes.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ArrayUtils;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.io.ByteWriter;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.utils.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentNullException2;

/**
 * Represents byte array tag value.
 */
public final class ByteSegment extends TiffDataType2 {

    /**
     * May be null; every member here treats null as an empty value with count 0.
     */
    private byte[] bytes;

    public ByteSegment(int tag) {
        super(tag);
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    @Override
    public long getCount() {
        long result = 0;
        if (this.bytes != null) {
            result = TypeHelper.convertLong(this.bytes.length, 9);
        }

        return result;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public long getRawValue() {
        long count = this.getCount();
        long raw = count;
        // Example: a 3-byte array gives count 3, which fits inline, so the raw value is 0; a
        // 10-byte array gives 10.
        if (TypeHelper.convertLong(count, 10) <= 4L) {
            raw = 0L;
        }

        return raw;
    }

    @Override
    public Object getValue() {
        return this.bytes;
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the value; any other non-byte[] object is rejected
        // before the field changes.
        if (value != null && !TypeHelper.isInstance(value, byte[].class)) {
            throw new ArgumentException2("Only byte array is supported.");
        }

        this.bytes = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        // Inline values (null or 0 to 4 bytes) write nothing here and return 0, because writeData
        // puts them in the entry itself.
        if (this.bytes != null && this.bytes.length > 4) {
            dataStream.writeBytes(this.bytes);
            result = TypeHelper.convertLong(this.bytes.length, 9);
        }

        return result;
    }

    @Override
    protected void readData(ByteWriter dataStream, long count) {
        if (TypeHelper.convertLong(count, 10) <= 4L) {
            // The array size comes from count, so the inline read takes exactly count bytes, from
            // 0 to 4.
            this.bytes = new byte[(int) TypeHelper.convertLong(count, 10)];
            dataStream.readBytesInto(this.bytes);
        } else {
            dataStream.writeValue(TypeHelper.convertNumber(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.bytes = dataStream.readBytes(count);
        }
    }

    @Override
    protected void writeData(ByteWriter writer, long offset) {
        if (TypeHelper.convertLong(getCount(), 10) > 4L) {
            writer.writeOffset(offset);
        } else if (this.bytes != null) {
            writer.writeBytes(this.bytes);
            // Pads to the full four-byte field; e.g. 3 bytes get 1 zero byte and 4 bytes get none.
            writer.writeBytes(new byte[4 - this.bytes.length]);
        } else {
            writer.writeBytes(new byte[4]);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new ByteSegment(this.getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target) {
        ByteSegment tiffBytesTagValue = (ByteSegment) target;
        tiffBytesTagValue.bytes = ArrayUtils.copyBytes(this.bytes);
        super.copyTagTo(target);
    }
}
