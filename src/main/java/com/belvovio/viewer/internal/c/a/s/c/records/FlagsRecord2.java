/*
 * Record with an 8-byte body: a 32-bit index kept by IndexedRecord, one flags byte, then three
 * padding bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FlagsRecord2 extends IndexedRecord {

    private byte flags;

    public FlagsRecord2(RecordSet recordSet) {
        super(recordSet);
        getHeader().setRecordType(4087);
    }

    /**
     * Flags
     *
     * @return byte
     */
    public final byte getFlags() {
        return flags;
    }

    /**
     * Flags
     *
     * @param value byte
     */
    public final void setFlags(byte value) {
        flags = value;
    }

    /**
     * Read body from stream
     *
     * @param reader Reader
     */
    @Override
    protected void readBody(BinaryReader reader) {
        // The three bytes after the flags are read and dropped, so their values are lost and come
        // back as zeros on write.
        setIndex(reader.readInt32());
        flags = reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
    }

    /**
     * Write body to stream
     *
     * @param writer Writer
     */
    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(getIndex());
        writer.writeByte(flags);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
    }

    /**
     * 4 bytes of index, 1 of flags and 3 of padding, matching exactly what readBody consumes and
     * writeBody emits.
     */
    @Override
    public int getDataSize() {
        return 8;
    }
}
