/*
 * Describes an elliptical arc by its bounding box (origin and size), a start angle and a sweep in
 * degrees, and turns it into end points and cubic Bezier segments. Angles are polar angles about
 * the center; pointAt and buildSegment map them to the ellipse parameter through
 * toEllipseParameter, so each computed point lies on the ray at the given angle.
 * toBezierSegmentsWithStep cuts the sweep into pieces of at most one step and builds one cubic
 * segment per piece. Center and half size are recomputed from origin and size on each call, so
 * changing those fields moves every later result.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public class ArcPath
{
    /**
     * Starting from copies of the shared constants lets the constructor write into them with
     * copyTo without touching ORIGIN or Empty.
     */
    private com.belvovio.viewer.internal.drawing10.FloatPoint origin = com.belvovio.viewer.internal.drawing10.FloatPoint.ORIGIN.copy();
    private com.belvovio.viewer.internal.drawing10.FloatSize size = com.belvovio.viewer.internal.drawing10.FloatSize.Empty.copy();
    private double startAngle;
    private double sweepAngle;

    public ArcPath()
    {
    }

    public ArcPath(com.belvovio.viewer.internal.drawing10.FloatRectangle      bounds,
                   double startAngle,
                   double sweepAngle  )
    {
        // The rectangle's location and size are copied into this arc's own objects, so later edits
        // to bounds do not reach the arc.
        bounds.getLocation().copyTo(this.origin);
        bounds.getSize().copyTo(this.size);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public ArcPath(com.belvovio.viewer.internal.drawing10.FloatRectangle bounds)
    {
        // A full ellipse: start at 0 degrees and sweep all the way round.
        this(bounds.copy(), 0.0, 360.0);
    }

    public com.belvovio.viewer.internal.drawing10.FloatPoint getStartPoint()
    {
        return pointAt(com.belvovio.viewer.internal.core.lib.system.engine.helpers.AngleConverter.degreesToRadians(getStartAngle()));
    }

    public com.belvovio.viewer.internal.drawing10.FloatPoint getEndPoint()
    {
        // The end angle is start plus sweep, so a negative sweep ends clockwise of the start in
        // angle terms.
        return pointAt(com.belvovio.viewer.internal.core.lib.system.engine.helpers.AngleConverter.degreesToRadians(getStartAngle() + getSweepAngle()));
    }

    public BezierSegment []toBezierSegments()
    {
        return toBezierSegmentsWithStep(45);
    }

    public BezierSegment []toBezierSegmentsWithStep(float stepDegrees)
    {
        // Calculate estimated number of segments
        int estimatedSegments = (int)(MathHelper.abs(getSweepAngle()) / stepDegrees);
        // Determine if there are any remaining angle that doesn't fill an entire step
        if (getSweepAngle()%stepDegrees != 0)
        {
            estimatedSegments++;
        }
        // max number of segments is 360 * 1/stepDegrees
        int segmentCount = MathHelper.min(estimatedSegments, (int)(360 / stepDegrees));

        // Each slot is filled with copyTo below rather than assigned, so the array must come back
        // holding a segment in every slot.
        BezierSegment[] segments = (BezierSegment[])com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray.unwrap(com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray.createInstance(com.belvovio.viewer.internal.reflection4.TypeHelper.getTypeInfo(BezierSegment.class), segmentCount));
        double currentAngle = getStartAngle();

        double sweepSign = MathHelper.signum(getSweepAngle());
        for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++)
        {
            // Each piece takes a full step until less than one remains: for start 0 and sweep 100
            // the pieces are 45, 45 and 10, each given the sweep's sign.
            double angle = MathHelper.min(stepDegrees, MathHelper.abs(getStartAngle() + getSweepAngle() - currentAngle)) * sweepSign;
            buildSegment(currentAngle, angle).copyTo(segments[segmentIndex]);
            currentAngle += angle;
        }

        return segments;
    }

    /**
     * Approximates one piece of the ellipse with a cubic curve whose control points sit on the
     * ellipse tangents at both ends.
     */
    private BezierSegment buildSegment(double startAngleDegrees, double sweepAngleDegrees)
    {
        // convert from degrees to radians
        double startAngle  = com.belvovio.viewer.internal.core.lib.system.engine.helpers.AngleConverter.degreesToRadians(startAngleDegrees);
        double sweepAngle = com.belvovio.viewer.internal.core.lib.system.engine.helpers.AngleConverter.degreesToRadians(sweepAngleDegrees);

        // Convert to arc space
        double startOriginAngle = toEllipseParameter(startAngle);
        double endOriginAngle = toEllipseParameter(startAngle + sweepAngle);
        // The span is measured in ellipse parameter, not polar angle; the two differ unless width
        // equals height.
        double originAngleSpan = endOriginAngle - startOriginAngle;

        double originAngleSinus = MathHelper.sin(originAngleSpan);
        double originAngleTan = MathHelper.tan(originAngleSpan / 2.0);

        // Distance factor for the control points along the tangents; for a circle a 45-degree span
        // gives about 0.2651 and a 90-degree span about 0.5486 of the radius.
        double elasticity = originAngleSinus * (MathHelper.sqrt(4.0 + 3.0 * MathHelper.pow(originAngleTan, 2)) - 1.0) / 3.0;
        BezierSegment segment = new BezierSegment();
        segment.copyStart(pointAt(startAngle).copy());
        segment.copyEnd(pointAt(startAngle + sweepAngle).copy());
        // The tangent at parameter t is (-a sin t, b cos t) with a and b the half width and
        // height, so the first control point steps forward from the start along it.
        segment.copyControl1(new com.belvovio.viewer.internal.drawing10.FloatPoint(
                                               (float)(segment.getStart().getX() - elasticity * getHalfSize().getWidth() * MathHelper.sin(startOriginAngle)),
                                               (float)(segment.getStart().getY() + elasticity * getHalfSize().getHeight() * MathHelper.cos(startOriginAngle))));
        // The second control point steps back from the end along the tangent there, which is why
        // the signs are the reverse of the first.
        segment.copyControl2(new com.belvovio.viewer.internal.drawing10.FloatPoint(
                                               (float)(segment.getEnd().getX() + elasticity * getHalfSize().getWidth() * MathHelper.sin(endOriginAngle)),
                                               (float)(segment.getEnd().getY() - elasticity * getHalfSize().getHeight() * MathHelper.cos(endOriginAngle))));
        return segment;
    }

    private com.belvovio.viewer.internal.drawing10.FloatPoint pointAt(double angle)
    {
        // We use ellipse parameter angle which is not the same as angle between median and X axis
        double startOriginAngle = toEllipseParameter(angle);
        // Example: for bounds (0, 0, 200, 100) the center is (100, 50); at 45 degrees the
        // parameter is atan(2), about 63.43 degrees, giving about (144.72, 94.72), which lies on
        // the 45-degree ray from the center.
        return new com.belvovio.viewer.internal.drawing10.FloatPoint((float)(getCenter().getX() + getHalfSize().getWidth() * MathHelper.cos(startOriginAngle)),
                    (float)(getCenter().getY() + getHalfSize().getHeight() * MathHelper.sin(startOriginAngle)));
    }

    private double toEllipseParameter(double angle)
    {
        // Solves tan t = (a / b) tan angle with atan2 so the quadrant of the input angle is kept.
        return MathHelper.atan2(1.0 / getHalfSize().getHeight() * MathHelper.sin(angle), 1.0 / getHalfSize().getWidth() * MathHelper.cos(angle));
    }

    public com.belvovio.viewer.internal.drawing10.FloatPoint getOrigin()
    {
        // Returns the field itself, so changes to the returned point move the arc.
        return this.origin;
    }

    public com.belvovio.viewer.internal.drawing10.FloatSize getSize()
    {
        // Returns the field itself, so changes to the returned size resize the arc.
        return this.size;
    }

    public double getStartAngle()
    {
        return this.startAngle;
    }

    public void setStartAngle(double value)
    {
        this.startAngle = value;
    }

    public double getSweepAngle()
    {
        return this.sweepAngle;
    }

    public void setSweepAngle(double value)
    {
        this.sweepAngle = value;
    }

    public com.belvovio.viewer.internal.drawing10.FloatSize getHalfSize()
    {
        // A new object on each call; editing it does not change the arc.
        return new com.belvovio.viewer.internal.drawing10.FloatSize(getSize().getWidth() / 2, getSize().getHeight() / 2);
    }

    public com.belvovio.viewer.internal.drawing10.FloatPoint getCenter()
    {
        // Also a new object on each call, derived from origin plus half size.
        return new com.belvovio.viewer.internal.drawing10.FloatPoint(getOrigin().getX() + getHalfSize().getWidth(), getOrigin().getY() + getHalfSize().getHeight());
    }

}
