/*
 * Holds an arc's two float radii and a Cursor center on top of a header passed to the base class.
 * Whether flag 14 is set, as tested by isFlagSet, picks between the values 28 and 36. getLength
 * and getOffset report that value. Their setters accept only that value and throw
 * DecodingException for anything else.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.DecodingException;

public class ArcRecord extends DrawingRecordBase {
    private float radiusX;
    private float radiusY;
    /**
     * Created once and then overwritten in place by setCenter, so getCenter keeps returning this
     * same instance.
     */
    private Cursor center = new Cursor();

    public ArcRecord(RecordBase header) {
        super(header);
    }

    // The record length depends on whether the circular flag is set.
    @Override
    public int getLength() {
        return this.isCircular() ? 28 : 36;
    }

    @Override
    public void setLength(int value) {
        // With the flag set, 28 passes and 36 or any other value throws. With it clear, only 36
        // passes, so setLength(28) on a non-circular arc throws.
        if (this.isCircular() && value == 28) {
            super.setOffset(value);
        } else if (this.isCircular() || value != 36) {
            throw new DecodingException("Invalid value");
        } else {
            super.setOffset(value);
        }
    }

    public final boolean isCircular() {
        return this.isFlagSet(14);
    }

    @Override
    public int getOffset() {
        return this.isCircular() ? 28 : 36;
    }

    @Override
    public void setOffset(int value) {
        // Same rule as setLength: the value passed must equal what getOffset reports for the
        // current flag.
        if (this.isCircular() && value == 28) {
            super.setOffset(value);
        } else if (this.isCircular() || value != 36) {
            throw new DecodingException("Invalid value");
        } else {
            super.setOffset(value);
        }
    }

    public final float getRadiusX() {
        return this.radiusX;
    }

    public final void setRadiusX(float value) {
        this.radiusX = value;
    }

    public final float getRadiusY() {
        return this.radiusY;
    }

    public final void setRadiusY(float value) {
        this.radiusY = value;
    }

    public final Cursor getCenter() {
        return this.center;
    }

    public final void setCenter(Cursor value) {
        // Copies into the existing center through cloneTo rather than replacing the field, and a
        // null argument throws NullPointerException.
        value.cloneTo(this.center);
    }
}
