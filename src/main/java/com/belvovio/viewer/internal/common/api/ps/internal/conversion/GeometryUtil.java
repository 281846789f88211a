/*
 * Static adapters between the public drawing point, size and rectangle types and the internal
 * graphics types. It also has helpers that apply a Matrix2D to items, brushes and rectangles, and
 * that turn a Path2 into a RectLayout clip. Each converter copies coordinates field by field into
 * a newly constructed object, and the array variants keep element order and length. scaleItem and
 * applyTransform change their arguments in place instead of returning new objects.
 */
package com.belvovio.viewer.internal.common.api.ps.internal.conversion;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.common.api.ps.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.common.api.ps.Size2;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.c.a.ps.internal.clipping.ClippingRenderer;
import com.belvovio.viewer.internal.common.api.ps.internal.drawing.Bounds;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.common.api.ps.internal.graphics.GraphicsPointF;
import com.belvovio.viewer.internal.common.api.ps.internal.graphics.GraphicsSize;
import com.belvovio.viewer.internal.common.api.ps.internal.graphics.LongHash;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.common.api.ps.internal.graphics.RectLayout;
import com.belvovio.viewer.internal.common.api.ps.internal.graphics.SizeD;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.common.api.ps.internal.raster.Countable;
import com.belvovio.viewer.internal.common.api.ps.internal.runtime.TypeHelper;

public final class GeometryUtil {

    private GeometryUtil() {
    }

    /**
     * Built from x/y/right/bottom, so the Rect2 keeps the same edges rather than being rebuilt
     * from width and height.
     */
    public static Rect2 toRect(Rectangle2 rectangle) {
        return Rect2.fromLTRB(rectangle.getX(), rectangle.getY(), rectangle.getRight(), rectangle.getBottom());
    }

    public static ColorValue toRectF(RectangleF2 rectangle) {
        return ColorValue.fromLTRB(rectangle.getX(), rectangle.getY(), rectangle.getRight(), rectangle.getBottom());
    }

    /**
     * Produces, one per input, the same value toRectF would; an empty array yields an empty array.
     */
    public static ColorValue[] toRectFArray(RectangleF2[] rectangles) {
        ColorValue[] result = new ColorValue[rectangles.length];
        for (int i = 0; i < rectangles.length; i++) {
            result[i] = ColorValue.fromLTRB(rectangles[i].getX(), rectangles[i].getY(), rectangles[i].getRight(), rectangles[i].getBottom());
        }
        return result;
    }

    public static LongHash toPoint(Point2 point) {
        return new LongHash(point.getX(), point.getY());
    }

    public static GraphicsPointF toPointF(PointF2 point) {
        return new GraphicsPointF(point.getX(), point.getY());
    }

    public static GraphicsPointF[] toPointFArray(PointF2[] points) {
        GraphicsPointF[] result = new GraphicsPointF[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new GraphicsPointF(points[i].getX(), points[i].getY());
        }
        return result;
    }

    public static GraphicsSize toSize(Size2 size) {
        return new GraphicsSize(size.getWidth(), size.getHeight());
    }

    public static SizeD toSizeF(SizeF2 size) {
        return new SizeD(size.getWidth(), size.getHeight());
    }

    /**
     * identity, sameValue, unchanged and passThrough each return their argument as is.
     */
    public static int identity(int i) {
        return i;
    }

    public static int sameValue(int i) {
        return i;
    }

    public static int unchanged(int i) {
        return i;
    }

    public static int passThrough(int i) {
        return i;
    }

    public static PointF2 fromPointF(GraphicsPointF point) {
        return new PointF2(point.getX(), point.getY());
    }

    public static Point2 fromPoint(LongHash point) {
        return new Point2(point.getX(), point.getY());
    }

    /**
     * Reverse of toRectF, but it reads the position and width/height of the ColorValue, not its
     * right/bottom edges.
     */
    public static RectangleF2 fromRectF(ColorValue colorValue) {
        return new RectangleF2(colorValue.getX(), colorValue.getY(), colorValue.getWidth(), colorValue.getHeight());
    }

    public static PointF2[] fromPointFArray(GraphicsPointF[] points) {
        PointF2[] result = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new PointF2(points[i].getX(), points[i].getY());
        }
        return result;
    }

    public static SizeF2 fromSizeF(SizeD size) {
        return new SizeF2(size.getWidth(), size.getHeight());
    }

    public static Size2 fromSize(GraphicsSize size) {
        return new Size2(size.getWidth(), size.getHeight());
    }

    public static Path2 fromRectLayout(RectLayout rect) {
        return Countable.toPath(rect);
    }

    /**
     * Multiplies the item's width by the matrix scale, e.g. width 2 with scale 1.5 becomes 3, then
     * transforms its brush if one is set.
     */
    public static void scaleItem(MatrixData item, Matrix2D matrix) {
        item.setWidth(item.getWidth() * matrix.getScale());
        if (item.getBrush() != null) {
            applyTransform(item.getBrush(), matrix);
        }
    }

    // Keeps only the four lowest flag bits.
    public static int toFlags(int flags) {
        // Same result as flags & 15: for example 21 (binary 10101) keeps bits 1 and 4 and returns
        // 5.
        int newFlags = 0;
        if ((flags & 1) == 1) {
            newFlags |= 1;
        }
        if ((flags & 2) == 2) {
            newFlags |= 2;
        }
        if ((flags & 4) == 4) {
            newFlags |= 4;
        }
        if ((flags & 8) == 8) {
            newFlags |= 8;
        }
        return newFlags;
    }

    /**
     * When the cast yields null, nothing changes. An existing non-identity transform is combined
     * with the matrix through multiply, while a missing or identity transform is replaced by the
     * matrix itself.
     */
    public static void applyTransform(Brush2 brush, Matrix2D matrix) {
        Bounds bounds = TypeHelper.safeCast(brush, Bounds.class);
        if (bounds != null) {
            if (bounds.getTransform() != null && !bounds.getTransform().isIdentity()) {
                bounds.getTransform().multiply(matrix);
            } else {
                bounds.setTransform(matrix);
            }
        }
    }

    /**
     * Maps only the top-left and bottom-right corners, so the result is the rectangle spanned by
     * their images; with a scale of 2, (1,1)-(3,3) becomes (2,2)-(6,6).
     */
    public static ColorValue transformRect(Rect2 rect, Matrix2D matrix) {
        GraphicsPointF[] points = new GraphicsPointF[2];
        points[0] = new GraphicsPointF(rect.getLeft(), rect.getTop());
        points[1] = new GraphicsPointF(rect.getRight(), rect.getBottom());
        matrix.transformPoints(points);
        return ColorValue.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    public static RectLayout toPathData(Path2 pathData) {
        // A null path, or one with no points, gives null instead of an empty clip.
        if ((pathData == null) || (pathData.getPointCount() <= 0)) {
            return null;
        }
        // The renderer visits the path and builds the clip that getClip then returns.
        ClippingRenderer renderer = new ClippingRenderer();
        pathData.accept(renderer);
        return renderer.getClip();
    }
}
