/*
 * Builds PathShape objects from point lists, arcs, ellipses, pies, rounded rectangles and typed
 * point runs, and turns tension-based splines into cubic Bezier points. Arc builders go through
 * buildArc, which takes its angles from points, or buildArcSpec, which takes them in degrees. They
 * then set the path origin to the arc's start point and append straight pieces as PathGeometry2
 * point lists. createPathFromSegments splits a point array into polygon and Bezier runs by type
 * code.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.core.visio.system.runtime.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

import java.util.ArrayList;

public class PathFactory {
    public static PathShape createCurve(PointF2[] points, boolean closed) {
        PathShape shape = new PathShape();
        shape.addFigure(GraphicsPath.fromPoints(points, closed));
        return shape;
    }

    public static PathShape createCurves(PointF2[][] points, boolean closed) {
        PathShape shape = new PathShape();
        // Each inner array becomes its own figure in the same shape, all sharing the closed flag.
        for (int i = 0; i < points.length; i++) {
            shape.addFigure(GraphicsPath.fromPoints(points[i], closed));
        }
        return shape;
    }

    public static PathShape createSmoothCurve(PointF2[] points) {
        PathShape shape = new PathShape();
        shape.addFigure(GraphicsPath.fromBezier(points));
        return shape;
    }

    public static PathShape createArcBetween(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        PathShape shape = new PathShape();
        GraphicsPath gp = new GraphicsPath();
        shape.addFigure(gp);
        ArcToBezier arc = buildArc(rect, startPoint, endPoint);
        gp.setOrigin(arc.getStartPoint());
        gp.addPath(arc);
        return shape;
    }

    public static PathShape createArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        PathShape shape = new PathShape();
        GraphicsPath gp = new GraphicsPath();
        shape.addFigure(gp);
        ArcToBezier arc = buildArcSpec(rect, startAngle, sweepAngle);
        gp.setOrigin(arc.getStartPoint());
        gp.addPath(arc);
        return shape;
    }

    public static PathShape createEllipse(RectangleF2 rect) {
        PathShape shape = new PathShape();
        GraphicsPath gp = new GraphicsPath();
        shape.addFigure(gp);
        // Identical start and end points give equal angles, so buildArc sets a 360-degree sweep
        // and the arc is a full ellipse.
        ArcToBezier arc = buildArc(rect, PointF2.empty(), PointF2.empty());
        gp.setOrigin(arc.getStartPoint());
        gp.addPath(arc);
        return shape;
    }

    public static PathShape createPie(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        PathShape shape = new PathShape();
        GraphicsPath gp = new GraphicsPath();
        shape.addFigure(gp);
        ArcToBezier arc = buildArc(rect, startPoint, endPoint);
        gp.setOrigin(arc.getStartPoint());
        gp.addPath(arc);
        PathGeometry2 gm = new PathGeometry2();
        // The arc center and the path origin are scaled by 72 before being added, giving straight
        // lines back to the center and then to the start.
        IndexFinder.add(gm.getPoints(),
                      new PointF2(arc.getArcCenter().getX() * 72f, arc.getArcCenter().getY() * 72f));
        IndexFinder.add(gm.getPoints(),
                      new PointF2(gp.getOrigin().getX() * 72f, gp.getOrigin().getY() * 72f));
        gp.addGeometry(gm);
        // Only this builder marks the figure closed.
        gp.setClosed(true);
        return shape;
    }

    public static PathShape createSector(RectangleF2 rect, float startAngle, float sweepAngle) {
        PathShape shape = new PathShape();
        GraphicsPath gp = new GraphicsPath();
        shape.addFigure(gp);
        ArcToBezier arc = buildArcSpec(rect, startAngle, sweepAngle);
        gp.setOrigin(arc.getStartPoint());
        gp.addPath(arc);
        PathGeometry2 gm = new PathGeometry2();
        // Center and origin are added unscaled here, and the figure is left open.
        IndexFinder.add(gm.getPoints(), arc.getArcCenter());
        IndexFinder.add(gm.getPoints(), gp.getOrigin());
        gp.addGeometry(gm);
        return shape;
    }

    public static PathShape createPieSlice(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        PathShape shape = new PathShape();
        GraphicsPath gp = new GraphicsPath();
        shape.addFigure(gp);
        ArcToBezier arc = buildArc(rect, startPoint, endPoint);
        gp.setOrigin(arc.getStartPoint());
        gp.addPath(arc);
        PathGeometry2 gm = new PathGeometry2();
        // Only the origin is added: a single straight chord from the arc's end back to its start.
        IndexFinder.add(gm.getPoints(), gp.getOrigin());
        gp.addGeometry(gm);
        return shape;
    }

    public static PathShape createRoundedRect(RectangleF2 rect, SizeF2 corner) {
        PathShape shape = new PathShape();
        GraphicsPath gp = new GraphicsPath();
        shape.addFigure(gp);
        // corner is the full size of each corner ellipse, so half of it marks where the straight
        // edges stop. For rect (0,0,100,50) and corner (20,20), the top edge runs from (10,0) to
        // (90,0).
        SizeF2 sz = new SizeF2(corner.getWidth() / 2f, corner.getHeight() / 2f);
        gp.setOrigin(new PointF2(rect.getLeft() + sz.getWidth(), rect.getTop()));
        PathGeometry2 gm = new PathGeometry2();
        IndexFinder.add(gm.getPoints(),
                      new PointF2(rect.getRight() - sz.getWidth(), rect.getTop()));
        gp.addGeometry(gm);
        // The corners are traced clockwise on screen: top-right from -90, bottom-right from 0,
        // bottom-left from 90 and top-left from 180, each sweeping 90, with a straight edge before
        // each arc.
        gp.addPath(buildArcSpec(new RectangleF2(rect.getRight() - corner.getWidth(), rect.getTop(), corner.getWidth(), corner.getHeight()), -90f, 90f));
        gm = new PathGeometry2();
        IndexFinder.add(gm.getPoints(),
                      new PointF2(rect.getRight(), rect.getBottom() - sz.getHeight()));
        gp.addGeometry(gm);
        gp.addPath(buildArcSpec(new RectangleF2(rect.getRight() - corner.getWidth(), rect.getBottom() - corner.getHeight(), corner.getWidth(), corner.getHeight()), 0f, 90f));
        gm = new PathGeometry2();
        IndexFinder.add(gm.getPoints(),
                      new PointF2(rect.getLeft() + sz.getWidth(), rect.getBottom()));
        gp.addGeometry(gm);
        gp.addPath(buildArcSpec(new RectangleF2(rect.getLeft(), rect.getBottom() - corner.getHeight(), corner.getWidth(), corner.getHeight()), 90f, 90f));
        gm = new PathGeometry2();
        IndexFinder.add(gm.getPoints(),
                      new PointF2(rect.getLeft(), rect.getTop() + sz.getHeight()));
        gp.addGeometry(gm);
        gp.addPath(buildArcSpec(new RectangleF2(rect.getLeft(), rect.getTop(), corner.getWidth(), corner.getHeight()), 180f, 90f));
        return shape;
    }

    private static ArcToBezier buildArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        SizeF2 sz = new SizeF2(rect.getWidth() / 2f, rect.getHeight() / 2f);
        PointF2 center = new PointF2(rect.getX() + sz.getWidth(), rect.getY() + sz.getHeight());
        // The y difference is flipped (center minus point), so angles grow counterclockwise as
        // seen on screen.
        float startAngle = (float) Math.atan2(center.getY() - startPoint.getY(), startPoint.getX() - center.getX());
        float endAngle = (float) Math.atan2(center.getY() - endPoint.getY(), endPoint.getX() - center.getX());
        ArcToBezier arc = new ArcToBezier();
        // The arc gets the rectangle's location and size, not the center computed above, which is
        // used only for the angles.
        arc.setCenter(rect.getLocation());
        arc.setRadii(rect.getSize());
        arc.setStartAngle((float) AngleUtil.toDegrees(-startAngle));
        // Adding 2π keeps the raw sweep in [0, 2π). For rect (0,0,100,100) the center is (50,50).
        // Start (100,50) gives 0 and end (50,0) gives π/2, so the sweep is π/2 and the stored
        // sweep is -90.
        if (endAngle < startAngle) {
            endAngle += (float) Math.PI * 2f;
        }
        float sweepAngle = endAngle - startAngle;
        // A zero sweep means the start and end directions coincide, which is read as a full
        // 360-degree ellipse rather than an empty arc.
        if (sweepAngle == 0) {
            arc.setSweepAngle(360D);
        } else {
            arc.setSweepAngle((float) AngleUtil.toDegrees(-sweepAngle));
        }
        return arc;
    }

    private static ArcToBezier buildArcSpec(RectangleF2 rect, float startAngle, float sweepAngle) {
        ArcToBezier arc = new ArcToBezier();
        arc.setCenter(rect.getLocation());
        arc.setRadii(rect.getSize());
        arc.setStartAngle(startAngle);
        arc.setSweepAngle(sweepAngle);
        return arc;
    }

    private static PointF2[] interpolateSegment(PointF2[] points, int curveI, float tension) {
        PointF2[] list = new PointF2[4];
        // At the first segment the previous index is clamped to 0, so the start tangent uses a
        // one-sided difference.
        int P = curveI - 1;
        if (P < 0) {
            P = 0;
        }
        int p = curveI,
            Q = curveI + 1,
            q = curveI + 2;
        // At the last segment the index after the end is clamped to the end point itself, so the
        // end tangent is one-sided too.
        if (q > points.length - 1) {
            q = Q;
        }
        PointF2 P0 = points[p];
        PointF2 Q1 = points[Q];
        // Tangents are tension times the difference of the neighbours: T1 =
        // tension*(points[i+1]-points[i-1]) and T2 = tension*(points[i+2]-points[i]).
        PointF2 T1 = new PointF2(tension * (points[Q].getX() - points[P].getX()), tension * (points[Q].getY() - points[P].getY()));
        PointF2 T2 = new PointF2(tension * (points[q].getX() - points[p].getX()), tension * (points[q].getY() - points[p].getY()));
        // The control points are C1 = P0 + T1/3 and C2 = Q1 - T2/3, which turn the tangent form
        // into cubic Bezier form.
        PointF2 C1 = new PointF2((T1.getX() + 3f * P0.getX()) / 3f, (T1.getY() + 3f * P0.getY()) / 3f);
        PointF2 C2 = new PointF2((3f * Q1.getX() - T2.getX()) / 3f, (3f * Q1.getY() - T2.getY()) / 3f);
        list[0] = P0;
        list[1] = C1;
        list[2] = C2;
        list[3] = Q1;
        return list;
    }

    public static PointF2[] toBezierPoints(PointF2[] points, boolean closed, float tension) {
        int segmentsCount = points.length - 1;
        if (closed) {
            segmentsCount++;
        }
        // Neighbouring segments share their end points, so n segments need 3n+1 points. Three open
        // points give 2 segments and 7 points.
        PointF2[] result = new PointF2[segmentsCount * 3 + 1];
        PointF2[] fixedPoints = points;
        if (closed) {
            // A closed curve is padded to [last, p0..pn-1, p0, p1], so every real segment has a
            // neighbour on each side. The extra closing segment runs from the last point back to
            // p0, with its tangent using p1.
            fixedPoints = new PointF2[points.length + 3];
            System.arraycopy(points, 0, fixedPoints, 1, points.length);
            fixedPoints[0] = points[points.length - 1];
            fixedPoints[points.length + 1] = fixedPoints[1];
            fixedPoints[points.length + 2] = fixedPoints[2];
        }
        for (int i = 0; i < segmentsCount; i++) {
            // Closed input is offset by 1 to skip the leading pad entry.
            PointF2[] points2 = interpolateSegment(fixedPoints, closed ? i + 1 : i, tension);
            result[i * 3] = points2[0];
            result[i * 3 + 1] = points2[1];
            result[i * 3 + 2] = points2[2];
            result[i * 3 + 3] = points2[3];
        }
        return result;
    }

    /**
     * Type 0 starts a new run, 1 adds a polygon and 3 adds Bezier curves; addSegment ignores other
     * codes. Points before the first type-0 entry are not collected, because the run list stays
     * null until then.
     */
    public static PathShape createPathFromSegments(PointF2[] points, int[] pathTypes, boolean closed) {
        PathShape shape = new PathShape();
        GraphicsPath path = new GraphicsPath(points[0]);
        shape.addFigure(path);
        path.setClosed(closed);
        ArrayList poly = null;
        int lastType = 0;
        for (int i = 0; i < points.length; i++) {
            // When the type changes after a nonzero type, the pending run is flushed. The new run
            // restarts from the previous point so the pieces join. For types [0,1,1,3,3,3],
            // addPolygon gets p0..p2 and addBezierCurves gets p2..p5.
            if (lastType != 0 && lastType != pathTypes[i]) {
                GraphicsPath[] paths = new GraphicsPath[] {
                        path
                };

                addSegment(paths, poly, lastType);
                path = paths[0];

                poly = new ArrayList();
                if (i > 0) {
                    IndexFinder.add(poly, points[i - 1]);
                }
            }
            // A type-0 point discards the restarted list, so a new subpath does not carry over the
            // previous point.
            if (pathTypes[i] == 0) {
                poly = new ArrayList();
            }
            if (poly != null) {
                IndexFinder.add(poly, points[i]);
            }
            lastType = pathTypes[i];
            // The final run is flushed at the last point, since no later type change will trigger
            // it.
            if (i == points.length - 1) {
                GraphicsPath[] paths = new GraphicsPath[] {
                        path
                };

                addSegment(paths, poly, lastType);
                path = paths[0];
            }
        }
        return shape;
    }

    private static void addSegment(GraphicsPath[] path, ArrayList poly, int segmentType) {
        if (poly == null) {
            return;
        }
        // A null run, which happens when no type-0 point has been seen, adds nothing.
        switch (segmentType) {
            case 3:
                path[0].addBezierCurves((PointF2[]) IndexFinder.toArray(poly,
                                                      PointF2.class));
                break;
            case 1:
                path[0].addPolygon((PointF2[]) IndexFinder.toArray(poly, PointF2.class));
                break;
        }
    }
}
