/*
 * Walks every figure of a graphics path and writes drawing records into a PaintFactory, wrapped in
 * one begin record and one end record, while collecting a bounding rectangle for each arc,
 * ellipse, rectangle, quad and polyline run. Runs of polylines that follow one another are queued
 * in a subpath list. The list is flushed as one polygon or poly-polygon when a non-polyline shape
 * appears or the figure ends. The lastFigureClosed field carries state from shape to shape: each
 * draw method updates it, and it is passed to the next curve or arc to choose how that shape
 * starts or fills. computeBounds drives a fresh renderer and then merges the collected rectangles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrender;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.points.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LineAngleCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.BezierSmoothing;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bezier.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bezier.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EndOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BeginOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.ClosedArc;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.EllipticalArc;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.CardinalSpline;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.RectShape;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Quadrilateral;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.QuadPolygon;

public class FigureRenderer {
    /**
     * Set to true at the start of each figure and after closed figures, and updated by every draw
     * method. drawBezierPath and drawArc receive its current value as their closed argument.
     */
    private boolean lastFigureClosed;
    /**
     * Grows for the renderer's whole lifetime and is only read by computeBounds. Splines and
     * Bézier curves add nothing to it.
     */
    private ItemList<RectangleF2> bounds = new ItemList<RectangleF2>();

    /**
     * Drawing records go into paintFactory as a side effect. The merged bounds are cloned into
     * outputBounds[0], so the array needs a non-null first element.
     */
    public static void computeBounds(GraphicsPath graphicsPath, PaintFactory paintFactory, RectangleF2[] outputBounds) {
        FigureRenderer b = new FigureRenderer();
        b.renderFigures(graphicsPath, paintFactory);
        BoundsCalculator.calculate(b.bounds.toArray(new RectangleF2[0])).CloneTo(outputBounds[0]);
    }

    /**
     * Builds a matrix from the direction that LineAngleCalculator finds for the top-left,
     * top-right and bottom-left corners, taking the first six returned values. Returns null when
     * no values come back, and callers then skip the push and pop of paint state.
     */
    private static Matrix2 getTransform(Quadrilateral quad) {
        IntCollection points = LineAngleCalculator.computeDirection(quad.getTopLeft(), quad.getTopRight(), quad.getBottomLeft());
        if (!points.isEmpty()) {
            float[] targetP = points.getValues();
            return new Matrix2(targetP[0], targetP[1], targetP[2], targetP[3], targetP[4], targetP[5]);
        }

        return null;
    }

    private void renderFigures(GraphicsPath graphicsPath, PaintFactory paintFactory) {
        // Opens the record group; the matching EndOperation is added only after every figure has
        // been processed.
        paintFactory.addRecord(new BeginOperation());
        // Declared outside the figure loop, but it is flushed at the end of each figure, so
        // polylines never join across figures.
        ItemList<Point2[]> subpath = new ItemList<Point2[]>();

        for (CompositeShape figure : graphicsPath.getFigures()) {
            lastFigureClosed = true;
            for (Shape2 shape : figure.getShapes()) {
                // Pending polylines are flushed before any other shape, even one with no segments,
                // so records stay in path order.
                if (!TypeHelper.isInstanceOf(shape, Polyline2.class) && !subpath.isEmpty()) {
                    drawSubpath(subpath, paintFactory);
                }

                // Shapes with no segments emit nothing and add no bounds.
                if (!shape.hasSegments()) {
                    continue;
                }

                if (TypeHelper.isInstanceOf(shape, CardinalSpline.class)) {
                    drawCurve(TypeHelper.cast(shape, CardinalSpline.class), paintFactory, lastFigureClosed);
                } else if (TypeHelper.isInstanceOf(shape, BezierCurve.class)) {
                    drawBezierPath(TypeHelper.cast(shape, BezierCurve.class), paintFactory, lastFigureClosed);
                } else if (TypeHelper.isInstanceOf(shape, Polyline2.class)) {
                    // Polyline points are rounded to integers and only queued; their bounds are
                    // recorded when the queue is flushed.
                    subpath.addItem(PathBatch.roundPoints(TypeHelper.cast(shape, Polyline2.class).getPoints()));
                } else if (TypeHelper.isInstanceOf(shape, ClosedArc.class)) {
                    ClosedArc arc = TypeHelper.cast(shape, ClosedArc.class);
                    bounds.addItem(arc.getBounds());
                    drawArc(arc, paintFactory, lastFigureClosed);
                } else if (TypeHelper.isInstanceOf(shape, EllipticalArc.class)) {
                    EllipticalArc ellipse = TypeHelper.cast(shape, EllipticalArc.class);
                    bounds.addItem(ellipse.getBounds());
                    drawTransformedRect(ellipse, paintFactory);
                } else if (TypeHelper.isInstanceOf(shape, RectShape.class)) {
                    RectShape rect = TypeHelper.cast(shape, RectShape.class);
                    bounds.addItem(rect.getBounds());
                    drawRect(rect, paintFactory);
                } else if (TypeHelper.isInstanceOf(shape, QuadPolygon.class)) {
                    QuadPolygon quad = TypeHelper.cast(shape, QuadPolygon.class);
                    bounds.addItem(quad.getBounds());
                    drawQuad(quad, paintFactory);
                }
            }

            // Flushes polylines left at the end of the figure so they are not lost.
            if (!subpath.isEmpty()) {
                drawSubpath(subpath, paintFactory);
            }

            // A closed figure adds a saveState2 record and resets the flag for the next figure.
            if (figure.isClosed()) {
                paintFactory.saveState2();
                subpath.clear();
                lastFigureClosed = true;
            }
        }

        paintFactory.addRecord(new EndOperation());
    }

    private void drawSubpath(ItemList<Point2[]> subpath, PaintFactory paintFactory) {
        // Bounds come from the rounded integer points and are stored as a float rectangle beside
        // those of the other shapes.
        Rectangle2 bounds = BoundsCalculator.calculate(subpath);
        this.bounds.addItem(RectangleF2.to_RectangleF(bounds));

        // Callers flush only a non-empty list. For example, two queued polylines become one
        // drawPolyPolygon call with two point arrays, while one polyline becomes a plain
        // drawPolygon.
        if (subpath.size() > 1) {
            paintFactory.drawPolyPolygon((Point2[][]) subpath.toArray(new Point2[0][]), bounds);
        } else {
            paintFactory.drawPolygon(subpath.get_Item(0), bounds);
        }

        // Emptying the list lets the next run of polylines start fresh.
        subpath.clear();
    }

    private void drawCurve(CardinalSpline spline, PaintFactory paintFactory, boolean closed) {
        // The spline's points, closed flag and tension give Bézier control points, which are then
        // drawn through the normal Bézier path.
        PointF2[] points = PathGroup.toPointArray(
                BezierSmoothing.computeBezierControls(
                        PointConverter.toPoints(spline.getPoints()),
                        spline.isClosed(),
                        spline.getTension()));

        BezierCurve curve = new BezierCurve();
        curve.setPoints(points);
        // Keeping the spline's closed flag makes drawBezierPath emit the closing saveState2 for
        // closed splines.
        curve.setClosed(spline.isClosed());
        drawBezierPath(curve, paintFactory, closed);
    }

    private void drawBezierPath(BezierCurve curve, PaintFactory paintFactory, boolean closed) {
        PointF2[] points = curve.getPoints();
        // A cubic segment needs a start point plus three more, so shorter arrays emit nothing and
        // leave lastFigureClosed unchanged.
        if (points.length < 4) {
            return;
        }

        // The first point is joined with a line when the curve or the prior state is closed;
        // otherwise it starts a new position.
        if (curve.isClosed() || closed) {
            paintFactory.lineTo(points[0].getX(), points[0].getY());
        } else {
            paintFactory.moveTo(points[0].getX(), points[0].getY());
        }

        // Each step consumes three points. With 7 points, i takes the values 1 and 4, giving
        // segments (1,2,3) and (4,5,6). With 8 points the trailing point is ignored, because i=7
        // fails 7 < 6.
        for (int i = 1; i < points.length - 2; i += 3) {
            paintFactory.bezierTo(new Point2[]{
                    PathBatch.roundPoint(points[i]),
                    PathBatch.roundPoint(points[i + 1]),
                    PathBatch.roundPoint(points[i + 2])
            });
        }

        if (curve.isClosed()) {
            paintFactory.saveState2();
            lastFigureClosed = true;
        } else {
            lastFigureClosed = false;
        }
    }

    private void drawArc(ClosedArc arc, PaintFactory paintFactory, boolean closed) {
        // A closed arc is always filled. An open arc is filled as well when the incoming flag is
        // true.
        if (arc.isClosed()) {
            closed = true;
        }

        // The transform wraps only this arc: push, concat, draw, then pop at the end.
        Matrix2 localTransform = getTransform(arc);
        if (localTransform != null) {
            paintFactory.pushState();
            paintFactory.concatTransform(localTransform, 1);
        }

        // The position is the rounded top-left corner, and the size is the rounded width and
        // height.
        Rectangle2 bounds = new Rectangle2(
                TypeHelper.roundToInt(arc.getTopLeft().getX()),
                TypeHelper.roundToInt(arc.getTopLeft().getY()),
                TypeHelper.roundToInt(arc.getWidth()),
                TypeHelper.roundToInt(arc.getHeight()));

        // The sweep angle is stored in the arc settings before the fill or draw call reads it.
        paintFactory.getArcSettings().setSweepAngle(arc.getSweepAngle());

        if (closed) {
            paintFactory.fillEllipse(bounds, arc.getStartAngle(), arc.getSweepAngle());
        } else {
            paintFactory.drawEllipse(bounds, arc.getStartAngle(), arc.getSweepAngle());
        }

        if (arc.isClosed()) {
            paintFactory.saveState2();
            lastFigureClosed = true;
        } else {
            lastFigureClosed = false;
        }

        // Pops only when a state was pushed above, keeping the paint state stack balanced.
        if (localTransform != null) {
            paintFactory.popState();
        }
    }

    /**
     * Always emits an arc outline, never a fill, and afterwards leaves lastFigureClosed true.
     */
    private void drawTransformedRect(EllipticalArc ellipse, PaintFactory paintFactory) {
        Rectangle2 bounds = new Rectangle2(
            TypeHelper.roundToInt(ellipse.getTopLeft().getX()),
            TypeHelper.roundToInt(ellipse.getTopLeft().getY()),
            TypeHelper.roundToInt(ellipse.getWidth()),
            TypeHelper.roundToInt(ellipse.getHeight()));

        Matrix2 localTransform = getTransform(ellipse);
        if (localTransform != null) {
            paintFactory.pushState();
            paintFactory.concatTransform(localTransform, 1);
        }

        paintFactory.getArcSettings().setSweepAngle(ellipse.getSweepAngle());

        paintFactory.drawArc(bounds, ellipse.getStartAngle(), ellipse.getSweepAngle());

        if (localTransform != null) {
            paintFactory.popState();
        }

        lastFigureClosed = true;
    }

    /**
     * Draws the rectangle outline inside the shape's own transform when one exists; afterwards
     * lastFigureClosed is true.
     */
    private void drawRect(RectShape rectShape, PaintFactory paintFactory) {
        Matrix2 localTransform = getTransform(rectShape);
        if (localTransform != null) {
            paintFactory.pushState();
            paintFactory.concatTransform(localTransform, 1);
        }

        Rectangle2 bounds = new Rectangle2(
            TypeHelper.roundToInt(rectShape.getTopLeft().getX()),
            TypeHelper.roundToInt(rectShape.getTopLeft().getY()),
            TypeHelper.roundToInt(rectShape.getWidth()),
            TypeHelper.roundToInt(rectShape.getHeight()));

        paintFactory.drawRectangle(bounds);

        if (localTransform != null) {
            paintFactory.popState();
        }

        lastFigureClosed = true;
    }

    private void drawQuad(QuadPolygon quad, PaintFactory paintFactory) {
        // Five points, because the last repeats the first so the polygon is explicitly closed.
        Point2[] quadPoints = new Point2[5];
        quadPoints[0] = new Point2(TypeHelper.roundToInt(quad.getTopLeft().getX()), TypeHelper.roundToInt(quad.getTopLeft().getY()));
        quadPoints[1] = new Point2(TypeHelper.roundToInt(quad.getTopRight().getX()), TypeHelper.roundToInt(quad.getTopRight().getY()));
        quadPoints[2] = new Point2(TypeHelper.roundToInt(quad.getBottomRight().getX()), TypeHelper.roundToInt(quad.getBottomRight().getY()));
        quadPoints[3] = new Point2(TypeHelper.roundToInt(quad.getBottomLeft().getX()), TypeHelper.roundToInt(quad.getBottomLeft().getY()));
        // A clone gives the closing point its own instance instead of sharing the first point's
        // object.
        quadPoints[4] = quadPoints[0].Clone();

        // The fill region is the quad's bounds, rounded to integers.
        paintFactory.fillPolygon(quadPoints, Rectangle2.round(quad.getBounds()));
        lastFigureClosed = true;
    }
}
