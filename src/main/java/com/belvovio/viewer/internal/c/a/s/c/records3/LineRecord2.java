/*
 * Record that reports flags 15, 14 and 11 and holds an index, a count and a SystemArray. Of these,
 * only the count is checked when set.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class LineRecord2 extends AbstractRecord {
    private int index18;
    private int count8;
    /**
     * Stored by reference, so changes to the passed array are visible through getStyle.
     */
    private SystemArray style;

    public LineRecord2(RecordBase record) {
        super(record);
    }

    public final boolean hasBit15() {
        return hasFlag(15);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final boolean hasBit11() {
        return hasFlag(11);
    }

    public final int getIndex19() {
        return index18;
    }

    public final void setIndex10(int value) {
        index18 = value;
    }

    public final int getCount8() {
        return count8;
    }

    public final void setCount5(int value) {
        // Three is the smallest accepted count; 2 or less throws ArgumentOutOfRangeException and
        // leaves count8 as it was.
        if (value >= 3)
        {
            count8 = value;
        }
        else
        {
            throw new ArgumentOutOfRangeException("value");
        }
    }

    public final SystemArray getStyle() {
        return style;
    }

    public final void setStyle(SystemArray value) {
        style = value;
    }
}
