/*
 * Margin settings: float top and bottom values and a clipped flag read from bit 13 (0x2000) of the
 * extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class MarginFormat extends BaseRecordB {
    private float top;
    private float bottom;

    public MarginFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isClipped() {
        // extFlags 0x2000 gives true; 0x1FFF gives false.
        return testBit(13);
    }

    public final float getTop() {
        return top;
    }
    public final void setTop(float value) {
        top = value;
    }

    public final float getBottom() {
        return bottom;
    }
    public final void setBottom(float value) {
        bottom = value;
    }
}
