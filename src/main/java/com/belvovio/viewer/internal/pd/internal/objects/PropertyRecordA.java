/*
 * Record exposing bits 14, 13 and 11 and the low byte of the base flags, along with a count, an
 * index, a rectangle and an array of points. The rectangle passes through RectangleF2.Clone on
 * both get and set, while the points array is stored and returned as the same reference.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class PropertyRecordA extends PdfDictionaryBase {
    /**
     * Starts as a default RectangleF2, so getBounds works before setBounds is ever called.
     */
    private RectangleF2 bounds = new RectangleF2();

    private int count;

    private int index;

    private PointF2[] points;

    public PropertyRecordA(RecordHeader header) {
        super(header);
    }

    public boolean isBit14() {
        return isFlagSet(14);
    }

    public void setBit14(boolean value) {
        setFlag(14, value);
    }

    public byte getLowBits() { return getFlagsLowByte(); }

    public void setLowBits(byte value) {
        setFlagsLowByte(value);
    }

    public boolean isBit13() {
        return isFlagSet(13);
    }

    public void setBit13(boolean value) {
        setFlag(13, value);
    }

    public boolean isBit11() {
        return isFlagSet(11);
    }

    public void setBit11(boolean value) {
        setFlag(11, value);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public RectangleF2 getBounds() {
        // Returns the result of Clone, not the field itself; setBounds is the way to store a new
        // rectangle.
        return bounds.Clone();
    }

    public void setBounds(RectangleF2 value) {
        // A null value throws NullPointerException at the Clone call.
        bounds = value.Clone();
    }

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] value) {
        // Keeps the caller's array as is, so later edits to that array show through getPoints.
        points = value;
    }
}
