/*
 * Holds a TIFF BYTE array (data type 1) as a byte[], at one byte per element. Up to four bytes are
 * read and written in the entry's inline field. Longer arrays are written by computeSize and only
 * skipped by writeValue.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.layout4.internal.stream.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Unsigned byte array tag value.
 */
public final class UnsignedByteArrayValue extends ElementArrayValue {

    private byte[] bytes;

    /**
     * Creates a new empty instance of {@link UnsignedByteArrayValue} class with specified tag index.
     *
     * @param ifdOffset Index of the tag.
     */
    public UnsignedByteArrayValue(int ifdOffset) {
        super(ifdOffset);
    }

    /**
     * Sets the array of values.
     */
    public void setValues(byte[] values) {
        // Stores the array as given, bypassing setValue's type check.
        this.bytes = values;
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrapVector(this.bytes);
    }

    @Override
    public long getElementSize() {
        // At one byte per element, up to four bytes give getSize 0 and stay inline, while five
        // give 5.
        return 1;
    }

    @Override
    public int getDataType() {
        // TIFF BYTE type
        return 1;
    }

    @Override
    public Object getValue() {
        return this.bytes;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the array; any other non-byte[] argument is rejected.
        if (value != null && !TypeCast.isInstance(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.bytes = TypeCast.cast(value, byte[].class);
    }

    /**
     * Overrides base method to compute the size of data written.
     */
    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        // Writes only arrays longer than 4 bytes and returns their length; 4 or fewer return 0
        // since they go inline.
        if (this.bytes != null && this.bytes.length > 4) {
            dataStream.writeBytes(this.bytes);
            length = TypeCast.castLong(this.bytes.length, 9);
        }
        return length;
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long dataSize) {
        // Inline values read exactly dataSize bytes, for example 3 for a 3-byte array; longer ones
        // read dataSize bytes from the current position.
        if (TypeCast.castLong(dataSize, 10) <= 4) {
            this.bytes = new byte[(int) TypeCast.castLong(dataSize, 10)];
            dataStream.readFully(this.bytes);
        } else {
            dataStream.seek(TypeCast.unboxLong(Long.valueOf(dataStream.position()), 10), 0);
            this.bytes = dataStream.readBytes(dataSize);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        return new UnsignedByteArrayValue(getTagCode());
    }

    /**
     * Gives the target the ArrayUtils.copyBytes result before calling the base copyInto.
     */
    @Override
    protected void copyInto(TiffTag tag) {
        ((UnsignedByteArrayValue) tag).bytes = ArrayUtils.copyBytes(this.bytes);
        super.copyInto(tag);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        // Reached only when n is at most 4, so 3 bytes get 1 zero of padding and 4 bytes get none.
        int dataSize = this.bytes.length;
        dataStream.writeBytes(this.bytes);
        dataStream.writeBytes(new byte[4 - dataSize]);
    }
}
