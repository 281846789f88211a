/*
 * Holds a curve's fill state, scale, angle and end point, built from a base record. The angle is
 * range-checked, and the end point lives in one RectangleF2 that the record keeps for its whole
 * life.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing9.RectangleF2;

/**
 *  Curve draw record
 */
public class CurveRecord extends AbstractRecord {

    /**
     * Gets fill flag
     */

    public final boolean isFilled()
    {
        return hasFlag(14);
    }

    /** 
     * Gets scale
     */
    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Gets angle
     */
    private float angle;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        // The range -360 to 360 is inclusive, so 450 or -360.5 throws and the old angle stays.
        if (value < -360 || value > 360)
            throw new ArgumentOutOfRangeException2("value");
        angle = value;
    }

    /**
     * Gets endpoint
     */
    private RectangleF2 endPoint = new RectangleF2();

    public final RectangleF2 getEndPoint() {
        // Returns the field itself, so a caller's edits change this record.
        return endPoint;
    }

    public final void setEndPoint(RectangleF2 value) {
        // Passes the held rectangle to copyTo instead of reassigning it, so the same instance
        // stays in place. A null value throws NullPointerException.
        value.copyTo(endPoint);
    }

    /**
     * Initializes a new instance of the CurveRecord class.
     *
     * @param rec Base record
     */
    public CurveRecord(RecordBase rec) {

        super(rec);
    }
}
