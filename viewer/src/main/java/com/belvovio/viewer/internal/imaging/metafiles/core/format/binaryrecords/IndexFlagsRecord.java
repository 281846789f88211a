/*
 * Holds an int index and a 16-bit length, with position, size and end position copied from another
 * FormatRecord by the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class IndexFlagsRecord extends FormatRecord {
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

    public IndexFlagsRecord(FormatRecord record) {
        super(record);
    }
}
