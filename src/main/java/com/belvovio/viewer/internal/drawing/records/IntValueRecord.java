/*
 * A state record carrying a single int that setValue stores as given, with no range check.
 */
package com.belvovio.viewer.internal.drawing.records;

public class IntValueRecord extends StateRecordBase {
    private int value;

    public IntValueRecord(RecordBase header) {
        super(header);
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
