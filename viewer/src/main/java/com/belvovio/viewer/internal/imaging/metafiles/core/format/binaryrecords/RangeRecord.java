/*
 * Carries two int values, an index and an extent, with position, size and end position copied from
 * the given FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RangeRecord extends FormatRecord {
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

    public RangeRecord(FormatRecord record) {
        super(record);
    }
}
