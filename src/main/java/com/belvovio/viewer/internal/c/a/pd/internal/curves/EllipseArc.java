/*
 * Describes an arc of an axis-aligned ellipse by a bounding rectangle, a start angle and a sweep
 * angle, and turns it into cubic Bezier curves. Angles go through MinuteConverter.toRadians and
 * are then mapped from polar to parametric angles. pointAt and makeCurve use that mapping to place
 * endpoints on the ellipse and to aim the control handles along the tangents. buildCurvesWithStep
 * cuts the sweep into steps of a fixed size and builds one curve per step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.MinuteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class EllipseArc {
    /**
     * buildCurves uses this step size, so a 360-degree arc becomes 8 curves.
     */
    private static final float defaultStep = 45.0f;
    /**
     * Holds the rectangle's location, not the ellipse centre. getCornerPoint derives the centre
     * from it.
     */
    private PointF2 center = PointF2.ShapingMode.copy();
    /**
     * Holds the rectangle's full width and height. getHalfRadius halves them to get the semi-axes.
     */
    private SizeF2 radius = SizeF2.Empty.copy();
    private double startAngle;
    private double sweepAngle;

    public EllipseArc() {
    }

    public EllipseArc(Rectangle2 rectangle, double d, double d2) {
        rectangle.getLocation().copyTo(center);
        rectangle.getSize().copyTo(radius);
        startAngle = d;
        sweepAngle = d2;
    }

    /**
     * Covers the full ellipse: it starts at 0 and sweeps 360.
     */
    public EllipseArc(Rectangle2 rectangle) {
        this(rectangle.copy(), 0.0d, 360.0d);
    }

    public PointF2 getStartPoint() {
        return pointAt(MinuteConverter.toRadians(getStartAngle()));
    }

    public PointF2 getEndPoint() {
        return pointAt(MinuteConverter.toRadians(getStartAngle() + getSweepAngle()));
    }

    public BezierCurve[] buildCurves() {
        return buildCurvesWithStep(defaultStep);
    }

    public BezierCurve[] buildCurvesWithStep(float f) {
        // Curve count is |sweep|/f, plus one when a partial step remains. For a sweep of 100 with
        // f=45 that gives 2+1=3 curves, spanning 45, 45 and 10. A sweep of 0 gives an empty array.
        int convertToInt = TypeHelper.convertToInt(MathHelper.abs(getSweepAngle()) / f, 14);
        if (getSweepAngle() % f != 0.0d) {
            convertToInt++;
        }
        // Limits the count to 360/f curves, so with f=45 a sweep of 400 still yields only 8
        // curves, which cover 360 degrees.
        int min = MathHelper.min(convertToInt, TypeHelper.convertToInt(Float.valueOf(360.0f / f), 13));
        BezierCurve[] bezierCurveArr = (BezierCurve[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(BezierCurve.class), min));
        double startAngle = getStartAngle();
        double sign = MathHelper.sign(getSweepAngle());
        for (int i = 0; i < min; i++) {
            // Each step is f or whatever remains up to start+sweep, whichever is smaller, with the
            // sign of the sweep. A negative sweep therefore walks backwards.
            double min2 = MathHelper.min(f, MathHelper.abs((getStartAngle() + getSweepAngle()) - startAngle)) * sign;
            makeCurve(startAngle, min2).copyFrom(bezierCurveArr[i]);
            startAngle += min2;
        }
        return bezierCurveArr;
    }

    private BezierCurve makeCurve(double d, double d2) {
        double radians = MinuteConverter.toRadians(d);
        double radians2 = MinuteConverter.toRadians(d2);
        double parameter = toParameter(radians);
        double parameter2 = toParameter(radians + radians2);
        double delta = parameter2 - parameter;
        // Length factor of the Bezier handles for a parametric span of delta
        double handle = MathHelper.sin(delta) * (MathHelper.sqrt(4.0d + 3.0d * MathHelper.pow(MathHelper.tan(delta / 2.0d), 2.0d)) - 1.0d) / 3.0d;
        // For a circular span of 90 degrees, handle is sin(90°)·(√(4+3·1)−1)/3 ≈ 0.549.
        BezierCurve bezierCurve = new BezierCurve();
        bezierCurve.copyStartPointTo(pointAt(radians).copy());
        bezierCurve.copyEndPointTo(pointAt(radians + radians2).copy());
        // The tangent of the ellipse at parameter η is (−a·sin η, b·cos η), where a and b are the
        // semi-axes. Control 1 steps forward along it from the start point by handle, and control
        // 2 steps backward along it from the end point.
        bezierCurve.copyControlPoint1To(new PointF2((float) (bezierCurve.getStartPoint().getX()
                - handle * getHalfRadius().getWidth() * MathHelper.sin(parameter)), (float) (bezierCurve.getStartPoint().getY() + handle * getHalfRadius().getHeight() * MathHelper.cos(parameter))));
        bezierCurve.copyControlPoint2To(new PointF2((float) (bezierCurve.getEndPoint().getX()
                + handle * getHalfRadius().getWidth() * MathHelper.sin(parameter2)), (float) (bezierCurve.getEndPoint().getY() - handle * getHalfRadius().getHeight() * MathHelper.cos(parameter2))));
        return bezierCurve;
    }

    /**
     * Maps the polar angle d to a parametric angle η and returns centre + (a·cos η, b·sin η),
     * which is where the ray at angle d meets the ellipse.
     */
    private PointF2 pointAt(double d) {
        double parameter = toParameter(d);
        return new PointF2((float) (getCornerPoint().getX() + (getHalfRadius().getWidth() * MathHelper.cos(parameter))), (float) (getCornerPoint().getY() + (getHalfRadius().getHeight() * MathHelper.sin(parameter))));
    }

    // Converts a polar angle into the ellipse's parametric angle
    private double toParameter(double d) {
        // For semi-axes a=2 and b=1 with d=45°, this is atan2(0.707, 0.354) ≈ 63.4°.
        return MathHelper.atan2((1.0d / getHalfRadius().getHeight()) * MathHelper.sin(d), (1.0d / getHalfRadius().getWidth()) * MathHelper.cos(d));
    }

    public PointF2 getCenter() {
        return center;
    }

    public void copyCenterTo(PointF2 pointF2) {
        pointF2.copyTo(center);
    }

    public SizeF2 getRadius() {
        return radius;
    }

    public void copyRadiusTo(SizeF2 sizeF2) {
        sizeF2.copyTo(radius);
    }

    public double getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(double d) {
        startAngle = d;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(double d) {
        sweepAngle = d;
    }

    public SizeF2 getHalfRadius() {
        return new SizeF2(getRadius().getWidth() / 2.0f, getRadius().getHeight() / 2.0f);
    }

    /**
     * Rectangle location plus half its size, which is the true centre of the ellipse that pointAt
     * and makeCurve use.
     */
    public PointF2 getCornerPoint() {
        return new PointF2(getCenter().getX() + getHalfRadius().getWidth(), getCenter().getY() + getHalfRadius().getHeight());
    }
}
