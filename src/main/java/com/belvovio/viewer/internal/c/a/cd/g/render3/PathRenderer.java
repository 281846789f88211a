/*
 * Replays the figures of a GraphicsPath as drawing calls on a RecordingContext and reports the
 * union of the bounds it collected. renderPages walks each figure's items and sends each item type
 * to a matching render method. It batches runs of consecutive polylines so flushCurve draws them
 * in one call. The startFigure field is shared by these methods: each leaves it saying whether the
 * next Bézier or ellipse must begin a new figure or continue the current one. shapeBounds fills as
 * items are drawn, and renderPath unions it into the caller's array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render3;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.engine.drawing.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.engine.drawing.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.raster2.Figure;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageCollection;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PointAngles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PointMath;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.pathing.CellType;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.pathing.DiagonalPaintContext;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.drawing.binary.ClipRecord3;
import com.belvovio.viewer.internal.drawing.binary.TypedRecord;
import com.belvovio.viewer.internal.geometry.path.BezierPath;
import com.belvovio.viewer.internal.geometry.path.BoundedRectangle;
import com.belvovio.viewer.internal.geometry.path.ClosedEllipse;
import com.belvovio.viewer.internal.geometry.path.Ellipse2;
import com.belvovio.viewer.internal.geometry.path.Polyline2;
import com.belvovio.viewer.internal.geometry.path.Quadrangle;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.path.RectangleShape;
import com.belvovio.viewer.internal.geometry.path.TensionSpline;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.render.commands.RecordingContext;

import java.util.Iterator;

/**
 * One instance serves one renderPath call, since shapeBounds is never cleared.
 */
public class PathRenderer {
    private ItemList<RectangleF2> shapeBounds = new ItemList<>();
    // true when the next segment starts a new figure
    private boolean startFigure;

    /**
     * The union is written into bounds[0], so the caller must pass an array with at least one
     * element.
     */
    public static void renderPath(GraphicsPath path, RecordingContext context, RectangleF2[] bounds) {
        PathRenderer pathRenderer = new PathRenderer();
        pathRenderer.renderPages(path, context);
        PointMath.union(pathRenderer.shapeBounds.toArray(new RectangleF2[0])).copyTo(bounds[0]);
    }

    /**
     * Builds the affine matrix implied by the top-left, top-right and bottom-left corners; an
     * identity matrix yields null so callers skip the transform, otherwise its six entries are
     * packed into a ColorValue.
     */
    private static ColorValue getTransform(Quadrangle shape) {
        AffineMatrix m = PointAngles.computeAngle(shape.getTopLeft(), shape.getTopRight(), shape.getBottomLeft());
        if (!m.isIdentity()) {
            float[] m00 = m.toArray();
            return new ColorValue(m00[0], m00[1], m00[2], m00[3], m00[4], m00[5]);
        }
        return null;
    }

