/*
 * Holds the four points of a cubic Bézier and can build them from a quadratic curve by degree
 * elevation.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;

public class CubicBezier {

    private PointF2 start;
    private PointF2 control1;
    private PointF2 control2;
    private PointF2 end;

    // Cubic control point matching a quadratic control point.
    private static float controlPoint(float s, float c) {
        // Two thirds of the way from s to c: s = 0 and c = 3 give 2.
        return (s + 2 * c) / 3;
    }

    public CubicBezier(PointF2 start, PointF2 control, PointF2 end) {
        this.start = start;
        // Endpoints are kept and each cubic control lies two thirds from its endpoint toward the
        // quadratic control, tracing the same curve: start (0,0), control (3,3), end (6,0) give
        // controls (2,2) and (4,2).
        control1 = new PointF2(controlPoint(start.getX(), control.getX()), controlPoint(start.getY(), control.getY()));
        control2 = new PointF2(controlPoint(end.getX(), control.getX()), controlPoint(end.getY(), control.getY()));
        this.end = end;
    }

    /**
     * Leaves all four points null until the setters fill them.
     */
    public CubicBezier() {

    }

    public PointF2 getStart() {
        return start;
    }

    public void setStart(PointF2 value) {
        start = value;
    }

    public PointF2 getControl1() {
        return control1;
    }

    public void setControl1(PointF2 value) {
        control1 = value;
    }

    public PointF2 getControl2() {
        return control2;
    }

    public void setControl2(PointF2 value) {
        control2 = value;
    }

    public PointF2 getEnd() {
        return end;
    }

    public void setEnd(PointF2 value) {
        end = value;
    }
}
