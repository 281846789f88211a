package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Represents the base abstraction for data records implementation.
 */
public abstract class AbstractDataRecord extends Record {
    private byte flags;
    private byte[] data;

    /**
     * Initializes a new instance of the <see cref="AbstractDataRecord"/> class.
     */
    AbstractDataRecord() {
        super();
        // Every data record gets type 61762 and version 0.
        this.getHeader().setRecordType(61762);
        this.getHeader().setRecordVersion((byte) 0);
    }

    /**
     * Reads the body of the record: serialization data.
     */
    @Override
    protected void readBody(BinaryReader reader) {
        this.flags = reader.readByte();
        // The body is one flags byte followed by the data, so the data takes recordLength - 1
        // bytes.
        this.data = reader.readBytes(this.getHeader().getRecordLength() - 1);
    }

    /**
     * Writes the body of the record: data serialization.
     */
    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeByte(this.flags);
        writer.writeBytes(this.data);
    }

    @Override
    public int getDataSize() {
        // Data must be set first. 5 data bytes give 6.
        return 1 + this.data.length;
    }

    /**
     * Gets data record flags.
     *
     * @return Record data flags.
     */
    public final int getFlags() {
        // Masked to 0..255 because the stored byte is signed.
        return this.flags & 0xFF;
    }

    protected final void setFlags(int value) {
        // Keeps the low 8 bits, so 0x1FF is stored as 0xFF.
        this.flags = (byte) value;
    }

    /**
     * Gets record data.
     *
     * @return Record data.
     */
    public final byte[] getData() {
        return this.data;
    }

    protected final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Parse the record data.
     */
    protected abstract void parseValue();
}
