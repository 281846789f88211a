/*
 * Holds an int index, a ColorTableEntry source and 16-bit count and offset values, with position,
 * size and end position copied from another FormatRecord. Only those three copied fields are set
 * by the constructor; the rest start at zero or null until their setters run.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;

public class SourcedRangeRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private ColorTableEntry source;

    public final ColorTableEntry getSource() {
        return source;
    }

    public final void setSource(ColorTableEntry value) {
        source = value;
    }

    private short count;

    public final short getCount() {
        return count;
    }

    public final void setCount(short value) {
        count = value;
    }

    private short offset;

    public final short getOffset() {
        return offset;
    }

    public final void setOffset(short value) {
        offset = value;
    }

    public SourcedRangeRecord(FormatRecord record) {
        super(record);
    }
}
