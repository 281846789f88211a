/*
 * Record exposing bits 15, 14, 13 and 11 of the base flags, plus a count, a float scale and a
 * points array. Count and points are set independently, and nothing here keeps count equal to the
 * array length.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class PropertyRecordD extends PdfDictionaryBase {
    private int count;

    /**
     * Any float is accepted, including zero, negative values and NaN.
     */
    private float scale;

    /**
     * Held by reference and null until setPoints is called.
     */
    private PointF2[] points;

    public PropertyRecordD(RecordHeader header) {
        super(header);
    }

    public boolean isBit15() {
        return isFlagSet(15);
    }

    public void setBit15(boolean value) {
        setFlag(15, value);
    }

    public boolean isBit14() {
        return isFlagSet(14);
    }

    public void setBit14(boolean value) {
        setFlag(14, value);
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

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] value) {
        points = value;
    }
}
