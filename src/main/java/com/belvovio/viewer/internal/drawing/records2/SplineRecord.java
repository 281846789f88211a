/*
 * Holds a count, a float weight and a point array, and exposes four flags of the base.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class SplineRecord extends CommandBase {
    private int count;
    private float weight;

    private PointF2[] items;

    public SplineRecord(BaseRecord header) {
        super(header);
    }

    /**
     * The four flag getters each query one index (15, 14, 13, 11) on every call.
     */
    public boolean isBit15Set() {
        return isFlagSet(15);
    }

    public boolean isBit14Set() {
        return isFlagSet(14);
    }

    public boolean isBit13Set() {
        return isFlagSet(13);
    }

    public boolean isBit11Set() {
        return isFlagSet(11);
    }

    public int getCount() {
        // The count is stored apart from the items and is not checked against their length.
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float value) {
        weight = value;
    }

    /** Gets array of points. */
    public PointF2[] getItems() {
        return items;
    }

    public void setItems(PointF2[] value) {
        items = value;
    }
}
