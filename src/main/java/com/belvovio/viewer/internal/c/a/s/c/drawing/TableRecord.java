/*
 * Holds a table's count, flag bits, kind, style array, rows and padding bytes. It computes its
 * encoded size from the count and flags and pads the result to four bytes. computeSize also
 * replaces the data array with that padding, so calling it changes the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class TableRecord extends HeaderedRecord {
    private int count;
    private short flags;
    private SystemArray style;
    private short kind;
    private Element3[] rows;
    private byte[] data;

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

    public final SystemArray getStyle() {
        return this.style;
    }

    public final void setStyle(SystemArray value) {
        this.style = value;
    }

    public final short getKind() {
        return this.kind;
    }

    public final void setKind(short value) {
        this.kind = value;
    }

    public final Element3[] getRows() {
        return this.rows;
    }

    public final void setRows(Element3[] value) {
        this.rows = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Starts from three 4-byte fields, 12 bytes in all. When count is above 0, bit 2048 adds 8
     * bytes per entry and takes precedence; otherwise bit 16384 adds 4 per entry, and with neither
     * bit set it adds 8. Non-empty rows add count bytes more. For example, count 3 with only bit
     * 16384 and one row gives 12 + 12 + 3 = 27.
     */
    public int computeSize() {
        int size = 4;
        int sizeWithCount = size + 4;
        int total = sizeWithCount + 4;
        if (this.count > 0) {
            if ((this.flags & 2048) > 0) {
                total += this.count * 8;
            } else if ((this.flags & 16384) > 0) {
                total += this.count * 4;
            } else {
                total += this.count * 8;
            }
        }
        if (this.rows != null && this.rows.length > 0) {
            total += this.count;
        }
        // Pad the size to a multiple of four bytes.
        if (total % 4 != 0) {
            // Reallocates data as 1 to 3 padding bytes. In the example, 27 % 4 = 3 gives one byte
            // and a total of 28. When the total is already aligned, data is left as it was.
            this.data = new byte[4 - (total % 4)];
            if (this.data != null) {
                total += this.data.length;
            }
        }
        return total;
    }
}
