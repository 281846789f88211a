/*
 * Plain mutable holder for hatch fill settings: a pattern color, an angle, origin and offset
 * points, and start and end matrices. It does no validation or computation, and each getter
 * returns exactly what the matching setter last stored. Fields stay null (or 0 for the angle)
 * until they are set, so readers must handle unset values.
 */
package com.belvovio.viewer.internal.c.a.cd.core.context;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public class HatchParams {
    private Color2 pattern;
    /**
     * Stored as given with no unit conversion or range check, so any normalization is up to the
     * caller.
     */
    private float angle;
    private Cad2DPoint origin;
    private Cad2DPoint offset;
    private Matrix4x4 start;
    private Matrix4x4 end;

    public final Color2 getPattern() {
        return pattern;
    }

    public final void setPattern(Color2 value) {
        pattern = value;
    }

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    public final Cad2DPoint getOrigin() {
        return origin;
    }

    public final void setOrigin(Cad2DPoint value) {
        origin = value;
    }

    public final Cad2DPoint getOffset() {
        return offset;
    }

    public final void setOffset(Cad2DPoint value) {
        offset = value;
    }

    public final Matrix4x4 getStart() {
        return start;
    }

    public final void setStart(Matrix4x4 value) {
        start = value;
    }

    public final Matrix4x4 getEnd() {
        return end;
    }

    public final void setEnd(Matrix4x4 value) {
        end = value;
    }
}
