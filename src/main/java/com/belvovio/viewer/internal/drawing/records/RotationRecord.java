/*
 * Holds a float x, a bounded float angle and a Cursor matrix that setMatrix fills in place through
 * cloneTo. The filled state comes from flag 14.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class RotationRecord extends DrawingRecordBase {
    private float x;
    private float angle;
    private Cursor matrix = new Cursor();

    public RotationRecord(RecordBase header) {
        super(header);
    }

    public final boolean isFilled() {
        return this.isFlagSet(14);
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void setAngle(float value) {
        // Accepts -360 through 360 inclusive and throws ArgumentOutOfRangeException2 outside that
        // range. NaN makes both comparisons false, so the negated tests let it through and it is
        // stored.
        if (!(value < -360.0f) && !(value > 360.0f)) {
            this.angle = value;
        } else {
            throw new ArgumentOutOfRangeException2("value");
        }
    }

    public final Cursor getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(Cursor value) {
        value.cloneTo(this.matrix);
    }
}
