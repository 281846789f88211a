/*
 * Record of type 0x424 whose whole body is one flag byte, read and written unchanged, so its data
 * size is fixed at 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BlipStoreEntryRecord extends Record {

    private byte flags;

    BlipStoreEntryRecord() {
        this.getHeader().setRecordType(0x424);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.flags = reader.readByte();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeByte(this.flags);
    }

    @Override
    public int getDataSize() {
        return 1;
    }
}
