/*
 * Opacity settings: an unchecked float opacity and a transparent flag read from bit 13 (mask
 * 0x2000) of the extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class OpacityFormat extends BaseRecordB {
    private float opacity;

    public OpacityFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isTransparent() {
        return testBit(13);
    }

    public final float getOpacity() {
        return opacity;
    }
    public final void setOpacity(float value) {
        opacity = value;
    }
}
