/*
 * Record of type 61748 with a fixed 12-byte body: an unsigned 32-bit timestamp, a signed 32-bit
 * flag word and an unsigned 32-bit count, read and written in that order. Flag bits 0 to 5 have
 * setters only, and any other bits read from the stream are written back unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TimestampRecord extends Record {
    private long timestamp;
    private int flags;
    private long count;

    public TimestampRecord() {
        getHeader().setRecordType((int) 61748);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.timestamp = reader.readUInt32();
        this.flags = reader.readInt32();
        this.count = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // setTimestamp stores any long, and the mask means only its low 32 bits are written;
        // 0x100000005 is written as 5.
        writer.writeUInt32(this.timestamp & 0xFFFFFFFFL);
        writer.writeInt32(this.flags);
        writer.writeUInt32(this.count & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        return 12;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final void setBit0(boolean value) {
        if (value) {
            this.flags |= 1;
        } else {
            this.flags &= 0xFFFFFFFE;
        }
    }

    public final void setBit1(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            this.flags &= 0xFFFFFFFD;
        }
    }

    public final void setBit2(boolean value) {
        if (value) {
            this.flags |= 4;
        } else {
            this.flags &= 0xFFFFFFFB;
        }
    }

    public final void setBit3(boolean value) {
        if (value) {
            this.flags |= 8;
        } else {
            this.flags &= 0xFFFFFFF7;
        }
    }

    public final void setBit4(boolean value) {
        if (value) {
            this.flags |= 16;
        } else {
            this.flags &= 0xFFFFFFEF;
        }
    }

    public final void setBit5(boolean value) {
        if (value) {
            this.flags |= 32;
        } else {
            this.flags &= 0xFFFFFFDF;
        }
    }

    public final int getCount() {
        // Narrowing to int makes counts above 2147483647 negative; 4294967295 reads back as -1.
        return (int) this.count;
    }

    public final void setCount(int value) {
        // Stores the int's 32 bits as an unsigned value, so setCount(-1) keeps 4294967295 and
        // writes the same four bytes.
        this.count = (long) value & 0xFFFFFFFFL;
    }
}
