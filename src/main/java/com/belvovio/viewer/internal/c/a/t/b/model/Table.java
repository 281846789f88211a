/*
 * Record holding a count, short flags, a BaseArray extension, a reserved short, an AbstractNode
 * array and a padding byte array. computeSize derives a byte size from count, flags and items, and
 * it also assigns padding, so calling it changes the record.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public final class Table extends ExtendedRecord {

    private int count;
    private short flags;
    private BaseArray extension;
    private short reserved;
    private AbstractNode[] items;
    private byte[] padding;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    public final BaseArray getExtension() {
        return this.extension;
    }

    public final void setExtension(BaseArray value) {
        this.extension = value;
    }

    public final short getReserved() {
        return this.reserved;
    }

    public final void setReserved(short value) {
        this.reserved = value;
    }

    public final AbstractNode[] getItems() {
        return this.items;
    }

    public final void setItems(AbstractNode[] value) {
        this.items = value;
    }

    public final byte[] getPadding() {
        return this.padding;
    }

    public final void setPadding(byte[] value) {
        this.padding = value;
    }

    /**
     * Computes object size stored in structure.
     *
     * @return Object size.
     */
    public int computeSize() {
        int size = 0;

        // Three fixed 4-byte fields add 12 bytes before the per-entry part.
        size += 4;

        size += 4;

        size += 4;

        // A zero or negative count skips the per-entry part.
        if (this.count > 0) {
            // Flag 2048 takes precedence over 16384. Entries take 8 bytes when 2048 is set or when
            // neither flag is set, and 4 bytes only when 16384 is set alone.
            if ((this.getFlags() & 2048) > 0) {
                size += this.count * 8;
            } else if ((this.getFlags() & 16384) > 0) {
                size += this.count * 4;
            } else {
                size += this.count * 8;
            }
        }

        // Adds one byte per counted entry when items is non-empty; this uses count, not
        // items.length.
        if (this.items != null && this.items.length > 0) {
            size += this.count;
        }

        // pad the size to a multiple of 4 bytes
        if (size % 4 != 0) {
            // For example, count 3 with flags 16384 and non-empty items gives 12 + 12 + 3 = 27, so
            // padding gets 1 byte and the result is 28. A size that is already a multiple of 4
            // leaves padding as it was.
            this.padding = new byte[(4 - size % 4)];
            if (this.padding != null) {
                size += this.padding.length;
            }
        }

        return size;
    }
}
