/*
 * Carries one int index alongside the position, size and end position copied from the given
 * FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class CountOnlyRecord extends FormatRecord {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public CountOnlyRecord(FormatRecord record) {
        super(record);
    }
}
