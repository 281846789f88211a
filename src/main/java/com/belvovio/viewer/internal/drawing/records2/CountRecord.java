/*
 * Command record that holds one integer value with an upper limit.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class CountRecord extends CommandBase {
    private int value;

    public CountRecord(BaseRecord header) {
        super(header);
    }

    public byte getRecordKind() {
        return getKind();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Only the upper bound is checked: 63 is kept, 64 throws, and negative values such as -1
        // are stored.
        if (value <= 63)
            this.value = value;
        else
            throw new ArgumentOutOfRangeException2("value");
    }
}
