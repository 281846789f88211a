/*
 * Strokes a shape with a pen onto a raster context. draw5 checks its inputs, saves graphics,
 * context and brush state into SavedState, folds the graphics transform into the page transform
 * and resets the graphics transform to identity. It then takes one of three routes: a direct draw
 * of the transformed outline for thin solid pens, a per-pixel stencil copy for thin texture or
 * hatch pens, or splitting the outline with PathSplitter and painting each part. A half-pixel
 * offset is applied to those parts only in certain render and smoothing modes, and state is
 * restored in a finally block whichever route runs.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.core.render.imaging.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.render.imaging.drawing.outline.ArchiveException;
import com.belvovio.viewer.internal.c.a.e.a.paint.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.paint.HatchBrushProperty;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.core.render.imaging.drawing.stroking.PathSettings;
import com.belvovio.viewer.internal.core.render.imaging.drawing.stroking.PathSplitter;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class PathDrawer {
    private final boolean debugEnabled = false;
    private final RasterGraphics context;
    /**
     * Shifts shapes by half a pixel on both axes; applyOffset uses it only when useOffset is true.
     */
    private final AffineTransform offsetTransform = AffineTransform.getTranslateInstance(0.5, 0.5);

    private static int counter = 0;
    private static String debugPath = "c:/tmp/drawPath-debug.java";

    public PathDrawer(RasterGraphics context) {
        this.context = context;
    }

    /**
     * Throws ArgumentNullException2 for a null pen or shape before draw5 creates its SavedState,
     * so nothing has been changed yet.
     */
    private void validate(Pen pen, Shape shape) {
        if (pen == null) {
            throw new ArgumentNullException2("Value of 'pen' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException2("Value of 'path' cannot be null");
        }
    }

    public void draw5(Pen pen, Shape shape) {
        validate(pen, shape);

        Graphics2D graphics = context.getGraphics2D();
        MatrixPaint brush = pen.getBrush();

        // Captured before any change so the finally block can undo the transform, paint, brush
        // matrix and context state changes below, including after the early returns.
        SavedState savedState = new SavedState(context, graphics, pen);
        try {
            context.getScaledTransform();
            AffineTransform pageTransform = context.getPageTransform();

            // preConcatenate makes the result apply the page transform first and then the graphics
            // transform, so shapes mapped by pageTransform land in device space once the graphics
            // transform is reset next.
            pageTransform.preConcatenate(graphics.getTransform());

            // The combined transform now lives in pageTransform, so the graphics transform is
            // cleared to keep it from being applied twice.
            graphics.setTransform(Matrix2.identity.getTransform());

            // Hatch brushes keep their matrix; any other brush gets the page transform
            // concatenated into its matrix so the pattern follows the shape, and
            // SavedState.restore puts the old matrix back.
            if (!(brush instanceof HatchBrushProperty)) {
                Matrix2 brushMatrix = brush.getMatrix();
                brushMatrix.concatenate(Matrix2.wrap(pageTransform), 1);
                brush.setMatrix(brushMatrix);
            }

            // A solid brush is set through its plain Paint; any other brush is itself used as the
            // Paint.
            if (brush instanceof SolidBrush2)
                graphics.setPaint(brush.getPaint());
            else
                graphics.setPaint(brush);

            // True only outside the aliased modes, with dash style 0 and a pen width at or below
            // the width that maps to 1.5 device pixels.
            boolean isTooThin = isTooThin(pen, pageTransform);

            // thin plain solid pen: draw the transformed outline directly
            if (canFillDirectly(pen, isTooThin)) {
                drawTransformed(graphics, pen, pageTransform, shape);
                return;
            }

            // Reached only when the direct draw was skipped; a thin texture or hatch pen is
            // painted through a stencil instead of a stroke.
            if (canDrawAsBitmap(pen, isTooThin)) {
                rasterizePath(pen, shape);
                return;
            }

            // With min 1.0 the result is the user-space size of one device pixel: a uniform scale
            // of 2 gives 1.0 / 2 = 0.5.
            float scale2 = 1.0f;
            float width = computeStrokeScale(pageTransform, scale2);

            // The pen and that width drive the outline reader; the settings bundle shape, reader,
            // combined transform and thin flag for PathSplitter.
            PathReader expected = new PathReader(pen, width);
            PathSettings settings = new PathSettings();
            settings.setShape(shape);
            settings.setReader(expected);
            settings.setTransform(pageTransform);
            settings.setFlag(isTooThin);

            PathSplitter splitter = new PathSplitter(settings);

            for (ArchiveException part : splitter.getParts().getList())
                drawParts(part, isTooThin);
        } finally {
            savedState.restore(context, graphics, pen);
        }
    }

    /**
     * Thin pens stroke first with the current graphics stroke and fill second and third.
     * Otherwise, if second and third are both empty only first is filled; with the offset active
     * the three are merged into one Area so the half-pixel shift moves them together, else each is
     * filled separately.
     */
    private void drawParts(ArchiveException part, boolean isTooThin) {
        if (isTooThin) {
            drawShape(part.first);
            fillShape(part.second);
            fillShape(part.third);
        } else {
            if (isEmpty(part.second) && isEmpty(part.third))
                fillShape(part.first);
            else {
                if (!useOffset()) {
                    fillShape(part.first);
                    fillShape(part.second);
                    fillShape(part.third);
                }
                // combine all three parts so the offset is applied to a single shape
                else {
                    Area area = combine(part);
                    fillShape(area);
                }
            }
        }
    }

    /**
     * Union of the three shapes, so regions where they overlap are filled only once.
     */
    private Area combine(ArchiveException part) {
        Area area = new Area(part.first);
        area.add(new Area(part.second));
        area.add(new Area(part.third));
        return area;
    }

    private void drawShape(Shape shape) {
        Shape shape1 = applyOffset(shape);
        context.getGraphics2D().draw(shape1);
    }

    private void fillShape(Shape shape) {
        Shape shape1 = applyOffset(shape);
        context.getGraphics2D().fill(shape1);
    }

    /**
     * True when the render mode is 4 or 2 and the smoothing mode is 0, 1 or 3.
     */
    private boolean useOffset() {
        return isAliasedMode() && isSmoothMode();
    }

    private Shape applyOffset(Shape shape) {
        if (useOffset())
            shape = offsetTransform.createTransformedShape(shape);
        return shape;
    }

    /**
     * Aliased modes return false. Otherwise the pen's own transform is combined with the page
     * transform; with a uniform scale of 3, computeStrokeScale gives 1.5 / 3 = 0.5, so a pen of
     * width 0.5 or less counts as too thin. A NaN result also counts.
     */
    private boolean isTooThin(Pen pen, AffineTransform pageTransform) {
        if (isAliasedMode())
            return false;

        // Builds a new AffineTransform so the concatenation below leaves the pen's transform
        // untouched.
        AffineTransform transform = new AffineTransform(pen.getTransform().getTransform());
        transform.concatenate(pageTransform);
        AffineTransform matrix = transform;

        float min = 1.5f;
        float transformedPenWidth = computeStrokeScale(matrix, min);

        boolean isTooThin = (pen.getWidth() <= transformedPenWidth || Float.isNaN(transformedPenWidth));
        isTooThin = isTooThin && pen.getDashStyle() == 0;

        return isTooThin;
    }

    private boolean isAliasedMode() {
        return context.getRenderMode() == 4 || context.getRenderMode() == 2;
    }

    private boolean isSmoothMode() {
        return context.getSmoothingMode() == 0
            || context.getSmoothingMode() == 3
            || context.getSmoothingMode() == 1;
    }

    /**
     * Requires a thin pen with a SolidBrush2, no dashes, dash style 0, both caps 0 and an identity
     * pen transform.
     */
    private boolean canFillDirectly(Pen pen, boolean isTooThin) {
        if (!isTooThin)
            return false;
        return pen.getBrush() instanceof SolidBrush2
            && !pen.hasDashes()
            && pen.getDashStyle() == 0
            && pen.getStartCap() == 0
            && pen.getEndCap() == 0
            && pen.getTransform().isIdentity();
    }

    /**
     * Strokes in device space with whatever stroke the graphics already has; an identity page
     * transform is not applied.
     */
    private void drawTransformed(Graphics2D graphics, Pen pen, AffineTransform pageTransform, Shape shape) {
        Shape targetShape = shape;
        if (!pageTransform.isIdentity())
            targetShape = pageTransform.createTransformedShape(targetShape);
        graphics.draw(targetShape);
    }

    /**
     * Same conditions as canFillDirectly except that the brush must be a TextureBrush or
     * HatchBrushProperty.
     */
    private boolean canDrawAsBitmap(Pen pen, boolean isTooThin) {
        if (!isTooThin)
            return false;

        MatrixPaint brush = pen.getBrush();

        return (brush instanceof TextureBrush || brush instanceof HatchBrushProperty)
            && !pen.hasDashes()
            && pen.getDashStyle() == 0
            && pen.getStartCap() == 0
            && pen.getEndCap() == 0
            && pen.getTransform().isIdentity();
    }

    // draws the path into a stencil, fills a second bitmap with the brush and copies the covered pixels
    private void rasterizePath(Pen pen, Shape shape) {
        VectorPath pathData = VectorPath.fromShape(shape);
        float x = (float) pathData.getBounds2D().getMinX();
        float y = (float) pathData.getBounds2D().getMinY();
        // Stencil and source match the target image size, so pixel (i, j) refers to the same place
        // in all three.
        int width = context.image.getWidth14();
        int height = context.image.getHeight14();
        PixelBitmap stencil = new PixelBitmap(width, height);
        Canvas2 stencilGraphics = Canvas2.create(stencil);
        new GraphicsState(context, null, false).restore(stencilGraphics);
        stencilGraphics.fillPaint(new Pen(ArgbColor.getPresetColor164()), pathData);
        PixelBitmap source = new PixelBitmap(width, height);
        Canvas2 sourceGraphics = Canvas2.create(source);
        new GraphicsState(context, null, false).restore(sourceGraphics);
        MatrixPaint brush = pen.getBrush();
        IntRectangle bounds = new IntRectangle(
            Math.round(x),
            Math.round(y),
            width + Math.round(x) + 1,
            height + Math.round(y) + 1);

        // The source bitmap holds the brush pattern; only the pixels the stencil marks are taken
        // from it.
        sourceGraphics.fillWithBrush(brush, bounds);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // A pixel is copied only where the stencil is non-zero; a PixelBitmap target gets
                // it with setPixel, any other image through a 1 by 1 drawPixelImage call.
                if (stencil.getPixel(i, j).getArgb() != 0)
                    if (context.image instanceof PixelBitmap)
                        ((PixelBitmap) context.image).setPixel(i, j, source.getPixel(i, j));
                    else
                        context.drawPixelImage(
                            source,
                            new FloatRectangle(i, j, 1, 1),
                            new FloatRectangle(i, j, 1, 1),
                            sourceGraphics.getImageWidth());
            }
        }
    }

    /**
     * Returns min divided by the transform's scale, or min itself when either diagonal entry is
     * exactly 1.0. For scaling or general transforms with a non-negative determinant the scale is
     * its square root: scale 2 by 8 gives 16, a scale of 4 and, with min 1.5, a result of 0.375. A
     * zero scale gives infinity.
     */
    private float computeStrokeScale(AffineTransform transform, float min) {
        double scaleX = transform.getScaleX();
        double scaleY = transform.getScaleY();

        if (scaleX == 1.0 || scaleY == 1.0) {
            return min;
        }

        double scale;
        double det = transform.getDeterminant();
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0 && det >= 0.0) {
            scale = Math.sqrt(det);
        } else {
            // largest singular value of the linear part of the transform
            double scaleXX = transform.getScaleX()
                * transform.getScaleX()
                + transform.getShearY()
                * transform.getShearY();

            // Twice the dot product of the matrix's two columns; its square supplies the cross
            // term under the root below.
            double scaleYY = 2.0 * (transform.getScaleX()
                * transform.getShearX()
                + transform.getShearY()
                * transform.getScaleY());

            double scaleXY = transform.getShearX()
                * transform.getShearX()
                + transform.getScaleY()
                * transform.getScaleY();

            double root = Math.sqrt(scaleYY * scaleYY + (scaleXX - scaleXY) * (scaleXX - scaleXY));
            scale = Math.sqrt((scaleXX + scaleXY + root) / 2.0);
        }
        return (float) (min / scale);
    }

    /**
     * True when the shape's path has no segments at all.
     */
    private boolean isEmpty(Shape shape) {
        return shape.getPathIterator(null).isDone();
    }

    // graphics, context and brush state captured before drawing and restored afterwards
    static class SavedState {
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        Matrix2 savedContextTransform;
        Matrix2 savedBrushTransform;

        SavedState(Canvas2 context, Graphics2D graphics, Pen pen) {
            this.transform = graphics.getTransform();
            this.paint = graphics.getPaint();
            this.clip = graphics.getClip();
            this.stroke = graphics.getStroke();
            this.savedContextTransform = context.getState();
            this.savedBrushTransform = pen.getBrush().getMatrix();
        }

        /**
         * Writes each captured value back; draw5 calls this from its finally block, so it also
         * runs after an early return or an exception.
         */
        public void restore(Canvas2 context, Graphics2D graphics, Pen pen) {
            graphics.setTransform(this.transform);
            graphics.setPaint(paint);
            graphics.setClip(clip);
            graphics.setStroke(stroke);
            context.restoreState(savedContextTransform);
            pen.getBrush().setMatrix(savedBrushTransform);
        }
    }
}
