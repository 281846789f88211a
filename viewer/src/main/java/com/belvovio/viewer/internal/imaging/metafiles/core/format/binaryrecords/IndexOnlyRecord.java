/*
 * Carries one int index alongside the position, size and end position copied from another
 * FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class IndexOnlyRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public IndexOnlyRecord(FormatRecord record) {
        super(record);
    }
}
