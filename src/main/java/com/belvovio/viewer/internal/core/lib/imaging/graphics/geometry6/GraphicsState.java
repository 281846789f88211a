/*
 * Strokes a shape with a Pen onto an ImageGraphics, choosing one of three routes. A thin, solid,
 * undashed pen with plain caps is drawn directly through Graphics2D. A thin texture or symbol pen
 * is drawn as a mask and filled pixel by pixel. Any other pen is turned into outline shapes by
 * StrokeOutlineBuilder, which are then drawn or filled. drawPath first folds the device transform
 * into the paint matrix and resets the Graphics2D transform to identity, so all later drawing
 * happens in device space. SavedState captures the Graphics2D and graphics state beforehand, and
 * drawPath restores it in a finally block on every return route.
 */
package com.belvovio.viewer.internal.core.lib.imaging.graphics.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.core.lib.imaging.graphics.drawing5.GraphicsSettings;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.shapes3.ShapeTriple;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.path.StrokeOutlineBuilder;
import com.belvovio.viewer.internal.path.StrokeParams;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

public class GraphicsState
{
    private final boolean snapStroke = false;
    /**
     * The target graphics; its composite mode and render hints decide both the hairline test and
     * the half-pixel shift.
     */
    private final ImageGraphics graphics;
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5); // shift between the mesh and grid of pixels

    public GraphicsState(ImageGraphics g)
    {
        this.graphics = g;
    }

    private void validate(Pen pen, Shape shape)
    {
        if (pen == null)
        {
            throw new ArgumentNullException2("Value of 'pen' cannot be null");
        }
        if (shape == null)
        {
            throw new ArgumentNullException2("Value of 'path' cannot be null");
        }
    }

    public void drawPath(Pen pen, Shape shape)
    {
        validate(pen, shape);

        Graphics2D g2 = graphics.getGraphics2D();
        TransformedPaint paint = pen.getBrush();
        // Captured before any change, so the restore in the finally block also covers the early
        // returns below.
        SavedState savedState = new SavedState(graphics, g2, pen);

        try
        {
            //concatenate device transform and Graphics2D transform;
            graphics.getClipMatrix();
            AffineTransform newDeviceTransform = graphics.getDeviceTransform();
            // Combines the device transform with the current Graphics2D transform, applying the
            // device transform first. Graphics2D is then reset to identity, so shapes must be
            // mapped into device space before drawing, as drawTransformed does.
            newDeviceTransform.preConcatenate(g2.getTransform());
            g2.setTransform(AffineMatrix.IDENTITY.getTransform());

            //concatenate paint matrix and device transform;
            if (!(paint instanceof SymbolPaint))
            {
                // SymbolPaint keeps its matrix. Other paints have the device transform
                // concatenated so that the fill pattern lines up with the device-space geometry;
                // SavedState puts the original matrix back.
                AffineMatrix paintMatrix = paint.getMatrix();
                paintMatrix.concatenate(AffineMatrix.wrap(newDeviceTransform), 1);
                paint.applyMatrix(paintMatrix);
            }

            if (paint instanceof SolidBrush2)
            {
                g2.setPaint(paint.getPaint());
            }
            else
            {
                g2.setPaint(paint);
            }

            // The hairline result decides the route: canFillDirectly is checked first, then
            // canFillOutline, then the general outline builder.
            boolean isPathSnappedToHairline = isHairline(pen, newDeviceTransform);

            //We can use narrow lines
            if (canFillDirectly(pen, isPathSnappedToHairline))
            {
                drawTransformed(g2, pen, newDeviceTransform, shape);
                return;
            }

            if (canFillOutline(pen, isPathSnappedToHairline))
            {
                rasterizeStroke(pen, shape);
                return;
            }

            // The stroke context gets scaledWidth with a preset of 1, which is one unit divided by
            // the largest stretch of the transform.
            StrokeContext ctx = new StrokeContext(pen, scaledWidth(newDeviceTransform, 1f));
            StrokeParams strokeParams = new StrokeParams();
            strokeParams.setShape(shape);
            strokeParams.setEnvironment(ctx);
            strokeParams.setTransform(newDeviceTransform);
            strokeParams.setClipped(isPathSnappedToHairline);
            Pen cNonOrphanPen = ctx.getPen();
            boolean bWideBasicDashedClosedStroke = false;
            // Outline segments are counted only when line join 2 or 3 is combined with dash style
            // 5, which caps the work of filling a very large outline.
            if ((cNonOrphanPen.getLineJoin() == 2 || cNonOrphanPen.getLineJoin() == 3) &&
                cNonOrphanPen.getDashStyle() == 5)
            {
                bWideBasicDashedClosedStroke = true;
            }

            List<ShapeTriple> shapeTriples = new StrokeOutlineBuilder(strokeParams).getOutline().getShapes();
            int cTotalFlattenedPoints = 0;
            if (bWideBasicDashedClosedStroke)
            {
                for (ShapeTriple shapeTriple : shapeTriples)
                {
                    PathIterator pathIterator = shapeTriple.primary.getPathIterator(null);
                    // Counting stops once the running total passes 150000, and the remaining
                    // triples are not walked. For example, three primaries of 60000 segments each
                    // stop partway through the third, at 150001.
                    while (!pathIterator.isDone() && cTotalFlattenedPoints <= 150000)
                    {
                        cTotalFlattenedPoints++;
                        pathIterator.next();
                    }
                }
                if (cTotalFlattenedPoints > 150000)
                {
                    // Above the limit the outline is dropped, and the original shape is drawn
                    // directly with the brush's inner paint.
                    g2.setPaint(paint.getPaint());
                    drawTransformed(g2, pen, newDeviceTransform, shape);
                    return;
                }
            }

            for (ShapeTriple shapeTriple : shapeTriples)
            {
                renderTriple(shapeTriple, isPathSnappedToHairline);
            }
        }
        finally
        {
            savedState.restore(graphics, g2, pen);
        }
    }

    /**
     * On the hairline route the primary figure is outlined and the other two are filled; otherwise
     * all non-empty figures are filled.
     */
    private void renderTriple(ShapeTriple triple, boolean isPathSnappedToHairline)
    {
        if (isPathSnappedToHairline)
        {
            drawOutline(triple.primary);
            fillShape(triple.secondary);
            fillShape(triple.tertiary);
        }
        else
        {
            boolean hasSecondaryFigure = !isEmptyPath(triple.secondary);
            boolean hasTertiaryFigure = !isEmptyPath(triple.tertiary);
            if (hasSecondaryFigure || hasTertiaryFigure)
            {
                if (needsOffset())
                {
                    // When the half-pixel offset is active, the three figures are merged into one
                    // Area and filled once, so any parts where they overlap are painted a single
                    // time.
                    fillShape(combineTriple(triple));
                }
                else
                {
                    fillShape(triple.primary);
                    fillShape(triple.secondary);
                    fillShape(triple.tertiary);
                }
            }
            else
            {
                fillShape(triple.primary);
            }
        }
    }

    private Area combineTriple(ShapeTriple triple)
    {
        Area all = new Area(triple.primary);
        all.add(new Area(triple.secondary));
        all.add(new Area(triple.tertiary));
        return all;
    }

    private void drawOutline(Shape shape)
    {
        shape = offsetShape(shape);
        graphics.getGraphics2D().draw(shape);
    }

    private void fillShape(Shape shape)
    {
        shape = offsetShape(shape);
        graphics.getGraphics2D().fill(shape);
    }

    /**
     * Same condition as the half-pixel shift in ArcTo: composite mode 2 or 4 and render hint 0, 1
     * or 3.
     */
    private boolean needsOffset()
    {
        return hasBlendMode() && hasRenderHint();
    }

    private Shape offsetShape(Shape shape)
    {
        if (needsOffset())
        {
            shape = halfPixelOffset.createTransformedShape(shape);
        }
        return shape;
    }

    private boolean isHairline(Pen pen, AffineTransform transform)
    {
        // Composite modes 2 and 4 never count as hairline, so they always take the outline-builder
        // route.
        if (hasBlendMode())
        {
            return false;
        }

        AffineTransform penTransform = new AffineTransform(pen.getTransform().getTransform());
        penTransform.concatenate(transform);
        // The pen counts as hairline when it is undashed and its width is at most 1.5 divided by
        // the largest stretch of the combined transform, or when that limit is NaN. For a uniform
        // scale of 2 the limit is 0.75.
        float recomendedWidth = scaledWidth(penTransform, 1.5f);
        return (pen.getWidth() <= recomendedWidth ||
                Float.isNaN(recomendedWidth)) &&
               pen.getDashStyle() == 0;
    }

    private boolean hasBlendMode()
    {
        return graphics.getCompositeMode() == 4 ||
               graphics.getCompositeMode() == 2;
    }

    private boolean hasRenderHint()
    {
        return graphics.getRenderHints() == 0 ||
               graphics.getRenderHints() == 3 ||
               graphics.getRenderHints() == 1;
    }

    private boolean canFillDirectly(Pen pen, boolean isPathSnappedToHairline)
    {
        // canFillOutline uses the same conditions, but for TexturePaintBrush or SymbolPaint
        // brushes instead of SolidBrush2.
        return
            isPathSnappedToHairline &&
            pen.getBrush() instanceof SolidBrush2 &&
            !pen.isCompound() &&
            pen.getDashStyle() == 0 &&
            pen.getStartCap() == 0 &&
            pen.getEndCap() == 0 &&
            pen.getTransform().isIdentity();
    }

    private void drawTransformed(Graphics2D g2, Pen pen, AffineTransform newDeviceTransform, Shape shape)
    {
        Shape transformed = shape;
        // Because the Graphics2D transform was reset to identity, the shape is mapped into device
        // space here; under an identity transform the shape is used as given.
        if (!newDeviceTransform.isIdentity())
        {
            transformed = newDeviceTransform.createTransformedShape(shape);
        }
        g2.draw(transformed);
    }

    private boolean canFillOutline(Pen pen, boolean isPathSnappedToHairline)
    {
        TransformedPaint brush = pen.getBrush();
        return isPathSnappedToHairline &&
               (brush instanceof TexturePaintBrush || brush instanceof SymbolPaint) &&
               !pen.isCompound() &&
               pen.getDashStyle() == 0 &&
               pen.getStartCap() == 0 &&
               pen.getEndCap() == 0 &&
               pen.getTransform().isIdentity();
    }

    private void rasterizeStroke(Pen pen, Shape shape)
    {
        // Draws the stroke in a preset colour onto a mask bitmap the size of the target image, and
        // fills a second bitmap of the same size with the pen's brush. It then copies to the
        // target each pixel whose mask ARGB is non-zero.
        VectorPath path = VectorPath.fromShape(shape);
        float offsetX = (float) path.getBounds2D().getMinX();
        float offsetY = (float) path.getBounds2D().getMinY();
        int bitmapSrcWidth = graphics.image.getWidth11();
        int bitmapSrcHeight = graphics.image.getHeight12();
        RasterBitmap bitmapMask = new RasterBitmap(bitmapSrcWidth, bitmapSrcHeight);
        GraphicsWrapper tmpMaskDrawer = GraphicsWrapper.create(bitmapMask);
        new GraphicsSettings(graphics, null, false).applyTo(tmpMaskDrawer);
        tmpMaskDrawer.drawStroke(new Pen(ArgbColor.presetColor164()), path);
        RasterBitmap filterBitmap = new RasterBitmap(bitmapSrcWidth, bitmapSrcHeight);
        GraphicsWrapper tmpFillDrawer = GraphicsWrapper.create(filterBitmap);
        new GraphicsSettings(graphics, null, false).applyTo(tmpFillDrawer);
        // The fill rectangle starts at the rounded minimum of the path bounds, for example (12.6,
        // 3.2) gives (13, 3). Its last two arguments add that offset plus one to the image size.
        tmpFillDrawer.drawTextOutline(pen.getBrush(),
            new IntRectangle(Math.round(offsetX),
                Math.round(offsetY),
                bitmapSrcWidth + Math.round(offsetX) + 1,
                bitmapSrcHeight + Math.round(offsetY) + 1));
        for (int i = 0; i < bitmapSrcWidth; i++)
        {
            for (int j = 0; j < bitmapSrcHeight; j++)
            {
                if (bitmapMask.getPixel(i, j).toArgb() != 0)
                {
                    // A RasterBitmap target has the pixel set directly. Any other target receives
                    // a one-by-one drawImage of the same pixel, once for each masked pixel.
                    if (graphics.image instanceof RasterBitmap)
                    {
                        ((RasterBitmap) graphics.image).setPixel(i, j, filterBitmap.getPixel(i, j));
                    }
                    else
                    {
                        graphics.drawImage(filterBitmap,
                            new FloatRectangle(i, j, 1, 1),
                            new FloatRectangle(i, j, 1, 1),
                            tmpFillDrawer.getJoinStyle());
                    }
                }
            }
        }
    }

    /**
     * Returns presetWidth divided by the largest stretch of ctfm; presetWidth is returned unchanged when either
     * scale factor of ctfm is 1.
     */
    private float scaledWidth(AffineTransform ctfm, float presetWidth)
    {
        double dx = ctfm.getScaleX();
        double dy = ctfm.getScaleY();
        // 0x24 tests AffineTransform's TYPE_GENERAL_TRANSFORM and TYPE_GENERAL_SCALE bits; only
        // with one of them and a non-negative determinant is the square root of the determinant
        // used. Example: a uniform scale of 2 sets neither bit, so the eigenvalue branch gives A =
        // 4, B = 0, D = 4 and sqrt((8 + 0) / 2) = 2, and a preset of 1.5 becomes 0.75.
        if ((dx == 1.0) || (dy == 1.0))
        {
            return presetWidth;
        }
        double widthTransform;
        if (((ctfm.getType() & 0x24) != 0) &&
            ctfm.getDeterminant() >= 0)
        {
            widthTransform = Math.sqrt(ctfm.getDeterminant());
        }
        else
        {
            // square root of the largest eigenvalue of transpose(M) * M
            double shx = ctfm.getShearX();
            double shy = ctfm.getShearY();
            double A = dx * dx + shy * shy;
            double B = 2.0 * (dx * shx + shy * dy);
            double D = shx * shx + dy * dy;
            widthTransform = Math.sqrt((A + D + Math.sqrt(B * B + (A - D) * (A - D))) / 2.0);
        }
        return ((float) (presetWidth / widthTransform));
    }

    private boolean isEmptyPath(Shape shape)
    {
        // A shape counts as empty when its path iterator yields no segments at all.
        return shape.getPathIterator(null).isDone();
    }

    // This container class saves resources before graphics state change
    static class SavedState
    {
        AffineTransform savedTransform;
        Paint savedPaint;
        Shape savedClip;
        Stroke savedStroke;
        AffineMatrix savedMatrix;
        AffineMatrix savedPaintMatrix;

        /**
         * Holds the Graphics2D transform, paint, clip and stroke, plus the graphics' own transform
         * and the brush matrix. restore writes all six back, the Graphics2D values first.
         */
        SavedState(GraphicsWrapper g, Graphics2D g2, Pen pen)
        {
            savedTransform = g2.getTransform();
            savedPaint = g2.getPaint();
            savedClip = g2.getClip();
            savedStroke = g2.getStroke();
            savedMatrix = g.getTransform4();
            savedPaintMatrix = pen.getBrush().getMatrix();
        }

        public void restore(GraphicsWrapper g, Graphics2D g2, Pen pen)
        {
            g2.setTransform(savedTransform);
            g2.setPaint(savedPaint);
            g2.setClip(savedClip);
            g2.setStroke(savedStroke);
            g.applyTransform(savedMatrix);
            pen.getBrush().applyMatrix(savedPaintMatrix);
        }
    }
}
