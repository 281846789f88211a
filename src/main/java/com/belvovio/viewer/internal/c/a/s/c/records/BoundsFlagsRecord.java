/*
 * Holds one fixed 20-byte record of four unsigned 32-bit bounds and a 32-bit flags word, read and
 * written in the same field order. The four setFlag methods each set or clear a single bit of that
 * word and leave the other bits unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.lib.engine.presentation.format.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BoundsFlagsRecord extends Record {
    /**
     * The bounds are long fields so that values from readUInt32 keep the full unsigned range 0 to
     * 4294967295.
     */
    private long left;
    private long top;
    private long right;
    private long bottom;
    private int flags;

    public BoundsFlagsRecord() {
        // RecordFactory maps this same type code back to this class when reading.
        getHeader().setRecordType(61760);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.left = reader.readUInt32();
        this.top = reader.readUInt32();
        this.right = reader.readUInt32();
        this.bottom = reader.readUInt32();
        this.flags = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The mask keeps only the low 32 bits, so a value set above that range is written
        // truncated; for example, 4294967296L is written as 0.
        writer.writeUInt32(this.left & 4294967295L);
        writer.writeUInt32(this.top & 4294967295L);
        writer.writeUInt32(this.right & 4294967295L);
        writer.writeUInt32(this.bottom & 4294967295L);
        writer.writeInt32(this.flags);
    }

    @Override
    public int getDataSize() {
        // Four 4-byte bounds plus the 4-byte flags word: 5 × 4 = 20.
        return 20;
    }

    public final long getLeft() {
        return this.left;
    }

    public final void setLeft(long value) {
        this.left = value;
    }

    public final long getTop() {
        return this.top;
    }

    public final void setTop(long value) {
        this.top = value;
    }

    public final long getRight() {
        return this.right;
    }

    public final void setRight(long value) {
        this.right = value;
    }

    public final long getBottom() {
        return this.bottom;
    }

    public final void setBottom(long value) {
        this.bottom = value;
    }

    public final void setFlag1(boolean value) {
        if (value) {
            this.flags |= 1;
        } else {
            // -2 has every bit set except bit 0, so the AND clears only that bit. The other
            // setters use -3, -5 and -9 the same way for bits 1, 2 and 3.
            this.flags &= -2;
        }
    }

    public final void setFlag2(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            this.flags &= -3;
        }
    }

    public final void setFlag4(boolean value) {
        if (value) {
            this.flags |= 4;
        } else {
            this.flags &= -5;
        }
    }

    public final void setFlag8(boolean value) {
        if (value) {
            this.flags |= 8;
        } else {
            this.flags &= -9;
        }
    }
}
