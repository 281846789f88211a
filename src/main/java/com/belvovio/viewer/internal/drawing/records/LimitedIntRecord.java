/*
 * A drawing record carrying one int that is bounded above on write.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class LimitedIntRecord extends DrawingRecordBase {
    private int value;

    public LimitedIntRecord(RecordBase header) {
        super(header);
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        // Only the upper bound is checked: 63 is stored, 64 throws ArgumentOutOfRangeException2,
        // and negatives such as -1 pass.
        if (value > 63) {
            throw new ArgumentOutOfRangeException2("value");
        }

        this.value = value;
    }
}