    /**
     * The TypedRecord added first and the ClipRecord3 added last bracket every drawing call made
     * for the path.
     */
    private void renderPages(GraphicsPath path, RecordingContext context) {
        context.addRecord(new TypedRecord());
        ItemList<Point2[]> pendingLines = new ItemList<>();
        Iterator<Figure> iterator = path.getFigures().iterator();
        while (iterator.hasNext()) {
            Figure current = iterator.next();
            // Each figure starts fresh, so its first Bézier or ellipse moves rather than connects.
            this.startFigure = true;
            Iterator<PageCollection> iterator2 = current.getItems().iterator();
            while (iterator2.hasNext()) {
                PageCollection paymentData = iterator2.next();
                // A non-polyline item ends the current run of polylines; this flush comes before
                // the loaded check, so even an unloaded item splits two runs into separate curve
                // calls.
                if (!TypeHelper.isInstance(paymentData, Polyline2.class) && !pendingLines.isEmpty()) {
                    flushCurve(pendingLines, context);
                }
                if (!paymentData.isLoaded()) {
                    continue;
                }
                // The first matching type test wins, and items of any type not tested here are
                // skipped without effect.
                if (TypeHelper.isInstance(paymentData, TensionSpline.class)) {
                    // Spline and Bézier items add nothing to shapeBounds, so the reported union
                    // leaves them out.
                    renderPolygon(TypeHelper.castTo(paymentData, TensionSpline.class), context, this.startFigure);
                    continue;
                }
                if (TypeHelper.isInstance(paymentData, BezierPath.class)) {
                    renderBezier(TypeHelper.castTo(paymentData, BezierPath.class), context, this.startFigure);
                    continue;
                }
                if (TypeHelper.isInstance(paymentData, Polyline2.class)) {
                    // Polylines are only queued here; they are drawn when the run ends.
                    pendingLines.addItem(CellType.toPoints(TypeHelper.castTo(paymentData, Polyline2.class).getPoints()));
                    continue;
                }
                if (TypeHelper.isInstance(paymentData, ClosedEllipse.class)) {
                    ClosedEllipse ellipse = TypeHelper.castTo(paymentData, ClosedEllipse.class);
                    this.shapeBounds.addItem(ellipse.getBounds());
                    renderShape(ellipse, context, this.startFigure);
                    continue;
                }
                if (TypeHelper.isInstance(paymentData, Ellipse2.class)) {
                    Ellipse2 arc = TypeHelper.castTo(paymentData, Ellipse2.class);
                    this.shapeBounds.addItem(arc.getBounds());
                    renderLine(arc, context);
                    continue;
                }
                if (TypeHelper.isInstance(paymentData, BoundedRectangle.class)) {
                    BoundedRectangle rect = TypeHelper.castTo(paymentData, BoundedRectangle.class);
                    this.shapeBounds.addItem(rect.getBounds());
                    renderRect(rect, context);
                    continue;
                }
                if (!TypeHelper.isInstance(paymentData, RectangleShape.class)) {
                    continue;
                }
                RectangleShape quad = TypeHelper.castTo(paymentData, RectangleShape.class);
                this.shapeBounds.addItem(quad.getBounds());
                renderQuad(quad, context);
            }
            // Draws a run of polylines that reaches the end of the figure.
            if (!pendingLines.isEmpty()) {
                flushCurve(pendingLines, context);
            }
            if (!current.isClosed()) {
                continue;
            }
            // A closed figure resets startFigure even if its last item left it false.
            context.closeFigure();
            pendingLines.clear();
            this.startFigure = true;
        }
        context.addRecord(new ClipRecord3());
    }

    /**
     * Precondition: pendingLines is not empty, since the single-array branch reads element 0; both
     * callers check this. The bounding rectangle of all queued arrays is recorded and passed with
     * the draw call, and the queue is cleared for the next run.
     */
    private void flushCurve(ItemList<Point2[]> pendingLines, RecordingContext context) {
        Rectangle2 k = PointMath.boundingRectOf(pendingLines);
        this.shapeBounds.addItem(RectangleF2.fromRectangle(k));
        if (pendingLines.size() > 1) {
            context.drawCurves(pendingLines.toArray(new Point2[0][]), k);
        } else {
            context.drawCurve(pendingLines.get_Item(0), k);
        }
        pendingLines.clear();
    }

    private void renderPolygon(TensionSpline spline, RecordingContext context, boolean newFigure) {
        // Turns the spline points, closed flag and tension into a Bézier control-point list and
        // renders it through renderBezier, which also sets startFigure.
        PointF2[] points = GeometryConverter.toPointArray(DiagonalPaintContext.build(PointConverter.convertPoints(spline.getPoints()), spline.isClosed(), spline.getTension()));
        BezierPath bezier = new BezierPath();
        bezier.setPoints(points);
        bezier.setClosed(spline.isClosed());
        renderBezier(bezier, context, newFigure);
    }

    private void renderBezier(BezierPath bezier, RecordingContext context, boolean newFigure) {
        PointF2[] pts = bezier.getPoints();
        // Fewer than four points cannot form a segment, so nothing is drawn and startFigure keeps
        // its value.
        if (pts.length < 4) {
            return;
        }
        // An open Bézier that continues the figure joins it with a line to its first point; a
        // closed one, or one that starts a figure, moves there instead.
        if (!bezier.isClosed() && !newFigure) {
            context.lineTo(pts[0].getX(), pts[0].getY());
        } else {
            context.moveTo(pts[0].getX(), pts[0].getY());
        }
        // Consumes control points in threes after the start point. With 7 points the segments use
        // points 1 to 3 and 4 to 6. With 6 points the loop stops at 4 because 4 is not below 4, so
        // points 4 and 5 are not drawn.
        int num = 1;
        while (num < pts.length - 2) {
            context.curveTo(new Point2[]{CellType.toPoint(pts[num]), CellType.toPoint(pts[num + 1]), CellType.toPoint(pts[num + 2])});
            num += 3;
        }
        // Leaving startFigure false after an open Bézier makes the next segment connect to this
        // one.
        if (bezier.isClosed()) {
            context.closeFigure();
            this.startFigure = true;
        } else {
            this.startFigure = false;
        }
    }

