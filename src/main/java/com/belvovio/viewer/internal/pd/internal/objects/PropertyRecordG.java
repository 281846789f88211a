/*
 * Record exposing bit 14 and the low byte of the base flags, a rectangle written in place through
 * CloneTo, and two angles with different range checks.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class PropertyRecordG extends PdfDictionaryBase {
    private final RectangleF2 bounds = new RectangleF2();

    private float angle;

    private float offsetAngle;

    public PropertyRecordG(RecordHeader header) {
        super(header);
    }

    public boolean isBit14() {
        return isFlagSet(14);
    }

    public void setBit14(boolean value) {
        setFlag(14, value);
    }

    public byte getLowBits() {
        return getFlagsLowByte();
    }

    public void setLowBits(byte value) {
        setFlagsLowByte(value);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float value) {
        // Accepts 0 up to but excluding 360: 0 and 359.9 pass, while 360 and -0.1 throw. NaN fails
        // both comparisons and is stored.
        if (value < 0.0f || value >= 360.0f) {
            throw new ArgumentOutOfRangeException("value");
        }

        angle = value;
    }

    public float getOffsetAngle() {
        return offsetAngle;
    }

    public void setOffsetAngle(float value) {
        // Accepts -360 to 360 with both ends included, so -360 passes and 360.5 throws; on failure
        // the field keeps its old value.
        if (value < -360.0f || value > 360.0f) {
            throw new ArgumentOutOfRangeException("value");
        }

        offsetAngle = value;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public void setBounds(RectangleF2 value) {
        value.CloneTo(bounds);
    }
}
