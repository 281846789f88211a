/*
 * Represents an elliptical arc inside a bounding box, with start and sweep angles given in
 * degrees. It converts the arc into cubic Bézier curves, none spanning more than a set angle. Each
 * angle is a polar angle from the ellipse centre. It is mapped to the ellipse's parametric angle
 * before points or tangents are computed, so a requested angle lands on the ray at that angle.
 * Centre and half size are recomputed from origin and size on every call.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

import java.awt.geom.Rectangle2D;

public class EllipticalArc {
    /**
     * The origin is the top-left corner of the bounds and the size is the full width and height;
     * the centre and radii are derived from them.
     */
    private PointF2 origin = PointF2.Empty.copy();
    private SizeF2 size = SizeF2.Empty.copy();
    private double startAngle;
    private double sweepAngle;

    private static final float DEFAULT_SEGMENT_ANGLE = 45;

    public EllipticalArc() {
    }

    public EllipticalArc(Rectangle2 bounds, double startAngle, double sweepAngle) {
        bounds.getLocation().copyTo(origin);
        bounds.getSize().copyTo(size);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public EllipticalArc(Rectangle2D.Float bounds, double startAngle, double sweepAngle) {
        this(Rectangle2.fromRectangle2D(bounds), startAngle, sweepAngle);
    }

    /**
     * Describes the whole ellipse, starting at 0 degrees and sweeping 360.
     */
    public EllipticalArc(Rectangle2 bounds) {
        this(bounds.copy(), 0, 360);
    }

    public EllipticalArc(Rectangle2D.Float bounds) {
        this(Rectangle2.fromRectangle2D(bounds));
    }

    public PointF2 getStartPoint() {
        return pointAt(AngleUtil.toRadians(getStartAngle()));
    }

    public PointF2 getEndPoint() {
        return pointAt(AngleUtil.toRadians(getStartAngle() + getSweepAngle()));
    }

    public BezierCurve[] toBezierCurves() {
        return toBezierCurves(DEFAULT_SEGMENT_ANGLE);
    }

    public BezierCurve[] toBezierCurves(float maxSegmentAngle) {
        // Counts the full segments, then adds one for any remainder. A sweep of 100 with a maximum
        // of 45 gives 2 + 1 = 3 segments, and a sweep of 0 gives an empty array.
        int segmentCount = (int) (MathHelper.abs(getSweepAngle()) / maxSegmentAngle);
        if (getSweepAngle() % maxSegmentAngle != 0) {
            segmentCount++;
        }
        // Caps the count at a full turn: with 45 degrees at most 8 curves are made, so a sweep of
        // 400 covers only 360 degrees.
        segmentCount = MathHelper.min(segmentCount, (int) (360 / maxSegmentAngle));
        BezierCurve[] curves = (BezierCurve[]) ArrayUtil.asArray(ArrayUtil.newArray(TypeHelper.toRuntimeType(BezierCurve.class), segmentCount));

        double segmentAngle = getStartAngle();
        // The sign of the sweep sets the direction, so a negative sweep produces curves that step
        // backwards.
        double sweepDirection = MathHelper.sign(getSweepAngle());
        for (int i = 0; i < segmentCount; i++) {
            // Takes the full maximum until less remains. For start 0 and sweep 100, theta is 45,
            // 45, then 10.
            double theta = MathHelper.min(maxSegmentAngle, MathHelper.abs(getStartAngle() + getSweepAngle() - segmentAngle)) * sweepDirection;
            createSegment(segmentAngle, theta).copyTo(curves[i]);

            segmentAngle += theta;
        }

        return curves;
    }

    /**
     * Builds one cubic for a sub-arc given in degrees. The endpoints lie on the ellipse, and the
     * control points sit along the tangents at those endpoints.
     */
    private BezierCurve createSegment(double startAngle, double sweepAngle) {
        double startAngleR = AngleUtil.toRadians(startAngle);
        double sweepAngleR = AngleUtil.toRadians(sweepAngle);
        double startAngleP = toParametricAngle(startAngleR);
        double endAngleP = toParametricAngle(startAngleR + sweepAngleR);
        double sweepAngleP = endAngleP - startAngleP;
        // Tangent length factor for the parametric sweep. For a 90-degree sweep, tan(45°) is 1, so
        // the factor is (sqrt(7) − 1) / 3, about 0.549.
        double bezierArc = MathHelper.sin(sweepAngleP) * (MathHelper.sqrt(4.0 + 3.0 * MathHelper.pow(MathHelper.tan(sweepAngleP / 2.0), 2.0)) - 1.0) / 3.0;

        BezierCurve curve = new BezierCurve();
        curve.setStart(pointAt(startAngleR).copy());
        curve.setEnd(pointAt(startAngleR + sweepAngleR).copy());
        // Steps forward from the start along the tangent direction (−a·sin, b·cos), scaled by the
        // factor; control2 steps backward from the end along the same kind of tangent.
        curve.setControl1(new PointF2(
                (float) (curve.getStart().getX() - bezierArc * getHalfSize().getWidth() * MathHelper.sin(startAngleP)),
                (float) (curve.getStart().getY() + bezierArc * getHalfSize().getHeight() * MathHelper.cos(startAngleP))));
        curve.setControl2(new PointF2(
                (float) (curve.getEnd().getX() + bezierArc * getHalfSize().getWidth() * MathHelper.sin(endAngleP)),
                (float) (curve.getEnd().getY() - bezierArc * getHalfSize().getHeight() * MathHelper.cos(endAngleP))));
        return curve;
    }

    /**
     * Returns centre + (a·cos t, b·sin t), where t is the parametric angle for the polar angle
     * given in radians.
     */
    private PointF2 pointAt(double angle) {
        double ang = toParametricAngle(angle);
        return new PointF2(
                (float) (getCenter().getX() + getHalfSize().getWidth() * MathHelper.cos(ang)),
                (float) (getCenter().getY() + getHalfSize().getHeight() * MathHelper.sin(ang)));
    }

    /**
     * Converts a polar angle to the ellipse's parametric angle.
     */
    private double toParametricAngle(double polarAngle) {
        // For half sizes a = 2 and b = 1 and a polar angle of 45°, atan2(0.707, 0.354) gives about
        // 63.4°; pointAt then yields the offset (0.894, 0.894), which lies on the 45° ray.
        return MathHelper.atan2(1 / getHalfSize().getHeight() * MathHelper.sin(polarAngle), 1 / getHalfSize().getWidth() * MathHelper.cos(polarAngle));
    }

    public PointF2 getOrigin() {
        return this.origin;
    }

    public void setOrigin(PointF2 value) {
        value.copyTo(this.origin);
    }

    public SizeF2 getSize() {
        return this.size;
    }

    public void setSize(SizeF2 value) {
        value.copyTo(this.size);
    }

    public double getStartAngle() {
        return this.startAngle;
    }

    public void setStartAngle(double value) {
        this.startAngle = value;
    }

    public double getSweepAngle() {
        return this.sweepAngle;
    }

    public void setSweepAngle(double value) {
        this.sweepAngle = value;
    }

    /**
     * Builds a new object on each call, so changing it does not affect the arc.
     */
    public SizeF2 getHalfSize() {
        return new SizeF2(getSize().getWidth() / 2, getSize().getHeight() / 2);
    }

    public PointF2 getCenter() {
        return new PointF2(getOrigin().getX() + getHalfSize().getWidth(), getOrigin().getY() + getHalfSize().getHeight());
    }
}
