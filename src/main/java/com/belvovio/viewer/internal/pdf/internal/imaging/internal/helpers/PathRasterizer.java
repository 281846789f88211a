/*
 * Builds a GraphicsPath from a VectorGraphicsPath by walking its figures in order and turning each
 * shape into path primitives. renderPath copies the fill mode and starts a new figure for each
 * composite shape. It sends each shape that has segments to a private helper chosen by its runtime
 * type, then closes the figure when the composite is closed. The arc, rectangle and text helpers
 * draw into a temporary GraphicsPath, map it onto the shape's projected corners through
 * applyTransform and then append it. They dispose the temporary path and matrix in finally blocks.
 * The returned path belongs to the caller, which is responsible for disposing it.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LineAngleCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.StringFormatConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Shape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.VectorGraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.CardinalSpline;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.ClosedArc;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.EllipticalArc;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.NamedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Polyline;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.ProjectedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Quadrilateral;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.RectShape;

/**
 * Converts a vector path {@link VectorGraphicsPath} to a drawing {@link GraphicsPath}.
 */
public final class PathRasterizer {

    private PathRasterizer() {
    }

    /**
     * Converts a vector path {@link VectorGraphicsPath} to a drawing {@link GraphicsPath}.
     *
     * @param vectorPath vector graphics path.
     * @return converted path, or null when vectorPath is null.
     */
    public static GraphicsPath renderPath(VectorGraphicsPath vectorPath) {
        // Stays null for a null input, so the method returns null without allocating anything.
        GraphicsPath graphicsPath = null;
        if (vectorPath != null) {
            graphicsPath = new GraphicsPath();
            // Set only after every figure has been added. If any helper throws, the finally block
            // sees false and disposes the half-built path before the exception propagates, so no
            // partly filled path is returned.
            boolean result = false;
            try {
                graphicsPath.setFillMode(vectorPath.getFillMode());
                for (CompositeShape compositeShape : vectorPath.getFigures()) {
                    // Each composite shape begins its own figure, so the closing step after the
                    // inner loop acts on what this composite's shapes added.
                    graphicsPath.setNewFigure();
                    for (Shape shape : compositeShape.getShapes()) {
                        // Shapes without segments add nothing. The type checks run in order and
                        // the first match wins, and a shape that matches none of these types is
                        // skipped without error.
                        if (shape.hasSegments()) {
                            if (TypeHelper.isInstance(shape, CardinalSpline.class)) {
                                drawLines(graphicsPath, TypeHelper.cast(shape, CardinalSpline.class));
                            } else if (TypeHelper.isInstance(shape, BezierCurve.class)) {
                                drawSegments(graphicsPath, TypeHelper.cast(shape, BezierCurve.class));
                            } else if (TypeHelper.isInstance(shape, Polyline.class)) {
                                drawPolygon(graphicsPath, (Polyline) TypeHelper.cast(shape, Polyline.class));
                            } else if (TypeHelper.isInstance(shape, NamedShape.class)) {
                                drawTransformedShape(graphicsPath, TypeHelper.cast(shape, NamedShape.class));
                            } else if (TypeHelper.isInstance(shape, ClosedArc.class)) {
                                drawArcPath(graphicsPath, TypeHelper.cast(shape, ClosedArc.class));
                            } else if (TypeHelper.isInstance(shape, EllipticalArc.class)) {
                                drawArc(graphicsPath, (EllipticalArc) TypeHelper.cast(shape, EllipticalArc.class));
                            } else if (TypeHelper.isInstance(shape, RectShape.class)) {
                                drawEllipse(graphicsPath, (RectShape) TypeHelper.cast(shape, RectShape.class));
                            } else if (TypeHelper.isInstance(shape, Quadrilateral.class)) {
                                drawQuad(graphicsPath, (Quadrilateral) TypeHelper.cast(shape, Quadrilateral.class));
                            }
                        }
                    }

                    // Closing waits until every shape of the composite has been appended, so the
                    // close applies to the last figure in the path, which follows this composite's
                    // shapes.
                    if (compositeShape.isClosed()) {
                        graphicsPath.closeLastFigure();
                    }
                }
                result = true;
            } finally {
                if (!result) {
                    graphicsPath.dispose();
                }
            }
        }

        return graphicsPath;
    }

    /**
     * The corners are listed top left, top right, bottom right, bottom left, so the polygon's
     * edges follow the outline in order rather than crossing diagonally.
     */
    private static void drawQuad(GraphicsPath graphicsPath, Quadrilateral quad) {
        graphicsPath.addPolygon(PointConverter.toPoints(new PointF[]{
                quad.getTopLeft(),
                quad.getTopRight(),
                quad.getBottomRight(),
                quad.getBottomLeft()}));
    }

    private static void drawEllipse(GraphicsPath graphicsPath, RectShape ellipse2) {
        // The shape is built in a separate path so the transform moves only this shape and leaves
        // figures already in the target alone. The temporary path is disposed in finally even if
        // the transform or the append fails.
        GraphicsPath arcGraphicsPath = new GraphicsPath();
        try {
            // Adds the axis-aligned rectangle given by the top-left corner, width and height;
            // applyTransform then maps it onto the shape's projected corners.
            arcGraphicsPath.addRectangle(new RectangleF(
                    ellipse2.getTopLeft().getX(),
                    ellipse2.getTopLeft().getY(),
                    (float) ellipse2.getWidth(),
                    (float) ellipse2.getHeight()));

            applyTransform(arcGraphicsPath, ellipse2);
            graphicsPath.addPath(arcGraphicsPath, true);
        } finally {
            arcGraphicsPath.dispose();
        }
    }

