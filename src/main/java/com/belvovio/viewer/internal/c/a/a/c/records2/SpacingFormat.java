/*
 * Spacing record: an int line spacing and an auto-spacing flag that is true whenever the extended
 * flags short is negative (bit 15 set).
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class SpacingFormat extends BaseRecordA {
    private int lineSpacing;

    public SpacingFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isAutoSpacing() {
        return testBit(15);
    }

    public final int getLineSpacing() {
        return lineSpacing;
    }
    public final void setLineSpacing(int value) {
        lineSpacing = value;
    }
}
