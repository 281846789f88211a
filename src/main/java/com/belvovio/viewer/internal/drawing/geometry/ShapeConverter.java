/*
 * Turns drawing records into paths, matrices and measurements. PathBuilder commands are replayed
 * into GraphicsPath figures by toPath. roundedRectToPath and polylineToPath first trace their
 * outline into a PathBuilder and then hand it to toPath. Both transform collectors fold matrices
 * made by extractTransform into one Matrix2. The other helpers measure path bounds, count how much
 * text fits in a box, repeat a path around a centre, and copy a byte-per-pixel plane into the
 * alpha bytes of 32-bit rows. Every member is static and no state is shared between calls.
 */
package com.belvovio.viewer.internal.drawing.geometry;

import com.belvovio.viewer.internal.engine.graphics.imaging.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.geometry.PointD;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.AsyncResult;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.BasicAllocator;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.BlendSpec;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.Comparison;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.ContextFactory;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.GeometryGroup;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.GraphicsState;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.LayoutContext;
import com.belvovio.viewer.internal.engine.graphics.imaging.formats.drawing.records.Record;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.drawing4.CurveSmoother;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.StreamHolder;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.pathcommands.CloseMarker;
import com.belvovio.viewer.internal.core.api.imaging.internal.transforms.DualTransformState;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.pathcommands.MovePointState;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.pathcommands.PointState;
import com.belvovio.viewer.internal.core.api.imaging.internal.transforms.TransformArrayState;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.pathcommands.TransformItem;
import com.belvovio.viewer.internal.core.api.imaging.internal.transforms.TransformState;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.patterns.Dimensions;
import com.belvovio.viewer.internal.render3.BitmapRenderer;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Iterator;
import java.util.List;

/**
 * Geometry shape conversion utilities.
 */
public final class ShapeConverter {
    /**
     * Only static helpers are exposed, so instances are never created.
     */
    private ShapeConverter() {
    }

    /**
     * Copies one byte per pixel from the source rows into the alpha channel
     * of the 32-bit pixel rows of the destination.
     *
     * @param stream    the destination holder
     * @param allocator the source pixel data
     * @param offset    the starting byte offset in the destination
     */
    public static void filterRows(StreamHolder stream, BasicAllocator allocator, int offset) {
        // Source data (from allocator)
        int inputIndex = 0;
        // The destination offset advances by exactly four bytes per pixel per row, while the
        // source index advances by the source stride.
        int ptr = offset;
        int columns = allocator.getWidth();
        int rows = allocator.getHeight();
        // The stride can be wider than the column count; only the first columns bytes of each
        // source row are copied.
        int inputRowLength = allocator.getStride();
        int outputRowLength = 4 * columns;
        ByteBufferView input = allocator.getBuffer().getView();

        // These two row buffers and their streams are reused for every row instead of being
        // allocated per row.
        byte[] inputBuffer = new byte[inputRowLength];
        byte[] outputBuffer = new byte[outputRowLength];

        MemoryStream2 inputStream = new MemoryStream2(inputBuffer);
        MemoryStream2 outputStream = new MemoryStream2(outputBuffer);

        ByteBufferView output = stream.getStream();

        for (int i = 0; i < rows; i++) {
            // Both streams are rewound because each transfer leaves the position at the end of the
            // buffer; otherwise the next row would be written past it.
            inputStream.setPosition(0);
            outputStream.setPosition(0);
            input.write(inputStream, inputIndex, inputRowLength);
            // The current destination row is loaded first, so the three non-alpha bytes of each
            // pixel are kept when the row is written back.
            output.write(outputStream, ptr, outputRowLength);
            // Source byte j lands at index 4*j+3, for example column 2 goes to byte 11, which is
            // the last byte of the third pixel.
            for (int j = 0, outputIndex = 3; j < columns; j++, outputIndex += 4) {
                outputBuffer[outputIndex] = inputBuffer[j];
            }
            outputStream.setPosition(0);
            // The edited row buffer is stored back at the same destination offset it was read
            // from.
            output.read(outputStream, ptr, outputBuffer.length);
            inputIndex += inputRowLength;
            ptr += outputRowLength;
        }
    }

