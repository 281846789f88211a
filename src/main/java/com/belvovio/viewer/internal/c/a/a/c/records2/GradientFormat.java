/*
 * Gradient settings: start and end angles, a RectangleF2 of stops and a radial flag from bit 14 of
 * the extended flags. Only the end angle is range-checked.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.ported.library.shared.core.exceptions.ArgumentOutOfRangeException2;

public class GradientFormat extends BaseRecordA {
    private float startAngle;
    private float endAngle;
    /**
     * Created with the object and never reassigned, so getStops returns the live instance.
     */
    private RectangleF2 stops = new RectangleF2();

    public GradientFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isRadial() {
        return testBit(14);
    }

    public final float getStartAngle() {
        return startAngle;
    }
    public final void setStartAngle(float value) {
        startAngle = value;
    }

    public final float getEndAngle() {
        return endAngle;
    }
    public final void setEndAngle(float value) {
        // Accepts -360 through 360 inclusive. For example, -360 is stored, while 400 throws
        // ArgumentOutOfRangeException2 and endAngle keeps its old value.
        if (value < -360.0F || value > 360.0F) {
            throw new ArgumentOutOfRangeException2("value");
        }
        endAngle = value;
    }

    public final RectangleF2 getStops() {
        return stops;
    }
    // Copies the given rectangle into the stored one.
    public final void copyStopsTo(RectangleF2 target) {
        target.copyTo(stops);
    }
}
