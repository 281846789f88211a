/*
 * Computes where a data label sits around the arc of a data point and writes two positions.
 * tryRotate builds a context from a DataLabelLayout, normalizes the start and end angles, and
 * precomputes an outer and an inner rectangle around the anchor bounds. applyLayout then gives g1
 * a point that fits the label inside the arc and gives g2 a point sampled on the inner rectangle.
 * Points are packed into longs: the x coordinate is read from the low 32 bits as float bits, and
 * the y coordinate through GeometryMath.yOf. The four get/set pairs only store and return their
 * values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.CrossPaintContext;
import com.belvovio.viewer.internal.crypto.internal.AnglePoint;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;

/** 
 Holds a set of related layout values
*
* Computes label placement along the arc of a data point and applies it to two
* paint contexts.
*/
final class RenderContext6
{
    private ShapeProperties context;

    final ShapeProperties getContext()
    {
        return context;
    }
    final void setContext(ShapeProperties value)
    {
        context = value;
    }

    private ShapeProperties5 owner;

    final ShapeProperties5 getOwner()
    {
        return owner;
    }
    final void setOwner(ShapeProperties5 value)
    {
        owner = value;
    }

    private SegmentSet tertiary;

    final SegmentSet getTertiary()
    {
        return tertiary;
    }
    final void setTertiary(SegmentSet value)
    {
        tertiary = value;
    }

    private ShapeState quaternary;

