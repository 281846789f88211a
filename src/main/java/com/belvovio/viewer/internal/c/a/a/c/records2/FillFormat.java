/*
 * Fill settings: an int color, a SystemArray pattern, and filled and patterned flags read from
 * bits 14 and 11 of the extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class FillFormat extends BaseRecordA {
    private int fillColor;
    private SystemArray fillPattern;

    public FillFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isFilled() {
        return testBit(14);
    }

    public final boolean isPatterned() {
        // Mask 1 << 11 is 0x0800, so extFlags 0x4800 sets both this flag and isFilled.
        return testBit(11);
    }

    public final int getFillColor() {
        return fillColor;
    }
    public final void setFillColor(int value) {
        fillColor = value;
    }

    public final SystemArray getFillPattern() {
        return fillPattern;
    }
    public final void setFillPattern(SystemArray value) {
        fillPattern = value;
    }
}
