/*
 * Holds an int index and 16-bit flags, with position, size and end position copied from another
 * FormatRecord by the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class IndexFlagRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private short flags;

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    public IndexFlagRecord(FormatRecord record) {
        super(record);
    }
}
