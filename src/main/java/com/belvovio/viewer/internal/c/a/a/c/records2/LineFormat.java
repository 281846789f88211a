/*
 * Line settings: an int width, a SystemArray style, and dashed, smooth and rounded flags taken
 * from extended-flag bits 14, 13 and 11.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class LineFormat extends BaseRecordA {
    private int lineWidth;
    private SystemArray lineStyle;

    public LineFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isDashed() {
        return testBit(14);
    }

    public final boolean isRounded() {
        // Bit 11 is 0x0800, so extFlags 0x6800 makes all three flag getters return true.
        return testBit(11);
    }

    public final boolean isSmooth() {
        return testBit(13);
    }

    public final int getLineWidth() {
        return lineWidth;
    }
    public final void setLineWidth(int value) {
        lineWidth = value;
    }

    public final SystemArray getLineStyle() {
        return lineStyle;
    }
    public final void setLineStyle(SystemArray value) {
        lineStyle = value;
    }
}
