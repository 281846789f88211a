/*
 * Shadow settings: an int blur, a RectangleF2 of effects created once and never reassigned, and
 * hidden and flipped flags from extended-flag bits 15 and 14.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;

public class ShadowFormat extends BaseRecordA {
    private int blur;
    private RectangleF2 shadowEffects = new RectangleF2();

    public ShadowFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isHidden() {
        // Bit 15 is the sign bit of the short, so any negative extFlags value makes this true.
        return testBit(15);
    }

    public final boolean isFlipped() {
        return testBit(14);
    }

    public final int getBlur() {
        return blur;
    }
    public final void setBlur(int value) {
        blur = value;
    }

    public final RectangleF2 getShadowEffects() {
        return shadowEffects;
    }
    // Copies the given rectangle into the stored one.
    public final void copyShadowEffectsTo(RectangleF2 target) {
        target.copyTo(shadowEffects);
    }
}
