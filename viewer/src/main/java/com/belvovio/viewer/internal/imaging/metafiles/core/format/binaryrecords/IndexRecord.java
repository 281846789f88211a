/*
 * Holds a single int index next to the position, size and end position copied from the given
 * FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class IndexRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public IndexRecord(FormatRecord record) {
        super(record);
    }
}
