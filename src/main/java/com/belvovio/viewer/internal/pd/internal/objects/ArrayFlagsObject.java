/*
 * Extends the dictionary base with three flag bits, a state integer and a point array. The flag
 * accessors read and write bits 15, 14 and 11 of the inherited flags through isFlagSet and
 * setFlag, while state and items live in fields of this class.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point3;

/**
 * Record with flag bits 15, 14 and 11, a state value and an array of points.
 */
public final class ArrayFlagsObject extends PdfDictionaryBase {

    private int state;
    /**
     * Null until setItems runs; the array is kept and returned by reference, not copied.
     */
    private Point3[] items;

    public ArrayFlagsObject(RecordHeader header) {
        super(header);
    }

    public boolean isFlag15() {
        return isFlagSet(15);
    }

    public void setFlag15(boolean value) {
        setFlag(15, value);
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Point3[] getItems() {
        return items;
    }

    public void setItems(Point3[] items) {
        this.items = items;
    }
}