    /**
     * Collects nested transforms from the geometry record.
     *
     * @param record the geometry record
     * @return the resulting transform matrix
     */
    public static Matrix2 collectNestedTransforms(final Record record) {
        // When the record has no GeometryGroup, the freshly constructed matrix is returned as it
        // is.
        Matrix2 matrix = new Matrix2();
        GeometryGroup geometry = TypeHelper.firstOfType(record, GeometryGroup.class);
        if (geometry != null) {
            Iterator children = geometry.getChildren().iterator();
            try {
                while (children.hasNext()) {
                    Record child = (Record) children.next();
                    // This looks one level deeper than collectTransforms: only AsyncResult items
                    // inside GraphicsState children count, and children that are AsyncResult
                    // themselves are skipped.
                    if (TypeHelper.hasOfType(child, GraphicsState.class)) {
                        Iterator items = TypeHelper.firstOfType(child, GraphicsState.class).getChildren().iterator();
                        try {
                            while (items.hasNext()) {
                                Record item = (Record) items.next();
                                if (TypeHelper.hasOfType(item, AsyncResult.class)) {
                                    // Matrices are appended in child order, so the order of the
                                    // items in the record decides how the transforms compose.
                                    matrix.append(extractTransform(TypeHelper.firstOfType(item, AsyncResult.class)), 1);
                                }
                            }
                        } finally {
                            // the iterator may hold resources
                            if (TypeHelper.isOfType(items, Disposable.class)) {
                                ((Disposable) items).dispose();
                            }
                        }
                    }
                }
            } finally {
                // The outer iterator is disposed in the finally block, so it is released even when
                // the inner loop throws.
                if (TypeHelper.isOfType(children, Disposable.class)) {
                    ((Disposable) children).dispose();
                }
            }
        }
        return matrix;
    }

    /**
     * Collects transforms from the geometry record.
     *
     * @param record the geometry record
     * @return the resulting transform matrix
     */
    public static Matrix2 collectTransforms(Record record) {
        Matrix2 matrix = new Matrix2();
        GeometryGroup geometry = TypeHelper.firstOfType(record, GeometryGroup.class);
        if (geometry != null) {
            Iterator children = geometry.getChildren().iterator();
            try {
                while (children.hasNext()) {
                    Record child = (Record) children.next();
                    // Only direct children of the GeometryGroup are inspected; AsyncResult items
                    // nested inside GraphicsState are ignored here.
                    if (TypeHelper.hasOfType(child, AsyncResult.class)) {
                        matrix.append(extractTransform(TypeHelper.firstOfType(child, AsyncResult.class)), 1);
                    }
                }
            } finally {
                // the iterator may hold resources
                if (TypeHelper.isOfType(children, Disposable.class)) {
                    ((Disposable) children).dispose();
                }
            }
        }
        return matrix;
    }

