/*
 * Builds a native graphics path from a GraphicsPath. The fill mode is copied first. Each figure is
 * then opened, its shapes are appended according to their concrete type, and the figure is closed
 * when the source marks it closed. Shapes that report no segments, or match none of the eight type
 * branches, are skipped silently. Rectangles, rounded rectangles, arcs and text are first drawn
 * untransformed into a temporary path, which appendTransform maps through a matrix built from the
 * shape's three points before the path is merged. Polylines, curves, segment lists and
 * quadrilaterals are added directly from their points.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.drawing7.ChartTypes;
import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.HandlerList;
import com.belvovio.viewer.internal.drawing7.PixelSurface;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.textformat.StringFormatConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.GreetingLineField;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.NativeGraphicsPath;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.NativeMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.segments.BezierSegment;
import com.belvovio.viewer.internal.c.a.ps.shapes.ArcShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.CurveShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.PolylineShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.QuadrilateralShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.RectangleShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.RoundedRectangleShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.SegmentsShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.TextShape;
import com.belvovio.viewer.internal.c.a.ps.shapes.TransformedShape;

public final class PathConverter {
    public static NativeGraphicsPath convertPath(GraphicsPath value) {
        // A null source yields null rather than an empty path.
        NativeGraphicsPath path = null;
        if (value != null) {
            path = new NativeGraphicsPath();
            // If any step throws, the partly built path is disposed in the finally block; on
            // success the caller owns the returned path.
            boolean success = false;
            try {
                path.setFillMode(value.getFillMode());
                for (HandlerList figure : value.getFigures()) {
                    path.startFigure();
                    for (PixelSurface segment : figure.getHandlers()) {
                        // A shape that reports no segments adds nothing to the figure.
                        if (segment.hasSegments()) {
                            // Checks run in this order and the first match wins, so a shape
                            // matching several types is handled by the earliest branch;
                            // RoundedRectangleShape, for example, is tested before RectangleShape.
                            if (TypeHelper.isOfType(segment, CurveShape.class)) {
                                addCurve(path, (CurveShape) TypeHelper.castTo(segment, CurveShape.class));
                            } else if (TypeHelper.isOfType(segment, SegmentsShape.class)) {
                                addSegments(path, (SegmentsShape) TypeHelper.castTo(segment, SegmentsShape.class));
                            } else if (TypeHelper.isOfType(segment, PolylineShape.class)) {
                                addPolyline(path, (PolylineShape) TypeHelper.castTo(segment, PolylineShape.class));
                            } else if (TypeHelper.isOfType(segment, TextShape.class)) {
                                addText(path, (TextShape) TypeHelper.castTo(segment, TextShape.class));
                            } else if (TypeHelper.isOfType(segment, ArcShape.class)) {
                                addArc(path, (ArcShape) TypeHelper.castTo(segment, ArcShape.class));
                            } else if (TypeHelper.isOfType(segment, RoundedRectangleShape.class)) {
                                addRoundedRectangle(path, (RoundedRectangleShape) TypeHelper.castTo(segment, RoundedRectangleShape.class));
                            } else if (TypeHelper.isOfType(segment, RectangleShape.class)) {
                                addRectangle(path, (RectangleShape) TypeHelper.castTo(segment, RectangleShape.class));
                            } else if (TypeHelper.isOfType(segment, QuadrilateralShape.class)) {
                                addQuadrilateral(path, (QuadrilateralShape) TypeHelper.castTo(segment, QuadrilateralShape.class));
                            }
                        }
                    }

                    // Closing happens only after all of the figure's shapes are appended, so it
                    // applies to the figure as a whole rather than to its last shape.
                    if (figure.isClosed()) {
                        path.closeFigure();
                    }
                }

                success = true;
            } finally {
                if (!success) {
                    path.dispose();
                }
            }
        }

        return path;
    }

    private static void addQuadrilateral(NativeGraphicsPath path, QuadrilateralShape value) {
        // Points are passed as 1, 2, 4, 3, so point 4 follows point 2 and point 3 leads back to
        // point 1; passing them in numeric order would join point 2 to point 3 instead.
        path.addPolygon(PointConverter.convertPoints(new PointF2[]{value.getPoint1(), value.getPoint2(), value.getPoint4(), value.getPoint3()}));
    }

    private static void addRectangle(NativeGraphicsPath path, RectangleShape value) {
        // A separate temporary path keeps the transform confined to this shape, leaving what is
        // already in path untouched; it is disposed after addPath has copied its contents.
        NativeGraphicsPath elementPath = new NativeGraphicsPath();
        try {
            // The rectangle is placed at point1 with the shape's width and height, both narrowed
            // from double to float.
            elementPath.addRectangle(new ColorValue(value.getPoint1().getX(), value.getPoint1().getY(), (float) value.getWidth(), (float) value.getHeight()));
            appendTransform(elementPath, value);
            path.addPath(elementPath, true);
        } finally {
            elementPath.dispose();
        }
    }

    private static void addRoundedRectangle(NativeGraphicsPath path, RoundedRectangleShape value) {
        NativeGraphicsPath elementPath = new NativeGraphicsPath();
        try {
            elementPath.addRoundedRectangle(value.getPoint1().getX(), value.getPoint1().getY(), (float) value.getWidth(), (float) value.getHeight(), value.getRadiusX(), value.getRadiusY());
            appendTransform(elementPath, value);
            path.addPath(elementPath, true);
        } finally {
            elementPath.dispose();
        }
    }

    private static void addArc(NativeGraphicsPath path, ArcShape value) {
        NativeGraphicsPath elementPath = new NativeGraphicsPath();
        try {
            // rect is the untransformed bounding box of the ellipse that the arc is cut from,
            // placed at point1; the start and sweep angles come from the shape.
            ColorValue rect = new ColorValue(value.getPoint1().getX(), value.getPoint1().getY(), (float) value.getWidth(), (float) value.getHeight());
            elementPath.startFigure();
            elementPath.addArc(rect, value.getStartAngle(), value.getSweepAngle());
            appendTransform(elementPath, value);

            // A closed arc closes its figure inside the temporary path and is merged with false;
            // an open arc, like every other temporary-path shape here, is merged with true.
            if (value.isClosed()) {
                elementPath.closeFigure();
                path.addPath(elementPath, false);
            } else {
                path.addPath(elementPath, true);
            }
        } finally {
            elementPath.dispose();
        }
    }

    private static void addPolyline(NativeGraphicsPath path, PolylineShape value) {
        // A closed polyline becomes a polygon; an open one stays a polyline with the same points.
        if (value.isClosed()) {
            path.addPolygon(PointConverter.convertPoints(value.getPoints()));
        } else {
            path.addPolyline(PointConverter.convertPoints(value.getPoints()));
        }
    }

    private static void addSegments(NativeGraphicsPath path, SegmentsShape value) {
        // Only BezierSegment adds a curve from its four points; every other segment type becomes a
        // straight line from its start to its end.
        for (ChartTypes lineSegment : value.getSegments()) {
            if (TypeHelper.isOfType(lineSegment, BezierSegment.class)) {
                BezierSegment bezier = (BezierSegment) TypeHelper.castTo(lineSegment, BezierSegment.class);
                path.addBezier(
                        PointConverter.convertPoint(bezier.getStart()),
                        PointConverter.convertPoint(bezier.getControl1()),
                        PointConverter.convertPoint(bezier.getControl2()),
                        PointConverter.convertPoint(bezier.getEnd()));
            } else {
                path.addLine(PointConverter.convertPoint(lineSegment.getStart()),
                        PointConverter.convertPoint(lineSegment.getEnd()));
            }
        }
    }

    private static void addCurve(NativeGraphicsPath path, CurveShape value) {
        // The shape's tension is passed through unchanged, whether the curve is closed or open.
        if (value.isClosed()) {
            path.addClosedCurve(PointConverter.convertPoints(value.getPoints()), value.getTension());
        } else {
            path.addCurve(PointConverter.convertPoints(value.getPoints()), value.getTension());
        }
    }

    private static void addText(NativeGraphicsPath path, TextShape value) {
        // The layout box uses the untransformed point1, width and height; the shape's transform is
        // applied to the generated glyph outlines afterwards.
        ColorValue bounds = new ColorValue(value.getPoint1().getX(), value.getPoint1().getY(), (float) value.getWidth(), (float) value.getHeight());
        FontInstance fontInstance = FontUtils.createFont(value.getFont());
        try {
            // Nested finally blocks dispose the temporary path before the font, and the font is
            // still disposed if addString or the transform throws.
            NativeGraphicsPath elementPath = new NativeGraphicsPath();
            try {
                elementPath.addString(value.getText(), fontInstance.getFamilyName(), fontInstance.getStyle(), fontInstance.getSize(), bounds, StringFormatConverter.convert(value.getFormat()));
                appendTransform(elementPath, value);
                path.addPath(elementPath, true);
            } finally {
                elementPath.dispose();
            }
        } finally {
            if (fontInstance != null) {
                fontInstance.dispose();
            }
        }
    }

    private static void appendTransform(NativeGraphicsPath path, TransformedShape shape) {
        // The matrix is built from the shape's first three points and is disposed right after the
        // single transform call that uses it.
        NativeMatrix matrix = GreetingLineField.fromThreePoints(shape.getPoint1(), shape.getPoint2(), shape.getPoint3());
        try {
            path.transform(matrix);
        } finally {
            matrix.dispose();
        }
    }

    private PathConverter() {
    }
}
