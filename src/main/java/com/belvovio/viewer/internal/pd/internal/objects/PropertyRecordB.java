/*
 * Record exposing bits 15 and 14 of the base flags, a count and a rectangle. The rectangle is one
 * final instance: setBounds writes into it through CloneTo, and getBounds returns that same
 * instance, so edits to the returned object reach the record.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class PropertyRecordB extends PdfDictionaryBase {
    private final RectangleF2 bounds = new RectangleF2();

    private int count;

    public PropertyRecordB(RecordHeader header) {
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

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public void setBounds(RectangleF2 value) {
        // A null value throws NullPointerException; the stored rectangle remains the same object.
        value.CloneTo(bounds);
    }
}
