/*
 * Builds GraphicsPath objects for metafile drawing, each wrapping one Figure, or one per point set
 * in fromPointSets, whose segments come from point lists, ArcFactory output or RectangleGeometry.
 * bezierCurves turns a point sequence into cubic Bezier points, with bezierControls working out
 * each span. fromPartitionedPoints splits a point list into line and curve runs by a type code per
 * point and hands each run to addPartition. All members are static and the class holds no state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.paths.ArcFactory;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

final class PaintFill
{
    static GraphicsPath fromPoints(FloatPoint[] points, boolean closed)
    {
        GraphicsPath result = new GraphicsPath();
        result.addFigure(Figure.fromPointsClosed(points, closed));
        return result;
    }

    static GraphicsPath fromPointSets(FloatPoint[][] pointSets, boolean closed)
    {
        GraphicsPath result = new GraphicsPath();
        // Each point set becomes its own figure, and all of them share the same closed flag.
        for (FloatPoint[] points : pointSets)
        {
            result.addFigure(Figure.fromPointsClosed(points, closed));
        }
        return result;
    }

    static GraphicsPath fromPolyline(FloatPoint[] points)
    {
        GraphicsPath result = new GraphicsPath();
        result.addFigure(Figure.fromPolyline(points));
        return result;
    }

    static GraphicsPath fromArc(RectF rect, FloatPoint center, FloatPoint start)
    {
        GraphicsPath result = new GraphicsPath();
        Figure figure = new Figure();
        result.addFigure(figure);
        figure.addSegments(new ArcFactory().create(rect, center, start));
        return result;
    }

    static GraphicsPath fromRectangleRadii(RectF rect, float arcX, float arcY)
    {
        GraphicsPath result = new GraphicsPath();
        Figure figure = new Figure();
        result.addFigure(figure);
        figure.addSegments(new RectangleGeometry(rect, arcX, arcY));
        return result;
    }

    static GraphicsPath fromRectangle(RectF rect)
    {
        GraphicsPath result = new GraphicsPath();
        Figure figure = new Figure();
        result.addFigure(figure);
        figure.addSegments(new RectangleGeometry(rect));
        return result;
    }

    static GraphicsPath fromArcFlagged(RectF rect, FloatPoint center, FloatPoint start)
    {
        GraphicsPath result = new GraphicsPath();
        Figure figure = new Figure();
        result.addFigure(figure);

        // The flagged arc geometry is followed by a two-point polyline from its top-left to its
        // bottom-right corner, both read back from that geometry.
        RectangleGeometry capture = ArcFactory.createFlagged(rect, center, start, 1);
        figure.addSegments(capture);
        PolyLineSegment2 segment = new PolyLineSegment2();
        segment.getPoints().addItem(capture.getTopLeft());
        segment.getPoints().addItem(capture.getBottomRight());
        figure.addSegments(segment);
        return result;
    }

    static GraphicsPath fromRectangleRadiiArc(RectF rect, float arcX, float arcY)
    {
        GraphicsPath result = new GraphicsPath();
        Figure figure = new Figure();
        result.addFigure(figure);

        // This has the same segment layout as fromArcFlagged, but the first segment is a rounded
        // RectangleGeometry built from arcX and arcY.
        RectangleGeometry capture = new RectangleGeometry(rect, arcX, arcY);
        figure.addSegments(capture);
        PolyLineSegment2 segment = new PolyLineSegment2();
        segment.getPoints().addItem(capture.getTopLeft());
        segment.getPoints().addItem(capture.getBottomRight());
        figure.addSegments(segment);
        return result;
    }

    static GraphicsPath fromArcOnly(RectF rect, FloatPoint center, FloatPoint start)
    {
        GraphicsPath result = new GraphicsPath();
        Figure figure = new Figure();
        result.addFigure(figure);

        RectangleGeometry capture = ArcFactory.createFlagged(rect, center, start, 1);
        figure.addSegments(capture);
        // Unlike fromArcFlagged, the polyline holds only the geometry's bottom-right point.
        PolyLineSegment2 segment = new PolyLineSegment2();
        segment.getPoints().addItem(capture.getBottomRight());
        figure.addSegments(segment);
        return result;
    }

    static GraphicsPath fromRoundedBox(RectF rect, RenderState arc)
    {
        GraphicsPath result = new GraphicsPath();
        Figure figure = new Figure();
        result.addFigure(figure);

        // arc holds the full corner box size and arc2 holds half of it, so each edge starts and
        // ends half a corner in from the box ends. For rect (0,0,100,50) and arc (20,10), the top
        // edge runs from (10,0) to (90,0).
        RenderState arc2 = new RenderState(arc.getX() / 2.0f, arc.getY() / 2.0f);
        PolyLineSegment2 segment = new PolyLineSegment2();
        segment.getPoints().addItem(new FloatPoint(rect.getLeft() + arc2.getX(), rect.getTop()));
        segment.getPoints().addItem(new FloatPoint(rect.getRight() - arc2.getX(), rect.getTop()));
        figure.addSegments(segment);

        ArcFactory factory = new ArcFactory();
        // The top-right corner is an ArcFactory segment inside the arc-sized box at that corner,
        // given the end of the top edge and the start of the right edge; in the example these are
        // box (80,0,20,10) and points (90,0) and (100,5).
        figure.addSegments(factory.create(new RectF(rect.getRight() - arc.getX(), rect.getTop(), arc.getX(), arc.getY()), new FloatPoint(rect.getRight() - arc2.getX(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getTop() + arc2.getY())));

        // Each later polyline holds only the point where the next edge ends, going right edge,
        // then bottom edge, then left edge, and each is followed by the corner arc at that end.
        segment = new PolyLineSegment2();
        segment.getPoints().addItem(new FloatPoint(rect.getRight(), rect.getBottom() - arc2.getY()));
        figure.addSegments(segment);
        figure.addSegments(factory.create(new RectF(rect.getRight() - arc.getX(), rect.getBottom() - arc.getY(), arc.getX(), arc.getY()), new FloatPoint(rect.getRight(), rect.getBottom() - arc2.getY()), new FloatPoint(rect.getRight() - arc2.getX(), rect.getBottom())));

        segment = new PolyLineSegment2();
        segment.getPoints().addItem(new FloatPoint(rect.getLeft() + arc2.getX(), rect.getBottom()));
        figure.addSegments(segment);
        figure.addSegments(factory.create(new RectF(rect.getLeft(), rect.getBottom() - arc.getY(), arc.getX(), arc.getY()), new FloatPoint(rect.getLeft() + arc2.getX(), rect.getBottom()), new FloatPoint(rect.getLeft(), rect.getBottom() - arc2.getY())));

        segment = new PolyLineSegment2();
        segment.getPoints().addItem(new FloatPoint(rect.getLeft(), rect.getTop() + arc2.getY()));
        figure.addSegments(segment);
        // The top-left corner ends at (left + arc2.getX(), top), the point where the top edge
        // began, which closes the outline.
        figure.addSegments(factory.create(new RectF(rect.getLeft(), rect.getTop(), arc.getX(), arc.getY()), new FloatPoint(rect.getLeft(), rect.getTop() + arc2.getY()), new FloatPoint(rect.getLeft() + arc2.getX(), rect.getTop())));
        return result;
    }

    /**
     * Returns the four cubic Bezier points for the span from points[index] to points[index + 1].
     * Each inner control lies a third of a tangent away from its end point, the tangent being
     * tension times the chord between that point's neighbours. Neighbour indices are clamped,
     * start to 0 and last to index + 1, so the outer spans use their own end points; index + 1
     * must be inside the array.
     */
    private static FloatPoint[] bezierControls(FloatPoint[] points, int index, float tension)
    {
        FloatPoint[] controls = new FloatPoint[4];
        int start = index - 1;
        if (start < 0)
        {
            start = 0;
        }
        int middle = index;
        int end = index + 1;
        int last = index + 2;
        if (last > points.length - 1)
        {
            last = end;
        }

        FloatPoint p1 = points[middle].copy();
        FloatPoint p2 = points[end].copy();
        // For tension 0.5, points (0,0), (3,0), (6,3) and index 0, this gives t1 (1.5,0) and t2
        // (3,1.5), then control1 (0.5,0) and control2 (2,-0.5).
        FloatPoint t1 = new FloatPoint(tension * (points[end].getX() - points[start].getX()), tension * (points[end].getY() - points[start].getY()));
        FloatPoint t2 = new FloatPoint(tension * (points[last].getX() - points[middle].getX()), tension * (points[last].getY() - points[middle].getY()));
        FloatPoint control1 = new FloatPoint((t1.getX() + 3.0f * p1.getX()) / 3.0f, (t1.getY() + 3.0f * p1.getY()) / 3.0f);
        FloatPoint control2 = new FloatPoint((3.0f * p2.getX() - t2.getX()) / 3.0f, (3.0f * p2.getY() - t2.getY()) / 3.0f);
        controls[0] = p1;
        controls[1] = control1;
        controls[2] = control2;
        controls[3] = p2;

        return controls;
    }

    /**
     * The output holds 3 * count + 1 points, where count is the number of spans: length - 1 for
     * open shapes and length for closed ones, so 4 points give 10 or 13 entries. Neighbouring
     * spans share a slot, because one span's last point is the next span's first.
     */
    static FloatPoint[] bezierCurves(FloatPoint[] shape, boolean closed, float tension)
    {
        FloatPoint[] points;
        int count = shape.length - 1;
        if (closed)
        {
            count++;
        }

        FloatPoint[] curves = (FloatPoint[]) Array2.unwrap(Array2.createInstance(TypeHelper.getType(FloatPoint.class), 3 * count + 1));
        if (closed)
        {
            // pad the points so that the segments wrap around to the start
            points = (FloatPoint[]) Array2.unwrap(Array2.createInstance(TypeHelper.getType(FloatPoint.class), shape.length + 3));
            // The shape sits at offsets 1 to length, with its last point at 0 and its first two
            // points after the end, so every span has a neighbour on both sides; for shape A,B,C
            // the padded array is C,A,B,C,A,B.
            Array2.copy(shape, 0, points, 1, shape.length);
            shape[shape.length - 1].copyTo(points[0]);
            points[1].copyTo(points[shape.length + 1]);
            points[2].copyTo(points[shape.length + 2]);
        }
        else
        {
            points = shape;
        }

        for (int idx = 0; idx < count; idx++)
        {
            // Closed shapes shift by one into the padded array, so span idx still starts at
            // shape[idx], and the last span runs from the last point back to the first.
            FloatPoint[] controls = bezierControls(points, closed ? idx + 1 : idx, tension);
            controls[0].copyTo(curves[idx * 3]);
            controls[1].copyTo(curves[idx * 3 + 1]);
            controls[2].copyTo(curves[idx * 3 + 2]);
            controls[3].copyTo(curves[idx * 3 + 3]);
        }
        return curves;

    }

    /**
     * linesTypes gives one code per point, read in step with shape. A code of 0 starts a new run,
     * and while the code stays the same, points join the current run. When the code changes, the
     * run is flushed with the old code, and the new run starts with the previous point so that
     * runs connect. The final run is flushed at the last point.
     */
    static GraphicsPath fromPartitionedPoints(FloatPoint[] shape, int[] linesTypes, boolean closed)
    {
        GraphicsPath shapes = new GraphicsPath();
        Figure sub = new Figure();
        shapes.addFigure(sub);
        sub.setClosed(closed);

        // part stays null until a code 0 or a change of code creates it, so earlier points are
        // only kept if a change repeats the previous point; codes 1, 1 give an empty figure.
        ObjectList<FloatPoint> part = null;
        int lineType = 0;
        for (int i = 0; i < shape.length; i++)
        {
            // For example, codes 0,1,1,3,3 flush points 0 to 2 as a line at index 3, then points 2
            // to 4 as curves at the end.
            if (lineType != 0 && lineType != linesTypes[i])
            {
                addPartition(sub, part, lineType);

                part = new ObjectList<FloatPoint>();
                if (i > 0 && linesTypes[i] != 0)
                {
                    part.addItem(shape[i - 1].copy());
                }
            }

            if (linesTypes[i] == 0)
            {
                part = new ObjectList<FloatPoint>();
            }

            if (part != null)
            {
                part.addItem(shape[i].copy());
            }

            lineType = linesTypes[i];
            if (i == shape.length - 1)
            {
                addPartition(sub, part, lineType);
            }
        }
        return shapes;
    }

    /**
     * A run is added as lines for code 1 or as curves for code 3; a null run or any other code
     * adds nothing.
     */
    private static void addPartition(Figure figure, ObjectList<FloatPoint> points, int lineType)
    {
        if (points != null)
        {
            switch (lineType)
            {
                case 1:
                    figure.addLine(points.toArray(new FloatPoint[0]));
                    break;
                case 3:
                    figure.addCurves(points.toArray(new FloatPoint[0]));
                    break;
            }
        }
    }

    private PaintFill()
    {
    }
}
