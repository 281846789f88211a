/*
 * Immutable record of a table's offset, index, length, format and flags; all are set once by the
 * constructor and only read through the getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class TableRecord {

    private long offset;
    private int index;
    private int length;
    private int format;
    private int flags;

    TableRecord(long offset, int index, int length, int format, int flags) {
        this.offset = offset;
        this.index = index;
        this.length = length;
        this.format = format;
        this.flags = flags;
    }

    public long getOffset() {
        return offset;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    public int getFormat() {
        return format;
    }

    public int getFlags() {
        return flags;
    }
}
