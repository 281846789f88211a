/*
 * Holds a raw byte array as a TIFF entry of type 1 with one-byte elements, using ArrayTagValue's
 * inline-or-offset rule. Arrays of up to four bytes live inside the entry and are written by
 * writeValue with zero padding. Longer arrays are written separately by readValue and referenced
 * by offset. readValues restores the array from either the inline bytes or the offset location.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

public final class ByteTagValue extends ArrayTagValue {

    /**
     * Gets or sets byte array.
     */
    private byte[] bytes;

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    public ByteTagValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public Array2 getData() {
        return Array2.wrap(this.bytes);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Object getValue() {
        return this.bytes;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }
        this.bytes = TypeHelper.cast(value, byte[].class);
    }

    /**
     * Writes the array only when it is longer than four bytes, the case where the entry itself
     * holds just an offset, and returns its length. Null or short arrays write nothing and return
     * 0.
     */
    @Override
    public long readValue(BinaryStreamBase dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long offset = 0;
        if (this.bytes != null && this.bytes.length > 4) {
            dataStream.writeBytes(this.bytes);
            offset = TypeHelper.convert(this.bytes.length, 9);
        }
        return offset;
    }

    @Override
    protected void readValues(BinaryStreamBase dataStream, long count) {

        // Up to four bytes are read straight from the entry, exactly count of them. A larger count
        // means the entry holds an offset, masked to its low 32 bits, to seek to before reading.
        if (TypeHelper.convert(count, 10) <= 4) {
            this.bytes = new byte[(int) TypeHelper.convert(count, 10)];
            dataStream.readInto(this.bytes);
        } else {
            dataStream.seek(dataStream.readInt64() & 0xffffffffL, 0);
            this.bytes = dataStream.readBytes(count);
        }
    }

    @Override
    protected TiffDataEntry createCopy() {
        return new ByteTagValue(this.getTagCode());
    }

    /**
     * The array goes through ArrayHelper2.copyArray instead of being assigned directly, and then
     * the base attributes are copied.
     */
    @Override
    protected void copyAttributesTo(TiffDataEntry destination) {
        ((ByteTagValue) destination).bytes = ArrayHelper2.copyArray(this.bytes);
        super.copyAttributesTo(destination);
    }

    /**
     * ArrayTagValue.writeValues calls this only for non-null data of at most four bytes, so the
     * padding length is never negative. For example, 3 bytes get 1 zero byte and 1 byte gets 3.
     */
    @Override
    protected void writeValue(BinaryStreamBase dataStream) {
        dataStream.writeBytes(this.bytes);
        dataStream.writeBytes(new byte[4 - this.bytes.length]);
    }
}
