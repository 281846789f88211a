/*
 * Record holding one int that setIndex17 caps at 63 and getIndex26 returns.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentOutOfRangeException;

public class LevelRecord2 extends AbstractRecord {
    private int index25;

    public LevelRecord2(RecordBase record) {
        super(record);
    }

    public final int getIndex26() {
        return index25;
    }

    public final void setIndex17(int value) {
        // Only the upper bound is checked: 63 is stored, 64 throws ArgumentOutOfRangeException,
        // and negative values are stored.
        if (value > 63)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        index25 = value;
    }
}
