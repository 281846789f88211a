/*
 * Groups a ColorTableEntry source with a 16-bit length and count, keeping the position, size and
 * end position copied from another FormatRecord. The constructor sets only the copied fields;
 * source starts null and the shorts start at 0.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;

public class SourceRangeRecord extends FormatRecord {
    private ColorTableEntry source;

    public final ColorTableEntry getSource() {
        return source;
    }

    public final void setSource(ColorTableEntry value) {
        source = value;
    }

    private short length;

    public final short getLength() {
        return length;
    }

    public final void setLength(short value) {
        length = value;
    }

    private short count;

    public final short getCount() {
        return count;
    }

    public final void setCount(short value) {
        count = value;
    }

    public SourceRangeRecord(FormatRecord record) {
        super(record);
    }
}
