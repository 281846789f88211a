/*
 * Holds a tag value made of raw bytes and handles its place in the 4-byte value field of a TIFF
 * entry. Values of up to 4 bytes live inside the field, padded with zeros, while longer ones go to
 * separate data whose offset the field holds. getRawValue, writeData, readValue and writeBody all
 * apply that same 4-byte threshold.
 */
package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.color.ArrayUtils;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;

/**
 * Implements Byte array TIFF tag value class.
 *
 * @see TiffTagValue
 */
public final class ByteArrayValue extends TiffTagValue {
    private byte[] bytes;

    public ByteArrayValue(int tag) {
        // Only the low 16 bits of the tag are kept, so 0x10111 becomes 0x0111.
        super(tag & 0xffff);
    }

    public final void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public long getCount() {
        long result = 0;

        if (bytes != null) {
            result = bytes.length & 0xffffFFFFL;
        }

        return result;
    }

    @Override
    public int getType() {
        // 7 is the TIFF UNDEFINED field type.
        return 7;
    }

    @Override
    public long getRawValue() {
        long valueLength = getCount();
        // Returns the size of the separate data, or 0 when the bytes fit in the entry: 3 bytes
        // give 0, 10 bytes give 10.
        boolean sizeLEValueSize = (valueLength & 0xFFFFFFFFL) <= (long)4;
        valueLength = sizeLEValueSize ? (long)0 : valueLength;
        return valueLength;
    }

    @Override
    public Object getValue() {
        return bytes;
    }

    @Override
    public void setValue(Object value) {
        // null is accepted and clears the value; any other non-byte-array value throws.
        if (!(null == value || CharFactory.isInstance(value, byte[].class))) {
            throw new ArgumentException2("Only byte array is supported.");
        }
        bytes = (byte[]) CharFactory.cast(value, byte[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        long valueLength = (bytes == null) ? 0L : SystemArray.wrapVector(bytes).getLongLength();

        // Only values longer than 4 bytes are written outside the entry
        if (bytes != null && valueLength > 4) {
            // Bytes of up to 4 are carried in the entry by writeBody, so nothing is written here
            // and 0 is returned; 6 bytes are written and give 6, matching getRawValue.
            dataStream.writeArray(bytes);
            result = valueLength;
        }

        return result;
    }

    @Override
    protected void readValue(DataReader dataReader, long valueOffset, long valueCount) {
        // Counts of up to 4 are read straight from the value field at valueOffset.
        if (valueCount <= 4) {
            // Tag value can be cached in reader
            bytes = dataReader.readBytes(valueOffset, valueCount);
        } else {
            // Get actual value offset
            long actualValueOffset = dataReader.readLong(valueOffset) & 0xffffFFFFL;
            // The offset is taken as an unsigned 32-bit number, and data that would run past the
            // end of the reader is skipped, leaving bytes unchanged.
            if ((actualValueOffset + valueCount) <= dataReader.getLength()) {
                bytes = dataReader.readBytes(actualValueOffset, valueCount);
            }
        }
    }

    @Override
    protected void writeBody(DataWriter dataStream, long valueOffset) {
        if ((this.getCount() & 0xffffFFFFL) > 4) {
            dataStream.writeLong(valueOffset & 0xffffFFFFL);
        } else {
            // Value fits into 4 bytes, pad with zeros
            if (bytes != null) {
                dataStream.writeArray(bytes);
                // Pads the field to 4 bytes: 3 bytes get 1 zero byte, an empty array gets 4, and
                // the null branch below writes 4 zero bytes.
                byte[] arrayToWrite = new byte[4 - bytes.length];
                dataStream.writeArray(arrayToWrite);
            } else {
                byte[] arrayToWrite = new byte[4];
                dataStream.writeArray(arrayToWrite);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        // Creates a bare instance with the same tag; copyTo then fills in the bytes and the base
        // state.
        return new ByteArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((ByteArrayValue) target).bytes = ArrayUtils.copyBytes(bytes);
        super.copyTo(target);
    }
}
