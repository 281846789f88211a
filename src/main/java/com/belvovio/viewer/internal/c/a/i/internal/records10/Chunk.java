/*
 * Describes a record with a 12-byte prefix, a length, 16-bit flags, a header, child elements and
 * padding, and computes its encoded byte size. computeSize derives the size from length, flags and
 * children. As a side effect, it replaces padding with a new zero-filled array whenever the total
 * needs rounding up to four bytes, so getPadding reflects the last call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public final class Chunk extends PaintFill {
    /**
     Gets or sets the length

     */
    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     Gets or sets the flags

     */
    private short flags;

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    /**
     Gets or sets the header

     */
    private Array2 header;

    public final Array2 getHeader() {
        return header;
    }

    public final void setHeader(Array2 value) {
        header = value;
    }

    /**
     Gets or sets a tag

     */
    private short tag;

    public final short getTag() {
        return tag;
    }

    public final void setTag(short value) {
        tag = value;
    }

    /**
     Gets or sets a child elements

     */
    private BasicAllocator[] children;

    public final BasicAllocator[] getChildren() {
        return children;
    }

    public final void setChildren(BasicAllocator[] value) {
        children = value;
    }

    /**
     Padding data

     */
    private byte[] padding;

    public final byte[] getPadding() {
        return padding;
    }

    public final void setPadding(byte[] value) {
        padding = value;
    }

    /**
     * Flag 0x800 takes precedence over 0x4000: length 3 with both bits set counts 24 data bytes,
     * and with only 0x4000 set counts 12. With non-empty children, length is added once more as
     * raw bytes. Example: length 3, flags 0 and children present give 12 + 24 + 3 = 39; the
     * remainder is 3, so one padding byte makes 40.
     */
    public int computeSize() {
        final int recordTypeSize = 4;
        final int flagsSize = 4;
        final int lengthSize = 4;
        int dataSize = 0;

        dataSize += recordTypeSize;
        dataSize += flagsSize;
        dataSize += lengthSize;

        if (length > 0) {
            if ((flags & 0x800) > 0) {
                dataSize += length * 8;
            } else if ((flags & 0x4000) > 0) {
                dataSize += length * 4;
            } else {
                dataSize += length * 8;
            }
        }

        if (children != null && children.length > 0) {
            dataSize += length;
        }

        // pad the size up to a multiple of 4 bytes
        int paddingRemainder = dataSize % 4;
        // When the total is already a multiple of four, padding keeps whatever value it had
        // before.
        if (paddingRemainder != 0) {
            padding = new byte[4 - paddingRemainder];
            if (padding != null) {
                dataSize += padding.length;
            }
        }

        return dataSize;
    }
}
