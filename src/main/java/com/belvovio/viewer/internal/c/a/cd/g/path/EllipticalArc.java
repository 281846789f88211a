/*
 * Describes an arc of the ellipse inscribed in a rectangle, with start and sweep angles in
 * degrees, measured as polar angles around the ellipse center. toBezierSegments cuts the sweep
 * into pieces of at most 45 degrees, and createSegment approximates each piece with a cubic curve.
 * toParametricAngle and pointAt turn polar angles into points on the ellipse. Radii and center are
 * derived from the stored origin and size on every call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.encoding.AngleConverter;

public class EllipticalArc {
    private final FloatPoint origin = FloatPoint.zero.copy();
    private final FloatDimension size = FloatDimension.Empty.copy();
    private double startAngle;
    private double sweepAngle;

    public EllipticalArc() {
    }

    public EllipticalArc(FloatRectangle location, double startAngle, double sweepAngle) {
        location.getLocation().copyTo(this.origin);
        location.getSize().copyTo(this.size);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public EllipticalArc(FloatRectangle location) {
        // Defaults to a full ellipse: start 0, sweep 360.
        this(location, 0.0D, 360.0D);
    }

    public Vector3 getStartPoint() {
        return pointAt(AngleConverter.degreesToRadians(this.startAngle));
    }

    // Splits the arc into cubic curves of at most 45 degrees each.
    public CubicBezier[] toBezierSegments() {
        // A 90-degree sweep gives 2 segments of 45 degrees, and a 360-degree sweep gives 8. A
        // sweep that is not a multiple of 45 adds one more segment, which takes the remainder. The
        // count is capped at 8, so a sweep beyond 360 degrees yields one full turn. A sweep of 0
        // gives an empty array.
        int numberOfSegments = TypeHelper.castToInt(MathOps.abs(this.sweepAngle) / 45.0D);
        if (this.sweepAngle % 45.0D != 0.0D) {
            ++numberOfSegments;
        }

        numberOfSegments = MathOps.min(numberOfSegments, TypeHelper.castToInt(8.0D));
        CubicBezier[] result = new CubicBezier[numberOfSegments];
        double from = this.startAngle;
        double sign = MathOps.sign(this.sweepAngle);

        for (int i = 0; i < result.length; ++i) {
            // The remaining angle is start + sweep − from. Its sign comes from the sweep, so a
            // negative sweep steps backwards.
            double step = MathOps.min(45.0D, MathOps.abs(this.startAngle + this.sweepAngle - from)) * sign;
            result[i] = this.createSegment(from, step);
            from += step;
        }

        return result;
    }

    private CubicBezier createSegment(double startAngle, double sweepAngle) {
        double startRad = AngleConverter.degreesToRadians(startAngle);
        double sweepRad = AngleConverter.degreesToRadians(sweepAngle);
        double startParameter = this.toParametricAngle(startRad);
        double endParameter = this.toParametricAngle(startRad + sweepRad);
        double parameterAngle = endParameter - startParameter;
        // Distance factor of the control points along the tangents at both ends.
        double t = Math.sin(parameterAngle) * (Math.sqrt(4.0D + 3.0D * MathOps.pow(MathOps.tan(parameterAngle / 2.0D), 2.0D)) - 1.0D) / 3.0D;
        CubicBezier result = new CubicBezier();
        result.setStartPoint(this.pointAt(startRad));
        result.setEndPoint(this.pointAt(startRad + sweepRad));
        FloatDimension rr = this.getHalfSize();
        Vector3 s = result.getStartPoint();
        Vector3 e = result.getEndPoint();
        // The ellipse tangent at parametric angle η points along (−a·sin η, b·cos η). So c1 moves
        // forward from the start along that tangent, and c2 moves backward from the end, both
        // scaled by t.
        Vector3 c1 = new Vector3((float)(s.getX() - t * rr.getWidth() * Math.sin(startParameter)), (float)(s.getY() + t * rr.getHeight() * Math.cos(startParameter)));
        Vector3 c2 = new Vector3((float)(e.getX() + t * rr.getWidth() * Math.sin(endParameter)), (float)(e.getY() - t * rr.getHeight() * Math.cos(endParameter)));
        result.setControlPoint1(c1);
        result.setControlPoint2(c2);
        return result;
    }

    private Vector3 pointAt(double angle) {
        // The parametric angle is needed because (a·cos η, b·sin η) lies on the polar ray only
        // after the conversion. For a 200×100 rectangle and 45°, η ≈ 63.4°, giving an offset of
        // (44.7, 44.7) from center (100, 50), which is on the 45° ray.
        double parameterAngle = this.toParametricAngle(angle);
        FloatDimension rr = this.getHalfSize();
        Vector3 cc = this.getCenter();
        return new Vector3((float)(cc.getX() + rr.getWidth() * Math.cos(parameterAngle)), (float)(cc.getY() + rr.getHeight() * Math.sin(parameterAngle)));
    }

    // Converts a polar angle into the ellipse's parametric angle.
    private double toParametricAngle(double angle) {
        FloatDimension rr = this.getHalfSize();
        // Computes atan2(sin θ / b, cos θ / a); for a circle (a = b) it returns θ unchanged.
        return Math.atan2(1.0D / rr.getHeight() * Math.sin(angle), 1.0D / rr.getWidth() * Math.cos(angle));
    }

    public FloatPoint getOrigin() {
        // Returns the internal point itself, so changing it moves the arc.
        return this.origin;
    }

    public FloatDimension getHalfSize() {
        // Builds a new object on each call.
        return new FloatDimension(this.size.getWidth() / 2.0F, this.size.getHeight() / 2.0F);
    }

    public Vector3 getCenter() {
        return new Vector3(this.origin.getX() + this.getHalfSize().getWidth(), this.getOrigin().getY() + this.getHalfSize().getHeight());
    }
}
