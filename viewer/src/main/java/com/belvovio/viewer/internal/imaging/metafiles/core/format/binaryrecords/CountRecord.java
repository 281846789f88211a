/*
 * Holds a single int index next to the position, size and end position copied from another
 * FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class CountRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public CountRecord(FormatRecord record) {
        super(record);
    }
}
