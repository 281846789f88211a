/*
 * Strokes a Shape with a pen onto the Graphics2D of a GraphicsContext, choosing one of three
 * routes: a direct Graphics2D draw for thin pens with a ChildAnchorRecord brush, a per-pixel copy
 * through two offscreen bitmaps for thin pens with an IndexAction or SymbolPaint brush, and
 * otherwise an outline expansion by AntiDiagonalPaintContext whose path groups are then filled or
 * drawn. draw snapshots the Graphics2D, surface and brush state before changing anything and
 * restores it in a finally block, so each return inside it leaves them as they were. The context's
 * text antialias and render quality settings decide hairline detection and whether shapes get a
 * half-pixel shift. applyPaint is a static variant that replaces a BlendSpec's region with the
 * expanded stroke outline.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Matrix;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.SymbolPaint;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.path.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.path.RenderContext2;
import com.belvovio.viewer.internal.c.a.ps.internal.path.DateTime;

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
    private final GraphicsContext context;
    private final boolean debug = false;
    /**
     * Applied by transformShape only when shouldTransform holds; a point at (10, 20) is then
     * filled at (10.5, 20.5).
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5d, 0.5d);

    public PathRenderer(GraphicsContext graphicsContext) {
        this.context = graphicsContext;
    }

    /**
     * Snapshot of the Graphics2D transform, paint, clip and stroke plus the surface transform and
     * brush matrix; restore must get the same surface, Graphics2D and pen that the constructor
     * read from.
     */
    static class GraphicsState {
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        Matrix savedRaster;
        Matrix savedFill;

        GraphicsState(DrawingSurface graphicsContext, Graphics2D graphics2D, SharedResource pen) {
            this.transform = graphics2D.getTransform();
            this.paint = graphics2D.getPaint();
            this.clip = graphics2D.getClip();
            this.stroke = graphics2D.getStroke();
            this.savedRaster = graphicsContext.getCurrentTransform();
            this.savedFill = pen.getBrush().getMatrix();
        }

        public void restore(DrawingSurface graphicsContext, Graphics2D graphics2D, SharedResource pen) {
            graphics2D.setTransform(this.transform);
            graphics2D.setPaint(this.paint);
            graphics2D.setClip(this.clip);
            graphics2D.setStroke(this.stroke);
            graphicsContext.setCurrentTransform(this.savedRaster);
            // Puts the saved brush matrix back through appendMatrix, the same call draw uses to
            // install the device-space one.
            pen.getBrush().appendMatrix(this.savedFill);
        }
    }

    /**
     * Runs before any state is captured; the shape's message calls it 'path'.
     */
    private void checkArgs(SharedResource pen, Shape shape) {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        if (shape == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
    }

    /**
     * Merges the context scale with the current Graphics2D transform, resets Graphics2D to
     * identity so all geometry is mapped explicitly, aligns the brush matrix with that transform,
     * then picks a route by hairline and brush type.
     */
    public void draw(SharedResource pen, Shape shape) {
        checkArgs(pen, shape);

        Graphics2D graphics2D = context.getGraphics2D();

        TransformablePaint transformablePaint = pen.getBrush();

        GraphicsState graphicsState = new GraphicsState(context, graphics2D, pen);
        try {

            context.applyPendingScale();

            AffineTransform scaledTransform = context.getScaledTransform();

            // The combined transform applies the context scale first and the caller's Graphics2D
            // transform second; after the reset below, any shape drawn must already be in device
            // space or be mapped by scaledTransform, as drawDirect does.
            scaledTransform.preConcatenate(graphics2D.getTransform());
            graphics2D.setTransform(Matrix.IDENTITY.toAffineTransform());

            // SymbolPaint brushes keep their own matrix; others get the device transform appended
            // so their pattern follows the geometry.
            if (!(transformablePaint instanceof SymbolPaint)) {
                Matrix paintMatrix = transformablePaint.getMatrix();
                paintMatrix.appendTransform(Matrix.fromTransform(scaledTransform), 1);
                transformablePaint.appendMatrix(paintMatrix);
            }

            // ChildAnchorRecord brushes are unwrapped to their inner Paint; other brushes are
            // handed to Graphics2D as the Paint themselves.
            if (transformablePaint instanceof ChildAnchorRecord)
                graphics2D.setPaint(transformablePaint.getPaint());
            else
                graphics2D.setPaint(transformablePaint);

            // Computed once in device space and shared by both fast-route tests and the outline
            // expansion.
            boolean actuallyHairline = isHairline(pen, scaledTransform);

            if (isSolidFill(pen, actuallyHairline)) {
                drawDirect(graphics2D, pen, scaledTransform, shape);
                return;
            }

            // Tested after isSolidFill, so a brush passing both checks takes the direct route.
            if (usesPatternPaint(pen, actuallyHairline)) {
                rasterizeShape(pen, shape);
                return;
            }

            float penScale = 1.0f;
            // With penScale 1, getStrokeScale returns 1 whenever either axis scale is exactly 1,
            // else 1 divided by the transform's scale.
            DateTime state = new DateTime(pen, getStrokeScale(scaledTransform, penScale));

            RenderContext2 ctx = new RenderContext2();
            ctx.setShape(shape);
            ctx.setState(state);
            ctx.setTransform(scaledTransform);
            ctx.setHairline(actuallyHairline);

            SharedResource state1 = state.getState();

            // Only gates the segment count below; the expanded groups are drawn whatever its
            // value.
            boolean enableAntiAliasing = (state1.getFillMode() == 2 || state1.getFillMode() == 3) && state1.getLineStyle() == 5;
            AntiDiagonalPaintContext pc = new AntiDiagonalPaintContext(ctx);

            List<ArchiveException> paths = pc.compute().getPaths();

            // Fall back to a plain draw when the outlines have too many segments.
            int verticesCount = 0;
            if (enableAntiAliasing) {
                for (ArchiveException group : paths) {
                    PathIterator iterator = group.outline.getPathIterator(null);
                    // The counter is shared across groups, so the limit applies to the total: once
                    // it passes 150000 every later loop exits at once and no further iteration is
                    // spent.
                    while (!iterator.isDone() && verticesCount <= 150000) {
                        iterator.next();
                        verticesCount++;
                    }
                }

                if (verticesCount > 150000) {
                    // Resets the paint to the brush's inner Paint for every brush type before
                    // stroking the original shape with the current Graphics2D stroke.
                    graphics2D.setPaint(transformablePaint.getPaint());
                    drawDirect(graphics2D, pen, scaledTransform, shape);
                    return;
                }
            }

            for (ArchiveException group : paths)
                drawSegments(group, actuallyHairline);

        } finally {
            graphicsState.restore(context, graphics2D, pen);
        }
    }

    /**
     * Hairline groups stroke the outline and fill both extra parts; otherwise an outline with no
     * extra parts is filled alone, unshifted parts are filled one by one, and shifted parts are
     * first merged so overlaps are painted once.
     */
    private void drawSegments(ArchiveException group, boolean actuallyHairline) {
        if (actuallyHairline) {
            drawOutline(group.outline);
            fillShape(group.fillFirst);
            fillShape(group.fillSecond);
        } else {
            if (isEmpty(group.fillFirst) && isEmpty(group.fillSecond)) {
                fillShape(group.outline);
                return;
            } else if (!shouldTransform()) {
                fillShape(group.outline);
                fillShape(group.fillFirst);
                fillShape(group.fillSecond);
            } else {
                fillShape(combineToArea(group));
            }
        }
    }

    private Area combineToArea(ArchiveException group) {
        Area area = new Area(group.outline);
        area.add(new Area(group.fillFirst));
        area.add(new Area(group.fillSecond));
        return area;
    }

    private void drawOutline(Shape shape) {
        shape = transformShape(shape);
        context.getGraphics2D().draw(shape);
    }

    private void fillShape(Shape shape) {
        shape = transformShape(shape);
        context.getGraphics2D().fill(shape);
    }

    /**
     * True only when text antialias is 4 or 2 and render quality is 0, 1 or 3.
     */
    private boolean shouldTransform() {
        return isSpecialMode() && isSimpleMode();
    }

    private Shape transformShape(Shape shape) {
        if (shouldTransform()) {
            shape = halfPixelOffset.createTransformedShape(shape);
        }
        return shape;
    }

    /**
     * Never a hairline in the special antialias modes; otherwise the stroke style transform is
     * combined with the device transform and the pen qualifies when line style is 0 and its width
     * is at most 1.5 divided by that transform's scale, e.g. a uniform scale of 2 gives 0.75.
     */
    private boolean isHairline(SharedResource pen, AffineTransform scaledTransform) {
        if (isSpecialMode())
            return false;

        AffineTransform hairlineTransform = new AffineTransform(pen.getStrokeStyle().toAffineTransform());
        hairlineTransform.concatenate(scaledTransform);

        float scale = getStrokeScale(hairlineTransform, 1.5f);
        return (pen.getStrokeWidth() <= scale || Float.isNaN(scale)) && pen.getLineStyle() == 0;
    }

    private boolean isSpecialMode() {
        return context.getTextAntialias() == 4
                || context.getTextAntialias() == 2;
    }

    private boolean isSimpleMode() {
        return context.getRenderQuality() == 0
                || context.getRenderQuality() == 3
                || context.getRenderQuality() == 1;
    }

    /**
     * Every check must pass: hairline, ChildAnchorRecord brush, not dashed, line style, join and
     * cap all 0, and a solid stroke style.
     */
    private boolean isSolidFill(SharedResource pen, boolean actuallyHairline) {
        if (!actuallyHairline)
            return false;

        if (!(pen.getBrush() instanceof ChildAnchorRecord))
            return false;

        if (pen.isDashed())
            return false;

        if (pen.getLineStyle() != 0)
            return false;

        if (pen.getJoin() != 0)
            return false;

        if (pen.getCap() != 0)
            return false;

        if (!pen.getStrokeStyle().isSolid())
            return false;

        return true;
    }

    /**
     * Graphics2D is at identity here, so the shape is mapped by the device transform first; an
     * identity transform skips creating a mapped copy.
     */
    private void drawDirect(Graphics2D graphics2D, SharedResource pen, AffineTransform scaledTransform, Shape shape) {
        Shape shape1 = shape;
        if (!scaledTransform.isIdentity())
            shape1 = scaledTransform.createTransformedShape(shape);
        graphics2D.draw(shape1);
    }

    /**
     * Same checks as isSolidFill except that the brush must be an IndexAction or SymbolPaint.
     */
    private boolean usesPatternPaint(SharedResource pen, boolean actuallyHairline) {
        if (!actuallyHairline)
            return false;

        TransformablePaint brush = pen.getBrush();
        if (!(brush instanceof IndexAction || brush instanceof SymbolPaint))
            return false;

        if (pen.isDashed())
            return false;

        if (pen.getLineStyle() != 0)
            return false;

        if (pen.getJoin() != 0)
            return false;

        if (pen.getCap() != 0)
            return false;

        if (!pen.getStrokeStyle().isSolid())
            return false;

        return true;
    }

    /**
     * Fills the shape's region into a mask bitmap the size of the target image, fills a second
     * bitmap with the pen's brush, then copies each fill pixel whose mask pixel is nonzero; cost
     * grows with the full image area, not the shape's.
     */
    private void rasterizeShape(SharedResource pen, Shape shape) {
        BlendSpec blend = BlendSpec.fromShape(shape);

        float leftShift = (float) blend.getBounds2D().getMinX();
        float topShift = (float) blend.getBounds2D().getMinY();

        int width = context.image.getWidth();
        int height = context.image.getHeight();

        Bitmap2 imageWithLine = new Bitmap2(width, height);
        DrawingSurface lineContext = DrawingSurface.wrap(imageWithLine);

        LayoutContext layoutState = new LayoutContext(context, null, false);
        layoutState.applyTo(lineContext);

        SharedResource lineAndBack = new SharedResource(ArgbColor.defaultColor());

        lineContext.fillArea(lineAndBack, blend);

        Bitmap2 imageWithFill = new Bitmap2(width, height);

        DrawingSurface fillContext = DrawingSurface.wrap(imageWithFill);
        LayoutContext layoutState1 = new LayoutContext(context, null, false);
        layoutState1.applyTo(fillContext);

        SharedResource filler = pen;

        // The rectangle starts at the rounded shape minimum, e.g. minimum (10.4, 3.6) on a 100 by
        // 50 image gives Rect2(10, 4, 111, 55).
        fillContext.fillRegion(filler.getBrush(), new Rect2(Math.round(leftShift), Math.round(topShift), width + Math.round(leftShift) + 1, height + Math.round(topShift) + 1));

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (imageWithLine.getPixel(x, y).toArgb() == 0)
                    continue;

                // Bitmap2 targets take the pixel directly; other targets receive a one-pixel cell
                // from the fill bitmap.
                if (context.image instanceof Bitmap2)
                    ((Bitmap2) context.image).setPixel(x, y, imageWithFill.getPixel(x, y));
                else
                    context.drawBitmapCell(imageWithFill, new ColorValue(x, y, 1.0f, 1.0f), new ColorValue(x, y, 1.0f, 1.0f), fillContext.getInterpolation());


            }
        }
    }

    /**
     * Divides originalScale by a measure of the transform's scale: exactly 1 on either axis
     * returns it unchanged, so scaleX 1 and scaleY 4 still give originalScale.
     */
    private float getStrokeScale(AffineTransform w, float originalScale) {
        double sx = w.getScaleX();
        double sy = w.getScaleY();
        if (sx == 1.0 || sy == 1.0)
            return originalScale;

        {
            double det;
            // For general scaling with a nonnegative determinant, the square root of the
            // determinant is the mean axis scale, e.g. scales 2 and 8 give 1.5 / 4 = 0.375.
            if (((w.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0) && ((det = w.getDeterminant()) >= 0.0)) {
                return (float) (originalScale / Math.sqrt(det));
            } else {
                // Largest singular value of the linear part of the transform.
                double A = w.getScaleX() * w.getScaleX() + w.getShearY() * w.getShearY();
                double B = (w.getScaleX() * w.getShearX() + w.getShearY() * w.getScaleY()) * 2.0;
                double C = w.getShearX() * w.getShearX() + w.getScaleY() * w.getScaleY();
                // A and C are the diagonal of the transpose times the linear part and B twice its
                // off-diagonal, so this is the square root of its larger eigenvalue; a 90-degree
                // rotation gives 1.
                det = Math.sqrt((A + C + Math.sqrt(B * B + (A - C) * (A - C))) / 2.0);
                return (float) (originalScale / det);
            }
        }
    }

    /**
     * A shape with no segments yields a path iterator that is done at once.
     */
    private boolean isEmpty(Shape shape) {
        if (shape.getPathIterator(null).isDone())
            return true;
        return false;
    }

    /**
     * Applies extraMatrix and scale to the blend, swaps in a reset copy of extraMatrix, expands
     * the pen outline at scale 1 as a non-hairline stroke, and replaces the blend's region with
     * the union of outlines and non-null fill parts, setting mode 1.
     */
    public static void applyPaint(BlendSpec blend, SharedResource pen, Matrix extraMatrix, float scale) {
        if (extraMatrix != null)
            blend.setMatrix(extraMatrix);

        blend.applyMatrix((Matrix) null, scale);

        if (extraMatrix != null) {
            Matrix clone = extraMatrix.copy();
            clone.reset();
            blend.setMatrix(clone);
        }

        DateTime state = new DateTime(pen, 1.0f);

        RenderContext2 context = new RenderContext2();
        context.setBlend(blend);
        context.setState(state);
        context.setTransform(extraMatrix != null ? extraMatrix.toAffineTransform() : new AffineTransform());
        context.setHairline(false);

        AntiDiagonalPaintContext rasterizer = new AntiDiagonalPaintContext(context);

        List<ArchiveException> paths = rasterizer.compute().getPaths();

        BlendSpec p = new BlendSpec();
        for (ArchiveException s : paths) {
            p.getRegion().add(s.outline, false);
            if (s.fillFirst != null)
                p.getRegion().add(s.fillFirst, false);
            if (s.fillSecond != null)
                p.getRegion().add(s.fillSecond, false);
        }

        blend.setRegion(p.getRegion());
        blend.setMode(1);
    }

    private void drawPathGroup(Graphics2D graphics2D, ArchiveException group) {
        drawDebug(graphics2D, group.outline);
        drawDebug(graphics2D, group.fillFirst);
        drawDebug(graphics2D, group.fillSecond);
    }

    /**
     * Null parts are skipped; the caller's paint is restored after the blue outline and black
     * vertex marks.
     */
    private void drawDebug(Graphics2D graphics2D, Shape shape) {
        if (shape == null)
            return;

        Paint paint = graphics2D.getPaint();
        graphics2D.setPaint(Color.BLUE);
        graphics2D.draw(shape);

        graphics2D.setPaint(Color.BLACK);
        drawVertices(shape);
        graphics2D.setPaint(paint);
    }

    /**
     * Marks a one-pixel square at each segment point, coordinates truncated to int; curves mark
     * their control points as well as their end point.
     */
    private void drawVertices(Shape shape) {
        PathIterator iterator = shape.getPathIterator(null);
        float[] coords = new float[6];
        boolean drawMoves = true;
        boolean drawLines = true;

        while (!iterator.isDone()) {
            int segment = iterator.currentSegment(coords);

            switch (segment) {
                case PathIterator.SEG_MOVETO:
                    if (drawMoves)
                        context.getGraphics2D().fillRect((int) coords[0], (int) coords[1], 1, 1);
                    break;
                case PathIterator.SEG_LINETO:
                    if (drawLines)
                        context.getGraphics2D().fillRect((int) coords[0], (int) coords[1], 1, 1);
                    break;
                case PathIterator.SEG_QUADTO:
                    context.getGraphics2D().fillRect((int) coords[0], (int) coords[1], 1, 1);
                    context.getGraphics2D().fillRect((int) coords[2], (int) coords[3], 1, 1);
                    break;
                case PathIterator.SEG_CUBICTO:
                    context.getGraphics2D().fillRect((int) coords[0], (int) coords[1], 1, 1);
                    context.getGraphics2D().fillRect((int) coords[2], (int) coords[3], 1, 1);
                    context.getGraphics2D().fillRect((int) coords[4], (int) coords[5], 1, 1);
                    break;
            }

            iterator.next();
        }
    }

}