    /**
     * Converts a {@link PathBuilder} to a {@link GraphicsPath}.
     *
     * @param builder the source path builder
     * @return a graphics path constructed from the builder
     */
    public static GraphicsPath toPath(PathBuilder builder) {
        // The path starts with one open figure and a current point at the origin, so a drawing
        // command that comes before any move starts from (0, 0).
        GraphicsPath path = new GraphicsPath();
        PointD currentPoint = new PointD(0.0d, 0.0d);
        Figure currentFigure = new Figure();
        path.addFigure(currentFigure);
        ObjectList srcItems = builder.getItems();
        // Items are read by index, and the count is taken once before the loop.
        int count = srcItems.size();
        for (int i = 0; i < count; i++) {
            TransformItem item = (TransformItem) srcItems.get_Item(i);

            // The command types are tested in a fixed order, and the first one found handles the
            // item; items that match none of them are skipped without effect.
            MovePointState movePointState = TypeHelper.firstOfType(item, MovePointState.class);
            if (movePointState != null) {
                // A move only repositions the current point; it does not start a new figure, so
                // later segments join the current figure.
                movePointState.getPoint().copyTo(currentPoint);
                continue;
            }

            PointState lineTo = TypeHelper.firstOfType(item, PointState.class);
            if (lineTo != null) {
                // A line runs from the current point to the target, and the target then becomes
                // the new current point.
                currentFigure.addLine(
                        GeometryConverter.toPoint(GraphicsConverter.toPoint(currentPoint)),
                        GeometryConverter.toPoint(GraphicsConverter.toPoint(lineTo.getPoint()))
                );
                lineTo.getPoint().copyTo(currentPoint);
                continue;
            }

            TransformArrayState smoothCurveTo = TypeHelper.firstOfType(item, TransformArrayState.class);
            if (smoothCurveTo != null) {
                // The current point is prepended to the stored points before smoothing, so the
                // resulting curve continues from where the previous command ended.
                PointD[] points = smoothCurvePoints(
                        smoothCurveTo.getItems(),
                        currentPoint,
                        smoothCurveTo.getCount()
                );
                currentFigure.addCurves(GeometryConverter.toPointArray(GraphicsConverter.toPoints(points)));
                // The last smoothed point becomes the current point; this step needs
                // smoothCurvePoints to return at least one point.
                points[points.length - 1].copyTo(currentPoint);
                continue;
            }

            CloseMarker closeFigure = TypeHelper.firstOfType(item, CloseMarker.class);
            if (closeFigure != null) {
                // A close marker does not change the figure built so far; it creates a new figure
                // flagged as closed, and later commands are added to that figure.
                currentFigure = new Figure();
                currentFigure.setClosed(true);
                path.addFigure(currentFigure);
                continue;
            }

            DualTransformState bezierTo = TypeHelper.firstOfType(item, DualTransformState.class);
            if (bezierTo != null) {
                // The four points form a cubic curve: current point, first control, second
                // control, end point.
                currentFigure.addCurves(GeometryConverter.toPointArray(new PointF2[]{
                        GraphicsConverter.toPoint(currentPoint),
                        GraphicsConverter.toPoint(bezierTo.getControl1()),
                        GraphicsConverter.toPoint(bezierTo.getFirst()),
                        GraphicsConverter.toPoint(bezierTo.getSecond())
                }));
                bezierTo.getSecond().copyTo(currentPoint);
                continue;
            }

            TransformState quadTo = TypeHelper.firstOfType(item, TransformState.class);
            if (quadTo != null) {
                // The three points form a quadratic curve from the current point through one
                // control point to the end point, and the end point becomes the current point.
                BezierCurve curve = new BezierCurve(
                        GeometryConverter.toPoint(GraphicsConverter.toPoint(currentPoint)),
                        GeometryConverter.toPoint(GraphicsConverter.toPoint(quadTo.getControl1())),
                        GeometryConverter.toPoint(GraphicsConverter.toPoint(quadTo.getFirst()))
                );
                currentFigure.addSegments(new BezierSegment(curve));
                quadTo.getFirst().copyTo(currentPoint);
                continue;
            }
        }
        return path;
    }

