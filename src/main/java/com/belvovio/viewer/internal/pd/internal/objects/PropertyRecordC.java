/*
 * Record exposing the low byte and bits 14, 11 and 13 of the base flags, together with a points
 * array held by reference.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class PropertyRecordC extends PdfDictionaryBase {
    /**
     * Null until setPoints is called; getPoints returns whichever array was last set, as the same
     * reference.
     */
    private PointF2[] points;

    public PropertyRecordC(RecordHeader header) {
        super(header);
    }

    public byte getLowBits() {
        return getFlagsLowByte();
    }

    public void setLowBits(byte value) {
        setFlagsLowByte(value);
    }

    public boolean isBit14() {
        return isFlagSet(14);
    }

    public void setBit14(boolean value) {
        setFlag(14, value);
    }

    public boolean isBit11() {
        return isFlagSet(11);
    }

    public void setBit11(boolean value) {
        setFlag(11, value);
    }

    public boolean isBit13() {
        return isFlagSet(13);
    }

    public void setBit13(boolean value) {
        setFlag(13, value);
    }

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] value) {
        points = value;
    }
}
