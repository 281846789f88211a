/*
 * Adds up a path's length as the inherited convert call drives the four overridden callbacks,
 * starting from zero on each measureLength call. moveTo and closePath keep the current point and
 * the subpath start in step, so each line, closing edge and cubic is measured from where the
 * previous one ended.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconversion.SvgPathSegHandler;

/**
 * Measures the total length of a path; the length is summed in points and returned in pixels.
 */
public class PathLengthMeasurer extends SvgPathSegHandler {
    private PointF2 currentPoint = new PointF2();
    private PointF2 subpathStart = new PointF2();
    private double length;

    public float measureLength(SVGPathSegList segments) {
        // Reset so that a reused measurer does not carry over the previous path's total.
        this.length = 0.0D;
        this.convert(segments);
        return (float) (Unit.fromPoints(this.length).getValue(UnitType.PX));
    }

    @Override
    protected void moveTo(PointF2 target) {
        target.copyTo(this.currentPoint);
        // A move adds no length; it only sets the point a later closePath returns to.
        target.copyTo(this.subpathStart);
    }

    @Override
    protected void lineTo(PointF2 target) {
        this.length += SvgGeometry.pointDistance(this.currentPoint.copy(), target.copy());
        target.copyTo(this.currentPoint);
    }

    @Override
    protected void closePath() {
        // The closing edge is always added, and it contributes zero when the current point already
        // equals the subpath start.
        this.length += SvgGeometry.pointDistance(this.currentPoint.copy(), this.subpathStart.copy());
        this.subpathStart.copyTo(this.currentPoint);
    }

    @Override
    protected void cubicTo(PointF2 control1, PointF2 control2, PointF2 end) {
        this.length += SvgGeometry.bezierLength(this.currentPoint.copy(), control1.copy(), control2.copy(), end.copy());
        end.copyTo(this.currentPoint);
    }
}