    /**
     * Converts a {@link BlendSpec} to a {@link GraphicsPath}.
     *
     * @param shape the rounded rectangle specification
     * @return a graphics path representing the rounded rectangle
     */
    public static GraphicsPath roundedRectToPath(BlendSpec shape) {
        // The outline is traced as: left edge, radius2 corner at (0, height), radius3 corner at
        // (width, height), radius4 corner at (width, 0), radius1 corner at the origin, then close.
        PathBuilder path = new PathBuilder();
        if (shape.getRadius1() > 0) {
            // The start point sits where the final radius1 corner will end, so the outline meets
            // itself. For example, height -50 and radius1/ratioY 10 give max(-10, -50) = -10.
            double y = Math.max(-(shape.getRadius1() / shape.getRatioY()), shape.getHeight());
            path.moveTo(new PointD(0, y));
        } else {
            path.moveTo(new PointD(0, 0));
        }
        if (shape.getRadius2() > 0) {
            // With height -50 and ry 60, -60 < -50, so ry becomes 50 and height+ry is 0; the
            // corner then spans the whole height. A zero ratio makes rx or ry infinite, and the
            // same two clamps then reduce them to width and -height.
            double rx = shape.getRadius2() / shape.getRatioX();
            double ry = shape.getRadius2() / shape.getRatioY();
            if (MathHelper.Abs(rx) > MathHelper.Abs(shape.getWidth())) {
                rx = shape.getWidth();
            }
            if (-ry < shape.getHeight()) {
                ry = -shape.getHeight();
            }
            double dx = rx * MathHelper.Sign(shape.getWidth());
            path.lineTo(new PointD(0, shape.getHeight() + ry));
            // Style 0 uses the rectangle corner as the control point, style 1 uses the inner point
            // (dx, height+ry), and style 2 cuts a straight chamfer. With any other value no corner
            // segment is added, and the next lineTo bridges the gap.
            if (shape.getCornerStyle() == 0) {
                path.quadTo(new PointD(0, shape.getHeight()), new PointD(dx, shape.getHeight()));
            } else {
                if (shape.getCornerStyle() == 1) {
                    path.quadTo(new PointD(dx, shape.getHeight() + ry), new PointD(dx, shape.getHeight()));
                } else {
                    if (shape.getCornerStyle() == 2) {
                        path.lineTo(new PointD(dx, shape.getHeight()));
                    }
                }
            }
        } else {
            path.lineTo(new PointD(0, shape.getHeight()));
        }
        // This corner mirrors the radius2 corner, but at the (width, height) end, so dx is
        // subtracted from width.
        if (shape.getRadius3() > 0) {
            double rx = shape.getRadius3() / shape.getRatioX();
            double ry = shape.getRadius3() / shape.getRatioY();
            if (MathHelper.Abs(rx) > MathHelper.Abs(shape.getWidth())) {
                rx = shape.getWidth();
            }
            if (-ry < shape.getHeight()) {
                ry = -shape.getHeight();
            }
            double dx = rx * MathHelper.Sign(shape.getWidth());
            path.lineTo(new PointD(shape.getWidth() - dx, shape.getHeight()));
            if (shape.getCornerStyle() == 0) {
                path.quadTo(new PointD(shape.getWidth(), shape.getHeight()), new PointD(shape.getWidth(), shape.getHeight() + ry));
            } else {
                if (shape.getCornerStyle() == 1) {
                    path.quadTo(new PointD(shape.getWidth() - dx, shape.getHeight() + ry), new PointD(shape.getWidth(), shape.getHeight() + ry));
                } else {
                    if (shape.getCornerStyle() == 2) {
                        path.lineTo(new PointD(shape.getWidth(), shape.getHeight() + ry));
                    }
                }
            }
        } else {
            path.lineTo(new PointD(shape.getWidth(), shape.getHeight()));
        }
        if (shape.getRadius4() > 0) {
            double rx = shape.getRadius4() / shape.getRatioX();
            double ry = shape.getRadius4() / shape.getRatioY();
            if (MathHelper.Abs(rx) > MathHelper.Abs(shape.getWidth())) {
                rx = shape.getWidth();
            }
            // For this corner and the radius1 corner, the vertical reach is limited by taking
            // max(-ry, height) rather than by rewriting ry; for example ry 10 with height -50
            // gives y -10.
            double y = Math.max(-ry, shape.getHeight());
            double dx = rx * MathHelper.Sign(shape.getWidth());
            path.lineTo(new PointD(shape.getWidth(), y));
            if (shape.getCornerStyle() == 0) {
                path.quadTo(new PointD(shape.getWidth(), 0), new PointD(shape.getWidth() - dx, 0));
            } else {
                if (shape.getCornerStyle() == 1) {
                    path.quadTo(new PointD(shape.getWidth() - dx, y), new PointD(shape.getWidth() - dx, 0));
                } else {
                    if (shape.getCornerStyle() == 2) {
                        path.lineTo(new PointD(shape.getWidth() - dx, 0));
                    }
                }
            }
        } else {
            path.lineTo(new PointD(shape.getWidth(), 0));
        }
        // This corner ends at (0, y) with the same y formula that chose the start point, so the
        // final segment closes onto the first move.
        if (shape.getRadius1() > 0) {
            double rx = shape.getRadius1() / shape.getRatioX();
            double ry = shape.getRadius1() / shape.getRatioY();
            if (MathHelper.Abs(rx) > MathHelper.Abs(shape.getWidth())) {
                rx = shape.getWidth();
            }
            double y = Math.max(-ry, shape.getHeight());
            double dx = rx * MathHelper.Sign(shape.getWidth());
            path.lineTo(new PointD(dx, 0));
            if (shape.getCornerStyle() == 0) {
                path.quadTo(new PointD(0, 0), new PointD(0, y));
            } else {
                if (shape.getCornerStyle() == 1) {
                    path.quadTo(new PointD(dx, y), new PointD(0, y));
                } else {
                    if (shape.getCornerStyle() == 2) {
                        path.lineTo(new PointD(0, y));
                    }
                }
            }
        } else {
            path.lineTo(new PointD(0, 0));
        }
        // The outline is closed explicitly before conversion so that toPath receives a close
        // marker.
        path.closePath();
        return toPath(path);
    }

