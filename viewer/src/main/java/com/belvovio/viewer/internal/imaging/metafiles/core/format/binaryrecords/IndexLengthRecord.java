/*
 * Pairs an int index with a 16-bit length, on top of the position, size and end position copied
 * from the given FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class IndexLengthRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private short length;

    public final short getLength() {
        return length;
    }

    public final void setLength(short value) {
        length = value;
    }

    public IndexLengthRecord(FormatRecord record) {
        super(record);
    }
}
