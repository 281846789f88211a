/*
 * Text box settings: a layer number, X and Y float offsets, a RectangleF2 effect list, and visible
 * and locked flags from bits 14 and 15 of the extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;

public class TextBoxFormat extends BaseRecordA {
    private int layer;
    private float offsetY;
    private float offsetX;
    /**
     * Created with the record and never reassigned, so getEffectList returns this live instance.
     */
    private RectangleF2 effectList = new RectangleF2();

    public TextBoxFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isVisible() {
        return testBit(14);
    }

    public final boolean isLocked() {
        // Bit 15 is the sign bit, so extFlags 0xC000 (negative as a short) reports both locked and
        // visible.
        return testBit(15);
    }

    public final float getOffsetX() {
        return offsetX;
    }
    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final float getOffsetY() {
        return offsetY;
    }
    public final void setOffsetY(float value) {
        offsetY = value;
    }

    public final RectangleF2 getEffectList() {
        return effectList;
    }
    // Copies the given rectangle into the stored one.
    public final void copyEffectsTo(RectangleF2 target) {
        target.copyTo(effectList);
    }

    public final int getLayer() {
        return layer;
    }
    public final void setLayer(int value) {
        layer = value;
    }
}
