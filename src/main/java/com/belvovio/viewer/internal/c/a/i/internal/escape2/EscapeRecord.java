package com.belvovio.viewer.internal.c.a.i.internal.escape2;

import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;

import java.io.IOException;

/**
 * The <b>META_ESCAPE</b> record, holding an escape code and its raw data.
 */
public final class EscapeRecord extends BaseRecord {
    public static final short ESCAPE_ID = 15;

    short code;
    byte[] data;

    /**
     * Reads the header of the current record from the specified data array.
     * 
     * @param data
     *            The data array.
     * @param offset
     *            Offset in the data array.
     * @param size
     *            The actual record size in the input data array.
     */
    @Override
    public void readFrom(byte[] data, int offset, int size) throws FormatException2, IOException {
        this.code = BinaryIo.readShort(data, offset);
        offset += 2;
        int count = BinaryIo.readUnsignedShort(data, offset);
        offset += 2;
        if (count > size - 4 || count > data.length - offset)
            throw new FormatException2("META_ESCAPE record data exceeds the record size.");
        this.data = new byte[count];
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = data[offset++];
        }
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getType() {
        return 1574;
    }

    /**
     * Gets the size of the record excluding the common header of 6 bytes and
     * including padding bytes, if required.
     */
    @Override
    public int getDataSize() {
        return BinaryIo.alignToWord(this.data.length + 4);
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeShort(data, offset, this.code);
        offset += 2;
        BinaryIo.writeShort(data, offset, (short) this.data.length);
        offset += 2;
        System.arraycopy(this.data, 0, data, offset, this.data.length);
        offset += this.data.length;
        return BinaryIo.alignToWord(offset);
    }

    /**
     * Specifies a GDI escape.
     */
    public short getCode() {
        return this.code;
    }

    public byte[] getData() {
        return this.data;
    }

}
