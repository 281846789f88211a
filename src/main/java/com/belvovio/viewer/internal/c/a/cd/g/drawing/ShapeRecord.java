/*
 * A versioned shape record holding an entry count, short flags, an ArrayUtils2 extra, an array of
 * BaseRecord items and padding bytes. computeSize derives a byte size from the count, the flags
 * and the items, and as a side effect it fills padBytes with the padding it adds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public final class ShapeRecord extends ExtendedRecord2 {
    private int count;
    private short flags;
    private ArrayUtils2 extra;
    private BaseRecord[] items;
    private byte[] padBytes;
    private short tag;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    public final ArrayUtils2 getExtra() {
        return extra;
    }

    public final void setExtra(ArrayUtils2 value) {
        extra = value;
    }

    public final short getTag() {
        return tag;
    }

    public final void setTag(short value) {
        tag = value;
    }

    public final BaseRecord[] getItems() {
        return items;
    }

    public final void setItems(BaseRecord[] value) {
        items = value;
    }

    public final byte[] getPadBytes() {
        return padBytes;
    }

    public final void setPadBytes(byte[] value) {
        padBytes = value;
    }

    // Size in bytes, padded up to a multiple of 4.
    public int computeSize() {
        // The local count shadows the field, and this.count is the entry count. Three fixed 4-byte
        // words start the size at 12.
        int count = 4;
        count += 4;
        count += 4;
        if (this.count > 0) {
            // Bit 2048 is tested first, so when both bits are set each entry costs 8 bytes; 16384
            // on its own gives 4 bytes per entry.
            if ((flags & 2048) > 0) {
                count += this.count * 8;
            } else if ((flags & 16384) > 0) {
                count += this.count * 4;
            } else {
                count += this.count * 8;
            }
        }
        // A non-empty items array adds one byte per counted entry, using count rather than
        // items.length.
        if (items != null && items.length > 0) {
            count += this.count;
        }
        // Example: count 3, flags 16384 and three items give 12 + 12 + 3 = 27, so padBytes gets 1
        // byte and the result is 28. A size that is already aligned leaves padBytes as it was.
        if (count % 4 != 0) {
            padBytes = new byte[4 - (count % 4)];
            if (padBytes != null) {
                count += padBytes.length;
            }
        }
        return count;
    }
}
