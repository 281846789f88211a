/*
 * Static converters between the drawing3 geometry types and the drawing6 and imaging types, plus
 * helpers that fold a Matrix2 into pens and gradient brushes and map rectangles through it. Each
 * conversion allocates a new target object from the source's coordinates, while the path
 * converters delegate to FontTableParser or to a CachingRenderer visitor. applyScale changes the
 * pen it is given and hands the pen's brush on to applyTransformToNode.
 */
package com.belvovio.viewer.internal.drawing4;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontTableParser;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Brush3;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.patterns.TransformMatrix;
import com.belvovio.viewer.internal.render3.CachingRenderer;

public final class GeometryConverter {
    /**
     * A null matrix yields a TransformMatrix from the no-argument constructor. A zero scale on
     * either axis is replaced with 1, so scaleX 0 and scaleY 2 give sx 1 and sy 2; shear and
     * translation pass through unchanged in the constructor's order sx, shx, shy, sy, tx, ty.
     */
    public static TransformMatrix convertMatrix(Matrix2 drawingTransform) {
        if (drawingTransform == null)
            return new TransformMatrix();
        float sx = drawingTransform.getScaleX() == 0 ? 1 : drawingTransform.getScaleX();
        float shx = drawingTransform.getShearX();
        float shy = drawingTransform.getShearY();
        float sy = drawingTransform.getScaleY() == 0 ? 1 : drawingTransform.getScaleY();
        float tx = drawingTransform.getTranslateX();
        float ty = drawingTransform.getTranslateY();


        return new TransformMatrix(sx, shx, shy, sy, tx, ty);
    }


    /**
     * Builds the rectangle from its edges rather than its size: x 10 with width 5 becomes left 10
     * and right 15.
     */
    public static IntRect toRectangle(Rectangle2 r) {
        return IntRect.fromBounds(r.getX(), r.getY(), r.getRight(), r.getBottom());
    }

    public static com.belvovio.viewer.internal.drawing6.RectF toRectangleF(com.belvovio.viewer.internal.drawing3.RectangleF2 r) {
        return com.belvovio.viewer.internal.drawing6.RectF.fromBounds(r.getX(), r.getY(), r.getRight(), r.getBottom());
    }

    /**
     * Applies the same edge-based conversion as toRectangleF to each element, filling a new array
     * of equal length.
     */
    public static com.belvovio.viewer.internal.drawing6.RectF[] toRectangleFArray(com.belvovio.viewer.internal.drawing3.RectangleF2[] rects) {
        RectF[] rc = new com.belvovio.viewer.internal.drawing6.RectF[rects.length];
        for (int i = 0; i < rects.length; i++) {
            rc[i] = com.belvovio.viewer.internal.drawing6.RectF.fromBounds(rects[i].getX(), rects[i].getY(), rects[i].getRight(), rects[i].getBottom());
        }
        return rc;
    }

    public static IntPoint toPointF(Point2 point) {
        return new IntPoint(point.getX(), point.getY());
    }

    public static FloatPoint toPoint(PointF2 point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    public static FloatPoint[] toPointArray(PointF2[] points) {
        FloatPoint[] rc = new FloatPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            rc[i] = new FloatPoint(points[i].getX(), points[i].getY());
        }
        return rc;
    }

    /**
     * toSize and toSizeF build a DrawContext and a RenderState from a width and height, and
     * fromSize and fromSizeF read those two values back.
     */
    public static DrawContext toSize(Size2 size) {
        return new DrawContext(size.getWidth(), size.getHeight());
    }

    public static RenderState toSizeF(SizeF2 sizeF) {
        return new com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing6.RenderState(sizeF.getWidth(), sizeF.getHeight());
    }


    /**
     * Returns its argument unchanged; identity2, identity3 and identity4 do the same.
     */
    public static int identity(int a) {
        return a;
    }

    public static int identity2(int a) {
        return a;
    }

    public static int identity3(int a) {
        return a;
    }

    public static int identity4(int a) {
        return a;
    }


    public static PointF2 fromPoint(FloatPoint point) {
        return new PointF2(point.getX(), point.getY());
    }

    public static Point2 fromPointF(IntPoint point) {
        return new Point2(point.getX(), point.getY());
    }

    public static PointF2[] fromPointArray(FloatPoint[] point) {
        PointF2[] rc = new PointF2[point.length];
        for (int i = 0; i < point.length; i++)
            rc[i] = new PointF2(point[i].getX(), point[i].getY());
        return rc;
    }

    /**
     * The reverse direction uses width and height, so a rectangle with left 10 and right 15 comes
     * back with width 5.
     */
    public static RectangleF2 fromRectangleF(RectF rect) {
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public static Size2 fromSize(DrawContext size) {
        return new Size2(size.getWidth(), size.getHeight());
    }

    public static SizeF2 fromSizeF(RenderState sizeF) {
        return new SizeF2(sizeF.getWidth(), sizeF.getHeight());
    }

    public static GraphicsPath toGraphicsPath(com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing6.GraphicsPath path) {
        return FontTableParser.toGlyphs(path);
    }

    /**
     * A null or empty path gives null rather than an empty path. Otherwise the path visits a fresh
     * CachingRenderer, and the renderer's cache is returned.
     */
    public static com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing6.GraphicsPath fromGraphicsPath(GraphicsPath path) {
        if (path != null && path.getCount() > 0) {
            CachingRenderer renderer = new CachingRenderer();
            path.accept(renderer);
            return renderer.getCache();
        }
        return null;
    }

    /**
     * Keeps only bits 0 to 3 of the input and clears all the others, the same as t1 & 0xF: 0x1D
     * gives 0xD.
     */
    public static int maskLowBits(int t1) {
        int t2;
        t2 = 0;
        if ((t1 & 0x00000001) == 0x00000001)
            t2 |= 0x00000001;
        if ((t1 & 0x00000002) == 0x00000002)
            t2 |= 0x00000002;
        if ((t1 & 0x00000004) == 0x00000004)
            t2 |= 0x00000004;
        if ((t1 & 0x00000008) == 0x00000008)
            t2 |= 0x00000008;
        return t2;
    }

    /**
     * Pen width is scaled by the horizontal scale only, so width 2 under scaleX 3 and scaleY 1
     * becomes 6. A null brush is skipped.
     */
    public static void applyScale(Pen pen, Matrix2 transform) {
        pen.setWidth(pen.getWidth() * transform.getScaleX());
        if (null != pen.getBrush()) {
            applyTransformToNode(pen.getBrush(), transform);
        }
    }

    /**
     * Only nodes that tryCast yields as a Brush3 are changed. An existing non-identity transform
     * is multiplied in place by the given matrix, while a missing or identity transform is
     * replaced by the given matrix object itself.
     */
    public static void applyTransformToNode(Brush2 node, Matrix2 transform) {
        Brush3 gradientNode = TypeHelper.tryCast(node, Brush3.class);
        if (gradientNode != null) {
            if (gradientNode.getTransform() != null && !gradientNode.getTransform().isIdentity()) {
                gradientNode.getTransform().multiply(transform);
            } else
                gradientNode.setTransform(transform);
        }
    }

    /**
     * Maps only the top-left and bottom-right corners through the matrix and uses the mapped
     * points as the new left, top, right and bottom edges.
     */
    public static RectF transformRectangle(IntRect rect, Matrix2 matrix) {
        FloatPoint[] points = new FloatPoint[]{new FloatPoint(rect.getLeft(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getBottom())};

        matrix.transform(points);

        return RectF.fromBounds(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }


    private GeometryConverter() {
        //no instances
    }
}
