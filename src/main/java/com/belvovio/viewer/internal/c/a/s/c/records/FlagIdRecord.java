/*
 * Record of type 61754 with an 8-byte body: a 32-bit flags word followed by an unsigned 32-bit id.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FlagIdRecord extends Record {
    private int flags;
    private long id;

    public FlagIdRecord() {
        getHeader().setType(61754);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        flags = reader.readInt32();
        id = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(flags);
        writer.writeUInt32(id & 0xffffffffL);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    /**
     * Only bit 0 of flags changes; any other bits read from the stream are kept as they were.
     */
    public final void setEnabled(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    public final void setId(int value) {
        // Masking stores the int as unsigned, so -1 becomes 4294967295 and is written back as
        // 0xFFFFFFFF.
        id = (value & 0xffffffffL);
    }

}