    /**
     * Converts a {@link ContextFactory} to a {@link GraphicsPath}.
     *
     * @param shape the polyline specification
     * @return a graphics path representing the polyline
     */
    public static GraphicsPath polylineToPath(ContextFactory shape) {
        PointD[] points = shape.getPoints();
        int[] types = shape.getBreaks();
        // Null is returned when the point or break array is missing or empty; callers get no path
        // in that case.
        if (points != null && types != null && points.length != 0 && types.length != 0) {
            PathBuilder path = new PathBuilder();
            PointD first = points[0].copy();
            path.moveTo(first.copy());
            ObjectList<PointD> pts = new ObjectList<>();
            pts.addItem(first.copy());
            // The break array is read at every point index, so it must be at least as long as the
            // point array.
            for (int i = 1; i < points.length; i++) {
                PointD point = points[i];
                pts.addItem(point.copy());
                // A positive break ends the current run. Two points give a line, three give a
                // quadratic, and more give a spline that receives the break value. For example,
                // breaks 0,0,1 over A,B,C produce a quadratic through B ending at C.
                if (types[i] > 0) {
                    if (pts.size() == 2) {
                        path.lineTo(pts.get_Item(1));
                    } else {
                        if (pts.size() == 3) {
                            path.quadTo(pts.get_Item(1), pts.get_Item(2));
                        } else {
                            path.addSpline(pts.toArray(new PointD[0]), types[i]);
                        }
                    }
                    pts.clear();
                    // The break point is kept as the first point of the next run, so consecutive
                    // runs stay connected.
                    pts.addItem(point.copy());
                }
            }
            // A run of one point means the last point was a break; the lineTo repeats the point
            // the path already ends at.
            if (pts.size() == 1) {
                path.lineTo(pts.get_Item(0));
            }
            if (pts.size() == 2) {
                path.lineTo(pts.get_Item(1));
            } else {
                if (pts.size() == 3) {
                    path.quadTo(pts.get_Item(1), pts.get_Item(2));
                } else {
                    if (pts.size() > 3) {
                        // A trailing run of more than three points is drawn as a spline with
                        // argument 1, because there is no break value to pass on.
                        path.addSpline(pts.toArray(new PointD[0]), 1);
                    }
                }
            }
            path.closePath();
            return toPath(path);
        }
        return null;
    }

    /**
     * Computes the bounding box of a graphics path.
     *
     * @param path the graphics path
     * @return the bounding box, or {@link ArgbPacker#empty()} if the path is null
     */
    public static ArgbPacker computeBounds(GraphicsPath path) {
        // A null path has no bounds, so the empty value is returned instead of rendering.
        if (path == null) {
            return ArgbPacker.empty();
        } else {
            BitmapRenderer renderer = new BitmapRenderer();
            path.render(renderer);
            Dimensions size = new Dimensions();
            // The measure uses 100 for both dimensions, and each edge below is divided by that
            // same 100.
            size.set(100f, 100f);
            RectF rect = renderer.getBuffer().measure(size);
            return new ArgbPacker(
                    rect.getLeft() / 100f,
                    rect.getTop() / 100f,
                    rect.getRight() / 100f,
                    rect.getBottom() / 100f
            );
        }
    }

