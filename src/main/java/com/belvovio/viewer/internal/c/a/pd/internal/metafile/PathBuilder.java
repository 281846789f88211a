package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ArcCalculator;
import com.belvovio.viewer.internal.foundation.rendering.EllipticalArc;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

/**
 * Helper for converting collection of points to Path2
 */
public class PathBuilder {
    /**
     * Create path figure consisting just of lines using
     * specified points.
     *
     * @param points Points
     * @param closed Determines whether path figure must be closed
     * @return Returns new Path2 object
     */
    public static Path2 fromPoints(PointF2[] points, boolean closed) {
        Path2 path = new Path2();
        path.addChild((ApsNode) PathFigure2.ofPoints(points, closed));
        return path;
    }

    /**
     * Create path figure consisting just of lines using
     * specified points.
     *
     * @param pointSets Set of points
     * @param closed     Determines whether path figure must be closed
     * @return Returns new Path2 object
     */
    public static Path2 fromPointSets(PointF2[][] pointSets, boolean closed) {
        Path2 path = new Path2();

        // Each point set becomes its own figure, and all figures share the same closed flag. An
        // empty pointSets gives a path with no figures.
        for (PointF2[] points : pointSets) {
            path.addChild((ApsNode) PathFigure2.ofPoints(points, closed));
        }

        return path;
    }

    /**
     * Create Bezier figure from a set of points
     *
     * @param points Points
     * @return Returns new Path2 object
     */
    public static Path2 fromPointsOpen(PointF2[] points) {
        Path2 path = new Path2();
        path.addChild((ApsNode) PathFigure2.ofBezierPoints(points));
        return path;
    }

    /**
     * Creates path figure consisting of elliptical arc
     * defined by parameters
     *
     * @param rect Rectangle defining elliptical arc
     * @param p1   Arc start point
     * @param p2   Arc end point
     * @return Returns new Path2 object
     */
    public static Path2 fromRectangleAndPoints(Rectangle2 rect, PointF2 p1, PointF2 p2) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        path.addChild((ApsNode) pathFigure);