    private static void drawArc(GraphicsPath graphicsPath, EllipticalArc ellipticalArc) {
        GraphicsPath arcGraphicsPath = new GraphicsPath();
        try {
            // Adds a pie built from the bounding box and the arc's start and sweep angles, before
            // the projection transform is applied.
            arcGraphicsPath.addPie(ellipticalArc.getTopLeft().getX(), ellipticalArc.getTopLeft().getY(), (float) ellipticalArc.getWidth(), (float) ellipticalArc.getHeight(), ellipticalArc.getStartAngle(), ellipticalArc.getSweepAngle());

            applyTransform(arcGraphicsPath, ellipticalArc);
            graphicsPath.addPath(arcGraphicsPath, true);
        } finally {
            arcGraphicsPath.dispose();
        }
    }

    private static void drawArcPath(GraphicsPath graphicsPath, ClosedArc closedArc) {
        GraphicsPath arcGraphicsPath = new GraphicsPath();
        try {
            RectangleF rect = new RectangleF(closedArc.getTopLeft().getX(), closedArc.getTopLeft().getY(), (float) closedArc.getWidth(), (float) closedArc.getHeight());

            // Starts a figure in the temporary path so that the later closeLastFigure closes only
            // this arc.
            arcGraphicsPath.setNewFigure();
            arcGraphicsPath.addArc(rect, closedArc.getStartAngle(), closedArc.getSweepAngle());

            applyTransform(arcGraphicsPath, closedArc);

            // A closed arc is closed inside its own path and appended with false as the second
            // addPath argument. An open arc is appended with true, the value the other helpers
            // pass.
            if (closedArc.isClosed()) {
                arcGraphicsPath.closeLastFigure();
                graphicsPath.addPath(arcGraphicsPath, false);
            } else {
                graphicsPath.addPath(arcGraphicsPath, true);
            }
        } finally {
            arcGraphicsPath.dispose();
        }
    }

    private static void drawPolygon(GraphicsPath graphicsPath, Polyline polyline) {
        // A closed polyline is added as a polygon, and an open one as connected line segments
        // through the same points.
        if (polyline.isClosed()) {
            graphicsPath.addPolygon(PointConverter.toPoints(polyline.getPoints()));
        } else {
            graphicsPath.addLines(PointConverter.toPoints(polyline.getPoints()));
        }
    }

    private static void drawSegments(GraphicsPath graphicsPath, BezierCurve bezierCurve) {
        // Segments are added one at a time. A BezierSegment becomes a cubic curve from its start
        // through two control points to its end, and any other segment becomes a straight line
        // between its start and end points.
        for (PathSegment segment : bezierCurve.getSegments()) {
            if (TypeHelper.isInstance(segment, BezierSegment.class)) {
                BezierSegment bezierSegment = TypeHelper.cast(segment, BezierSegment.class);
                graphicsPath.addBezier(PointConverter.toPoint(bezierSegment.getStartPoint()), PointConverter.toPoint(bezierSegment.getControlPoint1()), PointConverter.toPoint(bezierSegment.getControlPoint2()), PointConverter.toPoint(bezierSegment.getEndPoint()));
            } else {
                graphicsPath.addLine(PointConverter.toPoint(segment.getStartPoint()), PointConverter.toPoint(segment.getEndPoint()));
            }
        }
    }

    /**
     * Passes the shape's own tension to the path. Closed splines use addClosedCurve and open ones
     * use addCurve, with the same point list.
     */
    private static void drawLines(GraphicsPath graphicsPath, CardinalSpline generalPath) {
        if (generalPath.isClosed()) {
            graphicsPath.addClosedCurve(PointConverter.toPoints(generalPath.getPoints()), generalPath.getTension());
        } else {
            graphicsPath.addCurve(PointConverter.toPoints(generalPath.getPoints()), generalPath.getTension());
        }
    }

    private static void drawTransformedShape(GraphicsPath graphicsPath, NamedShape namedShape) {
        // The layout rectangle is the unprojected box from the top-left corner, width and height.
        // The text is laid out in it first and only then mapped onto the projected corners.
        RectangleF rect = new RectangleF(namedShape.getTopLeft().getX(), namedShape.getTopLeft().getY(), (float) namedShape.getWidth(), (float) namedShape.getHeight());
        // The font is disposed in the outer finally block, even when building the text path fails.
        // A converter that returns no font adds nothing to the path.
        ImageFont font = FontConverter.toFont(namedShape.getStyle());
        if (font == null) {
            return;
        }
        try {
            GraphicsPath fontGraphicsPath = new GraphicsPath();
            try {
                // The drawn text is the shape's name, with family, style flags and size taken from
                // the converted font and the format converted from the shape's format.
                fontGraphicsPath.addString(namedShape.getName(), font.getFamily(),
                        font.getStyleFlags(), font.getSize(), rect,
                        StringFormatConverter.toStringFormat(namedShape.getFormat()));

                applyTransform(fontGraphicsPath, namedShape);
                graphicsPath.addPath(fontGraphicsPath, true);

            } finally {
                fontGraphicsPath.dispose();
            }
        } finally {
            if (font != null) {
                font.dispose();
            }
        }
    }

    // Maps the path onto the shape's projected corners (top left, top right, bottom left).
    private static void applyTransform(GraphicsPath graphicsPath, ProjectedShape shape) {
        // The matrix transforms the path in place and is disposed even if transform throws.
        // Callers apply it to a temporary path before appending, so earlier figures keep their
        // coordinates.
        Matrix matrix = LineAngleCalculator.computeDirection(shape.getTopLeft(), shape.getTopRight(), shape.getBottomLeft());
        try {
            graphicsPath.transform(matrix);
        } finally {
            matrix.dispose();
        }
    }
}
