/*
 * Reads and writes a fixed 22-byte block. It holds a Range of two unsigned 32-bit values, a 16-bit
 * size, a 32-bit offset and two other 32-bit fields. Those two fields are skipped on reading and
 * written as zero, so their input values are not preserved.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ExtendedBlock extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {

    /**
     * Creates the header eagerly so writeText can read into it without a prior set.
     */
    public ExtendedBlock() {
        header = new Range();
    }

    public Range header;

    public int size;

    private long offset;

    /**
     * Eight bytes: start then end, each an unsigned 32-bit value.
     */
    public static class Range extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {
        private long start;

        private long end;
        @Override
        protected void writeText(BinaryReader reader) {
            this.start = BitConverter2.readUInt32(reader);
            this.end = BitConverter2.readUInt32(reader);
        }

        @Override
        protected void writeBinary(BinaryWriter writer) {
            BitConverter2.writeUInt32(writer, this.start);
            BitConverter2.writeUInt32(writer, this.end);
        }
    }

    @Override
    protected void writeText(BinaryReader reader) {
        this.header.visitText(reader);
        this.size = BitConverter2.readUInt16(reader);
        // The field before the offset is read and discarded; writeBinary puts 0 in its place.
        BitConverter2.readUInt32(reader);
        this.offset = BitConverter2.readUInt32(reader);
        BitConverter2.readUInt32(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        this.header.visitBinary(writer);
        BitConverter2.writeUInt16(writer, this.size);
        BitConverter2.writeUInt32(writer, 0L);
        BitConverter2.writeUInt32(writer, this.offset);
        BitConverter2.writeUInt32(writer, 0L);
    }
}
