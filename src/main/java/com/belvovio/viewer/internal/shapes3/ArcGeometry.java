/*
 * Models a circular arc by its center, radius, start angle, swing angle and direction. One
 * constructor stores the six values as given. The other derives them from a chord rectangle, a
 * signed arc size, two length offsets, a reverse flag and a reference point. copyTo underlies
 * copy, clone and Clone. equals and hashCode compare and hash the same six fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class ArcGeometry extends AbstractValueProvider {
    /**
     * The six fields centerX, centerY, radius, startAngle, swingAngle and clockwise are all
     * covered by copyTo, sameAs and hashCode, so a new field has to be added to all three.
     */
    private double centerX;

    public final double getCenterX() {
        return centerX;
    }

    private double centerY;

    public final double getCenterY() {
        return centerY;
    }

    private double radius;

    public final double getRadius() {
        return radius;
    }

    public final double getDiameter() {
        return 2 * radius;
    }

    private double startAngle;

    public final double getStartAngle() {
        return startAngle;
    }

    private double swingAngle;

    public final double getSwingAngle() {
        return swingAngle;
    }

    private boolean clockwise;

    public final boolean isClockwise() {
        return clockwise;
    }

    public ArcGeometry() {
    }

    /**
     * Stores the values unchanged, with no normalization of the angles, unlike the chord-based
     * constructor.
     */
    public ArcGeometry(double centerX, double centerY, double radius, double startAngle, double swingAngle,
                       boolean clockwise) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.startAngle = startAngle;
        this.swingAngle = swingAngle;
        this.clockwise = clockwise;
    }

    /**
     * Finds a circle through the chord described by path and picks the center nearer to
     * startPoint. It takes start and end angles from that center to the path's left/top and
     * right/bottom points, then trims each end by its length offset converted to degrees.
     */
    public ArcGeometry(double arcRadius, RectangleD path, double startOffset, double endOffset, boolean reverse,
                       DoublePoint startPoint) {
        LayoutPoint normal = path.getUnitVector().normal().perpendicular();

        // A magnitude below the chord length is raised to the chord length, which also makes it
        // positive, so a small negative arcRadius ends up non-clockwise.
        if (MathUtils.absDouble(arcRadius) < path.getDiagonal())
            arcRadius = path.getDiagonal();

        // The circle's diameter is at least the chord length, so the square root below never gets
        // a negative argument. For example, a diagonal of 6 and an arcRadius of 10 give
        // circleRadius 5 and dist sqrt(25 - 9) = 4.
        double circleRadius = MathUtils.absDouble(arcRadius / 2);

        // distance from the chord's middle to the circle center
        double dist = MathUtils.sqrt(MathUtils.pow(circleRadius, 2) - MathUtils.pow(path.getDiagonal() / 2, 2));

        // The two candidates lie dist away on opposite sides of the chord's middle, along the
        // direction returned by normal().perpendicular().
        DoublePoint circleCenter1 = new DoublePoint(
                path.getCenter().getX() - dist * normal.getDx(),
                path.getCenter().getY() - dist * normal.getDy());
        DoublePoint circleCenter2 = new DoublePoint(
                path.getCenter().getX() + dist * normal.getDx(),
                path.getCenter().getY() + dist * normal.getDy());

        // the center closer to the given point wins
        DoublePoint circleCenter = (GeometryUtils.distance(circleCenter1.copy(), startPoint.copy()) <
                GeometryUtils.distance(circleCenter2.copy(), startPoint.copy())
                ? circleCenter1
                : circleCenter2).copy();

        // The offsets are lengths along the circle, so they are turned into degrees on
        // circleRadius before they are added to the angles.
        double startAngleOffset = lengthToDegrees(startOffset, circleRadius);
        double endAngleOffset = lengthToDegrees(endOffset, circleRadius);

        // Both angles are read from RectangleD.getAngle on a rectangle that runs from the chosen
        // center to a corner of path.
        double startAngle = new RectangleD(
                circleCenter.getX(), circleCenter.getY(), path.getLeft(), path.getTop()).getAngle();
        double swingAngle = new RectangleD(
                circleCenter.getX(), circleCenter.getY(), path.getRightEdge(), path.getBottomEdge()).getAngle();

        // The sign of the (possibly clamped) arcRadius selects the direction before the reverse
        // flag is applied.
        this.clockwise = arcRadius < 0;

        if (reverse) {
            // When reversed, the pair is reordered so that the sweep from start to end is at least
            // 180 degrees. The non-reversed branch below instead keeps the sweep at no more than
            // 180. Each branch passes both values through one-element boxes to
            // CommonUtil.swapFirst and reads them back.
            if (sweepAngle(startAngle, swingAngle) < 180) {
                Double[] startRef = {startAngle};
                Double[] swingRef = {swingAngle};
                CommonUtil.swapFirst(startRef, swingRef);
                startAngle = startRef[0];
                swingAngle = swingRef[0];
            }

            // Which offset trims which end depends on both clockwise and reverse. The start always
            // moves forward and the end always moves back by the chosen offset.
            startAngle = startAngle + (clockwise ? startAngleOffset : endAngleOffset);
            swingAngle = swingAngle + (clockwise ? -endAngleOffset : -startAngleOffset);
        } else {
            if (sweepAngle(startAngle, swingAngle) > 180) {
                Double[] startRef = {startAngle};
                Double[] swingRef = {swingAngle};
                CommonUtil.swapFirst(startRef, swingRef);
                startAngle = startRef[0];
                swingAngle = swingRef[0];
            }

            startAngle = startAngle + (clockwise ? endAngleOffset : startAngleOffset);
            swingAngle = swingAngle + (clockwise ? -startAngleOffset : -endAngleOffset);
        }

        // XOR with reverse: a reversed arc flips the direction derived from the sign of arcRadius.
        this.clockwise ^= reverse;

        this.centerX = circleCenter.getX();
        this.centerY = circleCenter.getY();
        this.radius = circleRadius;
        // Only this constructor normalizes the angles through GeometryUtils.normalizeAngle.
        this.startAngle = GeometryUtils.normalizeAngle(startAngle);
        this.swingAngle = GeometryUtils.normalizeAngle(swingAngle);
    }

    /**
     * Returns a new arc and leaves this one unchanged. Only the radius differs, and the angles are
     * kept as stored.
     */
    public final ArcGeometry withRadius(double radius) {
        return new ArcGeometry(centerX, centerY, radius, startAngle, swingAngle, clockwise);
    }

    public final double toDegrees(double lengthOffset) {
        return lengthToDegrees(lengthOffset, radius);
    }

    /**
     * Arc length to degrees: 180 * L / (pi * r). With r = 10 and L = 15.708, the result is 90.
     */
    private static double lengthToDegrees(double offsetOffset, double radius) {
        return 180 * offsetOffset / (Math.PI * radius);
    }

    /**
     * The sweep from startAngle forward to endAngle, wrapping past 360. For example, start 350 and
     * end 20 give 20 + 360 - 350 = 30, while start 20 and end 350 give 330.
     */
    private static double sweepAngle(double startAngle, double endAngle) {
        return (startAngle > endAngle ? endAngle + 360 : endAngle) - startAngle;
    }

    /**
     * Overwrites all six fields of other. The no-argument constructor plus this method is how copy
     * builds an independent instance.
     */
    public void copyTo(ArcGeometry other) {
        other.centerX = centerX;
        other.centerY = centerY;
        other.radius = radius;
        other.startAngle = startAngle;
        other.swingAngle = swingAngle;
        other.clockwise = clockwise;
    }

    public ArcGeometry copy() {
        ArcGeometry clone = new ArcGeometry();
        copyTo(clone);
        return clone;
    }

    /**
     * Both clone and Clone return a fresh ArcGeometry through copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Uses exact double comparison, so angles that differ only by rounding make two arcs unequal.
     */
    private boolean sameAs(ArcGeometry other) {
        return other.centerX == centerX && other.centerY == centerY && other.radius == radius &&
                other.startAngle == startAngle && other.swingAngle == swingAngle && other.clockwise == clockwise;
    }

    /**
     * Hashes the same six fields that sameAs compares, so arcs that are equal also hash equal.
     */
    @Override
    public int hashCode() {
        return HashUtil.combine(centerX, centerY, radius, startAngle, swingAngle, clockwise);
    }

    /**
     * Checks null first, then identity, then type, and only then the field comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else {
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                if (!(obj instanceof ArcGeometry)) {
                    return false;
                } else {
                    return sameAs((ArcGeometry) obj);
                }
            }
        }
    }
}
