/*
 * Reads and writes a fixed 4-byte record body: a signed 16-bit style value followed by a 16-bit
 * flag word. Single bits mark locked (1), hidden (8), deleted (16) and read-only (32). Bits 2 and
 * 4 form a pair that setDefault switches between.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TextMasterStyleFlags extends Record {
    private short style;
    private int flags;

    public TextMasterStyleFlags() {
        getHeader().setType(4058);
        // Starts with only bit 2 set, so a new record reports isDefault as false and every other
        // flag as clear.
        flags = 2;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        style = reader.readInt16();
        // Read unsigned and masked into 0..65535.
        flags = ((int) reader.readUInt16()) & 0xFFFF;
    }


    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt16(style);
        // The cast keeps the low 16 bits, so a word read as 0x8002 is written back with the same
        // bit pattern even though writeInt16 takes a signed value.
        writer.writeInt16((short) (flags));
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final short getStyle() {
        return style;
    }

    public final void setStyle(short value) {
        style = value;
    }

    public final boolean isLocked() {
        return (flags & 1) != 0;
    }

    public final void setLocked(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    public final boolean isHidden() {
        return (flags & 8) != 0;
    }

    public final void setHidden(boolean value) {
        if (value) {
            flags |= 8;
        } else {
            flags &= ~8;
        }
    }

    public final boolean isDeleted() {
        return (flags & 16) != 0;
    }

    public final void setDeleted(boolean value) {
        if (value) {
            flags |= 16;
        } else {
            flags &= ~16;
        }
    }

    public final boolean isReadOnly() {
        return (flags & 32) != 0;
    }

    public final void setReadOnly(boolean value) {
        if (value) {
            flags |= 32;
        } else {
            flags &= ~32;
        }
    }

    /**
     * Tests bit 4 only; bit 2 is not consulted.
     */
    public final boolean isDefault() {
        return (flags & 4) != 0;
    }

    // bits 2 and 4 are kept mutually exclusive
    public final void setDefault(boolean value) {
        if (value) {
            flags &= ~2;
            flags |= 4;
        } else {
            flags &= ~4;
            flags |= 2;
        }
    }
}
