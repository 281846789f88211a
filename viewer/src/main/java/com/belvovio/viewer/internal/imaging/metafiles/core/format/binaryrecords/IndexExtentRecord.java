/*
 * Carries two int values, an index and an extent, plus the position, size and end position copied
 * from the given FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class IndexExtentRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private int extent;

    public final int getExtent() {
        return extent;
    }

    public final void setExtent(int value) {
        extent = value;
    }

    public IndexExtentRecord(FormatRecord record) {
        super(record);
    }
}
