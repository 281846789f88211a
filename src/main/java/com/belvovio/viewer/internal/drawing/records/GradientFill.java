/*
 * Holds start and end Cursor values and an int angle. getFlags3 is derived from getFlagsHigh() and
 * the constant 6 through TypeHelper.shiftToInt.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class GradientFill extends StateRecordBase {
    private Cursor startColor = new Cursor();
    private Cursor endColor = new Cursor();
    private int angle;

    public GradientFill(RecordBase header) {
        super(header);
    }

    public final int getFlags3() {
        return TypeHelper.shiftToInt(this.getFlagsHigh(), 6);
    }

    public final Cursor getStartColor() {
        // Both color getters and setters go through deepClone, so the field is replaced on write
        // instead of being filled in place as cloneTo does elsewhere. A null argument to either
        // setter throws NullPointerException.
        return this.startColor.deepClone();
    }

    public final void setStartColor(Cursor value) {
        this.startColor = value.deepClone();
    }

    public final Cursor getEndColor() {
        return this.endColor.deepClone();
    }

    public final void setEndColor(Cursor value) {
        this.endColor = value.deepClone();
    }

    public final int getAngle() {
        return this.angle;
    }

    public final void setAngle(int value) {
        this.angle = value;
    }
}
