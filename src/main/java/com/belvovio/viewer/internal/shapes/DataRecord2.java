/*
 * Holds one record as a short type, a short length and a byte payload, and serializes it as a
 * four-byte header (type, then length) followed by the payload; copyFrom duplicates another
 * record's payload.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter;

abstract class DataRecord2
{
    protected byte[] data;
    private short dataLength;
    private short type;

    protected DataRecord2() {
    }

    short getDataLength() {
        return this.dataLength;
    }

    void setDataLength(final short dataLength) {
        this.dataLength = dataLength;
    }

    void setDataLengthFromInt(final int n) {
        this.dataLength = (short)n;
    }

    void setTypeFromInt(final int n) {
        this.type = (short)n;
    }

    byte[] getData5() {
        return this.data;
    }

    short getType5() {
        return this.type;
    }

    void setType(final short type) {
        this.type = type;
    }

    // Writes a 4-byte header (type, length) followed by the data, if any
    void writeTo(final RecordWriter13 recordWriter13) throws Exception {
        // The header uses the dataLength field, not data.length, so after setDataLength or
        // setDataLengthFromInt it can differ from the bytes that follow; with 10 data bytes the
        // array is 14 bytes long.
        byte[] array;
        if (this.data != null && this.data.length != 0) {
            array = new byte[this.data.length + 4];
            System.arraycopy(ByteConverter.getBytes(this.type), 0, array, 0, 2);
            System.arraycopy(ByteConverter.getBytes(this.dataLength), 0, array, 2, 2);
            System.arraycopy(this.data, 0, array, 4, this.data.length);
        }
        else {
            array = new byte[4];
            System.arraycopy(ByteConverter.getBytes(this.type), 0, array, 0, 2);
            System.arraycopy(ByteConverter.getBytes(this.dataLength), 0, array, 2, 2);
        }
        recordWriter13.write(array);
    }

    /**
     * Keeps dataLength equal to the array length; a null array gives 0, and lengths above 32767
     * wrap when cast to short.
     */
    void setData(final byte[] data) {
        this.data = data;
        if (data != null) {
            this.dataLength = (short)data.length;
        }
        else {
            this.dataLength = 0;
        }
    }

    /**
     * Copies the source's length and a fresh array holding that many bytes, but not the type; a
     * negative length, or a source array shorter than the length, makes the allocation or the copy
     * throw.
     */
    void copyFrom(final DataRecord2 dataRecord2) {
        this.setDataLength(dataRecord2.getDataLength());
        this.data = new byte[this.getDataLength()];
        System.arraycopy(dataRecord2.data, 0, this.data, 0, this.getDataLength());
    }
}