    final ShapeState getQuaternary()
    {
        return quaternary;
    }
    final void setQuaternary(ShapeState value)
    {
        quaternary = value;
    }
    /**
     * The data point read by every layout method.
     */
    private DataLabelLayout source;
    private double startAngle;
    private double endAngle;
    /**
     * Holds the data point's mid angle and is used as an angle whenever a point is sampled.
     */
    private double radius;
    private BoundsRect outerBounds;
    private BoundsRect innerBounds;
    /**
     * A negative sweep is flipped so the sector always runs forward from startAngle. For example,
     * start 90 with sweep -30 becomes start 60 with sweep 30, which ends at 90.
     */
    private RenderContext6(DataLabelLayout dataPoint)
    {
        this.source = dataPoint;
        double startAngle = dataPoint.getStartAngle();

        double sweepAngle;
        // Adjust start angle when sweep angle is negative.
        if ((sweepAngle = dataPoint.getSweepAngle()) < 0)
        {
            startAngle += sweepAngle;
            sweepAngle = Math.abs(sweepAngle);
        }

        // Both ends are normalized, so a sector crossing 0° can have an end smaller than its
        // start, for example start 350 with sweep 20 ending at 10. computeArcBounds handles this
        // case.
        this.startAngle = DoubleComparer.normalizeAngle(startAngle);
        this.radius = dataPoint.getMidAngle();
        this.endAngle = DoubleComparer.normalizeAngle(this.startAngle + sweepAngle);
        // Both rectangles depend only on the data point, so they are computed once here.
        this.outerBounds = createOuterBounds();
        this.innerBounds = createInnerBounds();
    }
    private long computeGlyphPosition()
    {
        // Restrict bounds to avoid intersecting with other labels.
        float margin = ArchiveUtil.toFloat(4.5);
        BoundsRect bounds;
        bounds = source.getAnchorBounds();
        bounds.getWidth();
        bounds.offset(-margin, -margin);

        // Start from point defined in path.
        long averagePoint = source.getAnchorValue();

        source.getBounds().getHeight();

        // Calculate the rectangle bounds.
        BoundsRect arcBounds = computeArcBounds(bounds);

        // Calculate 2 points of rectangle spanning on specific angle.
        BoundsRect averageBounds = createBoundsAt(bounds);

        // Determine if the label is on the left or the right side of the circle.
        float factor = 1;
        long startPoint, endPoint;
        // When the box's right edge is at or past the anchor's x, the left edges of both
        // rectangles are used with factor 1. Otherwise the right edges are used and factor -1
        // mirrors the horizontal shift.
        if (averageBounds.getRight() >= Float.intBitsToFloat((int) averagePoint))
        {
            startPoint = GeometryMath.packPoint(averageBounds.getX(), averageBounds.getBottom());
            endPoint = GeometryMath.packPoint(arcBounds.getX(), arcBounds.getBottom());
        }
        else
        {
            factor = -1;
            startPoint = GeometryMath.packPoint(averageBounds.getRight(), averageBounds.getBottom());
            endPoint = GeometryMath.packPoint(arcBounds.getRight(), arcBounds.getBottom());
        }

        // Adjust label position based on GlyphRun size and rectangle defined
        // by average angle.
        if (source.getBounds().getWidth() > arcBounds.getWidth())
        {
            // There's no fixing label placement if run is wider than arc.
            return 0;
        }

        // The label is placed along the line between the two edge points in proportion to the
        // spare width. For example, a label 20 wide in an arc box 80 wide gives ratio 0.25, so the
        // point lies 0.75 of the distance from endPoint toward startPoint. It is then shifted half
        // the label width along factor and raised half its height.
        float widthRatio = source.getBounds().getWidth() / arcBounds.getWidth();
        float diff = (1 - widthRatio) * ArchiveUtil.distance(endPoint, startPoint);
        long pointOnLine = ArchiveUtil.interpolate(endPoint, startPoint, diff);
        float locationX = Float.intBitsToFloat((int) pointOnLine) + (source.getBounds().getWidth() / 2) * factor;
        float locationY = GeometryMath.yOf(pointOnLine) - (source.getBounds().getHeight() / 2);
        return GeometryMath.packPoint(locationX, locationY);
    }
    private BoundsRect createBoundsAt(BoundsRect d)
    {
        float glyphHeight = source.getBounds().getHeight();
        float padding = ArchiveUtil.toFloat(2.5);
        // This offsets the rectangle it receives, which is the one computeGlyphPosition already
        // passed to computeArcBounds, so the call order there matters.
        d.offset(-glyphHeight / 4, -glyphHeight / 4);
        long averagePoint = sampleOffset(d, this.radius);
        // Builds a narrow box a quarter of the label height wide and a full label height tall
        // around the mid-angle point. For example, a height of 16 gives a 4-by-16 box at (x - 2, y
        // - 8).
        return new BoundsRect(Float.intBitsToFloat((int) averagePoint) - glyphHeight / 8, GeometryMath.yOf(averagePoint) - glyphHeight / 2,
                glyphHeight / 4, glyphHeight);
    }
    private BoundsRect computeArcBounds(BoundsRect d)
    {
        // The sweep is sampled in 1000 steps; for example, a 90° sweep gives steps of 0.09°.
        double angleStep = Math.abs(source.getSweepAngle()) / 1e3;
        // A wrapped sector starts at start - 360, so the loop can climb through 0 up to endAngle.
        // Negative samples are shifted back by 360 before sampling.
        double angle = this.startAngle > this.endAngle ? (this.startAngle - 360) : this.startAngle;
        long anchorPoint = source.getAnchorValue();
        long startPoint = sampleOffset(d, this.startAngle);
        long endPoint = sampleOffset(d, this.endAngle);
        float minX = 0;
        float minY = 0;
        float width = 0f;
        float height = source.getBounds().getHeight();
        // Check rectangle bounds calculated using points on dominant diagonals.
        for (angle += angleStep; angle < this.endAngle; angle += angleStep)
        {
            double pointAngle = (angle < 0) ? (angle + 360) : angle;
            long pointOnArc = sampleOffset(d, pointAngle);
            // A vertical segment one label height long is built from each arc point. It runs
            // upward when the angle passes the first- or second-quadrant check and downward
            // otherwise.
            float heightSign = isInFirstQuadrant(pointAngle) || isInSecondQuadrant(pointAngle) ? -1 : 1;

            // Get two points on dominant diagonal.
            long point = pointOnArc;
            long oppositePoint = GeometryMath.packPoint(Float.intBitsToFloat((int) pointOnArc),
                    GeometryMath.yOf(pointOnArc) + (heightSign * height));
            double dominantAngle = SectorGeometry.angleOf(oppositePoint, anchorPoint);

            // Get points on the arc bounds.
            long pointOnArcBounds = projectPoint(pointOnArc, d, pointAngle, startPoint, endPoint);
            long oppositePointOnArcBounds = projectPoint(oppositePoint, d, dominantAngle, startPoint, endPoint);
            float pointX = selectExtremum(pointOnArc, pointOnArcBounds, oppositePointOnArcBounds, pointAngle, d);
            float pointOnArcBoundsX = pointX;
            float pointOnArcBoundsY = GeometryMath.yOf(pointOnArcBounds);
            float oppositePointOnArcBoundsX = pointX;
            float oppositePointOnArcBoundsY = GeometryMath.yOf(oppositePointOnArcBounds);

            long pointOnArcBoundsPoint = GeometryMath.packPoint(pointOnArcBoundsX, pointOnArcBoundsY);
            long oppositePointOnArcBoundsPoint = GeometryMath.packPoint(oppositePointOnArcBoundsX,
                    oppositePointOnArcBoundsY);
            double sweepAngle = source.getSweepAngle();
            float radiusX = d.getWidth() / 2;
            float radiusY = d.getHeight() / 2;
            // A candidate box counts only when all four corners lie inside the sector, whose radii
            // are half the rectangle's width and height. Of those boxes, the widest wins.
            if (allCornersInside(anchorPoint, source.getStartAngle(), sweepAngle, radiusX, radiusY, point,
                    pointOnArcBoundsPoint, oppositePointOnArcBoundsPoint, oppositePoint))
                    {
                float newWidth = Math.abs(Float.intBitsToFloat((int) oppositePoint)
                        - Float.intBitsToFloat((int) pointOnArcBoundsPoint));
                if (newWidth > width)
                {
                    width = newWidth;
                    minX = Math.min(Float.intBitsToFloat((int) oppositePoint),
                            Float.intBitsToFloat((int) pointOnArcBoundsPoint));
                    minY = Math.min(GeometryMath.yOf(oppositePoint), GeometryMath.yOf(point));
                }
            }
        }
        // When no sample fits, the result has zero width at (0, 0), and computeGlyphPosition then
        // returns early.
        return new BoundsRect(minX, minY, width, source.getBounds().getHeight());
    }
    private float selectExtremum(long pointOnArc, long pointOnArcBounds, long oppositePointOnArcBounds, double pointAngle, BoundsRect d)
    {
        long anchorPoint = source.getAnchorValue();
        float minX = 0;
        // For a point right of the anchor, the larger x of the two projections is kept; for a
        // point on the left, the smaller.
        minX = Float.intBitsToFloat((int) pointOnArc) > Float.intBitsToFloat((int) anchorPoint) ? Math.max(Float.intBitsToFloat((int) pointOnArcBounds),
                Float.intBitsToFloat((int) oppositePointOnArcBounds))
                : Math.min(Float.intBitsToFloat((int) pointOnArcBounds),
                        Float.intBitsToFloat((int) oppositePointOnArcBounds));
        // Reflects the angle across the vertical axis. For example, 60 becomes 120, and 300
        // becomes 540 - 300 = 240.
        double mirrorAngle = ((isInFirstQuadrant(pointAngle) || isInSecondQuadrant(pointAngle)) ? 180 : 540) - pointAngle;
        long pointOnArcOnMirrorAngle = sampleOffset(d, mirrorAngle);
        minX = Float.intBitsToFloat((int) pointOnArc) > Float.intBitsToFloat((int) anchorPoint)
                ? Math.max(minX, Float.intBitsToFloat((int) pointOnArcOnMirrorAngle))
                : Math.min(minX, Float.intBitsToFloat((int) pointOnArcOnMirrorAngle));
        return minX;
    }
    /**
     * The anchor-to-edge line is extended by the rectangle's width, then clampBetween limits it to
     * the horizontal line through the given point, running from x = 0 to the rectangle's right
     * edge.
     */
    private long projectPoint(long point, BoundsRect d, double pointAngle, long startPoint, long endPoint)
    {
        long anchorPoint = source.getAnchorValue();
        // Calculate the horizon line from outer circle bounds.
        long horizonLineStart = GeometryMath.packPoint(0, GeometryMath.yOf(point));
        long horizonLineEnd = GeometryMath.packPoint(d.getRight(), GeometryMath.yOf(point));

        // Get point of intersection between given dominant diagonal and horizon
        // line.
        long rectPoint = ArchiveUtil.interpolate(anchorPoint,
                isInFirstQuadrant(pointAngle) || isInThirdQuadrant(pointAngle) ? endPoint : startPoint, d.getWidth());

        // Limit calculations only to horizontal line passing through given point.
        return ArchiveUtil.clampBetween(anchorPoint, rectPoint, horizonLineStart, horizonLineEnd);
    }
    private static boolean isInFirstQuadrant(double angle)
    {
        return DoubleComparer.isNear(angle, 90) && angle > 0;
    }
    private static boolean isInSecondQuadrant(double angle)
    {
        return DoubleComparer.isNear(angle, 180) && angle > 90;
    }
    private static boolean isInThirdQuadrant(double angle)
    {
        return DoubleComparer.isNear(angle, 270) && angle > 180;
    }
    /**
     * The only entry point. It returns true when g1 received a non-empty position.
     */
    static boolean tryRotate(DataLabelLayout dataPoint, CrossPaintContext g1, CrossPaintContext g2)
    {
        return new RenderContext6(dataPoint).applyLayout(g1, g2);
    }
    private boolean applyLayout(CrossPaintContext g1, CrossPaintContext g2)
    {
        double baseOffset = computeBaseOffset();
        g1.setPosition(computeGlyphPosition());
        // g2 is positioned whether or not g1 got a usable point.
        g2.setPosition(sampleOffset(this.innerBounds, this.radius - baseOffset));
        if (!GeometryMath.isEmpty(g1.getPosition()))
        {
            return true;
        }
        return false;
    }
    /**
     * Places the label at the mid angle on the outer rectangle and measures the angles of its four
     * corners from the anchor. The result averages the smallest signed distance from the start
     * with the largest from the end. For example, with start 0, end 90 and corners at 30, 35, 40
     * and 45, the values are 30 and -45, giving -7.5, so g2 is sampled at the mid angle + 7.5.
     */
    private double computeBaseOffset()
    {
        // Don't calculate start angle offset on non-square labels.
        if (!DoubleComparer.isApproximatelyEqual(source.getAnchorBounds().getWidth(), source.getAnchorBounds().getHeight(),
                1))
                {
            return 0;
        }

        long refPoint = sampleOffset(this.outerBounds, this.radius);
        BoundsRect glyphBounds = boundsOf(source, refPoint);
        double[] candAngles = new double[]{
                SectorGeometry.angleOf(GeometryMath.packPoint(glyphBounds.getLeft(), glyphBounds.getTop()), source.getAnchorValue()),
                SectorGeometry.angleOf(GeometryMath.packPoint(glyphBounds.getLeft(), glyphBounds.getBottom()), source.getAnchorValue()),
                SectorGeometry.angleOf(GeometryMath.packPoint(glyphBounds.getRight(), glyphBounds.getTop()), source.getAnchorValue()),
                SectorGeometry.angleOf(GeometryMath.packPoint(glyphBounds.getRight(), glyphBounds.getBottom()), source.getAnchorValue())
        };

        // Get average angle between 4 candidate angles and corresponding start and
        // end angle.
        double avgStartAngle = Double.MAX_VALUE;
        double avgEndAngle = -Double.MAX_VALUE;
        for (int i = 0; i < 4; i++)
        {
            avgStartAngle = Math.min(avgStartAngle, angularDistance(this.startAngle, candAngles[i]));
            avgEndAngle = Math.max(avgEndAngle, angularDistance(this.endAngle, candAngles[i]));
        }

        return (avgEndAngle + avgStartAngle) / 2;
    }
    private BoundsRect createOuterBounds()
    {
        BoundsRect initialBounds = source.getBounds();

        // Get the safe bounds limiting the glyph calculated bounds by 3pt in all
        // directions.
        float safePadding = ArchiveUtil.toPoints(3);
        // Uses the label's diagonal, so the label fits at any angle. For example, a 30-by-40 label
        // gives a diagonal of 50.
        float diameter = (float) Math.sqrt(initialBounds.getWidth() * initialBounds.getWidth()
                + initialBounds.getHeight() * initialBounds.getHeight());
        float offsetX = -(diameter + 3 * safePadding) / 2;
        // The vertical offset equals the horizontal one when the anchor bounds are about square;
        // otherwise it is based on the label height plus one padding.
        float offsetY = (DoubleComparer.isWithinRatio(source.getAnchorBounds().getWidth(), source.getAnchorBounds().getHeight(), 1))
                ? offsetX : -(initialBounds.getHeight() + safePadding);

        BoundsRect finalBounds = BoundsRect.expand(source.getAnchorBounds(), offsetX, offsetY);
        return finalBounds;
    }
    private BoundsRect createInnerBounds()
    {
        BoundsRect initialBounds = source.getBounds();

        // Get the safe bounds limiting the glyph calculated bounds by 3pt in all
        // directions.
        float safePadding = ArchiveUtil.toPoints(3);
        // Half the label size plus one padding on each side, applied with the opposite sign to the
        // outer offsets.
        float offsetX = (initialBounds.getWidth() + 2 * safePadding) / 2;
        float offsetY = (initialBounds.getHeight() + 2 * safePadding) / 2;

        BoundsRect finalBounds = BoundsRect.expand(source.getAnchorBounds(), offsetX, offsetY);
        return finalBounds;
    }
    private static BoundsRect boundsOf(DataLabelLayout dataPoint, long centerPoint)
    {
        // Label bounds transformed by the matrix the data point builds for the given center point.
        Matrix3 matrix = dataPoint.getBounds2(centerPoint, 0);
        return matrix.transform(dataPoint.getBounds());
    }
    private static boolean allCornersInside(long center, double startAngle, double sweepAngle, float radiusX, float radiusY, long p0, long p1, long p2, long p3)
    {
        return SectorGeometry.isInsideSector(p0, center, startAngle, sweepAngle, radiusX, radiusY, 0, 0)
                && SectorGeometry.isInsideSector(p1, center, startAngle, sweepAngle, radiusX, radiusY, 0, 0)
                && SectorGeometry.isInsideSector(p2, center, startAngle, sweepAngle, radiusX, radiusY, 0, 0)
                && SectorGeometry.isInsideSector(p3, center, startAngle, sweepAngle, radiusX, radiusY, 0, 0);
    }
    private static double angularDistance(double startAngle, double endAngle)
    {
        startAngle = DoubleComparer.normalizeAngle(startAngle);
        endAngle = DoubleComparer.normalizeAngle(endAngle);
        double startToEndDist = DoubleComparer.normalizeAngle(endAngle - startAngle);
        double endToStartDist = DoubleComparer.normalizeAngle(startAngle - endAngle);
        // Returns the signed shorter way around. For example, (0, 30) gives 30, and (90, 30) gives
        // -60, because 300 is larger than 60.
        return startToEndDist > endToStartDist ? -endToStartDist : startToEndDist;
    }
    private static long sampleOffset(BoundsRect bounds, double angle)
    {
        // Returns the point on the rectangle at the given angle as a packed long.
        AnglePoint po = new AnglePoint(bounds, 0, angle);
        return po.packedPoint();
    }
}
