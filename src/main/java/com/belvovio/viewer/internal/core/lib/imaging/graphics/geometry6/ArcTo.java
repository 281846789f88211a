/*
 * Fills shapes and vector paths through an ImageGraphics, preparing both the brush and the
 * geometry before the Graphics2D fill. fillPath first tries fillLargePath, which rescales very
 * large paths under a tiny device scale, and otherwise calls fillWithBrush. fillWithBrush maps the
 * shape into device space, with extra rounding for some gradient brushes when smoothing is on, and
 * passes it to fillShape and paintShape. paintShape sets the paint and calls fillWithOffset. Brush
 * matrices, the graphics transform and the clip are changed along the way and put back in finally
 * blocks, so the brush and graphics are restored even when a fill throws.
 */
package com.belvovio.viewer.internal.core.lib.imaging.graphics.geometry6;

import com.belvovio.viewer.internal.core.lib.imaging.graphics.utils.MatrixUtils;
import com.belvovio.viewer.internal.core.lib.imaging.graphics.utils.ShapeUtils;
import com.belvovio.viewer.internal.core.lib.imaging.graphics.common.Defaults;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PathData;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class ArcTo
{
    /**
     * The graphics whose transforms, clip, render hints and composite mode steer every step here,
     * and whose Graphics2D does the actual painting.
     */
    private final ImageGraphics graphics;
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5); // shift between the mesh and grid of pixels

    public ArcTo(ImageGraphics g)
    {
        this.graphics = g;
    }

    /**
     * fillLargePath returns true only when it has already done the fill. fillWithBrush runs in
     * every other case, including a null brush or path, where it throws ArgumentNullException2.
     */
    public void fillPath(TransformedPaint brush, VectorPath path)
    {
        if (!fillLargePath(brush, path))
        {
            fillWithBrush(brush, path);
        }
    }

    /**
     * Fill only, no border: paintShape is called with drawBorder false and fillShape true.
     */
    void fillShape(TransformedPaint brush, Shape shape)
    {
        paintShape(brush, shape, false,true);
    }

    /**
     * SolidBrush2 and SymbolPaint brushes skip both matrix steps below and have no matrix saved.
     * Other brushes have their matrix adjusted before they become the Graphics2D paint, and a
     * LinearGradientPaint3 also has its shape snapped to whole pixels.
     */
    private void paintShape(TransformedPaint brush, Shape shape, boolean drawBorder, boolean fillShape)
    {
        AffineMatrix matrix = null;
        try
        {
            //save matrix and transform brush if there's a base matrix
            if (!(brush instanceof SolidBrush2) && !(brush instanceof SymbolPaint) && !graphics.getBaseMatrix().isIdentity())
            {
                // Saved only when the base matrix is about to be concatenated, so that the finally
                // block can undo the concatenation after the draw; if this stays null, nothing is
                // restored.
                matrix = brush.getMatrix();
                brush.concatMatrix(graphics.getBaseMatrix());
            }

            if (!(brush instanceof SolidBrush2) && !(brush instanceof SymbolPaint))
            {
                // Defaults.adjustTransform derives a matrix from the current brush matrix, the
                // join style and the opacity. It is applied only if invertible, so a singular
                // result leaves the brush as it was.
                AffineMatrix brushMatrix =
                    AffineMatrix.wrap(Defaults.adjustTransform(brush.getMatrix().getTransform(), graphics.getJoinStyle(), graphics.getOpacity()));
                if (brushMatrix.isInvertible())
                {
                    brush.applyMatrix(brushMatrix);
                }
            }

            if (brush instanceof SolidBrush2)
            {
                // A SolidBrush2 hands over its inner paint; any other brush is itself set as the
                // Graphics2D paint.
                graphics.getGraphics2D().setPaint(brush.getPaint());
            }
            else
            {
                graphics.getGraphics2D().setPaint(brush);
            }

            if (brush instanceof LinearGradientPaint3)
            {
                shape = snapToPixels(shape);
            }
            if (drawBorder)
            {
                graphics.getGraphics2D().draw(shape);
            }
            if (fillShape)
            {
                fillWithOffset(shape);
            }
        }
        finally
        {
            if (matrix != null)
            {
                brush.applyMatrix(matrix);
            }
        }
    }

    /**
     * Rounds each path point to the nearest integer, for example (3.4, 7.6) becomes (3, 8), while
     * keeping the point types, so the same segments are rebuilt on whole-pixel coordinates.
     */
    private Shape snapToPixels(Shape shape)
    {
        VectorPath vectorPath = VectorPath.fromShape(shape);
        PathData pathdata = vectorPath.getPathData();
        FloatPoint[] points = pathdata.getPoints();
        for (FloatPoint point : points)
        {
            point.setX((float) Math.round(point.getX()));
            point.setY((float) Math.round(point.getY()));
        }
        return new VectorPath(points, pathdata.getPointTypes()).getPath();
    }

    /**
     * Perform shape transformation with checks.
     */
    public static Shape transformShape(Shape path, AffineTransform matrix)
    {
        // The result goes through ShapeUtils.copyShape whether or not a transform follows; a null
        // or identity matrix returns that result untransformed.
        Shape shape = ShapeUtils.copyShape(path);
        if (matrix != null && !matrix.isIdentity())
        {
            shape = matrix.createTransformedShape(shape);
        }
        return shape;
    }

    /**
     * Applies only when the path bounds exceed 8000 in width or height and the device transform
     * has a scale factor below 0.0002 in magnitude. It returns false otherwise, including for a
     * null brush or path.
     */
    private boolean fillLargePath(TransformedPaint brush, VectorPath path)
    {
        if (path == null || brush == null)
        {
            return false;
        }
        Rectangle2D rect = path.getBounds2D();
        if (rect.getWidth() > 8000 || rect.getHeight() > 8000)
        {
            float[] aScale = MatrixUtils.getScaleFactors(AffineMatrix.wrap(graphics.getDeviceTransform()));
            if (Math.abs(aScale[0]) < 0.0002F || Math.abs(aScale[1]) < 0.0002F)
            {
                // Fill a copy shrunk 100 times with the graphics and brush scaled up accordingly
                VectorPath clonePath = (VectorPath) path.deepClone();
                AffineMatrix previousTransformation = graphics.getTransform4();
                try
                {
                    // The path is scaled by 0.01 while the graphics is scaled by 100 and the brush
                    // matrix by 0.01. A 10000-unit-wide path is therefore filled as 100 units
                    // under a transform 100 times larger, giving the same device-space result with
                    // coordinates 100 times smaller.
                    clonePath.transform(new AffineMatrix(0.01f, 0, 0, 0.01f, 0, 0));
                    graphics.scaleTransform(100, 100);
                    AffineMatrix brushTransformation = brush.getMatrix();
                    AffineMatrix previousBrushTransformation = brushTransformation.copy();
                    brushTransformation.scale(0.01f, 0.01f);
                    try
                    {
                        brush.applyMatrix(brushTransformation);
                        fillWithBrush(brush, clonePath);
                    }
                    finally
                    {
                        // The nested finally blocks restore the brush matrix first and then the
                        // graphics transform, so both are reset even if the fill throws.
                        brush.applyMatrix(previousBrushTransformation);
                    }
                }
                finally
                {
                    graphics.applyTransform(previousTransformation);
                }
                return true;
            }
        }

        return false;
    }

    void fillWithBrush(TransformedPaint brush, Shape path)
    {
        if (brush == null)
        {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }
        if (path == null)
        {
            throw new ArgumentNullException2("Value of 'shape' cannot be null");
        }

        // The clip, brush matrix and graphics transform are captured before anything changes; the
        // finally block at the end puts each one back.
        Shape previousGraphicsClippingShape = graphics.getGraphics2D().getClip();
        AffineMatrix previousBrushMatrix = brush.getMatrix();
        Shape shape = ShapeUtils.copyShape(path);
        AffineMatrix previousTransformation = graphics.getTransform4();
        graphics.getClipMatrix();

        AffineTransform previousAffineTransformation = null;
        if (graphics.isSmoothing())
        {
            // On the smoothing path the shape is mapped into device space here with the combined
            // transform. The Graphics2D transform is later set to identity so that it is not
            // applied a second time.
            previousAffineTransformation = graphics.getGraphics2D().getTransform();
            AffineTransform localAffineTransformation = graphics.getDeviceTransform();
            AffineTransform affineTransformation =
                !previousAffineTransformation.isIdentity() ? (AffineTransform) localAffineTransformation.clone() : localAffineTransformation;

            if (!previousAffineTransformation.isIdentity())
            {
                affineTransformation.preConcatenate(previousAffineTransformation);
            }

            boolean isShapeCorrectedByX, isShapeCorrectedByY;
            double correctedDeltaX, correctedDeltaY;
            boolean isNeedToCorrectXY;

            // get first rectangle coordinates
            Rectangle2D boud = shape.getBounds2D();
            int x = (int) boud.getX(), y = (int) boud.getY();
            isShapeCorrectedByX = Defaults.compare((float) boud.getX(), x) == 0;
            isShapeCorrectedByY = Defaults.compare((float) boud.getY(), y) == 0;

            if (affineTransformation.isIdentity() && brush instanceof SolidBrush2)
            {
                if (graphics.getCompositeMode() != 4 && graphics.getCompositeMode() == 2)
                {
                }
            }
            else if (brush instanceof LinearGradientPaint2 && !((LinearGradientPaint2) brush).isTransformed())
            {
                if (!Defaults.isDefault(graphics.getJoinStyle()))
                {
                    // round the points up in the scaled space
                    float yScale = (float) Defaults.getScale(1, graphics.getJoinStyle(), 1);
                    // Points are ceiled in the space reached by dividing by yScale and mapping
                    // through the graphics transform. They are then mapped back by the inverse
                    // transform and multiplied by yScale; both transform steps are skipped when
                    // the graphics transform is not invertible.
                    VectorPath p = ShapeUtils.toVectorPath(shape);
                    p.transform(new AffineMatrix(1f / yScale, 0, 0, 1f / yScale, 0, 0));
                    if (graphics.getTransform4().isInvertible())
                    {
                        p.transform(graphics.getTransform4());
                    }

                    p = ceilPoints(p);

                    if (graphics.getTransform4().isInvertible())
                    {
                        AffineMatrix transform = graphics.getTransform4();
                        transform.invert();
                        p.transform(transform);
                    }

                    p.transform(new AffineMatrix(yScale, 0, 0, yScale, 0, 0));
                    shape = ShapeUtils.copyShape(p);
                }
                // True when the bounds origin is not a whole number. For example, x = 10.3
                // truncates to 10, so correctedDeltaX = round(10.3) - 10.3 = -0.3, and the shape
                // is shifted by -0.3 divided by the scale, which is 1 because the shift only
                // happens under an identity transform.
                isNeedToCorrectXY = !(boud.getX() == (float) x && boud.getY() == (float) y);

                correctedDeltaX = Math.round(boud.getX()) - boud.getX();
                correctedDeltaY = Math.round(boud.getY()) - boud.getY();

                if (isNeedToCorrectXY && affineTransformation.isIdentity())
                {
                    AffineTransform transformation = AffineTransform.getTranslateInstance(
                        correctedDeltaX / affineTransformation.getScaleX(),
                        correctedDeltaY / affineTransformation.getScaleY());
                    shape = transformation.createTransformedShape(shape);
                }
            }

            shape = transformShape(shape, affineTransformation);
        }
        else
        {
            // Without smoothing, only the device transform is applied and the Graphics2D transform
            // is left in place.
            AffineTransform localAffineTransformation = graphics.getDeviceTransform();
            if (!localAffineTransformation.isIdentity())
            {
                shape = localAffineTransformation.createTransformedShape(shape);
            }
            if (brush instanceof TexturePaintBrush && ((TexturePaintBrush) brush).getWrapMode() == 4 &&
                graphics.getRenderHints() == 4)
            {
                ((TexturePaintBrush) brush).setFlipMode(graphics.getRenderHints());
            }
        }

        // Set only on the smoothing path, which has already baked the Graphics2D transform into
        // the shape.
        if (previousAffineTransformation != null)
        {
            graphics.getGraphics2D().setTransform(AffineMatrix.IDENTITY.getTransform());
        }
        try
        {
            fillShape(brush, shape);
        }
        finally
        {
            if (previousAffineTransformation != null)
            {
                graphics.getGraphics2D().setTransform(previousAffineTransformation);
            }
            if (previousTransformation != null)
            {
                graphics.applyTransform(previousTransformation);
            }
            graphics.getGraphics2D().setClip(previousGraphicsClippingShape);
            // The brush matrix is put back only when it differs from the saved one, so an
            // unchanged brush is not reassigned.
            if (previousBrushMatrix != null && !previousBrushMatrix.equals(brush.getMatrix()))
            {
                brush.applyMatrix(previousBrushMatrix);
            }
        }
    }

    /**
     * Rounds every coordinate up, for example (2.1, 4.0) becomes (3, 4). The loop runs over the
     * type array's length, so the point array must hold at least that many entries.
     */
    private VectorPath ceilPoints(VectorPath path)
    {
        FloatPoint[] p = path.getPoints();
        byte[] pt = path.getTypes();
        for (int i = 0; i < pt.length; i++)
        {
            p[i] = new FloatPoint((float) Math.ceil(p[i].getX()), (float) Math.ceil(p[i].getY()));
        }

        return new VectorPath(p, pt);
    }

    /**
     * The half-pixel shift happens only when the render hint is 0, 1 or 3 and the composite mode
     * is 2 or 4; otherwise the shape is filled where it is.
     */
    private void fillWithOffset(Shape shape)
    {
        int hints = graphics.getRenderHints();
        int compositeMode = graphics.getCompositeMode();
        boolean useHalfPixelOffset =
            (hints == 0 || hints == 3 || hints == 1) &&
                (compositeMode == 4 || compositeMode == 2);
        if (useHalfPixelOffset)
        {
            shape = halfPixelOffset.createTransformedShape(shape);
        }
        graphics.getGraphics2D().fill(shape);
    }
}
