/*
 * Reads a record whose 16-bit type code must be 0x0021 or 0x0022, followed by a 32-bit value that
 * must be zero. typeCode returns whichever id was read.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ProjectEndRecord extends TypedRecord {
    private int terminatorId;

    @Override
    public int typeCode() {
        return terminatorId;
    }

    /**
     * Only 0x0021 counts as a terminator here; 0x0022 passes read but reports false.
     */
    public final boolean isTerminator() {
        return (terminatorId & 0xffff) == 0x0021;
    }

    @Override
    void read(BinaryReader reader) {
        this.terminatorId = reader.readUInt16();
        if ((terminatorId & 0xffff) != 0x0021 && (terminatorId & 0xffff) != 0x0022) {
            throw new RecordFormatException();
        }
        readBody(reader);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        long reserved = reader.readUInt32();
        if ((reserved & 0xffffffffL) != 0) {
            throw new RecordFormatException();
        }
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(0);
    }
}
