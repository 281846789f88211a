package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

/**
 * Represents an arc drawn around an ellipse's perimeter.
 *
 */
public class ArcToBezier {
    // region Fields
    /**
     * Top-left corner of the ellipse bounds.
     */
    private PointF2 center = PointF2.empty();

    /**
     * Size of the ellipse bounds.
     */
    private SizeF2 radii = SizeF2.empty();

    /**
     * Start angle in degrees.
     */
    private double startAngle;

    /**
     * Arc length in degrees.
     */
    private double sweepAngle;
    // endregion

    // region Constructors

    /**
     * Initializes a new instance of the {@link ArcToBezier} class.
     */
    public ArcToBezier() {
    }

    /**
     * Initializes a new instance of the {@link ArcToBezier} class based on the rectangle which contains ellipse.
     *
     * @param rect       The bounds.
     * @param startAngle The start angle in degrees.
     * @param sweepAngle The sweep angle in degrees.
     */
    public ArcToBezier(RectangleF2 rect, double startAngle,
                       double sweepAngle) {
        this.center = rect.getLocation();
        this.radii = rect.getSize();
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /**
     * Initializes a new instance of the {@link ArcToBezier} class based on the rectangle which contains ellipse. The arc is
     * drawn from 0° to 360°.
     *
     * @param rect Rectangle with bounding box of full ellipse.
     */
    public ArcToBezier(RectangleF2 rect) {
        // A full ellipse runs from 0 to 360 degrees, which toBezierSegments splits into eight
        // 45-degree segments.
        this(rect, 0, 360);
    }

    /**
     * Initializes a new instance of the {@link ArcToBezier} class from the ellipse bounds and the points where the
     * arc starts and ends.
     *
     * @param rect       Rectangle with bounding box of full ellipse.
     * @param startPoint The start point of the arc.
     * @param endPoint   The end point of the arc.
     */
    public ArcToBezier(RectangleF2 rect, PointF2 startPoint,
                       PointF2 endPoint) {
        // Half the bounds gives the semi-axes. The rectangle's midpoint is the ellipse center the
        // angles are measured from.
        SizeF2 halfSize = new SizeF2(rect.getWidth() / 2, rect.getHeight() / 2);
        PointF2 ellipseCenter = new PointF2(rect.getX() + halfSize.getWidth(), rect.getY() + halfSize.getHeight());

        // atan2 returns the point's angle around the center in radians, within [-π, π].
        double startAngle = Math.atan2(startPoint.getY() - ellipseCenter.getY(),
                startPoint.getX() - ellipseCenter.getX());
        double endAngle = Math.atan2(endPoint.getY() - ellipseCenter.getY(), endPoint.getX() - ellipseCenter.getX());

        this.center = rect.getLocation();
        this.radii = rect.getSize();
        this.startAngle = AngleUtil.toDegrees(startAngle);
        // The sweep in radians is end minus start, so a point at angle 0 and an end at π/2 give 90
        // degrees. Reversing the two points gives -90 degrees. Identical start and end angles are
        // taken as a full 360-degree ellipse.
        double sweep = endAngle - startAngle;
        if (sweep == 0) {
            this.sweepAngle = 360;
        } else if (sweep > 6.283185307179586) {
            sweep -= 6.283185307179586;
            this.sweepAngle = AngleUtil.toDegrees(sweep);
        } else if (sweep < -6.283185307179586) {
            sweep += 6.283185307179586;
            this.sweepAngle = AngleUtil.toDegrees(sweep);
        } else {
            this.sweepAngle = AngleUtil.toDegrees(sweep);
        }
    }

    // endregion

    // region Properties

    public PointF2 getStartPoint() {
        return pointAt(AngleUtil.toRadians(this.getStartAngle()));
    }

    // endregion

    /**
     * Coverts the arc to single-segment or multi-segment cubic Bézier curves. The first Bézier curve start with this arc's
     * StartPoint, the last Bézier curves ends with this arc's EndPoint.
     *
     * @return The Bézier curves.
     */
    public CubicBezier[] toBezierSegments() {
        // angle between segments must be less than or equals 45°
        final double maxSegmentAngle = 45;
        final int maxSegments = 8;

        // Whole 45-degree steps, plus one segment for any remainder. A sweep of 100 gives 2 + 1 =
        // 3 segments. A sweep of 0 gives an empty array.
        int segmentsCount = (int) (Math.abs(this.getSweepAngle()) / maxSegmentAngle);
        if (this.getSweepAngle() % maxSegmentAngle != 0) {
            ++segmentsCount;
        }

        // The cap of 8 segments covers at most 8 × 45 = 360 degrees, so any sweep beyond a full
        // turn is cut off.
        segmentsCount = Math.min(segmentsCount, maxSegments);
        CubicBezier[] curves = new CubicBezier[segmentsCount];

        double last = this.getStartAngle();
        double sign = Math.signum(this.getSweepAngle());
        for (int i = 0; i < segmentsCount; i++) {
            // Each step takes the smaller of 45 and the remaining angle, signed like the sweep.
            // Start 30 with sweep 100 gives deltas 45, 45, 10 and end angles 75, 120, 130.
            double delta = Math.min(maxSegmentAngle, Math.abs(this.getStartAngle() + this.getSweepAngle() - last))
                    * sign;
            curves[i] = buildSegment(last, delta);
            last += delta;
        }

        return curves;
    }

    // region Private Methods

    private CubicBezier buildSegment(double alpha, double beta) {
        double alphaRad = AngleUtil.toRadians(alpha);
        double betaRad = AngleUtil.toRadians(beta);

        // The geometric angles are mapped to ellipse parameters because the control-point formula
        // works in parameter space.
        double eta1 = toParametric(alphaRad);
        double eta2 = toParametric(alphaRad + betaRad);

        // This is the tangent length factor for a cubic approximation of the arc. For a 45-degree
        // circular segment it is about 0.265, so the control points lie about 0.265 × radius from
        // the ends.
        double alphaFactors = Math.sin(eta2 - eta1)
                * (Math.sqrt(4 + 3 * Math.pow(Math.tan((eta2 - eta1) / 2), 2)) - 1)
                / 3;

        CubicBezier cubicBezier = new CubicBezier();
        cubicBezier.setStart(pointAt(alphaRad));
        cubicBezier.setEnd(pointAt(alphaRad + betaRad));
        // The first control point moves from the start along the tangent (-a·sin η1, b·cos η1).
        // The second moves back from the end along the tangent at η2.
        cubicBezier.setControl1(
                new PointF2(
                        (float) (cubicBezier.getStart().getX()
                                - alphaFactors * this.getHalfRadii().getWidth() * Math.sin(eta1)),
                        (float) (cubicBezier.getStart().getY()
                                + alphaFactors * this.getHalfRadii().getHeight() * Math.cos(eta1))));
        cubicBezier.setControl2(new PointF2(
                (float) (cubicBezier.getEnd().getX() + alphaFactors * this.getHalfRadii().getWidth() * Math.sin(eta2)),
                (float) (cubicBezier.getEnd().getY() - alphaFactors * this.getHalfRadii().getHeight() * Math.cos(eta2))));

        return cubicBezier;
    }

    private PointF2 pointAt(double eta) {
        double parametric = toParametric(eta);
        return new PointF2((float) (this.getArcCenter().getX() + this.getHalfRadii().getWidth() * Math.cos(parametric)),
                (float) (this.getArcCenter().getY() + this.getHalfRadii().getHeight() * Math.sin(parametric)));
    }

    private double toParametric(double eta) {
        // Maps an angle seen from the center to the ellipse parameter. For a circle the two are
        // equal, since the semi-axes cancel.
        double parametric = Math.atan2(1 / this.getHalfRadii().getHeight() * Math.sin(eta),
                1 / this.getHalfRadii().getWidth() * Math.cos(eta));
        return parametric;
    }

    public PointF2 getCenter() {
        return center;
    }

    public void setCenter(PointF2 centerpar) {
        this.center = centerpar;
    }

    public SizeF2 getRadii() {
        return radii;
    }

    public void setRadii(SizeF2 radiipar) {
        this.radii = radiipar;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(double startAnglepar) {
        this.startAngle = startAnglepar;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(double sweepAnglepar) {
        this.sweepAngle = sweepAnglepar;
    }

    /**
     * radii holds the full size of the bounds, so the semi-axes are half of it. Bounds of 200 ×
     * 100 give 100 and 50. A new object is built on every call.
     */
    public SizeF2 getHalfRadii() {
        return new SizeF2(this.getRadii().getWidth() / 2, this.getRadii().getHeight() / 2);
    }

    /**
     * center holds the top-left corner, so half the size is added. Corner (10, 20) with size 200 ×
     * 100 gives (110, 70).
     */
    public PointF2 getArcCenter() {
        return new PointF2(this.getCenter().getX() + this.getHalfRadii().getWidth(),
                this.getCenter().getY() + this.getHalfRadii().getHeight());
    }
}