        ArcCalculator arcCalculator = new ArcCalculator();
        pathFigure.addSegments(arcCalculator.arc(rect.copy(), p1.copy(), p2.copy()));
        return path;
    }

    /**
     * Create path figure consisting of elliptical arc piece
     * defined by parameters
     *
     * @param rect       Rectangle defining ellipse
     * @param startAngle Arc start angle
     * @param sweepAngle Arc sweep angle
     * @return Returns new Path2 containing path figure
     */
    public static Path2 fromRectangleAndSize(Rectangle2 rect, float startAngle, float sweepAngle) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        path.addChild((ApsNode) pathFigure);

        pathFigure.addSegments(new EllipticalArc(rect.copy(), startAngle, sweepAngle));
        return path;
    }

    /**
     * Create path figure consisting of full ellipse
     * defined by its rectangle
     *
     * @param rect Ellipse rectangle
     * @return Returns new Path2 object containing path
     * figures
     */
    public static Path2 fromRectangle(Rectangle2 rect) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        path.addChild((ApsNode) pathFigure);
        pathFigure.addSegments(new EllipticalArc(rect.copy()));
        return path;
    }

    /**
     * Creates path figure to be used as edge for arrow cap
     *
     * @param rect Rectangle of ellipse
     * @param p1   Point on ellipse, the start of arc
     * @param p2   Point on ellipse, the end of arc
     * @return Returns new path figure containing arc and lines added to form edge
     */
    public static Path2 createEdgePath(Rectangle2 rect, PointF2 p1, PointF2 p2) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        path.addChild((ApsNode) pathFigure);
        ArcCalculator arcCalculator = new ArcCalculator();
        EllipticalArc arc = arcCalculator.arc(rect.copy(), p1.copy(), p2.copy(), 1);
        pathFigure.addSegments(arc);
        PolyLineSegment2 polyLineSegment = new PolyLineSegment2();
        // These lines run from the arc end to the centre and back to the arc start, closing the
        // arc into a wedge.
        polyLineSegment.getPoints().add(arc.getCenter().copy());
        polyLineSegment.getPoints().add(arc.getStartPoint().copy());
        pathFigure.addLineSegment(polyLineSegment);
        return path;
    }

    /**
     * Creates path figure to be used as edge for arrow cap
     * defined by start angle and sweep angle
     *
     * @param rect       Rectangle of ellipse
     * @param startAngle Start angle
     * @param sweepAngle Sweep angle
     * @return Returns Path2 object containing path figure consisting of lines and arc
     */
    public static Path2 createEdgePathBySize(Rectangle2 rect, float startAngle, float sweepAngle) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        path.addChild((ApsNode) pathFigure);
        EllipticalArc arc = new EllipticalArc(rect.copy(), startAngle, sweepAngle);
        pathFigure.addSegments(arc);
        // Adds line to the arc so it will be closed path
        PolyLineSegment2 polyLineSegment = new PolyLineSegment2();
        polyLineSegment.getPoints().add(arc.getCenter().copy());
        polyLineSegment.getPoints().add(arc.getStartPoint().copy());
        pathFigure.addLineSegment(polyLineSegment);
        return path;
    }

    /**
     * Creates path figure to be used as bottom for arrow caps
     *
     * @param rect Rectangle of ellipse
     * @param p1   Point on ellipse, the start of arc
     * @param p2   Point on ellipse, the end of arc
     * @return Returns new path figure containing arc and line to form bottom of arrow
     */
    public static Path2 createCapPath(Rectangle2 rect, PointF2 p1, PointF2 p2) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        path.addChild((ApsNode) pathFigure);
        ArcCalculator arcCalculator = new ArcCalculator();
        EllipticalArc arc = arcCalculator.arc(rect.copy(), p1.copy(), p2.copy(), 1);
        pathFigure.addSegments(arc);
        PolyLineSegment2 polyLineSegment = new PolyLineSegment2();
        // Only the arc start is added, so the arc is closed by a single chord instead of a wedge.
        polyLineSegment.getPoints().add(arc.getStartPoint().copy());
        pathFigure.addLineSegment(polyLineSegment);
        return path;
    }

    /**
     * Creates path figure of rounded rectangle
     *
     * @param rect Rectangle to be rounded
     * @param size Size of ellipse containing arc that creates rounding
     * @return Returns Path2 object with path figure containing arcs and lines
     * forming rounded rectangle
     */
    public static Path2 createRoundedRectangle(Rectangle2 rect, SizeF2 size) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        path.addChild((ApsNode) pathFigure);

        // size is the full corner ellipse, so each straight edge is inset by half of it. For rect
        // (0,0,100,50) and size 20x10, the top edge runs from (10,0) to (90,0) and the first arc
        // lies in (80,0,20,10), ending at (100,5). If size exceeds the rect, the insets cross and
        // the edges run backwards.
        SizeF2 halfSize = new SizeF2(size.getWidth() / 2F, size.getHeight() / 2F);

        PolyLineSegment2 polyLineSegment = new PolyLineSegment2();
        polyLineSegment.getPoints().add(new PointF2(rect.getLeft() + halfSize.getWidth(), rect.getTop()));
        polyLineSegment.getPoints().add(new PointF2(rect.getRight() - halfSize.getWidth(), rect.getTop()));
        pathFigure.addLineSegment(polyLineSegment);

        ArcCalculator arcCalculator = new ArcCalculator();
        // Edges and corners alternate top, right, bottom, left. Each arc starts where the
        // preceding line ends, and each later line segment lists only its end point.
        pathFigure.addSegments(arcCalculator.arc(
                new Rectangle2(rect.getRight() - size.getWidth(), rect.getTop(), size.getWidth(), size.getHeight()),
                new PointF2(rect.getRight() - halfSize.getWidth(), rect.getTop()),
                new PointF2(rect.getRight(), rect.getTop() + halfSize.getHeight())));

        polyLineSegment = new PolyLineSegment2();
        polyLineSegment.getPoints().add(new PointF2(rect.getRight(), rect.getBottom() - halfSize.getHeight()));
        pathFigure.addLineSegment(polyLineSegment);
        pathFigure.addSegments(arcCalculator.arc(
                new Rectangle2(rect.getRight() - size.getWidth(), rect.getBottom() - size.getHeight(), size.getWidth(), size.getHeight()),
                new PointF2(rect.getRight(), rect.getBottom() - halfSize.getHeight()),
                new PointF2(rect.getRight() - halfSize.getWidth(), rect.getBottom())));

        polyLineSegment = new PolyLineSegment2();
        polyLineSegment.getPoints().add(new PointF2(rect.getLeft() + halfSize.getWidth(), rect.getBottom()));
        pathFigure.addLineSegment(polyLineSegment);
        pathFigure.addSegments(arcCalculator.arc(
                new Rectangle2(rect.getLeft(), rect.getBottom() - size.getHeight(), size.getWidth(), size.getHeight()),
                new PointF2(rect.getLeft() + halfSize.getWidth(), rect.getBottom()),
                new PointF2(rect.getLeft(), rect.getBottom() - halfSize.getHeight())));

        polyLineSegment = new PolyLineSegment2();
        polyLineSegment.getPoints().add(new PointF2(rect.getLeft(), rect.getTop() + halfSize.getHeight()));
        pathFigure.addLineSegment(polyLineSegment);
        pathFigure.addSegments(arcCalculator.arc(
                new Rectangle2(rect.getLeft(), rect.getTop(), size.getWidth(), size.getHeight()),
                new PointF2(rect.getLeft(), rect.getTop() + halfSize.getHeight()),
                new PointF2(rect.getLeft() + halfSize.getWidth(), rect.getTop())));
        return path;
    }

    /**
     * Compute bezier curve control points from given points using some smoothness
     * @param points Base points
     * @param i Segment index
     * @param smoothness Smoothness factor
     * @return Returns an array containing control points for bezier curve
     */
    private static PointF2[] computeBezierSegment(PointF2[] points, int i, float smoothness)
    {
        PointF2[] segment = (PointF2[]) ArrayUtil.toJavaArray(
                ArrayUtil.createInstance(TypeHelper.toType(PointF2.class), 4));

        // Neighbours are clamped at the ends: before the first point the segment start is used,
        // and after the last point the segment end is used. The end index i+1 is not clamped, so i
        // must be below points.length-1.
        int p1 = i - 1;
        int p2 = i + 1;
        int p3 = i + 2;
        if (p1 < 0)
            p1 = 0;
        if (p3 > points.length - 1)
            p3 = p2;

        PointF2 bezierPoint1 = points[i].copy();
        PointF2 bezierPoint4 = points[p2].copy();
        PointF2 bezierPoint2 = new PointF2(
                smoothness * (points[p2].getX() - points[p1].getX()),
                smoothness * (points[p2].getY() - points[p1].getY()));
        PointF2 bezierPoint3 = new PointF2(
                smoothness * (points[p3].getX() - points[i].getX()),
                smoothness * (points[p3].getY() - points[i].getY()));
        // Each control point sits one third of its scaled tangent away from its endpoint. For
        // points (0,0),(3,0),(6,3) with i=0 and smoothness 1 the controls are (1,0) and (1,-1),
        // ending at (3,0). A smoothness of 0 puts the controls on the endpoints, which gives
        // straight lines.
        bezierPoint2 = new PointF2((bezierPoint2.getX() + 3F * bezierPoint1.getX()) / 3F,
                (bezierPoint2.getY() + 3F * bezierPoint1.getY()) / 3F);
        bezierPoint3 = new PointF2((3F * bezierPoint4.getX() - bezierPoint3.getX()) / 3F,
                (3F * bezierPoint4.getY() - bezierPoint3.getY()) / 3F);
        bezierPoint1.copyTo(segment[0]);
        bezierPoint2.copyTo(segment[1]);
        bezierPoint3.copyTo(segment[2]);
        bezierPoint4.copyTo(segment[3]);

        return segment;
    }

    /**
     * Computes bezier curve control points from given points array. Result will
     * be array of 3*n+1 points where multiples of 3 are persisted points and
     * others are control points for bezier
     * @param points Base points collection
     * @param closed If true curve will be closed, using first and last point for computation
     * @param smoothness Smoothness factor for computation
     * @return Returns new array of control points for bezier curve
     */
    public static PointF2[] createBezierCurve(PointF2[] points, boolean closed, float smoothness) {
        // Open curves get one segment per pair of neighbouring points; closed curves get one more,
        // joining the last point back to the first. The result holds segmentCount*3+1 points, so 4
        // open points give 3 segments and 10 points.
        int segmentCount = points.length - 1;
        PointF2[] basePoints;

        if (closed)
            segmentCount += 1;
        PointF2[] bezierPoints = ArrayFactory.createArray(PointF2.class, segmentCount * 3 + 1);
        if (closed) {
            // The points are padded as [last, p0..pn-1, p0, p1]. The leading copy of the last
            // point gives the first segment a previous neighbour. The trailing p0 and p1 close the
            // loop and supply the tangent at the join, so 3 points pad to 6 entries.
            basePoints = ArrayFactory.createArray(PointF2.class, points.length + 3);
            System.arraycopy(points, 0, basePoints, 1, points.length);

            points[points.length - 1].copyTo(basePoints[0]);
            basePoints[1].copyTo(basePoints[points.length + 1]);
            basePoints[2].copyTo(basePoints[points.length + 2]);
        } else
            basePoints = points;


        for (int i = 0; i < segmentCount; i++) {
            // Closed curves shift the index by one to skip the leading padding point.
            PointF2[] segment = computeBezierSegment(basePoints, closed ? i + 1 : i, smoothness);

            // Slot i*3+3 is also slot 0 of the next segment, and both writes store the same base
            // point.
            segment[0].copyTo(bezierPoints[i * 3]);
            segment[1].copyTo(bezierPoints[i * 3 + 1]);
            segment[2].copyTo(bezierPoints[i * 3 + 2]);
            segment[3].copyTo(bezierPoints[i * 3 + 3]);
        }

        return bezierPoints;
    }

    /**
     * Create path from points and their behavior. Path works as sequence of commands:
     * type 0 starts a new segment, type 1 adds line points and type 3 adds bezier points.
     * @param points point coordinate collection
     * @param types Path drawing commands for every point that defines its behavior
     * @param closed Determines whether path will be closed at its end
     * @return Returns new Path2 object.
     */
    public static Path2 fromSegments(PointF2[] points, int[] types, boolean closed) {
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();

        path.addChild((ApsNode) pathFigure);
        // All runs go into this single figure, so closing applies to the whole figure. types must
        // be at least as long as points.
        pathFigure.setClosed(closed);

        GenericList<PointF2> segment = null;
        int lastType = 0;

        // Points before the first type 0 are dropped because segment is still null. A type-0 point
        // stays in the list and becomes the first point of the run that follows it.
        for (int i = 0; i < points.length; i++) {
            // A change between two non-zero types emits the run collected so far. The new run is
            // seeded with the previous point so that it starts where the last run ended.
            if (lastType != 0 && lastType != types[i]) {
                addPathPoints(pathFigure, segment, lastType);
                segment = new GenericList<PointF2>();

                if (i > 0 && types[i] != 0)
                    segment.addItem(points[i - 1].copy());
            }

            if (types[i] == 0)
                segment = new GenericList<PointF2>();

            if (segment != null)
                segment.addItem(points[i].copy());
            lastType = types[i];

            // No later type change will flush the final run, so it is emitted here.
            if (i == points.length - 1)
                addPathPoints(pathFigure, segment, lastType);
        }
        return path;
    }

    /**
     * Creates proper types of segments on path based on types collected from
     * points in original metafile
     *
     * @param pathFigure Path figure that segments will be added to
     * @param segment    Collected points to form segment
     * @param t          Type of point
     */
    private static void addPathPoints(PathFigure2 pathFigure, GenericList<PointF2> segment, int t) {
        if (segment != null) {
            // Types other than 1 and 3 add nothing, so a trailing run of only type-0 points is
            // discarded.
            switch (t) {
                case 1: // line points
                    pathFigure.addPolyLine(segment.toArray());
                    break;
                case 3: // bezier points
                    pathFigure.addBezierSegments((segment.toArray()));
                    break;
            }
        }
    }
}
