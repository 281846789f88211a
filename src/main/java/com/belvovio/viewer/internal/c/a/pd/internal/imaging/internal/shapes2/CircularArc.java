/*
 * Models an elliptical arc from a bounding frame, a start angle and a sweep, both in degrees, and
 * converts it into cubic Bezier segments. The center field holds the frame's top-left corner and
 * radius holds its full width and height; getHalfRadius and getMidpoint derive the semi-axes and
 * true centre from them on each call. Angles are geometric directions from the centre, and
 * toEllipseAngle maps each one to the parametric angle whose point lies on that ray. toBeziers
 * cuts the sweep into slices of at most 45 degrees, and createSegment builds one Bezier per slice.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.AngleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class CircularArc {

    /**
     * Largest sweep, in degrees, that one Bezier piece covers.
     */
    private static final double SEGMENT_ANGLE = 45;

    private final FloatPoint center = FloatPoint.zero.copy();
    private final FloatSize radius = FloatSize.empty.copy();
    private double startAngle;
    private double sweepAngle;

    public CircularArc() {
    }

    public CircularArc(RectangleF2 rectangleF, double startAngle, double sweepAngle) {
        rectangleF.getLocation().copyTo(center);
        rectangleF.getSize().copyTo(radius);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public CircularArc(RectangleF2 rectangleF) {
        // Full ellipse starting at angle 0.
        this(rectangleF, 0, 360);
    }

    public FloatPoint getStartPoint() {
        return pointAt(AngleConverter.toRadians(startAngle));
    }

    public FloatPoint getEndPoint() {
        return pointAt(AngleConverter.toRadians(startAngle + sweepAngle));
    }

    public BezierSegment[] toBeziers() {
        // Slices are the whole 45-degree steps plus one for any remainder. Example: a sweep of 100
        // gives 2 + 1 = 3 slices of 45, 45 and 10 degrees, a sweep of 90 gives exactly 2, and a
        // sweep of 0 gives an empty array.
        int slices = TypeHelper.castToInt32(MathUtils.abs(sweepAngle) / SEGMENT_ANGLE);
        if (sweepAngle % SEGMENT_ANGLE != 0) {
            slices++;
        }

        // At most eight slices are made, which is 360 degrees at 45 each.
        slices = MathUtils.min(slices, TypeHelper.castToInt32(8.0));
        BezierSegment[] result = new BezierSegment[slices];

        double angle = startAngle;
        // The sign of the sweep sets each slice's direction, so a negative sweep walks the angles
        // downwards.
        double mul = MathUtils.sign(sweepAngle);

        for (int index = 0; index < slices; index++) {
            // Each slice takes 45 degrees or whatever remains to the end angle, whichever is
            // smaller, carrying the sweep's sign.
            double sliceAngle = MathUtils.min(SEGMENT_ANGLE, MathUtils.abs((startAngle + sweepAngle) - angle)) * mul;
            result[index] = createSegment(angle, sliceAngle);
            angle += sliceAngle;
        }

        return result;
    }

    private BezierSegment createSegment(double angle, double sweep) {
        double startRad = AngleConverter.toRadians(angle);
        // Holds the slice's sweep in radians, not an end angle; the slice ends at startRad +
        // endRad.
        double endRad = AngleConverter.toRadians(sweep);
        double eStartRad = toEllipseAngle(startRad);
        double eEndRad = toEllipseAngle(startRad + endRad);

        // eta is the slice's sweep in parametric angle, which kappa below turns into the
        // control-point distance along the tangent.
        double eta = (eEndRad - eStartRad);
        // distance factor of the control points when approximating an elliptical arc by a cubic Bezier curve
        double kappa = Math.sin(eta) * (Math.sqrt(4 + 3 * MathUtils.pow(MathUtils.tan(eta / 2), 2)) - 1) / 3;

        BezierSegment segment = new BezierSegment();
        segment.copyStartPointTo(pointAt(startRad));
        segment.copyEndPointTo(pointAt(startRad + endRad));

        FloatSize storedRadius = getHalfRadius();
        FloatPoint start = segment.getStartPoint();
        FloatPoint end = segment.getEndPoint();

        // Each control lies on the ellipse's tangent at its end point, whose direction at
        // parameter e is (-a sin e, b cos e) for semi-axes a and b; control1 steps forward from
        // the start and control2 steps back from the end, each scaled by kappa.
        segment.copyControl1To(new FloatPoint(
                (float) (start.getX() - kappa * storedRadius.getWidth() * Math.sin(eStartRad)),
                (float) (start.getY() + kappa * storedRadius.getHeight() * Math.cos(eStartRad))));

        segment.copyControl2To(new FloatPoint(
                (float) (end.getX() + kappa * storedRadius.getWidth() * Math.sin(eEndRad)),
                (float) (end.getY() - kappa * storedRadius.getHeight() * Math.cos(eEndRad))));
        return segment;
    }

    private FloatPoint pointAt(double angle) {
        // For a circle the angle comes back unchanged; for an ellipse it becomes the parameter
        // whose point lies on the ray at that angle.
        double ellipseAngle = toEllipseAngle(angle);
        FloatSize storedRadius = getHalfRadius();
        FloatPoint midPoint = getMidpoint();
        return new FloatPoint(
                (float) (midPoint.getX() + storedRadius.getWidth() * Math.cos(ellipseAngle)),
                (float) (midPoint.getY() + storedRadius.getHeight() * Math.sin(ellipseAngle)));
    }

    private double toEllipseAngle(double angle) {
        FloatSize storedRadius = getHalfRadius();
        // Computes atan2(sin / b, cos / a) with semi-axes a (width) and b (height). Example: a =
        // 2, b = 1 and angle 45° give about 63.4°, and the point (2 cos, sin) at that parameter,
        // about (0.894, 0.894), lies at 45°.
        return Math.atan2(1 / storedRadius.getHeight() * Math.sin(angle), 1 / storedRadius.getWidth() * Math.cos(angle));
    }

    public FloatPoint getCenter() {
        return center;
    }

    /**
     * The argument is the source: its values are written into the stored corner point, and
     * copyRadiusTo does the same for the size.
     */
    public void copyCenterTo(FloatPoint point) {
        point.copyTo(center);
    }

    public FloatSize getRadius() {
        return radius;
    }

    public void copyRadiusTo(FloatSize size) {
        size.copyTo(radius);
    }

    public double getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(double value) {
        startAngle = value;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(double value) {
        sweepAngle = value;
    }

    /**
     * The semi-axes are recomputed from the stored full size on every call, so changes made
     * through copyRadiusTo or getRadius take effect at once.
     */
    public FloatSize getHalfRadius() {
        return new FloatSize(radius.getWidth() / 2, radius.getHeight() / 2);
    }

    /**
     * The frame corner plus the semi-axes gives the ellipse's centre.
     */
    public FloatPoint getMidpoint() {
        return new FloatPoint(center.getX() + this.getHalfRadius().getWidth(),
                center.getY() + this.getHalfRadius().getHeight());
    }
}
