/*
 * Builds shapes as StreamWriter2 contents, each holding one or more PathBuilder paths. Polygons
 * and polylines come from PathBuilder's point helpers. Arcs, ellipses and rounded rectangles are
 * put together from ArcShape segments made by computeArcSegment, joined by PointPath pieces. Every
 * method creates a new writer and registers the path in it before filling the path with segments.
 * The builder is therefore changed after it has been added.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

public class PathFactory {
    public static StreamWriter2 createPath(PointF2[] points, boolean close) {
        StreamWriter2 content = new StreamWriter2();
        PathBuilder path = PathBuilder.fromPoints(points, close);
        content.addPath(path);
        return content;
    }

    public static StreamWriter2 createPaths(PointF2[][] points, boolean close) {
        StreamWriter2 content = new StreamWriter2();
        // Adds one path for each inner point array, each closed or left open by the same flag; an
        // empty outer array gives a writer with no paths.
        for (int i = 0; i < points.length; ++i) {
            PathBuilder path = PathBuilder.fromPoints(points[i], close);
            content.addPath(path);
        }
        return content;
    }

    public static StreamWriter2 createPolyline(PointF2[] points) {
        StreamWriter2 content = new StreamWriter2();
        PathBuilder path = PathBuilder.fromPolygon(points);
        content.addPath(path);
        return content;
    }

    public static StreamWriter2 createArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        StreamWriter2 content = new StreamWriter2();
        PathBuilder path = new PathBuilder();
        content.addPath(path);
        ArcShape arc = computeArcSegment(rect, startPoint, endPoint);
        path.addSegment(arc);
        return content;
    }

    public static StreamWriter2 createEllipse(RectangleF2 rect) {
        StreamWriter2 content = new StreamWriter2();
        PathBuilder path = new PathBuilder();
        content.addPath(path);
        // The start and end points are the same, so computeArcSegment gets equal angles and a zero
        // difference, which gives a full 360-degree sweep around the rectangle.
        ArcShape arc = computeArcSegment(rect, PointF2.getEmpty(), PointF2.getEmpty());
        path.addSegment(arc);
        return content;
    }

    public static StreamWriter2 createClosedArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        StreamWriter2 content = new StreamWriter2();
        PathBuilder path = new PathBuilder();
        content.addPath(path);
        ArcShape arc = computeArcSegment(rect, startPoint, endPoint);
        path.addSegment(arc);
        {
            PointPath part = new PointPath();
            ListUtils.add(part.getPoints(), arc.getCenter());
            ListUtils.add(part.getPoints(), arc.getStartPoint());
            path.addSegment(part);
        }
        path.setClosed(true);
        return content;
    }

    public static StreamWriter2 createOpenArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        StreamWriter2 content = new StreamWriter2();
        PathBuilder path = new PathBuilder();
        content.addPath(path);
        ArcShape arc = computeArcSegment(rect, startPoint, endPoint);
        path.addSegment(arc);
        {
            PointPath part = new PointPath();
            ListUtils.add(part.getPoints(), arc.getStartPoint());
            path.addSegment(part);
        }
        return content;
    }

    public static StreamWriter2 createRoundedRect(RectangleF2 rect, TextSize cornerSize) {
        StreamWriter2 content = new StreamWriter2();
        PathBuilder path = new PathBuilder();
        content.addPath(path);
        // Each corner arc uses a box of the full corner size, so its radii are half the corner
        // width and height; the straight pieces stop at those half sizes from each corner.
        TextSize cornerHalfSize = new TextSize(cornerSize.getWidth() / 2, cornerSize.getHeight() / 2);
        {
            PointPath part1 = new PointPath();
            ListUtils.add(part1.getPoints(), new PointF2(rect.getRight() - cornerHalfSize.getWidth(), rect.getTop()));
            path.addSegment(part1);
        }
        {
            ArcShape arc1 = computeArcSegment(
                    new RectangleF2(
                            rect.getRight() - cornerSize.getWidth(),
                            rect.getTop(),
                            cornerSize.getWidth(),
                            cornerSize.getHeight()
                    ),
                    new PointF2(rect.getRight() - cornerHalfSize.getWidth(), rect.getTop()),
                    new PointF2(rect.getRight(), rect.getTop() + cornerHalfSize.getHeight())
            );
            // The computed sweep is overwritten here. For the top-right corner, the start point
            // lies straight above the box centre, giving a1 = π/2, and the end point lies to its
            // right, giving a2 = 0. Since a2 < a1, a2 becomes 2π, so the computed sweep is
            // toDegrees(-3π/2) with start angle toDegrees(-π/2). Setting it to 90 makes the arc
            // run a quarter turn to the right edge instead. The other three corners follow the
            // same pattern.
            arc1.setSweepAngle(90f);
            path.addSegment(arc1);
        }
        {
            PointPath part1 = new PointPath();
            ListUtils.add(part1.getPoints(), new PointF2(rect.getRight(), rect.getBottom() - cornerHalfSize.getHeight()));
            path.addSegment(part1);
        }
        {
            ArcShape arc1 = computeArcSegment(
                    new RectangleF2(
                            rect.getRight() - cornerSize.getWidth(),
                            rect.getBottom() - cornerSize.getHeight(),
                            cornerSize.getWidth(),
                            cornerSize.getHeight()
                    ),
                    new PointF2(rect.getRight(), rect.getBottom() - cornerHalfSize.getHeight()),
                    new PointF2(rect.getRight() - cornerHalfSize.getWidth(), rect.getBottom())
            );
            arc1.setSweepAngle(90f);
            path.addSegment(arc1);
        }
        {
            PointPath part1 = new PointPath();
            ListUtils.add(part1.getPoints(), new PointF2(rect.getLeft() + cornerHalfSize.getWidth(), rect.getBottom()));
            path.addSegment(part1);
        }
        {
            ArcShape arc1 = computeArcSegment(
                    new RectangleF2(
                            rect.getLeft(),
                            rect.getBottom() - cornerSize.getHeight(),
                            cornerSize.getWidth(),
                            cornerSize.getHeight()
                    ),
                    new PointF2(rect.getLeft() + cornerHalfSize.getWidth(), rect.getBottom()),
                    new PointF2(rect.getLeft(), rect.getBottom() - cornerHalfSize.getHeight())
            );
            arc1.setSweepAngle(90f);
            path.addSegment(arc1);
        }
        {
            PointPath part1 = new PointPath();
            ListUtils.add(part1.getPoints(), new PointF2(rect.getLeft(), rect.getTop() + cornerHalfSize.getHeight()));
            path.addSegment(part1);
        }
        {
            ArcShape arc1 = computeArcSegment(
                    new RectangleF2(
                            rect.getLeft(),
                            rect.getTop(),
                            cornerSize.getWidth(),
                            cornerSize.getHeight()
                    ),
                    new PointF2(rect.getLeft(), rect.getTop() + cornerHalfSize.getHeight()),
                    new PointF2(rect.getLeft() + cornerHalfSize.getWidth(), rect.getTop())
            );
            arc1.setSweepAngle(90f);
            path.addSegment(arc1);
        }
        return content;
    }

    /**
     * Gets the angles of the start and end points around the rectangle's centre with atan2. The y
     * difference is taken as centre minus point, so upward on screen counts as positive. The start
     * angle is the negated first angle. The end angle is moved up by 2π when it is below the
     * start, so the difference lies in [0, 2π). A zero difference, as when both points are equal,
     * means a full 360 sweep. Otherwise the sweep is the negated difference. For example, with
     * rect (0,0,100,100), start (100,50) and end (50,0), a1 = 0 and a2 = π/2, giving start angle
     * toDegrees(0) and sweep toDegrees(-π/2).
     */
    private static ArcShape computeArcSegment(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        TextSize halfSize = new TextSize(rect.getWidth() / 2, rect.getHeight() / 2);
        PointF2 center = new PointF2(rect.getX() + halfSize.getWidth(), rect.getY() + halfSize.getHeight());
        float a1 = (float) Math.atan2(center.getY() - startPoint.getY(), startPoint.getX() - center.getX());
        float a2 = (float) Math.atan2(center.getY() - endPoint.getY(), endPoint.getX() - center.getX());
        ArcShape arc = new ArcShape();
        arc.setTopLeft(rect.getLocation());
        arc.setSize(rect.getSize());
        arc.setStartAngle((float) AngleConverter.toDegrees(-a1));
        if (a2 < a1)
            a2 += (float) Math.PI * 2;
        float a = a2 - a1;
        if (a == 0)
            arc.setSweepAngle(360f);
        else
            arc.setSweepAngle((float) AngleConverter.toDegrees(-a));
        return arc;
    }
}
