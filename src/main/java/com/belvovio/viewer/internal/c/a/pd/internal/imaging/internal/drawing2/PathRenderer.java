/*
 * Strokes a shape with a pen onto a raster target, choosing one of three routes: a direct
 * Graphics2D draw for thin solid pens, a mask-and-copy raster pass for thin texture or gradient
 * pens, or outline building through PathBuilder, whose body and cap shapes are then filled or
 * stroked. drawPath saves the Graphics2D transform, paint, clip and stroke, plus the renderer and
 * pen-brush matrices, in a GraphicsState. It then folds the Graphics2D transform into the canvas
 * transform, resets the Graphics2D to identity, and restores everything in a finally block. The
 * static renderTo instead rewrites a GraphicsPath in place into its stroked outline. The helpers
 * share the render target's Graphics2D, its antialiasing and width values, and a fixed half-pixel
 * shift.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes.ShapeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathPipeline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

public class PathRenderer {

    /**
     * Holds the drawing state that drawPath may change: the Graphics2D transform, paint, clip and
     * stroke, plus the renderer's matrix and the pen brush's matrix. It must be built before
     * drawPath changes any of them.
     */
    static class GraphicsState {

        GraphicsState(Renderer renderer, Graphics2D graphics, Pen pen) {
            transform = graphics.getTransform();
            paint = graphics.getPaint();
            clip = graphics.getClip();
            stroke = graphics.getStroke();

            this.canvasState = renderer.getTransform();
            this.penState = pen.getBrush().getTransform();
        }

        AffineTransform transform;

        Paint paint;

        Shape clip;

        Stroke stroke;

        Matrix2 canvasState;

        Matrix2 penState;

        /**
         * Writes the Graphics2D fields back first, then the renderer and brush matrices. drawPath
         * calls it from its finally block, so it runs after early returns and after exceptions
         * from outline building.
         */
        public void restore(Renderer renderer, Graphics2D graphics, Pen pen) {
            graphics.setTransform(transform);
            graphics.setPaint(paint);
            graphics.setClip(clip);
            graphics.setStroke(stroke);

            renderer.setTransform(canvasState);
            pen.getBrush().setTransform(penState);
        }

    }

    public PathRenderer(RasterGraphics renderTarget) {
        this.renderTarget = renderTarget;
    }

    /**
     * Supplies the Graphics2D, the image, and the antialiasing and width values that every drawing
     * step reads.
     */
    private final RasterGraphics renderTarget;

    private final boolean useTransformedFill = false;

    /**
     * Translation by half a pixel in x and y, applied by transformShape only while
     * requiresShapeTransform is true.
     */
    private final AffineTransform halfPixelShift = AffineTransform.getTranslateInstance(0.5, 0.5);

    /**
     * Throws ArgumentNullException for a null pen or path before any graphics state is captured,
     * so nothing needs restoring on that failure.
     */
    private void validateArguments(Pen pen, Shape path) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
    }

    public void drawPath(Pen pen, Shape path) {
        validateArguments(pen, path);

        Graphics2D graphics = renderTarget.getGraphics2D();
        Brush2 penBrush = pen.getBrush();

        // Captured before any change below, so restore brings back the values the caller had.
        GraphicsState graphicsState = new GraphicsState(renderTarget, graphics, pen);
        try {
            renderTarget.getMatrixState();
            final AffineTransform canvasTransform = renderTarget.getRenderTransform();

            // preConcatenate applies the Graphics2D transform after the render transform, so
            // canvasTransform maps path coordinates straight to device space. The Graphics2D is
            // then set to identity so that transform is not applied a second time.
            canvasTransform.preConcatenate(graphics.getTransform());
            graphics.setTransform(Matrix2.IDENTITY.toAffineTransform());

            // Non-gradient brushes get the canvas transform multiplied into their own matrix so
            // their fill follows the geometry now given in device space; gradient brushes keep
            // their matrix unchanged.
            if (!(penBrush instanceof GradientBrush)) {
                final Matrix2 penTexture = penBrush.getTransform();
                penTexture.multiply(Matrix2.fromAffineTransform(canvasTransform), 1);
                penBrush.setTransform(penTexture);
            }

            // A solid brush is applied through its plain Paint; any other brush is set as the
            // Paint itself.
            if (penBrush instanceof SolidBrush2) {
                graphics.setPaint(penBrush.getPaint());
            } else {
                graphics.setPaint(penBrush);
            }

            final boolean hairline = isHairline(pen, canvasTransform);
            
            // A hairline pen that is solid, not compound, not dashed, with cap styles 0 and an
            // identity transform is drawn directly with the current Graphics2D stroke.
            if (canFillPattern(pen, hairline)) {
                drawTransformed(graphics, pen, canvasTransform, path);
                return;
            }
            
            // A hairline texture or gradient pen under the same conditions goes through the
            // per-pixel mask pass instead.
            if (canFillImage(pen, hairline)) {
                rasterizeShape(pen, path);
                return;
            }

            // The width factor is 1.0 divided by the canvas scale factor, or 1.0 itself when
            // scaleLineWidth takes its early return.
            final PathSource pathSource = new PathSource(pen, scaleLineWidth(canvasTransform, 1.0f));
            final PathPipeline pathPipeline = new PathPipeline();
            pathPipeline.setShape(path);
            pathPipeline.setPathSource(pathSource);
            pathPipeline.setTransform(canvasTransform);
            pathPipeline.setHairline(hairline);

            Pen strokePen = pathSource.getPen();
            // Only line join 2 or 3 combined with dash style 5 triggers the segment-count guard
            // below.
            final boolean dashedCustomJoin = (strokePen.getLineJoin() == 2 || strokePen.getLineJoin() == 3)
                    && strokePen.getDashStyle() == 5;
            int totalPoints = 0;

            // Build the stroke outlines
            List<ShapeSet> shapeSets = new PathBuilder(pathPipeline).build().getShapes();

            // Fall back to a plain draw when the dashed outlines have too many segments
            if (dashedCustomJoin) {
                for (ShapeSet shape : shapeSets) {
                    final PathIterator dashPointIterator = shape.body.getPathIterator(null);
                    // Counts path segments across all bodies, and every loop stops once the
                    // running total reaches 150001, so very large dashed outlines are not walked
                    // to the end.
                    while (!dashPointIterator.isDone() && totalPoints <= 150000) {
                        totalPoints++;
                        dashPointIterator.next();
                    }
                }
                // Past 150000 segments, the built outlines are dropped and the original path is
                // drawn with the brush's plain paint and the current Graphics2D stroke.
                if (totalPoints > 150000) {
                    graphics.setPaint(penBrush.getPaint());
                    drawTransformed(graphics, pen, canvasTransform, path);
                    return;
                }
            }

            // Each body-and-caps set is drawn on its own, in the order the builder returned them.
            for (ShapeSet f : shapeSets) {
                drawCompound(f, hairline);
            }
        } finally {
            graphicsState.restore(renderTarget, graphics, pen);
        }
    }

    /**
     * Hairline sets stroke the body and fill the caps; other sets fill all three parts. When a cap
     * is non-empty and the half-pixel shift is active, the parts are merged into one Area first,
     * so the shift is applied to a single shape and overlapping regions are filled once.
     */
    private void drawCompound(ShapeSet shape, boolean hairline) {
        if (hairline) {
            strokeShape(shape.body);
            fillShape(shape.startCap);
            fillShape(shape.endCap);
        } else {
            if (!isEmptyShape(shape.startCap) || !isEmptyShape(shape.endCap)) {
                //combine all shapes together if a half-pixel shift is applied
                if (requiresShapeTransform()) {
                    fillShape(combineShapes(shape));
                } else {
                    fillShape(shape.body);
                    fillShape(shape.startCap);
                    fillShape(shape.endCap);
                }
            } else {
                fillShape(shape.body);
            }
        }
    }

    /**
     * Union of the body and both caps; any overlap becomes a single region.
     */
    private Area combineShapes(ShapeSet shape) {
        Area combinedShape = new Area(shape.body);
        combinedShape.add(new Area(shape.startCap));
        combinedShape.add(new Area(shape.endCap));
        return combinedShape;
    }

    /**
     * Uses whatever stroke and paint the Graphics2D currently holds, after the optional half-pixel
     * shift.
     */
    private void strokeShape(Shape shape) {
        shape = transformShape(shape);
        Graphics2D graphics = renderTarget.getGraphics2D();
        graphics.draw(shape);
    }

    private void fillShape(Shape shape) {
        shape = transformShape(shape);
        Graphics2D graphics = renderTarget.getGraphics2D();
        graphics.fill(shape);
    }

    /**
     * True only when the antialiasing value is 4 or 2 and the target width value is 0, 3 or 1.
     */
    private boolean requiresShapeTransform() {
        return isCustomPaintMode() && isSolidPaintMode();
    }

    /**
     * createTransformedShape returns a new shifted shape and leaves the argument unchanged.
     */
    private Shape transformShape(Shape shape) {
        if (requiresShapeTransform()) {
            shape = halfPixelShift.createTransformedShape(shape);
        }
        return shape;
    }

    /**
     * Indicates whether the pen should be drawn as a hairline: a solid
     * (non-dashed) pen whose width does not exceed 1.5 pixels scaled by the
     * pen and graphics transforms. Always false in the custom paint mode.
     *
     * @param pen source pen
     * @param graphicsTransform current graphics transform
     * @return whether a hairline should be drawn
     */
    private boolean isHairline(Pen pen, AffineTransform graphicsTransform) {
        if (isCustomPaintMode()) {
            return false;
        }

        //combine transform: pen transform and graphics transform
        AffineTransform penTransform = new AffineTransform(pen.getTransform().toAffineTransform());
        // concatenate makes points pass through graphicsTransform first, then through the pen
        // transform.
        penTransform.concatenate(graphicsTransform);

        float threshold = 1.5f;
        //scale hairline threshold according to pen transform
        threshold = scaleLineWidth(penTransform, threshold);

        // A NaN threshold counts as thin. For example, with an identity pen under a uniform scale
        // of 2, the threshold becomes 1.5 / 2 = 0.75, so a pen of width 1 is not a hairline.
        return (pen.getWidth() <= threshold || Float.isNaN(threshold)) && pen.getDashStyle() == 0;
    }

    /**
     * Returns true if the smoothing mode is 4 or 2.
     */
    private boolean isCustomPaintMode() {
        return renderTarget.getAntialiasing() == 4 || renderTarget.getAntialiasing() == 2;
    }

    private boolean isSolidPaintMode() {
        return renderTarget.getWidth() == 0 ||
                renderTarget.getWidth() == 3 ||
                renderTarget.getWidth() == 1;
    }

    /**
     * Indicates that the pen is a solid-color, non-compound, non-dashed pen
     * with flat caps and no transform of its own.
     */
    private boolean canFillPattern(Pen pen, boolean hairlineFill) {
        // Only hairline pens qualify; wider pens fail both shortcuts and go through outline
        // building.
        if (!hairlineFill) {
            return false;
        }

        return pen.getBrush() instanceof SolidBrush2
                && !pen.isCompound()
                && pen.getDashStyle() == 0
                && pen.getStartCapStyle() == 0
                && pen.getEndCapStyle() == 0
                && pen.getTransform().isIdentity();
    }

    /**
     * Draws the path transformed by the canvas transform.
     */
    private void drawTransformed(Graphics2D graphics, Pen pen, AffineTransform canvasTransform, Shape path) {
        Shape realshape = path;
        // The transform is skipped for identity, and the draw uses the current Graphics2D stroke
        // and paint.
        if (!canvasTransform.isIdentity()) {
            realshape = canvasTransform.createTransformedShape(path);
        }
        graphics.draw(realshape);
    }

    /**
     * Same conditions as canFillPattern, but for a TextureBrush or GradientBrush.
     */
    private boolean canFillImage(Pen pen, boolean hairlineFill) {
        if (!hairlineFill) {
            return false;
        }

        final Brush2 penBrush = pen.getBrush();
        return (penBrush instanceof TextureBrush || penBrush instanceof GradientBrush)
                && !pen.isCompound()
                && pen.getDashStyle() == 0
                && pen.getStartCapStyle() == 0
                && pen.getEndCapStyle() == 0
                && pen.getTransform().isIdentity();
    }

    /**
     * Draws the path with a default-colour pen into a mask bitmap the size of the target. It fills
     * a second bitmap of that size with the pen's brush, starting at the path's rounded top-left
     * bounds. Each pixel whose mask ARGB is non-zero is then copied from the brush bitmap: by
     * setPixel on a Bitmap2 target, otherwise by a one-pixel drawImage.
     */
    private void rasterizeShape(Pen pen, Shape path) {
        final GraphicsPath gPath = GraphicsPath.fromShape(path);

        final float x = (float) gPath.getBounds2D().getMinX();
        final float y = (float) gPath.getBounds2D().getMinY();

        final int maskWidth = renderTarget.image.getWidth();
        final int maskHeight = renderTarget.image.getHeight();
        
        // Draw the path into a mask, fill a same-sized image with the brush,
        // then copy the brush pixels covered by the mask to the target
        final Bitmap2 maskImage = new Bitmap2(maskWidth, maskHeight);
        final Renderer maskRenderer = Renderer.wrap(maskImage);
        new ResourceContext(renderTarget, null, false).applyTo(maskRenderer);
        maskRenderer.drawPath(new Pen(Color2.getDefaultColor()), gPath);

        final Bitmap2 glyphImage = new Bitmap2(maskWidth, maskHeight);
        final Renderer glyphRenderer = Renderer.wrap(glyphImage);
        new ResourceContext(renderTarget, null, false).applyTo(glyphRenderer);
        glyphRenderer.fillRectangle(pen.getBrush(),
                new IntRectangle(Math.round(x), Math.round(y), maskWidth + Math.round(x) + 1, maskHeight + Math.round(y) + 1));

        // Visits every pixel of the target, so the cost grows with the target size, not the path
        // bounds.
        for (int nx = 0; nx < maskWidth; ++nx) {
            for (int ny = 0; ny < maskHeight; ++ny) {
                if (maskImage.getPixel(nx, ny).toArgb() != 0) {
                    if (renderTarget.image instanceof Bitmap2) {
                        ((Bitmap2) renderTarget.image).setPixel(nx, ny, glyphImage.getPixel(nx, ny));
                    } else {
                        renderTarget.drawImage(glyphImage, new RectangleF2(nx, ny, 1.0f, 1.0f), new RectangleF2(nx, ny, 1.0f, 1.0f),
                                glyphRenderer.getPageUnit());
                    }
                }
            }
        }
    }

    /**
     * Replaces the path's contents with its stroked outline. The path is flattened in the space
     * given by matrix, so threshold is measured there, and mapped back by the inverse before
     * PathBuilder runs with matrix as its transform. Bodies and non-null caps are appended
     * unconnected, and the fill mode is set to 1. A null matrix skips both mappings and uses
     * identity.
     */
    public static void renderTo(GraphicsPath path, Pen pen, Matrix2 matrix, float threshold) {
        if (matrix != null) {
            path.transform(matrix);
        }

        path.flattenPath(null, threshold);
        
        if (matrix != null) {
            Matrix2 inversed = matrix.copy();
            inversed.invert();
            path.transform(inversed);
        }

        // The width factor is fixed at 1 here, unlike drawPath, which derives it from the canvas
        // transform.
        final PathSource setter = new PathSource(pen, 1);
        final PathPipeline pathPipeline = new PathPipeline();
        pathPipeline.setShape(path);
        pathPipeline.setPathSource(setter);
        pathPipeline.setTransform(matrix != null ? matrix.toAffineTransform() : new AffineTransform());
        pathPipeline.setHairline(false);        

        List<ShapeSet> shapeSets = new PathBuilder(pathPipeline).build().getShapes();

        GraphicsPath oPath = new GraphicsPath();
        
        for (ShapeSet sh : shapeSets) {
            oPath.getPath().append(sh.body, false);

            if (sh.startCap != null) {
                oPath.getPath().append(sh.startCap, false);
            }

            if (sh.endCap != null) {
                oPath.getPath().append(sh.endCap, false);
            }
        }

        path.setPath(oPath.getPath());
        path.setFillMode(1);
    }

    /**
     * Outlines the body and caps in blue and marks their points in black; each part restores the
     * previous paint, and null parts are skipped.
     */
    private void drawOutlines(Graphics2D graphics, ShapeSet shapes) {
        drawShapeOutline(graphics, shapes.body);
        drawShapeOutline(graphics, shapes.startCap);
        drawShapeOutline(graphics, shapes.endCap);
    }

    private void drawShapeOutline(Graphics2D graphics, Shape shape) {
        if (shape == null) {
            return;
        }
        Paint oldpaint = graphics.getPaint();
        graphics.setPaint(Color.BLUE);
        graphics.draw(shape);
        graphics.setPaint(Color.BLACK);
        markPathPoints(shape);
        // return to normal
        graphics.setPaint(oldpaint);
    }

    /**
     * Fills a 1x1 rectangle at every coordinate a segment carries, control points included, with
     * the (int) cast truncating toward zero; close segments add nothing.
     */
    private void markPathPoints(Shape shape) {
        final PathIterator pathIterator = shape.getPathIterator(null);
        float[] data = new float[6];
        int x = 1;
        int y = 1;
        while (!pathIterator.isDone()) {
            switch (pathIterator.currentSegment(data)) {
                case PathIterator.SEG_MOVETO:
                    renderTarget.getGraphics2D().fillRect((int) data[0], (int) data[1], x, y);
                    break;
                case PathIterator.SEG_LINETO:
                    renderTarget.getGraphics2D().fillRect((int) data[0], (int) data[1], x, y);
                    break;
                case PathIterator.SEG_QUADTO:
                    renderTarget.getGraphics2D().fillRect((int) data[0], (int) data[1], x, y);
                    renderTarget.getGraphics2D().fillRect((int) data[2], (int) data[3], x, y);
                    break;
                case PathIterator.SEG_CUBICTO:
                    renderTarget.getGraphics2D().fillRect((int) data[0], (int) data[1], x, y);
                    renderTarget.getGraphics2D().fillRect((int) data[2], (int) data[3], x, y);
                    renderTarget.getGraphics2D().fillRect((int) data[4], (int) data[5], x, y);
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
            }
            pathIterator.next();
        }
    }

    /**
     * Divides the line width by the scale factor of the transform.
     * The result may be NaN or infinite.
     * @param penTransform transform to measure
     * @param lineWidth line width to scale
     * @return new lineWidth
     */
    private float scaleLineWidth(AffineTransform penTransform, float lineWidth) {
        final double scaleX = penTransform.getScaleX();
        final double scaleY = penTransform.getScaleY();

        // Returns lineWidth unchanged when either diagonal entry is exactly 1.
        if (scaleX == 1.0f || scaleY == 1.0f) {
            return lineWidth;
        }

        //calc scale factor
        double lineScale = 0;

        final double det = penTransform.getDeterminant();

        //try faster scale factor calculation
        if ((penTransform.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0
                && det >= 0) {
            lineScale = Math.sqrt(det);
        } else {//common method to calculate scale for arbitrary affine transform
            double Sx = penTransform.getScaleX();
            double Sxy = penTransform.getShearX();
            double Syx = penTransform.getShearY();
            double Sy = penTransform.getScaleY();

            // Computes the largest stretch of the 2x2 part: a, b and c give the squared length of
            // a transformed unit vector, and the result is the square root of its largest
            // eigenvalue. For a uniform scale of 2, a = c = 4 and b = 0, so the factor is sqrt(8 /
            // 2) = 2.
            double a = Sx * Sx + Syx * Syx;
            double b = 2 * (Sx * Sxy + Syx * Sy);
            double c = Sxy * Sxy + Sy * Sy;

            lineScale = Math.sqrt((a + c + Math.sqrt(b * b + (a - c) * (a - c))) / 2);
        }
        return (float) (lineWidth / lineScale);
    }

    /**
     * A shape whose iterator starts out done has no segments and counts as empty.
     */
    private boolean isEmptyShape(Shape polygon) {
        PathIterator pathIterator = polygon.getPathIterator(null);
        return pathIterator.isDone();
    }
}
