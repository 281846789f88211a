/*
 * Extends the dictionary base with flag bits 14 and 11 and a byte value kept in the inherited
 * flags, plus a float scale and a point array in fields of this class.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point3;

/**
 * Record with a scale value and an array of points.
 */
public final class ScaledItemsObject extends PdfDictionaryBase {
    private float scale;
    /**
     * Null until setItems runs; the array is kept and returned by reference, so changes to its
     * elements show through both accessors.
     */
    private Point3[] items;

    public ScaledItemsObject(RecordHeader header) {
        super(header);
    }

    /**
     * The current value of the low half of the flags.
     */
    public byte getValue() {
        return getFlagsLowByte();
    }

    public void setValue(byte value) {
        setFlagsLowByte(value);
    }

    public boolean isFlag14() {
        return isFlagSet(14);
    }

    public void setFlag14(boolean value) {
        setFlag(14, value);
    }

    public boolean isFlag11() {
        return isFlagSet(11);
    }

    public void setFlag11(boolean value) {
        setFlag(11, value);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Point3[] getItems() {
        return items;
    }

    public void setItems(Point3[] items) {
        this.items = items;
    }
}
