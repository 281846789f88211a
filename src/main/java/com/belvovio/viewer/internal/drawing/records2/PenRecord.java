/*
 * Holds a float thickness and a point array, with two flags read from the base.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class PenRecord extends CommandBase {
    private float thickness;
    private PointF2[] points;

    public PenRecord(BaseRecord record) {
        super(record);
    }

    public byte getRecordKind() {
        return getKind();
    }

    /**
     * Flags 14 and 11 are queried from the base each time.
     */
    public boolean hasBounds() {
        return isFlagSet(14);
    }

    public boolean isDashed() {
        return isFlagSet(11);
    }

    public float getThickness() {
        return this.thickness;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public PointF2[] getPoints()
    {
        return this.points;
    }

    public void setPoints(PointF2[] value)
    {
        this.points = value;
    }
}
