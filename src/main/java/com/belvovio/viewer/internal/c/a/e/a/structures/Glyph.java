/*
 * Describes a glyph header and computes its byte size from count, flags and runs. computeSize also
 * stores the alignment padding it needs, so getPadding reflects the last computation that needed
 * padding.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.array.SystemArray;

public final class Glyph extends HeaderBase {
    private byte[] padding;
    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    private short flags;

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    private SystemArray font;

    public final SystemArray getFont() {
        return this.font;
    }

    public final void setFont(SystemArray value) {
        this.font = value;
    }

    private short extra;

    public final short getExtra() {
        return this.extra;
    }

    public final void setExtra(short value) {
        this.extra = value;
    }

    private Base[] runs;

    public final Base[] getRuns() {
        return this.runs;
    }

    public final void setRuns(Base[] value) {
        this.runs = value;
    }

    public final byte[] getPadding() {
        return this.padding;
    }

    public final void setPadding(byte[] value) {
        this.padding = value;
    }

    /**
     * Starts at 12 (4 plus 2+2+4). It adds count times 8 when flag 0x0800 is set, otherwise count
     * times 4 when 0x4000 is set, otherwise count times 8; 0x0800 wins when both are set.
     * Non-empty runs add count once more. Example: count 3, flags 0x4000, runs present gives
     * 12+12+3 = 27, which is padded by 1 to 28.
     */
    public int computeSize() {
        int size = 4;
        int a = 2 + 2 + 4;
        size += a;

        // A count of zero or less adds nothing for entries.
        if (this.count > 0) {
            if ((this.flags & 0x0800) > 0) {
                size = size + (this.count * 8);
            } else if ((this.flags & 0x4000) > 0) {
                size = size + (this.count * 4);
            } else {
                size = size + (this.count * 8);
            }
        }

        if (this.runs != null && this.runs.length > 0) {
            size = size + this.count;
        }

        // Pad the size up to a multiple of four bytes.
        if (size % 4 != 0) {
            // Allocates 1 to 3 bytes; size 27 gives 4 - 3 = 1. An already aligned size leaves the
            // padding field as it was.
            padding = new byte[4 - size % 4];

            if (padding != null) {
                size = size + padding.length;
            }
        }

        return size;
    }
}
