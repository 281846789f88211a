/*
 * Record of type 61749 holding a 32-bit flag word followed by three StripFill values, read and
 * written in that same order. Bits 1, 2, 4, 8 and 16 of the flag word are set and cleared through
 * paired accessors.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class StripRecord extends Record {
    private int flags;
    private StripFill strip1;
    private StripFill strip2;
    private StripFill strip3;

    /**
     * The fills are created up front because readBody reads into the existing objects rather than
     * making new ones.
     */
    public StripRecord() {
        getHeader().setRecordType(61749);
        strip1 = new StripFill();
        strip2 = new StripFill();
        strip3 = new StripFill();
    }

    @Override
    protected void readBody(BinaryReader reader) {
        flags = reader.readInt32();
        strip1.read(reader);
        strip2.read(reader);
        strip3.read(reader);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(flags);
        strip1.write(writer);
        strip2.write(writer);
        strip3.write(writer);
    }

    @Override
    public int getDataSize() {
        // Fixed at 52 bytes: 4 for the flag word and 48 for the three fills, so it holds only
        // while the fills together write 48 bytes.
        return 52;
    }

    /**
     * A null fill makes writeBody throw NullPointerException when it calls write on it.
     */
    public final void setStrip1(StripFill value) {
        strip1 = value;
    }

    public final StripFill getStrip2() {
        return strip2;
    }

    public final void setStrip2(StripFill value) {
        strip2 = value;
    }

    public final StripFill getStrip3() {
        return strip3;
    }

    public final void setStrip3(StripFill value) {
        strip3 = value;
    }

    public final void setFlag1(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            // -2 has every bit set except bit 0, so the AND clears only that bit; bit 1 has a
            // setter but no getter.
            flags &= -2;
        }
    }

    public final boolean isFlag2() {
        return (flags & 2) == 2;
    }

    public final void setFlag2(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            // For example, flags 7 with the flag cleared gives 7 & -3 = 5.
            flags &= -3;
        }
    }

    public final boolean isFlag4() {
        return (flags & 4) == 4;
    }

    public final void setFlag4(boolean value) {
        if (value) {
            flags |= 4;
        } else {
            flags &= -5;
        }
    }

    public final boolean isFlag8() {
        return (flags & 8) == 8;
    }

    public final void setFlag8(boolean value) {
        if (value) {
            flags |= 8;
        } else {
            flags &= -9;
        }
    }

    public final boolean isFlag16() {
        return (flags & 16) == 16;
    }

    public final void setFlag16(boolean value) {
        if (value) {
            flags |= 16;
        } else {
            flags &= -17;
        }
    }
}
