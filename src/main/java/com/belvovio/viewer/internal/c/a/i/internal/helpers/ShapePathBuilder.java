/*
 * Builds a single GraphicsPath from the figures in DrawParams by turning each typed shape segment
 * into path geometry. buildPath sets the fill mode once, walks the figures in order, sends every
 * segment to an append helper chosen by its runtime type, and closes the figures marked closed.
 * The box-like shapes and text are first laid out in a temporary path from their top-left corner
 * and side lengths. appendOutline then transforms that path with a matrix built from the corners,
 * and the result is merged in. Temporary paths, fonts and matrices are disposed in finally blocks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.core.api.imaging.ParseContext;
import com.belvovio.viewer.internal.core.api.imaging.PathFigure;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.api.imaging.RenderContext5;
import com.belvovio.viewer.internal.drawing3.bounds.RangePair;
import com.belvovio.viewer.internal.core.api.imaging.formats.GraphicsState;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AngleUtils;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.c.a.i.text.BoxShape;
import com.belvovio.viewer.internal.c.a.i.text.ClosedOffsetBox;
import com.belvovio.viewer.internal.c.a.i.text.OffsetBox;
import com.belvovio.viewer.internal.c.a.i.text.PointPath;
import com.belvovio.viewer.internal.c.a.i.text.Quadrilateral;
import com.belvovio.viewer.internal.c.a.i.text.QuadrilateralBase;
import com.belvovio.viewer.internal.c.a.i.text.TensionPath;
import com.belvovio.viewer.internal.c.a.i.text.TextRun;

public final class ShapePathBuilder {

    /**
     * Returns null for null drawParams; otherwise the caller owns the returned path and must
     * dispose it. If any helper throws, the partly built path is disposed before the exception
     * propagates.
     */
    public static GraphicsPath buildPath(final DrawParams drawParams) {
        GraphicsPath result = null;
        if (drawParams != null) {
            final GraphicsPath path = new GraphicsPath();
            boolean disposePath = true;
            try {
                path.setFillMode(drawParams.getFillMode());
                for (final PathFigure targetPath : drawParams.getPaths()) {
                    path.markDirty();
                    for (final RenderContext5 shape : targetPath.getSegments()) {
                        // Segments whose hasSegments is false are skipped, as are segments of any
                        // type not listed below. The first matching check wins, so the order of
                        // these checks decides which helper handles a shape that is an instance of
                        // several of these types.
                        if (shape.hasSegments()) {
                            if (TypeHelper.isOfType(shape, TensionPath.class)) {
                                appendCurvedPath(path, TypeHelper.castTo(shape, TensionPath.class));
                            } else if (TypeHelper.isOfType(shape, BezierPath.class)) {
                                appendCurves(path, TypeHelper.castTo(shape, BezierPath.class));
                            } else if (TypeHelper.isOfType(shape, PointPath.class)) {
                                appendPolyline(path, TypeHelper.castTo(shape, PointPath.class));
                            } else if (TypeHelper.isOfType(shape, TextRun.class)) {
                                appendText(path, TypeHelper.castTo(shape, TextRun.class));
                            } else if (TypeHelper.isOfType(shape, ClosedOffsetBox.class)) {
                                appendRoundedRectPath(path, TypeHelper.castTo(shape, ClosedOffsetBox.class));
                            } else if (TypeHelper.isOfType(shape, OffsetBox.class)) {
                                appendRoundedRect(path, TypeHelper.castTo(shape, OffsetBox.class));
                            } else if (TypeHelper.isOfType(shape, BoxShape.class)) {
                                appendRectangle(path, TypeHelper.castTo(shape, BoxShape.class));
                            } else if (TypeHelper.isOfType(shape, Quadrilateral.class)) {
                                appendPolygon(path, TypeHelper.castTo(shape, Quadrilateral.class));
                            }
                        }
                    }
                    // Closing is done once per figure, after all of its segments have been
                    // appended.
                    if (targetPath.isClosed()) {
                        path.closeIfOpen();
                    }
                }
                disposePath = false;
            } finally {
                if (disposePath) {
                    path.dispose();
                }
            }
            result = path;
        }
        return result;
    }

    /**
     * Corners are passed in ring order (top-left, top-right, bottom-right, bottom-left), so
     * consecutive polygon points run along the quadrilateral's sides.
     */
    private static void appendPolygon(final GraphicsPath path, final Quadrilateral shape) {
        path.addPolygon(PointConverter.toPoints(new PointF2[]{
                shape.getTopLeft(),
                shape.getTopRight(),
                shape.getBottomRight(),
                shape.getBottomLeft()
        }));
    }

    /**
     * Adds an ellipse fitted to the box. It is laid out at the top-left corner with the top length
     * as width and the left length as height, transformed by appendOutline, and added to path with
     * the flag true.
     */
    private static void appendRectangle(final GraphicsPath path, final BoxShape shape) {
        final GraphicsPath rectPath = new GraphicsPath();
        try {
            rectPath.addEllipse(
                    new RectF(
                            shape.getTopLeft().getX(),
                            shape.getTopLeft().getY(),
                            (float) shape.getTopLength(),
                            (float) shape.getLeftLength()
                    )
            );
            ShapePathBuilder.appendOutline(rectPath, shape);
            path.addPath(rectPath, true);
        } finally {
            rectPath.dispose();
        }
    }

    /**
     * Adds a pie laid out from the top-left corner, top length and left length, with the box width
     * and height as its last two arguments. It is transformed by appendOutline and added with the
     * flag false.
     */
    private static void appendRoundedRect(final GraphicsPath path, final OffsetBox shape) {
        final GraphicsPath roundedRectPath = new GraphicsPath();
        try {
            roundedRectPath.addPie(
                    shape.getTopLeft().getX(),
                    shape.getTopLeft().getY(),
                    (float) shape.getTopLength(),
                    (float) shape.getLeftLength(),
                    shape.getWidth(),
                    shape.getHeight()
            );
            ShapePathBuilder.appendOutline(roundedRectPath, shape);
            path.addPath(roundedRectPath, false);
        } finally {
            roundedRectPath.dispose();
        }
    }

    /**
     * Adds an arc sized to the box and transformed by appendOutline. A closed box is closed inside
     * the temporary path and added with the flag false; an open box is added unclosed with the
     * flag true.
     */
    private static void appendRoundedRectPath(final GraphicsPath path, final ClosedOffsetBox shape) {
        final RectF roundedRect = new RectF(
                shape.getTopLeft().getX(),
                shape.getTopLeft().getY(),
                (float) shape.getTopLength(),
                (float) shape.getLeftLength()
        );
        final GraphicsPath roundedRectPath = new GraphicsPath();
        try {
            roundedRectPath.markDirty();
            roundedRectPath.addArc(
                    roundedRect,
                    shape.getWidth(),
                    shape.getHeight()
            );
            ShapePathBuilder.appendOutline(roundedRectPath, shape);
            if (shape.isClosed()) {
                roundedRectPath.closeIfOpen();
                path.addPath(roundedRectPath, false);
            } else {
                path.addPath(roundedRectPath, true);
            }
        } finally {
            roundedRectPath.dispose();
        }
    }

    /**
     * Closed point paths become polygons and open ones become polylines; the points keep their
     * order.
     */
    private static void appendPolyline(final GraphicsPath path, final PointPath shape) {
        if (shape.isClosed()) {
            path.addPolygon(PointConverter.toPoints(shape.getPoints()));
        } else {
            path.addPolyline(PointConverter.toPoints(shape.getPoints()));
        }
    }

    /**
     * Adds the run's text as outline geometry, laid out in the box with the run's font and string
     * format, then transformed by appendOutline. The font is created from the run's style and
     * disposed even if layout throws; nothing is disposed when creation returned null.
     */
    private static void appendText(final GraphicsPath path, final TextRun shape) {
        final RectF bounds = new RectF(
                shape.getTopLeft().getX(),
                shape.getTopLeft().getY(),
                (float) shape.getTopLength(),
                (float) shape.getLeftLength()
        );
        final TextFont textFont = FontHelper2.createFont(shape.getStyle());
        try {
            final GraphicsPath stringPath = new GraphicsPath();
            try {
                stringPath.addString(
                        shape.getText(),
                        textFont.getFontFamily(),
                        textFont.getStyleFlags(),
                        textFont.getEmSize(),
                        bounds,
                        GraphicsState.fromFormat(shape.getFormat())
                );
                ShapePathBuilder.appendOutline(stringPath, shape);
                path.addPath(stringPath, true);
            } finally {
                stringPath.dispose();
            }
        } finally {
            if (textFont != null) {
                textFont.dispose();
            }
        }
    }

    /**
     * Segments are appended in order. A RangePair becomes a cubic Bezier from its start, through
     * its two control points, to its end. Any other segment becomes a straight line from its start
     * to its end.
     */
    private static void appendCurves(final GraphicsPath path, final BezierPath shape) {
        for (final ParseContext item : shape.getSegments()) {
            if (TypeHelper.isOfType(item, RangePair.class)) {
                final RangePair bezier = TypeHelper.castTo(item, RangePair.class);
                path.addBezier(
                        PointConverter.toPoint(bezier.getStart()),
                        PointConverter.toPoint(bezier.getFirst()),
                        PointConverter.toPoint(bezier.getSecond()),
                        PointConverter.toPoint(bezier.getEnd())
                );
            } else {
                path.addLine(
                        PointConverter.toPoint(item.getStart()),
                        PointConverter.toPoint(item.getEnd())
                );
            }
        }
    }

    private static void appendCurvedPath(final GraphicsPath path, final TensionPath shape) {
        if (shape.isClosed()) {
            path.addCurve(
                    PointConverter.toPoints(shape.getPoints()),
                    shape.getTension()
            );
        } else {
            path.addClosedCurve(
                    PointConverter.toPoints(shape.getPoints()),
                    shape.getTension()
            );
        }
    }

    /**
     * Applies to the whole path the matrix that AngleUtils.computeAngle builds from the top-left,
     * top-right and bottom-left corners. Callers lay their shape out from the top-left corner and
     * side lengths first, then call this. The matrix is disposed even if transform throws.
     */
    private static void appendOutline(final GraphicsPath path, final QuadrilateralBase shape) {
        final Matrix matrix = AngleUtils.computeAngle(
                shape.getTopLeft(),
                shape.getTopRight(),
                shape.getBottomLeft()
        );
        try {
            path.transform(matrix);
        } finally {
            matrix.dispose();
        }
    }

    private ShapePathBuilder() {
    }
}
