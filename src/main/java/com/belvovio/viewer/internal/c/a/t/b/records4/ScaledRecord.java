/*
 * Record whose order and extra values are fixed by flag bit 14. getOrder and getExtra report 28
 * when that wide bit is set and 36 when it is clear. Both setters accept only the matching value
 * and store it through the base setExtra. The record also holds a float width and height and a
 * bounds rectangle that is copied in on set.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;
import com.belvovio.viewer.internal.lib.graphics.platform.runtime.ArgumentException;

public class ScaledRecord extends BaseElement {
    public ScaledRecord(StyleBase sheet) {
        super(sheet);
    }

    @Override
    public int getOrder() {
        // Derived from isWide alone and never from a stored value, so changing the flag changes
        // the reported order.
        return isWide() ? 0x000000001C : 0x0000000024;
    }

    // Only 28 (wide flag set) or 36 (wide flag clear) is accepted
    @Override
    public void setOrder(int midRatio) {
        if (isWide() && midRatio == 0x1C) {
            // Calls the base class setExtra directly, bypassing this class's override, exactly as
            // setExtra below does.
            super.setExtra(midRatio);
        } else if (!isWide() && midRatio == 0x0024) {
            super.setExtra(midRatio);
        } else {
            // For example, with the wide flag clear, setOrder(28) throws. The flag must be set
            // first for 28 to pass.
            throw new ArgumentException("Invalid value");
        }
    }

    public final boolean isWide() {
        return hasFlag(14);
    }

    @Override
    public int getExtra() {
        // Like getOrder, this derives the result from the wide flag, so the value passed to
        // setExtra is not read back by this getter.
        return isWide() ? 0x000000001C : 0x0000000024;
    }

    @Override
    public void setExtra(int midRatio) {
        // Same check as setOrder. Validity depends on isWide, so the flags must be set before
        // either setter is called.
        if (isWide() && midRatio == 0x1C) {
            super.setExtra(midRatio);
        } else if (!isWide() && midRatio == 0x0024) {
            super.setExtra(midRatio);
        } else {
            throw new ArgumentException("Invalid value");
        }

    }

    private float width;

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    private float height;

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    /**
     * Allocated once, because setBounds copies into it. A null argument fails on copyTo.
     */
    private RectangleF2 bounds = new RectangleF2();

    public final RectangleF2 getBounds() {
        return bounds;
    }

    public final void setBounds(RectangleF2 value) {
        value.copyTo(bounds);
    }
}
