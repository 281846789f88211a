/*
 * Record exposing bits 14 and 15 of the base flags, a rectangle written in place, a count, a
 * non-negative thickness and a miter limit.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class PropertyRecordH extends PdfDictionaryBase {
    private final RectangleF2 bounds = new RectangleF2();

    private float thickness;

    private float miterLimit;

    private int count;

    public PropertyRecordH(RecordHeader header) {
        super(header);
    }

    public boolean isBit14() {
        return isFlagSet(14);
    }

    public void setBit14(boolean value) {
        setFlag(14, value);
    }

    public boolean isBit15() {
        return isFlagSet(15);
    }

    public void setBit15(boolean value) {
        setFlag(15, value);
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float value) {
        // Only negative values throw, so 0 is accepted; NaN passes because the comparison is
        // false.
        if (value < 0.0f) {
            throw new ArgumentOutOfRangeException("value");
        }

        thickness = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        // Unlike thickness, any value is accepted here, including negative values.
        miterLimit = value;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public void setBounds(RectangleF2 value) {
        // Copies into the final field through CloneTo, so getBounds keeps returning the same
        // object.
        value.CloneTo(bounds);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }
}
