/*
 * Holds a miter limit, a count and a point array for one command, plus a flag and the record kind
 * from the base.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class MiterRecord extends CommandBase {
    private float miterLimit;
    private int count;
    private PointF2[] items;

    public MiterRecord(BaseRecord header) {
        super(header);
    }

    public boolean isCurved() {
        return isFlagSet(14);
    }

    public byte getRecordKind() {
        return getKind();
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    public int getCount() {
        // The count is stored apart from the items and is never checked against the array length.
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public PointF2[] getItems() {
        return items;
    }

    public void setItems(PointF2[] value) {
        items = value;
    }
}
