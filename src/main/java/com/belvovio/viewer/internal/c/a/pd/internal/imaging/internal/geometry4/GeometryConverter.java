package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.SnapshotPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ShapeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;

/**
 * Utility class for converting between the drawing geometry types and the imaging geometry types.
 */
public final class GeometryConverter {
    /**
     * Converts {@link Rectangle2} to {@link IntRectangle}.
     *
     * @param rect Source rectangle.
     * @return Equivalent {@link IntRectangle}.
     */
    public static IntRectangle toIntRectangle(Rectangle2 rect) {
        // Built from edges, so width and height are recomputed as right - left and bottom - top.
        return IntRectangle.fromLTRB(rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
    }

    /**
     * Converts {@link RectangleF2} to {@link FloatRectangle}.
     *
     * @param rect Source rectangle.
     * @return Equivalent {@link FloatRectangle}.
     */
    public static FloatRectangle toRectangleF(RectangleF2 rect) {
        return FloatRectangle.fromLTRB(rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
    }

    /**
     * Converts array of {@link RectangleF2} to {@link FloatRectangle} array.
     *
     * @param rects Source rectangle array.
     * @return Equivalent array.
     */
    public static FloatRectangle[] toRectangleFArray(RectangleF2[] rects) {
        FloatRectangle[] result = new FloatRectangle[rects.length];

        for (int i = 0; i < rects.length; i++) {
            result[i] = FloatRectangle.fromLTRB(rects[i].getX(), rects[i].getY(), rects[i].getRight(), rects[i].getBottom());
        }

        return result;
    }

    /**
     * Converts {@link FloatRectangle} to {@link RectangleF2}.
     *
     * @param rect Source rectangle.
     * @return Equivalent {@link RectangleF2}.
     */
    public static RectangleF2 toRectangle(FloatRectangle rect) {
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Converts {@link Point2} to {@link IntPoint}.
     *
     * @param point Source point with int coordinates.
     * @return Equivalent {@link IntPoint}.
     */
    public static IntPoint toVectorF(Point2 point) {
        return new IntPoint(point.getX(), point.getY());
    }

    /**
     * Converts {@link PointF2} to {@link FloatPoint} (float structure).
     *
     * @param point Source point.
     * @return Equivalent structure point.
     */
    public static FloatPoint toPointF(PointF2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    /**
     * Converts array of {@link PointF2} to {@link FloatPoint} array.
     *
     * @param points Source points.
     * @return Equivalent structure points.
     */
    public static FloatPoint[] toPointFArray(PointF2[] points) {
        FloatPoint[] result = new FloatPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new FloatPoint(points[i].getX(), points[i].getY());
        }
        return result;
    }

    /**
     * Converts {@link SizeF2} to {@link FloatSize}.
     *
     * @param size Source size.
     * @return Equivalent structure.
     */
    public static FloatSize toSizeF(SizeF2 size) {
        return new FloatSize(size.getWidth(), size.getHeight());
    }

    /**
     * Converts {@link Size2} to {@link IntSize}.
     *
     * @param size Source size.
     * @return Equivalent structure.
     */
    public static IntSize toSizeI(Size2 size) {
        return new IntSize(size.getWidth(), size.getHeight());
    }

    /**
     * Returns the value unchanged.
     */
    public static int wrapIntA(int v) {
        return v;
    }

    /**
     * Returns the value unchanged.
     */
    public static int wrapIntB(int v) {
        return v;
    }

    /**
     * Returns the value unchanged.
     */
    public static int wrapIntC(int v) {
        return v;
    }

    /**
     * Returns the value unchanged.
     */
    public static int wrapIntD(int v) {
        return v;
    }

    /**
     * Converts {@link FloatPoint} (structure) to {@link PointF2}.
     *
     * @param point Source point.
     * @return Equivalent {@link PointF2}.
     */
    public static PointF2 toPoint(FloatPoint point) {
        return new PointF2(point.getX(), point.getY());
    }

    /**
     * Converts {@link IntPoint} to {@link Point2}.
     *
     * @param point Source point.
     * @return Equivalent {@link Point2}.
     */
    public static Point2 toVector(IntPoint point) {
        return new Point2(point.getX(), point.getY());
    }

    /**
     * Converts array of {@link FloatPoint} to {@link PointF2} array.
     *
     * @param points Source points.
     * @return Equivalent points.
     */
    public static PointF2[] toPointArray(FloatPoint[] points) {
        PointF2[] result = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new PointF2(points[i].getX(), points[i].getY());
        }
        return result;
    }

    /**
     * Converts {@link IntSize} to {@link Size2}.
     *
     * @param size Source size.
     * @return Equivalent size.
     */
    public static Size2 toSizeFromI(IntSize size) {
        return new Size2(size.getWidth(), size.getHeight());
    }

    /**
     * Converts {@link FloatSize} to {@link SizeF2}.
     *
     * @param size Source size.
     * @return Equivalent size.
     */
    public static SizeF2 toSize(FloatSize size) {
        return new SizeF2(size.getWidth(), size.getHeight());
    }

    /**
     * Converts a {@link Region} to an equivalent {@link GraphicsPath2}.
     *
     * @param region the region to convert.
     * @return the corresponding graphics path.
     */
    public static GraphicsPath2 toRegionSource(Region region) {
        // This is the inverse of toRegion, used by GraphicsStateBase to derive the path form of a
        // clip on demand.
        return ShapeReader.toPathCollection(region);
    }

    /**
     * Keeps only bits 1, 2, 4 and 8 of the value.
     *
     * @param value Source flag value.
     * @return The value with all other bits cleared.
     */
    public static int keepFlagBits(int value) {
        // Same result as value & 15. For example, 0x1F gives 15, and -1 gives 15.
        int result = 0;

        if ((value & 1) == 1) {
            result |= 1;
        }
        if ((value & 2) == 2) {
            result |= 2;
        }
        if ((value & 4) == 4) {
            result |= 4;
        }
        if ((value & 8) == 8) {
            result |= 8;
        }

        return result;
    }

    public static void applyTransform(Pen pen, Matrix2 targetShapeTransform) {
        // Mutates the pen in place, so applying the same transform twice scales the width twice.
        pen.setWidth(pen.getWidth() * targetShapeTransform.getScale());
        if (pen.getBrush() != null) {
            applyTransformToElement(pen.getBrush(), targetShapeTransform);
        }
    }

    /**
     * Applies the transform to the brush if it is a {@link PathShape}.
     *
     * @param element        the brush.
     * @param shapeTransform the transform to apply.
     */
    public static void applyTransformToElement(Brush2 element, Matrix2 shapeTransform) {
        // Brushes that are not a PathShape are left unchanged.
        PathShape shape = TypeHelper.cast(element, PathShape.class);
        if (shape != null) {
            // A non-identity transform already on the shape is combined with shapeTransform.
            // Otherwise the transform is applied to the shape directly.
            if (shape.getTransform() != null && !shape.getTransform().isIdentity()) {
                shape.getTransform().multiply(shapeTransform);
            } else {
                shape.transform(shapeTransform);
            }
        }
    }

    /**
     * Transforms a rectangle using the given transform matrix.
     *
     * @param rect  The rectangle to transform.
     * @param tform The transform matrix.
     * @return The rectangle spanned by the transformed corners.
     */
    public static FloatRectangle transformRectangle(IntRectangle rect, Matrix2 tform) {
        // Only the top-left and bottom-right corners are mapped. The result equals the transformed
        // rectangle when tform only scales and translates.
        final FloatPoint[] corners = new FloatPoint[]{
                new FloatPoint(rect.getLeft(), rect.getTop()),
                new FloatPoint(rect.getRight(), rect.getBottom())
        };
        // Transforms the array elements in place.
        tform.transform(corners);

        return FloatRectangle.fromLTRB(corners[0].getX(), corners[0].getY(), corners[1].getX(), corners[1].getY());
    }

    /**
     * Converts a {@link GraphicsPath2} to a {@link Region}.
     *
     * @param path the graphics path to convert.
     * @return the corresponding region, or null if path is null or empty.
     */
    public static Region toRegion(GraphicsPath2 path) {
        Region result = null;

        // A null or segment-free path yields null, never an empty region. GraphicsStateBase relies
        // on this to leave its region unset.
        if (path != null && path.getSegmentCount() > 0) {
            SnapshotPainter snapshot;

            snapshot = new SnapshotPainter();

            path.accept(snapshot);

            result = snapshot.getSnapshot();
        }

        return result;
    }

    private GeometryConverter() {
    }
}