    private static Matrix2 extractTransform(AsyncResult stt) {
        Matrix2 matrix2 = null;
        if (stt != null) {
            List transforms2 = stt.getTransforms();
            if (transforms2 != null && !transforms2.isEmpty()) {
                // Only the first matrix in the list is used. Its offsets are converted with
                // GraphicsConverter.toPixels, and the Y offset is negated.
                float offsetX = GraphicsConverter.toPixels(((Matrix2) transforms2.get(0)).getDx());
                float offsetY = -GraphicsConverter.toPixels(((Matrix2) transforms2.get(0)).getDy());
                // A zero scale is replaced by 1 so that the result does not collapse the shape;
                // for example m11 0 becomes 1, while a non-zero m11 is kept.
                float m11 = ((Matrix2) transforms2.get(0)).getM11() == 0.0f ? 1.0f : ((Matrix2) transforms2.get(0)).getM11();
                float m22 = ((Matrix2) transforms2.get(0)).getM22() == 0.0f ? 1.0f : ((Matrix2) transforms2.get(0)).getM22();
                // Both shear terms are negated, together with the Y offset above, before the
                // matrix is built.
                float m12 = -((Matrix2) transforms2.get(0)).getM12();
                float m21 = -((Matrix2) transforms2.get(0)).getM21();
                matrix2 = new Matrix2(m11, m12, m21, m22, offsetX, offsetY);
            }
        }
        return matrix2;
    }

    /**
     * Measures how many characters of the given text will fit within the specified bounds,
     * starting from the given currentPoint and advancing with wrapping.
     * The position reached is written back to currentPoint[0].
     */
    public static int measureFittingCharCount(String text, LayoutContext context, PointD bounds, PointD[] currentPoint) {
        // Empty text is measured as a single newline, so the line height used for the first fit
        // check comes from a real line.
        if ("".equals(text)) {
            text = "\n";
        }
        // The font is created at 1.08 times the context size, so measured heights and widths
        // include that extra spacing.
        TextFont f = FontCollection2.getInstance().createFont(context.getFontName(), (float)context.getFontSize() * 1.08F, 0);
        float h = f.measureSize(text).getHeight();
        // If even one line starting at the current Y would reach the bottom bound, nothing fits
        // and the point is left unchanged.
        if (currentPoint[0].getY() + h >= bounds.getY()) {
            return 0;
        }
        PointD pt = currentPoint[0].copy();
        // vDir counts lines below the start Y. Starting at X > 0 continues the current line at the
        // same Y, while starting at X <= 0 puts the first line one line height lower.
        int vDir = pt.getX() > 0.0 ? 0 : 1;
        double lx = pt.getX();
        int len = text.length();
        StringBuilder tmpLine = new StringBuilder(len);
        int r = 0;

        for (int i = 0; i < len; i++) {
            char nextat = text.charAt(i);
            tmpLine.append(nextat);
            // The whole pending line is measured again after each character, so the width reflects
            // the full string rather than a sum of per-character widths.
            RenderState tmpSize = f.measureSize(tmpLine.toString());
            double tmpX = tmpSize.getWidth() + lx;
            double tmpY = pt.getY() + (double) ((float) vDir * tmpSize.getHeight());
            currentPoint[0].setX(tmpX);
            currentPoint[0].setY(tmpY);
            // The line wraps when the width reaches bounds.X or on a CR or LF. For example, with
            // bounds.X 100 and cumulative widths 40, 80, 110, the third character forces the wrap.
            if (tmpX >= bounds.getX() || nextat == '\n' || nextat == '\r') {
                tmpLine.delete(0, tmpLine.length());
                lx = 0.0;
                // When the next line would not fit above the bottom bound, the count returned
                // excludes the character that triggered the wrap, although currentPoint[0] already
                // holds that character's position.
                if (tmpY > bounds.getY() - tmpSize.getHeight()) {
                    return r;
                }
                ++vDir;
            }

            // A character that wraps but still fits is counted, and it is dropped from the pending
            // line, which restarts empty.
            ++r;
        }

        return r;
    }