    private void renderShape(ClosedEllipse ellipse, RecordingContext context, boolean newFigure) {
        // A closed ellipse always starts its own figure.
        if (ellipse.isClosed()) {
            newFigure = true;
        }
        ColorValue transform = getTransform(ellipse);
        // This push is matched by the pop at the end of the method; an early return between them
        // would leave the transform applied.
        if (transform != null) {
            context.pushTransform();
            context.applyTransform(transform, MatrixOrder.Append);
        }
        Rectangle2 area = new Rectangle2(TypeHelper.round(Float.valueOf(ellipse.getTopLeft().getX()), 13), TypeHelper.round(Float.valueOf(ellipse.getTopLeft().getY()), 13), TypeHelper.round(Double.valueOf(ellipse.getWidth()), 14), TypeHelper.round(Double.valueOf(ellipse.getHeight()), 14));
        context.getPenState().setStrokeWidth(ellipse.getSweepAngle());
        // Starting a figure uses appendEllipse; continuing one uses drawEllipse.
        if (newFigure) {
            context.appendEllipse(area, ellipse.getStartAngle(), ellipse.getSweepAngle());
        } else {
            context.drawEllipse(area, ellipse.getStartAngle(), ellipse.getSweepAngle());
        }
        if (ellipse.isClosed()) {
            context.closeFigure();
            this.startFigure = true;
        } else {
            this.startFigure = false;
        }
        if (transform != null) {
            context.popTransform();
        }
    }

    private void renderLine(Ellipse2 arc, RecordingContext context) {
        Rectangle2 area = new Rectangle2(TypeHelper.round(Float.valueOf(arc.getTopLeft().getX()), 13), TypeHelper.round(Float.valueOf(arc.getTopLeft().getY()), 13), TypeHelper.round(Double.valueOf(arc.getWidth()), 14), TypeHelper.round(Double.valueOf(arc.getHeight()), 14));
        ColorValue transform = getTransform(arc);
        if (transform != null) {
            context.pushTransform();
            context.applyTransform(transform, MatrixOrder.Append);
        }
        context.getPenState().setStrokeWidth(arc.getSweepAngle());
        context.drawArc(area, arc.getStartAngle(), arc.getSweepAngle());
        if (transform != null) {
            context.popTransform();
        }
        // Arcs, rectangles and quadrangles always leave the next segment starting a new figure.
        this.startFigure = true;
    }

    private void renderRect(BoundedRectangle rect, RecordingContext context) {
        ColorValue transform = getTransform(rect);
        if (transform != null) {
            context.pushTransform();
            context.applyTransform(transform, MatrixOrder.Append);
        }
        context.drawRect(new Rectangle2(TypeHelper.round(Float.valueOf(rect.getTopLeft().getX()), 13), TypeHelper.round(Float.valueOf(rect.getTopLeft().getY()), 13), TypeHelper.round(Double.valueOf(rect.getWidth()), 14), TypeHelper.round(Double.valueOf(rect.getHeight()), 14)));
        if (transform != null) {
            context.popTransform();
        }
        this.startFigure = true;
    }

    private void renderQuad(RectangleShape quad, RecordingContext context) {
        // Five points: the fifth repeats the top-left corner so the outline returns to its start.
        Point2[] points = (Point2[]) (Point2[]) ArrayUtils2.cast(ArrayUtils2.newArray(TypeHelper.typeOf(Point2.class), 5));
        points[0] = new Point2(TypeHelper.round(Float.valueOf(quad.getTopLeft().getX()), 13), TypeHelper.round(Float.valueOf(quad.getTopLeft().getY()), 13));
        points[1] = new Point2(TypeHelper.round(Float.valueOf(quad.getTopRight().getX()), 13), TypeHelper.round(Float.valueOf(quad.getTopRight().getY()), 13));
        points[2] = new Point2(TypeHelper.round(Float.valueOf(quad.getBottomRight().getX()), 13), TypeHelper.round(Float.valueOf(quad.getBottomRight().getY()), 13));
        points[3] = new Point2(TypeHelper.round(Float.valueOf(quad.getBottomLeft().getX()), 13), TypeHelper.round(Float.valueOf(quad.getBottomLeft().getY()), 13));
        points[4] = new Point2(TypeHelper.round(Float.valueOf(quad.getTopLeft().getX()), 13), TypeHelper.round(Float.valueOf(quad.getTopLeft().getY()), 13));
        points[0].setNext(points[4]);
        // The quadrangle's float bounds are converted to a Rectangle2 for the polygon call.
        context.drawPolygon(points, Rectangle2.fromRectangleF(quad.getBounds()));
        this.startFigure = true;
    }
}
