/*
 * Border line settings: an int thickness, a SystemArray style and an inset flag read from bit 14
 * of the extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class BorderLineFormat extends BaseRecordA {
    private int thickness;
    private SystemArray borderStyle;

    public BorderLineFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isInset() {
        // Bit 14 is mask 0x4000, so extFlags 0x4000 gives true and 0x3FFF gives false.
        return testBit(14);
    }

    public final int getThickness() {
        return thickness;
    }
    public final void setThickness(int value) {
        thickness = value;
    }

    public final SystemArray getBorderStyle() {
        return borderStyle;
    }
    public final void setBorderStyle(SystemArray value) {
        borderStyle = value;
    }
}