    /**
     * Applies a radial repeat pattern to a path builder based on the Comparison.
     */
    public static PathBuilder applyRadialRepeat(Comparison shape, PathBuilder builder) {
        int repeat = shape.getCount();
        int offset = shape.getGroups();
        // A zero count returns null rather than the unchanged builder.
        if (repeat == 0) {
            return null;
        } else {
            PathBuilder mergedBuilder = new PathBuilder();
            // The merged result always begins with the original shape, so only the repeated copies
            // are added below.
            mergedBuilder.appendAll(builder);
            PathBuilder tmpBuilder = PathBuilder.copyOf(builder);
            // Copies are spaced by -360/count degrees, and m steps by that angle times the group
            // value; for example count 6 and groups 2 give -60 and -120.
            float angle = -360.0F / (float)repeat;
            Matrix2 m = new Matrix2();
            m.rotate(angle * (float)offset);
            // When the group value does not divide the count, m is applied to the working copy on
            // every pass, count times in all. For example, 5 and 2 give five steps of -144
            // degrees.
            if (offset != 0 && repeat % offset != 0) {
                for (int i = 0; i < repeat; ++i) {
                    tmpBuilder.render(m);
                    mergedBuilder.appendAll(tmpBuilder);
                }
            } else {
                Matrix2 mm = new Matrix2();
                mm.rotate(angle);

                // For divisible values each group adds count/groups shapes and is closed on its
                // own. With 6 and 2 this gives the original plus two copies, then one -60 step
                // plus two more copies, six shapes in all. A group value of 0 skips this loop,
                // leaving only the original.
                for (int i = 0; i < offset; ++i) {
                    if (i != 0) {
                        // The first group needs no shift because the original shape already starts
                        // it; each later group is shifted by one base angle before its own steps.
                        tmpBuilder.render(mm);
                        mergedBuilder.appendAll(tmpBuilder);
                    }

                    for (int j = 1; j < repeat / offset; ++j) {
                        tmpBuilder.render(m);
                        mergedBuilder.appendAll(tmpBuilder);
                    }

                    mergedBuilder.closePath();
                }
            }

            mergedBuilder.closePath();
            PointD center = shape.getCenter();
            // Scaling and the move to the centre are applied once to the whole merged outline,
            // after all rotations.
            mergedBuilder.render(new Matrix2((float) shape.getScaleX(), 0.0F, 0.0F, (float) shape.getScaleY(), (float) center.getX(), (float) center.getY()));
            return mergedBuilder;
        }
    }

    private static PointD[] smoothCurvePoints(PointD[] curvePoints, PointD prevPoint, int tension) {
        // The previous point becomes element 0, so the smoother sees the curve as starting from
        // it. Coordinates are narrowed to float for the smoother, which can lose precision.
        PointF2[] vPoints = new PointF2[curvePoints.length + 1];
        vPoints[0] = new PointF2((float) prevPoint.getX(), (float) prevPoint.getY());
        for (int i = 1; i < vPoints.length; i++) {
            vPoints[i] = new PointF2((float) curvePoints[i - 1].getX(), (float) curvePoints[i - 1].getY());
        }
        PointF2[] pts = GeometryConverter.fromPointArray(
                CurveSmoother.smoothCurvePoints(
                        GeometryConverter.toPointArray(vPoints), false, tension));

        PointD[] result = new PointD[pts.length];
        for (int i = 0; i < pts.length; i++) {
            // The smoothed float points are widened back to double for the caller, which reads the
            // last one as its new current point.
            result[i] = new PointD(pts[i].getX(), pts[i].getY());
        }
        return result;
    }
}
