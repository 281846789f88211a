/*
 * Holds one arc command's start angle and sweep angle, each range-checked when set, plus a bounds
 * rectangle that starts empty. The relative flag and the record kind are read from the inherited
 * record state, not stored here.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class AngleArcRecord extends CommandBase {
    private float startAngle;
    private float sweepAngle;

    private RectangleF2 bounds;

    public AngleArcRecord(BaseRecord header) {
        super(header);

        bounds = new RectangleF2();
    }

    public boolean isRelative() {
        return isFlagSet(14);
    }

    public byte getRecordKind() {
        return getKind();
    }

    public float getStartAngle()
    {
        return startAngle;
    }

    public void setStartAngle(float value) {
        // Accepts 0 up to but not including 360, so 359.5 is kept, while 360 or -0.5 throws and
        // leaves the old angle in place.
        if (!(((value < 0) || (value >= 360))))
            this.startAngle = value;
        else
            throw new ArgumentOutOfRangeException2("value");
    }

    public float getSweepAngle()
    {
        return sweepAngle;
    }

    public void setSweepAngle(float value) {
        // Both ends are inclusive, so -360 and 360 are kept and 360.5 throws.
        if (!(((value < -360) || (value > 360))))
            this.sweepAngle = value;
        else
            throw new ArgumentOutOfRangeException2("value");
    }

    /** Gets the bounds rectangle of the arc. */
    public RectangleF2 getBounds() {
        // Returns the stored instance, not a copy, so a caller's edits change this record.
        return bounds;
    }

    public void copyBoundsTo(RectangleF2 dest) {
        // Calls copyTo on dest with the stored rectangle as the argument, so RectangleF2.copyTo
        // decides which rectangle is written.
        dest.copyTo(bounds);
    }
}
