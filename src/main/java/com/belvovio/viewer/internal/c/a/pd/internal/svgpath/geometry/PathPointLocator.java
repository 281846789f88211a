/*
 * Walks a path through the inherited convert call and adds each segment's length in points until
 * the running total reaches a target, then records the point there in pixels. Each line, closing
 * edge and cubic first adds its length and checks whether the target fell inside it, interpolating
 * if so. It then moves the current point and checks for an exact hit at the new end. resultPoint
 * keeps the first match, and later segments leave it alone because every check requires it to be
 * null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconversion.SvgPathSegHandler;

/**
 * Finds the point lying at a given distance along a path. If the distance is never reached,
 * the last current point of the path is returned.
 */
public class PathPointLocator extends SvgPathSegHandler {
    private PointF2 currentPoint = new PointF2();
    private PointF2 subpathStart = new PointF2();
    private double length;
    /**
     * Held in points so that it compares directly with the point-based running length.
     */
    private double targetLength;
    private SVGPoint resultPoint;

    public SVGPoint pointAtLength(SVGPathSegList segments, double pixels) {
        // An empty list returns a default-constructed point without walking any segments.
        if (segments.getLength() == 0) {
            return new SVGPoint();
        }

        this.targetLength = Unit.fromPixels(pixels).getValue(UnitType.PT);
        this.length = 0.0D;
        // Cleared so that a reused locator does not return the previous call's answer.
        this.resultPoint = null;
        this.convert(segments);

        SVGPoint result = this.resultPoint;
        // Still null means the target lies past the end of the path. The current point is then the
        // last segment's end, or the subpath start after a trailing close.
        if (result == null) {
            result = new SVGPoint(
                    (float) (Unit.fromPoints(this.currentPoint.getX()).getValue(UnitType.PX)),
                    (float) (Unit.fromPoints(this.currentPoint.getY()).getValue(UnitType.PX)));
        }

        return result;
    }

    @Override
    protected void moveTo(PointF2 target) {
        target.copyTo(this.currentPoint);
        target.copyTo(this.subpathStart);
        // While length is still 0, this matches a target of 0 and gives the first move point.
        this.captureExactPoint();
    }

    @Override
    protected void lineTo(PointF2 target) {
        double segLen = SvgGeometry.pointDistance(this.currentPoint.copy(), target.copy());
        this.length += segLen;
        // Interpolation must run before currentPoint moves, because it needs the segment's start.
        this.interpolateLinePoint(this.currentPoint.copy(), target.copy(), segLen);
        target.copyTo(this.currentPoint);
        this.captureExactPoint();
    }

    @Override
    protected void closePath() {
        double segLen = SvgGeometry.pointDistance(this.currentPoint.copy(), this.subpathStart.copy());
        this.length += segLen;
        this.interpolateLinePoint(this.currentPoint.copy(), this.subpathStart.copy(), segLen);
        this.subpathStart.copyTo(this.currentPoint);
        this.captureExactPoint();
    }

    @Override
    protected void cubicTo(PointF2 control1, PointF2 control2, PointF2 end) {
        double segLen = SvgGeometry.bezierLength(this.currentPoint.copy(), control1.copy(), control2.copy(),
                end.copy());
        this.length += segLen;
        this.interpolateCubicPoint(this.currentPoint.copy(), control1.copy(), control2.copy(), end.copy(), segLen);
        end.copyTo(this.currentPoint);
        this.captureExactPoint();
    }

    // Takes the current point when the accumulated length hits the target exactly.
    private void captureExactPoint() {
        // Exact double equality catches only a total that lands on the target at a segment end. A
        // target that falls strictly inside a segment is handled by the interpolate methods
        // instead.
        if (this.length == this.targetLength && this.resultPoint == null) {
            this.resultPoint = new SVGPoint(
                    (float) (Unit.fromPoints(this.currentPoint.getX()).getValue(UnitType.PX)),
                    (float) (Unit.fromPoints(this.currentPoint.getY()).getValue(UnitType.PX)));
        }
    }

    // The target lies inside this curve: evaluate the curve at the matching fraction of its length.
    private void interpolateCubicPoint(PointF2 start, PointF2 c1, PointF2 c2, PointF2 end, double segLen) {
        if (this.length > this.targetLength && this.resultPoint == null) {
            // Uses the fraction of the curve's length directly as the curve parameter. For
            // example, 10 before the curve, segLen 40 and a target of 30 give progress (30 - 10) /
            // 40 = 0.5.
            double progress = (this.targetLength - (this.length - segLen)) / segLen;
            double interpX = SvgGeometry.cubicBezierValue(start.getX(), c1.getX(), c2.getX(), end.getX(),
                    progress);
            double interpY = SvgGeometry.cubicBezierValue(start.getY(), c1.getY(), c2.getY(), end.getY(),
                    progress);
            this.resultPoint = new SVGPoint(
                    (float) (Unit.fromPoints(interpX).getValue(UnitType.PX)),
                    (float) (Unit.fromPoints(interpY).getValue(UnitType.PX)));
        }
    }

    // The target lies inside this line: step the remaining distance along it from the start.
    private void interpolateLinePoint(PointF2 start, PointF2 end, double segLen) {
        if (this.length > this.targetLength && this.resultPoint == null) {
            // residual is how far into this line the target sits. For a line from (0,0) to
            // (30,40), segLen is 50; with 20 before it and a target of 45, residual is 25, dx is
            // 15 and dy is 20, giving (15,20) in points before conversion.
            double residual = this.targetLength - (this.length - segLen);
            double dy = (residual * (end.getY() - start.getY())) / segLen;
            double dx = (residual * (end.getX() - start.getX())) / segLen;
            double interpX = start.getX() + dx;
            double interpY = start.getY() + dy;
            this.resultPoint = new SVGPoint(
                    (float) (Unit.fromPoints(interpX).getValue(UnitType.PX)),
                    (float) (Unit.fromPoints(interpY).getValue(UnitType.PX)));
        }
    }
}
