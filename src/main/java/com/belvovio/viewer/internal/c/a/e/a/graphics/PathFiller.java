/*
 * Fills shapes and paths with a brush on a raster context. fill2 first tries fillScaledPath, which
 * shrinks very large paths under a tiny page scale, and otherwise calls fillWithClip directly.
 * fillWithClip maps the shape to device space with the page transform, plus the graphics transform
 * in smooth quality, may snap translucent gradient shapes to whole pixels, and hands the result to
 * fillShape. paintShape sets the brush as paint, fitting non-solid, non-hatch brush matrices to
 * the image, and fills with the same half-pixel offset rule PathDrawer uses. Graphics transform,
 * context state, clip and brush matrix are restored in finally blocks.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.core.render.imaging.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.render.imaging.drawing.numerics.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.e.a.paint.GradientFill;
import com.belvovio.viewer.internal.c.a.e.a.paint.GraphicsPath;
import com.belvovio.viewer.internal.c.a.e.a.paint.HatchBrushProperty;
import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.core.render.imaging.drawing.shapes.ArchiveException;
import com.belvovio.viewer.internal.core.render.imaging.drawing.shapes.MatrixDecomposer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class PathFiller {
    private final RasterGraphics context;
    /**
     * Half-pixel shift applied by fillOffset.
     */
    private final AffineTransform offsetTransform = AffineTransform.getTranslateInstance(0.5, 0.5);

    private static int counter = 0;
    private static String debugPath = "c:/tmp/fillPath-debug.java";

    /**
     * Initializes a new instance of the PathFiller class.
     * @param context Value for image render context.
     */
    public PathFiller(RasterGraphics context) {
        this.context = context;
    }

    /**
     * Very large paths take the scaled route; everything else is filled directly.
     */
    public void fill2(MatrixPaint brush, VectorPath path) {
        if (!fillScaledPath(brush, path))
            fillWithClip(brush, path);
    }

    void fillShape(MatrixPaint brush, Shape shape) {
        paintShape(brush, shape, false, true);
    }

    /**
     * The finally block undoes the brush change only when the context transform was merged in;
     * otherwise a fitted matrix set below stays on the brush, and fillWithClip restores it
     * afterwards.
     */
    private void paintShape(MatrixPaint brush, Shape shape, boolean draw, boolean fill) {
        Matrix2 saved = null;
        try {
            if ((!(brush instanceof SolidBrush2)
                && !(brush instanceof HatchBrushProperty))
                && !context.getTransformMatrix().isIdentity()) {

                // Saved before preConcatenate so the brush leaves this method with its original
                // matrix.
                saved = brush.getMatrix();
                brush.preConcatenate(context.getTransformMatrix());
            }

            if (!(brush instanceof SolidBrush2)
                && !(brush instanceof HatchBrushProperty)) {

                // adjust the brush transform; the result is used only if it is invertible
                Matrix2 fittedMatrix = Matrix2.wrap(AdaptiveResampler.fitTransform(
                        brush.getMatrix().getTransform(),
                        context.getImageWidth(),
                        context.getImageHeight()));

                // A fitted matrix that cannot be inverted is dropped and the brush keeps its
                // current one.
                if (fittedMatrix.isInvertible()) {
                    brush.setMatrix(fittedMatrix);
                }
            }

            if (brush instanceof SolidBrush2)
                context.getGraphics2D().setPaint(brush.getPaint());
            else
                context.getGraphics2D().setPaint(brush);

            // Linear gradient fills snap every point of the shape to whole pixels first.
            if (brush instanceof LinearGradientBrush2)
                shape = roundShape(shape);

            if (draw)
                context.getGraphics2D().draw(shape);

            if (fill)
                fillOffset(shape);

        } finally {
            if (saved != null)
                brush.setMatrix(saved);
        }
    }

    /**
     * Rounds each point to the nearest integer, for example (3.4, 7.5) becomes (3, 8), keeps the
     * segment types and rebuilds the shape.
     */
    private Shape roundShape(Shape shape) {
        GraphicsPath graphicsPath = VectorPath.fromShape(shape).getPathSegments();
        FloatPoint[] points = graphicsPath.getPoints();

        for (FloatPoint point : points) {
            point.setX((float)Math.round(point.getX()));
            point.setY((float)Math.round(point.getY()));
        }

        return new VectorPath(points, graphicsPath.getTypes()).getPathData();
    }

    /**
     * Copies the shape and applies the transform to the copy unless the transform is null or identity.
     *
     * @param shape     Shape to transform.
     * @param transform Affine transform.
     * @return Transformed shape clone.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape transformed = ArchiveException.copyShape(shape);
        if (transform != null && !transform.isIdentity())
            return transform.createTransformedShape(transformed);
        return transformed;
    }

    // very large paths under a tiny page scale are scaled down before filling
    private boolean fillScaledPath(MatrixPaint brush, VectorPath path) {
        if (path != null && brush != null) {
            Rectangle2D bounds = path.getBounds2D();

            // Only paths wider or taller than 8000 units are considered.
            if (bounds.getWidth() > 8000
                || bounds.getHeight() > 8000) {

                // Either decomposed page scale below 0.0002 triggers the scaled fill; otherwise
                // false sends fill2 on to a plain fillWithClip.
                float[] scales = MatrixDecomposer.decompose(Matrix2.wrap(context.getPageTransform()));
                if (scales[0] < 0.0002
                    || scales[1] < 0.0002) {
                    // Works on a deep clone so the caller's path is unchanged: coordinates are
                    // multiplied by 0.01, so a path 20000 wide becomes 200 wide, and the context
                    // is translated by (100, 100). The saved context state is restored even if the
                    // fill throws.
                    VectorPath copy = (VectorPath) path.deepClone();
                    Matrix2 savedState = context.getState();
                    try {
                        copy.transform(new Matrix2(0.01f, 0, 0, 0.01f, 0, 0));
                        context.translate(100, 100);
                        fillWithClip(brush, copy);
                    } finally {
                        context.restoreState(savedState);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    void fillWithClip(MatrixPaint brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException2("Value of 'shape' cannot be null");
        }

        // Clip, brush matrix and context state are captured first so the finally block can put
        // them back.
        Shape clip = context.getGraphics2D().getClip();

        Matrix2 brushSavedMatrix = brush.getMatrix();
        Shape transformedShape = ArchiveException.copyShape(shape);
        Matrix2 savedState = context.getState();
        context.getScaledTransform();
        AffineTransform graphicsTransform = null;

        // In smooth quality the graphics transform is folded into a cloned page transform and
        // later cleared for the fill; otherwise only the page transform is applied.
        if (context.isSmoothQuality()) {
            graphicsTransform = context.getGraphics2D().getTransform();
            AffineTransform pageTransform = context.getPageTransform();
            if (!graphicsTransform.isIdentity()) {
                pageTransform = (AffineTransform) pageTransform.clone();
                pageTransform.preConcatenate(graphicsTransform);
            }

            // The int cast truncates toward zero, so a negative fractional origin rounds up: -2.3
            // gives -2.
            Rectangle2D bounds = transformedShape.getBounds2D();
            int floorX = (int) bounds.getX();
            int floorY = (int) bounds.getY();
            boolean isIntegralX = AdaptiveResampler.offsetCode((float) bounds.getX(), floorX) == 0;
            boolean isIntegralY = AdaptiveResampler.offsetCode((float) bounds.getY(), floorY) == 0;

            if (pageTransform.isIdentity() && brush instanceof SolidBrush2) {
                if (context.getRenderMode() != 4 && context.getRenderMode() == 2) {
                }
            } else if (brush instanceof GradientFill && !((GradientFill) brush).isOpaque()) {
                if (!AdaptiveResampler.isWhole(context.getImageWidth())) {
                    float scale = (float) AdaptiveResampler.scaleFactor(1, context.getImageWidth(), 1.0);

                    // scale the path down, round its points up, then scale it back
                    VectorPath clone = ArchiveException.toVectorPath(transformedShape);
                    // The path is divided by scale, mapped by the context state when it is
                    // invertible, ceiled, mapped back by the inverse and multiplied by scale, so
                    // the ceiling happens in the state's coordinate space.
                    clone.transform(new Matrix2(1f / scale, 0, 0, 1f / scale, 0, 0));
                    if (context.getState().isInvertible()) {
                        clone.transform(context.getState());
                    }
                    clone = ceilCoordinates(clone);

                    if (context.getState().isInvertible()) {
                        Matrix2 inverse = context.getState();
                        inverse.invert();
                        clone.transform(inverse);
                    }
                    clone.transform(new Matrix2(scale, 0, 0, scale, 0, 0));
                    transformedShape = ArchiveException.copyShape(clone);
                }

                // move a shape with a fractional origin to the nearest whole position
                boolean translate = bounds.getX() != (float) floorX || bounds.getY() != (float) floorY;
                final double tx1, ty1;
                if (translate) {
                    tx1 = Math.round(bounds.getX()) - bounds.getX();
                    ty1 = Math.round(bounds.getY()) - bounds.getY();
                    transformedShape = AffineTransform.getTranslateInstance(tx1, ty1).createTransformedShape(transformedShape);
                }
            }

            // The page transform is applied to a copy only after any snapping, which worked on
            // untransformed coordinates.
            transformedShape = transformShape(transformedShape, pageTransform);
        } else {
            AffineTransform pageTransform = context.getPageTransform();
            if (!pageTransform.isIdentity())
                transformedShape = pageTransform.createTransformedShape(transformedShape);

            // A texture brush with wrap mode 4 under smoothing mode 4 receives that smoothing mode
            // as its transform flags.
            if (brush instanceof TextureBrush
                && ((TextureBrush) brush).getWrapMode() == 4
                && context.getSmoothingMode() == 4)
                ((TextureBrush) brush).setTransformFlags(context.getSmoothingMode());
        }

        context.getPageTransform();

        // Cleared only when smooth quality captured a graphics transform, since that transform is
        // already built into transformedShape.
        if (graphicsTransform != null) {
            context.getGraphics2D().setTransform(Matrix2.identity.getTransform());
        }
        try {
            fillShape(brush, transformedShape);
        } finally {
            // restore graphics transform back
            if (graphicsTransform != null) {
                context.getGraphics2D().setTransform(graphicsTransform);
            }

            if (savedState != null) {
                context.restoreState(savedState);
            }

            context.getGraphics2D().setClip(clip);

            // The brush matrix is put back only when paintShape left a different one, such as a
            // fitted matrix.
            if (brushSavedMatrix != null
                && !brushSavedMatrix.equals(brush.getMatrix()))
                brush.setMatrix(brushSavedMatrix);
        }
    }

    /**
     * Ceils each point, for example (2.1, -3.7) becomes (3, -3); the loop runs over the point
     * types, so one point is rebuilt per type.
     */
    private VectorPath ceilCoordinates(VectorPath path) {
        FloatPoint[] points = path.getPoints();
        byte[] pointTypes = path.getPointTypes();
        for (int i = 0; i < pointTypes.length; i++)
            points[i] = new FloatPoint((float) Math.ceil(points[i].getX()), (float) Math.ceil(points[i].getY()));
        return new VectorPath(points, pointTypes);
    }

    /**
     * Shifts by half a pixel when the smoothing mode is 0, 1 or 3 and the render mode is 4 or 2,
     * the same condition as PathDrawer.useOffset.
     */
    private void fillOffset(Shape shape) {
        if ((context.getSmoothingMode() == 0
            || context.getSmoothingMode() == 3
            || context.getSmoothingMode() == 1)

            && (context.getRenderMode() == 4
            || context.getRenderMode() == 2))
            shape = offsetTransform.createTransformedShape(shape);
        context.getGraphics2D().fill(shape);
    }
}
