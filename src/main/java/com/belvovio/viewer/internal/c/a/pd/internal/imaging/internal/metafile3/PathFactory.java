/*
 * Builds GraphicsPath2 outlines from point lists, bounding rectangles and angles, and turns
 * cardinal-spline points into cubic Bezier control points. The path builders each create a fresh
 * path, then add one figure, or one per point set in fromPointSets. They fill it with PathFigure2
 * polylines, arcs from ArcFactory or CircularArc, and extra PolyLineSegment2 pieces.
 * fromCurvePoints calls interpolateControlPoints once per segment, and fromSegmentGroups passes
 * runs of same-typed points to addSegment. Nothing is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ArcFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

final class PathFactory {

    static GraphicsPath2 fromPoints(FloatPoint[] point, boolean isClosed) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addFigure(PathFigure2.fromPoints(point, isClosed));

        return path;
    }

    /**
     * Every inner array becomes its own figure with the same isClosed flag; an empty outer array
     * gives a path with no figures.
     */
    static GraphicsPath2 fromPointSets(FloatPoint[][] pointSets, boolean isClosed) {
        GraphicsPath2 path = new GraphicsPath2();
        for (FloatPoint[] pointSet : pointSets) {
            path.addFigure(PathFigure2.fromPoints(pointSet, isClosed));
        }

        return path;
    }

    static GraphicsPath2 fromPointArray(FloatPoint[] polyPoints) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = PathFigure2.fromPolyline(polyPoints);
        path.addFigure(figure);
        return path;
    }

    /**
     * The figure's only content is the arc that ArcFactory fits inside boundingRect from
     * startPoint to endPoint; no straight piece is added.
     */
    static GraphicsPath2 fromLineSegment(RectangleF2 boundingRect, FloatPoint startPoint,
                                            FloatPoint endPoint) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);
        figure.addPathSegments(new ArcFactory().createArc(boundingRect, startPoint, endPoint));

        return path;
    }

    static GraphicsPath2 fromEllipseBounds(RectangleF2 rect, float startAngle,
                                            float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);

        figure.addPathSegments(new CircularArc(rect, startAngle, sweepAngle));

        return path;
    }

    static GraphicsPath2 fromRectangle(RectangleF2 rect) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);

        figure.addPathSegments(new CircularArc(rect));

        return path;
    }

    static GraphicsPath2 fromArcSegment(RectangleF2 boundingRect, FloatPoint startPoint,
                                           FloatPoint endPoint) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);

        CircularArc arc = ArcFactory.createArc(boundingRect, startPoint, endPoint, 1);
        figure.addPathSegments(arc);

        // After the arc, a polyline goes to the arc's midpoint and then to its start point, so the
        // figure ends where the arc began.
        PolyLineSegment2 line = new PolyLineSegment2();
        line.getPoints().addItem(arc.getMidpoint());
        line.getPoints().addItem(arc.getStartPoint());
        figure.addSegment(line);

        return path;
    }

    static GraphicsPath2 fromEllipse(RectangleF2 boundingRect, float startAngle,
                                        float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);

        // Same shape as fromArcSegment, but the arc comes from explicit start and sweep angles
        // instead of two points.
        CircularArc arc = new CircularArc(boundingRect, startAngle, sweepAngle);
        figure.addPathSegments(arc);

        PolyLineSegment2 line = new PolyLineSegment2();
        line.getPoints().addItem(arc.getMidpoint());
        line.getPoints().addItem(arc.getStartPoint());
        figure.addSegment(line);

        return path;
    }

    static GraphicsPath2 fromChordSegment(RectangleF2 boundingRect, FloatPoint startPoint,
                                         FloatPoint endPoint) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);

        CircularArc arc = ArcFactory.createArc(boundingRect, startPoint, endPoint, 1);
        figure.addPathSegments(arc);

        // Unlike fromArcSegment, only the arc's start point is added, with no midpoint before it.
        PolyLineSegment2 line = new PolyLineSegment2();
        line.getPoints().addItem(arc.getStartPoint());
        figure.addSegment(line);

        return path;
    }

    static GraphicsPath2 fromRoundedRectangle(RectangleF2 rect, FloatSize arcSize) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);

        // Half sizes mark where a straight edge meets a corner arc. For example, with left 0, top
        // 0, right 100, bottom 50 and arcSize 20x10, the half size is 10x5, so the top edge runs
        // from (10,0) to (90,0).
        FloatSize halfArcSize = new FloatSize(arcSize.getWidth() / 2, arcSize.getHeight() / 2);

        PolyLineSegment2 topline = new PolyLineSegment2();
        topline.getPoints().addItem(
                new FloatPoint(rect.getLeft() + halfArcSize.getWidth(), rect.getTop()));
        topline.getPoints().addItem(
                new FloatPoint(rect.getRight() - halfArcSize.getWidth(), rect.getTop()));
        figure.addSegment(topline);

        // Corners are drawn clockwise from the top-right. Each arc lies in an arcSize box flush
        // with its corner; in the example the first box starts at (80,0), and its arc goes from
        // (90,0) to (100,5).
        ArcFactory factory = new ArcFactory();
        figure.addPathSegments(factory
                .createArc(
                        new RectangleF2(rect.getRight() - arcSize.getWidth(), rect.getTop(),
                                arcSize.getWidth(), arcSize.getHeight()), new FloatPoint(
                                rect.getRight()
                                        - halfArcSize.getWidth(), rect.getTop()),
                        new FloatPoint(rect.getRight(), rect.getTop() + halfArcSize.getHeight())));

        // The previous arc already ends at this edge's start, (100,5) in the example, so each
        // later edge lists only its end point, (100,45).
        PolyLineSegment2 rightline = new PolyLineSegment2();
        rightline.getPoints().addItem(
                new FloatPoint(rect.getRight(), rect.getBottom()
                        - halfArcSize.getHeight()));
        figure.addSegment(rightline);

        figure.addPathSegments(factory
                .createArc(
                        new RectangleF2(rect.getRight() - arcSize.getWidth(), rect.getBottom()
                                - arcSize.getHeight(), arcSize.getWidth(), arcSize.getHeight()),
                        new FloatPoint(rect.getRight(), rect.getBottom()
                                - halfArcSize.getHeight()), new FloatPoint(
                                rect.getRight() - halfArcSize.getWidth(), rect.getBottom())));

        PolyLineSegment2 bottomline = new PolyLineSegment2();
        bottomline.getPoints().addItem(
                new FloatPoint(rect.getLeft() + halfArcSize.getWidth(), rect.getBottom()));
        figure.addSegment(bottomline);

        figure.addPathSegments(factory
                .createArc(
                        new RectangleF2(rect.getLeft(), rect.getBottom() - arcSize.getHeight(),
                                arcSize.getWidth(), arcSize.getHeight()), new FloatPoint(
                                rect.getLeft()
                                        + halfArcSize.getWidth(), rect.getBottom()),
                        new FloatPoint(rect.getLeft(), rect.getBottom() - halfArcSize.getHeight())));

        PolyLineSegment2 leftline = new PolyLineSegment2();
        leftline.getPoints().addItem(
                new FloatPoint(rect.getLeft(), rect.getTop() + halfArcSize.getHeight()));
        figure.addSegment(leftline);

        // The last arc ends at (left + half width, top), the top edge's first point, so the
        // outline meets itself without a setClosed call.
        figure.addPathSegments(factory
                .createArc(
                        new RectangleF2(rect.getLeft(), rect.getTop(), arcSize.getWidth(),
                                arcSize.getHeight()), new FloatPoint(rect.getLeft(), rect.getTop()
                                + halfArcSize.getHeight()),
                        new FloatPoint(rect.getLeft() + halfArcSize.getWidth(), rect.getTop())));

        return path;
    }

    /**
     * Converts one cardinal-spline segment into a cubic Bezier: its two end points plus two
     * control points, each offset by a third of a tension-scaled tangent. p0 is clamped to 0 for
     * the first segment, and p3 falls back to p2 past the end. p2 is never clamped, so segmentNum
     * must be at most points.length - 2.
     */
    private static FloatPoint[] interpolateControlPoints(FloatPoint[] points, int segmentNum,
                                                            float tension) {

        FloatPoint[] curve = new FloatPoint[4];

        int p0 = segmentNum - 1;

        if (p0 < 0) {
            p0 = 0;
        }

        int p1 = segmentNum;

        int p2 = segmentNum + 1;

        int p3 = segmentNum + 2;

        if (p3 > points.length - 1) {
            p3 = p2;
        }

        FloatPoint first = points[p1].copy();
        FloatPoint second = points[p2].copy();

        // Compute the control points.

        FloatPoint T1 = new FloatPoint(
                tension * (points[p2].getX() - points[p0].getX()),
                tension * (points[p2].getY() - points[p0].getY()));
        FloatPoint T2 = new FloatPoint(
                tension * (points[p3].getX() - points[p1].getX()),
                tension * (points[p3].getY() - points[p1].getY()));
        // Example with points (0,0),(3,0),(6,3),(9,3), segmentNum 1 and tension 0.5: T1 = (3,1.5)
        // and T2 = (3,1.5). The first control point is (3+1, 0+0.5) = (4,0.5), and the second is
        // (6-1, 3-0.5) = (5,2.5).
        FloatPoint second1 = new FloatPoint(
                (T1.getX() + 3F * first.getX()) / 3F,
                (T1.getY() + 3F * first.getY()) / 3F);
        FloatPoint third = new FloatPoint(
                (3F * second.getX() - T2.getX()) / 3F,
                (3F * second.getY() - T2.getY()) / 3F);

        curve[0] = first;
        curve[1] = second1;
        curve[2] = third;
        curve[3] = second;

        return curve;

    }

    static FloatPoint[] fromCurvePoints(FloatPoint[] points, boolean isClosed,
                                            float tension) {
        FloatPoint[] bezierSpline;

        // With n points, an open curve has n - 1 segments and a closed one has n. The output holds
        // 3 per segment plus 1, because neighbouring Beziers share an end point.
        int segmentCount = points.length - 1;

        if (isClosed) {
            segmentCount++;
        }

        FloatPoint[] curves = (FloatPoint[])ArrayUtils.newArray(
                ArrayUtils.arrayClassOf(TypeHelper.typeOf(FloatPoint.class)),
                segmentCount * 3 + 1);

        // The closed case pads the points on both sides so every segment has neighbours. For n = 3
        // the padded array is [P2,P0,P1,P2,P0,P1]. The last segment then runs P2 to P0 and takes
        // its tangents from P1 on both sides.
        if (isClosed) {
            bezierSpline = (FloatPoint[])ArrayUtils.newArray(
                    ArrayUtils.arrayClassOf(TypeHelper.typeOf(FloatPoint.class)),
                    points.length + 3);

            ArrayUtils.copyArray(points, 0, bezierSpline, 1, points.length);
            points[points.length - 1].copyTo(bezierSpline[0]);
            bezierSpline[1].copyTo(bezierSpline[points.length + 1]);
            bezierSpline[2].copyTo(bezierSpline[points.length + 2]);
        } else {
            bezierSpline = points;
        }

        for (int i = 0; i < segmentCount; i++) {
            // In the padded array the real points start at index 1, so segment numbers shift by
            // one.
            int segmentNum = isClosed ? (i + 1) : i;

            FloatPoint[] curve = interpolateControlPoints(
                    bezierSpline,
                    segmentNum,
                    tension);
            // Entry i*3+3 is rewritten by the next iteration with the same point, which that
            // segment uses as its start.
            curve[0].copyTo(curves[i * 3]);
            curve[1].copyTo(curves[i * 3 + 1]);
            curve[2].copyTo(curves[i * 3 + 2]);
            curve[3].copyTo(curves[i * 3 + 3]);
        }

        return curves;
    }

    /**
     * Each type code says how the point is used. 0 starts a new run, 1 adds polyline points and 3
     * adds Bezier points. Runs of one type are handed to addSegment whenever the type changes and
     * at the last point. Points before the first 0 are dropped, because segment stays null until
     * then.
     */
    static GraphicsPath2 fromSegmentGroups(FloatPoint[] points, int[] types, boolean isClosed) {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure(figure);
        figure.setClosed(isClosed);

        int currentType = 0;
        ItemList<FloatPoint> segment = null;
        for (int i = 0; i < points.length; i++) {
            // Trace for types [0,1,1,3,3,3]: at i = 3 the run [P0,P1,P2] goes out as lines. The
            // new run is seeded with P2 and grows to [P2,P3,P4,P5], which goes out as Beziers, so
            // the two pieces join.
            if ((currentType != 0) && (currentType != types[i])) {
                addSegment(figure, segment, currentType);

                segment = new ItemList<FloatPoint>();
                if (i > 0 && types[i] != 0) {
                    segment.addItem(points[i - 1].copy());
                }
            }

            // A 0 always opens a fresh list, even right after the flush above, so the new run
            // starts at this point.
            if (types[i] == 0) {
                segment = new ItemList<FloatPoint>();
            }

            if (segment != null) {
                segment.addItem(points[i].copy());
            }

            currentType = types[i];

            if (i == points.length - 1) {
                addSegment(figure, segment, currentType);
            }
        }

        return path;
    }

    /**
     * Only types 1 (points) and 3 (Beziers) add anything; any other type, or a null run, is
     * ignored.
     */
    private static void addSegment(PathFigure2 figure, ItemList<FloatPoint> segment,
                                      int type) {
        if (segment != null) {
            switch (type) {

                case 1: {
                    figure.addPoints(segment.toArray(new FloatPoint[0]));
                    break;
                }
                case 3: {
                    figure.addBeziers(segment.toArray(new FloatPoint[0]));
                }
            }
        }
    }

    private PathFactory() {

    }
}
