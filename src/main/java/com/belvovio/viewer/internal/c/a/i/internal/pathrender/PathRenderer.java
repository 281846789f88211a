/*
 * Replays the figures of a DrawParams onto a GraphicsTarget, bracketed by an ANSI_ENCODING record
 * first and a ByteRecord last. Within a figure, runs of consecutive PointPath segments are
 * collected and flushed as one polyline or poly-polyline, tension curves become Bézier control
 * points, and ellipses, arcs, boxes and quadrilaterals are drawn from their corners, the first
 * three under a transform derived from those corners. The figureOpen flag carries between segments
 * whether the next curve or arc begins a new figure or continues the current one. Bounds of point
 * batches and of the four corner-based shapes collect in boundsList, and render merges them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pathrender;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.lib.imaging.drawing.RenderContext5;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.lib.imaging.drawing.GraphicsPath;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.ByteRecord;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AngleUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.GeometryHelper;
import com.belvovio.viewer.internal.drawing4.CurveSmoother;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.curves.PointConverter;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.points.PointArrayConverter;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.patterns.Patterns;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.text.TensionPath;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.c.a.i.text.PointPath;
import com.belvovio.viewer.internal.c.a.i.text.ClosedOffsetBox;
import com.belvovio.viewer.internal.c.a.i.text.OffsetBox;
import com.belvovio.viewer.internal.c.a.i.text.BoxShape;
import com.belvovio.viewer.internal.c.a.i.text.QuadrilateralBase;
import com.belvovio.viewer.internal.c.a.i.text.Quadrilateral;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.output.GraphicsTarget;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PathRenderer {
    /**
     * Per instance, and render builds a new renderer for each call, so bounds never carry over
     * between calls; Bézier and tension paths add nothing here.
     */
    private final ObjectList<RectangleF2> boundsList = new ObjectList<RectangleF2>();
    /**
     * True when the next curve or ellipse should start a new figure (moveTo or arc) rather than
     * join the previous end (lineTo or arcTo); set at the start of every figure and updated by
     * each shape renderer.
     */
    private boolean figureOpen;

    /**
     * Renders the figures of the drawing parameters to the graphics target and stores the union
     * of the rendered bounds in the first element of boundingBoxOut.
     */
    public static void render(DrawParams drawParams, GraphicsTarget target, RectangleF2[] boundingBoxOut) {
        PathRenderer renderer = new PathRenderer();
        renderer.renderPage(drawParams, target);
        // boundingBoxOut acts as an out parameter: its first element must already exist, because
        // the union is copied into it rather than assigned.
        GeometryHelper.union(renderer.boundsList.toArray(new RectangleF2[0])).copyTo(boundingBoxOut[0]);
    }

    private void renderPage(DrawParams drawParams, GraphicsTarget target) {
        // The opening record precedes every drawing call and the ByteRecord closes the sequence,
        // so both are written even when there are no figures.
        target.addRecord(new ANSI_ENCODING());
        // Reused across figures and emptied by every flushBatch, so it holds only the current run
        // of point segments.
        ObjectList<Point2[]> pointCollections = new ObjectList<Point2[]>();

        for (GraphicsPath path : drawParams.getFigures()) {
            figureOpen = true;
            for (RenderContext5 item : path.getSegments()) {
                // Any non-point item ends the current run of points before it is handled, even one
                // with no segments, so point segments separated by other items land in separate
                // batches.
                if (!TypeHelper.isInstance(item, PointPath.class) && !pointCollections.isEmpty()) {
                    flushBatch(pointCollections, target);
                }

                if (!item.hasSegments()) {
                    continue;
                }

                // The first matching type wins, so the order of these checks decides how an item
                // matching more than one is drawn; items of no listed type produce no output.
                if (TypeHelper.isInstance(item, TensionPath.class)) {
                    renderOpenPath(TypeHelper.safeCast(item, TensionPath.class), target, figureOpen);
                } else if (TypeHelper.isInstance(item, BezierPath.class)) {
                    renderBezierPath(TypeHelper.safeCast(item, BezierPath.class), target, figureOpen);
                } else if (TypeHelper.isInstance(item, PointPath.class)) {
                    // Point segments are not drawn yet: their rounded points wait in the batch so
                    // a whole run becomes a single draw call.
                    pointCollections.addItem(PointConverter.roundPoints(TypeHelper.safeCast(item, PointPath.class).getPoints()));
                } else if (TypeHelper.isInstance(item, ClosedOffsetBox.class)) {
                    ClosedOffsetBox ellipse = TypeHelper.safeCast(item, ClosedOffsetBox.class);
                    boundsList.addItem(ellipse.getBounds());
                    renderEllipse(ellipse, target, figureOpen);
                } else if (TypeHelper.isInstance(item, OffsetBox.class)) {
                    OffsetBox arc = TypeHelper.safeCast(item, OffsetBox.class);
                    boundsList.addItem(arc.getBounds());
                    renderArc(arc, target);
                } else if (TypeHelper.isInstance(item, BoxShape.class)) {
                    BoxShape box = TypeHelper.safeCast(item, BoxShape.class);
                    boundsList.addItem(box.getBounds());
                    renderRect(box, target);
                } else if (TypeHelper.isInstance(item, Quadrilateral.class)) {
                    Quadrilateral quad = TypeHelper.safeCast(item, Quadrilateral.class);
                    boundsList.addItem(quad.getBounds());
                    renderQuad(quad, target);
                }
            }

            // Flushing at the end of each figure keeps a batch from spanning two figures.
            if (!pointCollections.isEmpty()) {
                flushBatch(pointCollections, target);
            }

            // The figure is closed only after the flush, so batched lines are drawn before
            // closeFigure.
            if (path.isClosed()) {
                target.closeFigure();
                pointCollections.clear();
                figureOpen = true;
            }
        }

        target.addRecord(new ByteRecord());
    }

    private void flushBatch(ObjectList<Point2[]> batch, GraphicsTarget target) {
        // Bounds cover every point of every collection in the batch and are recorded before
        // drawing; callers flush only a non-empty batch, so get_Item(0) exists in the
        // single-collection case.
        Rectangle2 bounds = GeometryHelper.boundsOf(batch);
        boundsList.addItem(RectangleF2.fromRectangle(bounds));

        if (batch.size() > 1) {
            target.drawPolyPolyline(batch.toArray(new Point2[0][]), bounds);
        } else {
            target.drawPolyline(batch.get_Item(0), bounds);
        }

        // Clearing the caller's list makes the next run start empty.
        batch.clear();
    }

    private void renderOpenPath(TensionPath path, GraphicsTarget target, boolean startFigure) {
        // CurveSmoother turns the points, closed flag and tension into Bézier control points,
        // which then go through renderBezierPath like an ordinary BezierPath, including its
        // figureOpen update.
        PointF2[] controlPoints = GeometryConverter.fromPointArray(CurveSmoother.smoothCurvePoints(PointArrayConverter.toPoints(path.getPoints()), path.isClosed(), path.getTension()));
        BezierPath bezierPath = new BezierPath();
        bezierPath.setPoints(controlPoints);
        bezierPath.setClosed(path.isClosed());
        renderBezierPath(bezierPath, target, startFigure);
    }

    private void renderBezierPath(BezierPath path, GraphicsTarget target, boolean startFigure) {
        PointF2[] controlPoints = path.getPoints();
        // One start point plus three per cubic segment, so fewer than four points draw nothing and
        // leave figureOpen unchanged.
        if (controlPoints.length < 4) {
            return;
        }

        // A closed path always starts a new figure; an open one continuing a figure is joined to
        // the previous end by a straight line.
        if (path.isClosed() || startFigure) {
            target.moveTo(controlPoints[0].getX(), controlPoints[0].getY());
        } else {
            target.lineTo(controlPoints[0].getX(), controlPoints[0].getY());
        }

        // i < length - 2 keeps i + 2 in range. With 7 points the segments use points 1 to 3 and 4
        // to 6; with 8 points the loop stops at i = 7, so point 7 is not passed on.
        for (int i = 1; i < controlPoints.length - 2; i += 3) {
            target.polyBezierTo(new Point2[]{
                PointConverter.roundPoint(controlPoints[i]),
                PointConverter.roundPoint(controlPoints[i + 1]),
                PointConverter.roundPoint(controlPoints[i + 2])
            });
        }

        // After a closed curve the next item starts fresh; after an open one the next curve
        // continues from its end.
        if (path.isClosed()) {
            target.closeFigure();
            figureOpen = true;
        } else {
            figureOpen = false;
        }
    }

    private void renderEllipse(ClosedOffsetBox ellipse, GraphicsTarget target, boolean startFigure) {
        // A closed ellipse always starts a new figure, whatever flag the caller passed.
        if (ellipse.isClosed()) {
            startFigure = true;
        }

        // A non-null transform is applied inside a saved state that is restored at the end, so it
        // affects only this ellipse; null skips both the save and the restore.
        Matrix2 transform = toTransform(ellipse);
        if (transform != null) {
            target.saveState();
            target.multiplyTransform(transform, 1);
        }

        // x and y come from the top-left corner, width from getTopLength and height from
        // getLeftLength, each through TypeHelper.toInt; getHeight also sets the arc direction
        // before the call.
        Rectangle2 bounds = new Rectangle2(TypeHelper.toInt(ellipse.getTopLeft().getX()), TypeHelper.toInt(ellipse.getTopLeft().getY()), TypeHelper.toInt(ellipse.getTopLength()), TypeHelper.toInt(ellipse.getLeftLength()));
        target.getContext().setArcDirection(ellipse.getHeight());

        // arc begins a new figure, while arcTo continues from the current point.
        if (startFigure) {
            target.arc(bounds, ellipse.getWidth(), ellipse.getHeight());
        } else {
            target.arcTo(bounds, ellipse.getWidth(), ellipse.getHeight());
        }

        if (ellipse.isClosed()) {
            target.closeFigure();
            figureOpen = true;
        } else {
            figureOpen = false;
        }

        if (transform != null) {
            target.restoreState();
        }
    }

    private void renderArc(OffsetBox arc, GraphicsTarget target) {
        Rectangle2 bounds = new Rectangle2(TypeHelper.toInt(arc.getTopLeft().getX()), TypeHelper.toInt(arc.getTopLeft().getY()), TypeHelper.toInt(arc.getTopLength()), TypeHelper.toInt(arc.getLeftLength()));
        Matrix2 transform = toTransform(arc);

        if (transform != null) {
            target.saveState();
            target.multiplyTransform(transform, 1);
        }

        target.getContext().setArcDirection(arc.getHeight());
        // Always drawn with pie; afterwards figureOpen is set so the next curve starts a new
        // figure.
        target.pie(bounds, arc.getWidth(), arc.getHeight());

        if (transform != null) {
            target.restoreState();
        }

        figureOpen = true;
    }

    private void renderRect(BoxShape box, GraphicsTarget target) {
        Matrix2 transform = toTransform(box);
        if (transform != null) {
            target.saveState();
            target.multiplyTransform(transform, 1);
        }

        // Rectangle bounds use the same corner and length getters as the ellipse and arc, drawn
        // inside the same optional transform.
        target.rectangle(new Rectangle2(TypeHelper.toInt(box.getTopLeft().getX()), TypeHelper.toInt(box.getTopLeft().getY()), TypeHelper.toInt(box.getTopLength()), TypeHelper.toInt(box.getLeftLength())));
        if (transform != null) {
            target.restoreState();
        }

        figureOpen = true;
    }

    private void renderQuad(Quadrilateral quad, GraphicsTarget target) {
        Point2[] points = new Point2[]{
            new Point2(TypeHelper.toInt(quad.getTopLeft().getX()), TypeHelper.toInt(quad.getTopLeft().getY())),
            new Point2(TypeHelper.toInt(quad.getTopRight().getX()), TypeHelper.toInt(quad.getTopRight().getY())),
            new Point2(TypeHelper.toInt(quad.getBottomRight().getX()), TypeHelper.toInt(quad.getBottomRight().getY())),
            new Point2(TypeHelper.toInt(quad.getBottomLeft().getX()), TypeHelper.toInt(quad.getBottomLeft().getY())),
            null
        };

        // The fifth slot repeats the first corner as a copy, so the point list ends where it
        // starts; corners go through TypeHelper.toInt while the bounds use fromRectCeiling.
        points[4] = points[0].copy();
        target.drawPolygon(points, Rectangle2.fromRectCeiling(quad.getBounds()));
        figureOpen = true;
    }

    /**
     * Derives a matrix from the top-left, top-right and bottom-left corners through
     * AngleUtils.computeAngle and copies its first six elements into a Matrix2 in order. An
     * identity result returns null, so callers skip saveState, multiplyTransform and restoreState.
     */
    private static Matrix2 toTransform(QuadrilateralBase quad) {
        Patterns values = AngleUtils.computeAngle(quad.getTopLeft(), quad.getTopRight(), quad.getBottomLeft());
        if (!values.isIdentity()) {
            float[] matrixVals = values.getElements();
            return new Matrix2(matrixVals[0], matrixVals[1], matrixVals[2], matrixVals[3], matrixVals[4], matrixVals[5]);
        }
        return null;
    }
}
