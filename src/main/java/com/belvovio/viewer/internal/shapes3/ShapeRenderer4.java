/*
 * Draws a shape's coloured, blurred effect. It renders the shape's paths into a temporary bitmap,
 * recolours and blurs that bitmap, and then draws it back onto the canvas. The constructors copy
 * all settings into fields once, and setForceFill changes later renderWithEffects calls. Both
 * render methods follow the same order: buildTransform gives a matrix, the bounds are padded by
 * line width, a safety margin and the margin, the path is drawn at the bitmap origin, applyOutline
 * runs, and drawAt places the bitmap at the padded offset. When skipClip is false, buildTransform
 * and drawAt pop the canvas transform stack and push the saved matrix back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shapes3.common.units.ScaledEffects;
import com.belvovio.viewer.internal.core.engine.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Renders a shape together with its coloured, blurred effect.
 */
class ShapeRenderer4 {
    /**
     * Padding added on every side of the temporary bitmap. applyOutline also uses it as the blur
     * radius divided by three, so a margin of 9 gives a radius of 3.0.
     */
    private double margin;
    /**
     * Rotation used only around the translateX shift in buildTransform. The two rotations cancel,
     * so the shift runs along an axis turned by this angle.
     */
    private float rotationAngle;
    private double translateX;
    /**
     * Shear angles in degrees, turned into tangents in buildTransform, so 45 gives a shear factor
     * of 1.
     */
    private double skewX;
    private double skewY;
    /**
     * Percentages where 100 leaves the shape unchanged. drawContent also uses scaleX alone to
     * scale line widths.
     */
    private double scaleX;
    private double scaleY;
    /**
     * Effect colour. Its RGB replaces the colours of fills, lines and tinted pixels, and its alpha
     * sets the tint strength.
     */
    private ArgbColor color = new ArgbColor();
    /**
     * Passed to getAnchorPoint as the alignment code that picks the fixed point for skew, scale
     * and the rotated shift.
     */
    private byte lineJoin;

    /**
     * When false, buildTransform and drawAt account for the canvas transform by popping it and
     * pushing the saved matrix back.
     */
    private boolean skipClip;
    private final float defaultLineWidth = 3f;
    /**
     * Read only by renderWithEffects, where it forces drawing even with no visible fill or line.
     */
    private boolean forceFill = false;
    private final int defaultSteps = 4;

    /**
     * The cast to SolidFillStyle throws ClassCastException for any other fill style type.
     */
    ShapeRenderer4(NumericStyleEditor textEffect) {
        margin = textEffect.getOpacity();
        rotationAngle = textEffect.getScale();
        translateX = textEffect.getRotation();
        ((SolidFillStyle) textEffect.getFillStyle()).getColor().copyTo(color);
        lineJoin = textEffect.getLineWidthType();
        skewX = textEffect.getSkew();
        skewY = textEffect.getShear();
        skipClip = textEffect.isVisible();
        scaleX = textEffect.getMiterLimit();
        scaleY = textEffect.getDashOffset();
    }

    ShapeRenderer4(NumericStyleReader textEffect) {
        margin = textEffect.getOpacity();
        rotationAngle = textEffect.getScale();
        translateX = textEffect.getRotation();
        ((ColoredStyleReader) textEffect).getStyleId().copyTo(color);
        lineJoin = textEffect.getLineWidthType();
        skewX = textEffect.getSkew();
        skewY = textEffect.getShear();
        skipClip = textEffect.isVisible();
        scaleX = textEffect.getMiterLimit();
        scaleY = textEffect.getDashOffset();
    }

    /**
     * A null array returns without drawing. All contours share one bitmap, so the padding uses the
     * widest visible line among them.
     */
    public final void renderEffects(BaseTextRenderer canvas, ContourShape.Contour[] contours) {
        if (contours == null) return;

        // First - we need to gather all contours to one GraphicsPath
        float maxLineWidth = 0;
        GraphicsPath gp = new GraphicsPath();
        for (ContourShape.Contour contour : contours) {
            // The combined path is used only to measure bounds. Each contour is cloned and
            // transformed again below.
            gp.addPath(contour.getPath(), false);

            if (contour.getLine() != null && contour.getLine().isVisible())
                maxLineWidth = MathUtils.maxFloat(maxLineWidth, (float) contour.getLine().getWidth());
        }

        // Second - we create drawable path with all transforms applied
        // to calculate overall bounding box
        TransformMatrix m = buildTransform(gp, canvas);
        gp.transform(m);

        // Third - we translate path to 0 0 so out shape start from left top corner.
        // We also add safe margins around the shape, taking line width into account
        double mar = margin;
        int safety = 2;

        RectangleF2 orig = gp.getBounds42().copy();
        // Example: bounds x of 50, a line width of 3, safety of 2 and a margin of 5 give an offset
        // x of 40. afterTransform then moves x 40 to 0, which leaves 10 pixels of padding before
        // the shape.
        FloatPoint baseOffset = new FloatPoint(orig.getX() - (maxLineWidth + safety + (float) mar), orig.getY() - (maxLineWidth + safety + (float) mar));
        TransformMatrix afterTransform = new TransformMatrix(1, 0, 0, 1, -baseOffset.getX(), -baseOffset.getY());

        // Fourth - we render text effect of this shape to a temporary bitmap that will serve as a blur-buffer
        RasterBitmap bmp = new RasterBitmap(TypeUtil.toInt((orig.getWidth() + 2.0 * (maxLineWidth + safety + mar)), 14), TypeUtil.toInt((orig.getHeight() + 2.0 * (maxLineWidth + safety + mar)), 14), 2498570);
        try {
            // Disposed in the finally block before applyOutline reads the bitmap's pixels.
            Graphics2 g2 = TextLayoutHelper2.copyGraphicsState(bmp, canvas);
            try {
                g2.clear(ArgbColor.fromInt(0).duplicate()); // Make bit map transparent

                //Draw all shape contours by one using data from contour to determine how to draw it
                for (ContourShape.Contour c : contours) {
                    DrawState ds = null;
                    if (c.getFill() != null)
                        ds = c.getFill().copyState();

                    LineFormat2 lineFormat = null;
                    if (c.getLine() != null)
                        lineFormat = c.getLine().copy();

                    // Cloned so that the contour's own path is not changed by the two transforms.
                    GraphicsPath graphicsPath = (GraphicsPath) c.getPath().deepClone();
                    graphicsPath.transform(m); // here we apply ord. transform as usual
                    graphicsPath.transform(afterTransform); // then we apply additional translation
                    // Passing true makes the paint start from the identity instead of its own
                    // matrix before m is appended.
                    drawContent(g2, graphicsPath, ds, lineFormat, m, true); // draw default content
                }
            } finally {
                if (g2 != null)
                    g2.dispose();
            }

            // Fifth - we colour and blur that temporary buffer
            applyOutline(bmp, mar, TypeUtil.isInstance(canvas, Canvas2.class));

            // Sixth - we draw blurred bitmap back to source image
            drawAt(canvas, bmp, baseOffset.copy());
        } finally {
            if (bmp != null)
                bmp.dispose();
        }
    }

    /**
     * Returns early when there is neither a non-zero fill mode nor a visible line, unless
     * forceFill is set. The line format is copied because drawContent overwrites its colour.
     */
    public final void renderWithEffects(BaseTextRenderer canvas, GraphicsPath gp, DrawState ds, LineFormat2 lineFormat) {
        // do needed transform for shape path and draw
        if (!this.forceFill && (ds == null || ds.getMode() == 0) && (lineFormat == null || !lineFormat.isVisible()))
            return;

        if (lineFormat != null)
            lineFormat = lineFormat.copy();

        // originalPath receives only the bitmap translation and not m. It serves as the clip in
        // the forceFill case.
        GraphicsPath originalPath = TypeUtil.cast(gp.deepClone(), GraphicsPath.class);
        GraphicsPath drawablePath = TypeUtil.cast(gp.deepClone(), GraphicsPath.class);

        float maxLineWidth = lineFormat != null && lineFormat.isVisible() ? (float) lineFormat.getWidth() : 0;
        TransformMatrix m = buildTransform(drawablePath, canvas);
        drawablePath.transform(m);
        double mar = margin;
        int safety = 2;

        RectangleF2 orig = drawablePath.getBounds42().copy();
        FloatPoint baseOffset = new FloatPoint(orig.getX() - (maxLineWidth + safety + (float) mar), orig.getY() - (maxLineWidth + safety + (float) mar));
        TransformMatrix afterTransform = new TransformMatrix(1, 0, 0, 1, -baseOffset.getX(), -baseOffset.getY());

        drawablePath.transform(afterTransform);
        originalPath.transform(afterTransform);
        // After this, m maps untransformed coordinates straight into bitmap coordinates.
        // drawContent appends it to the paint matrix so paint patterns follow the drawn path.
        m.concatenateMatrixOrdered(afterTransform, 1);

        RasterBitmap bmp = new RasterBitmap(TypeUtil.toInt((orig.getWidth() + 2.0 * (maxLineWidth + safety + mar)), 14), TypeUtil.toInt((orig.getHeight() + 2.0 * (maxLineWidth + safety + mar)), 14), 2498570);
        try {
            if (canvas.getCanvasSize() != null)
                bmp.setResolution(canvas.getCanvasSize().getDpiX(), canvas.getCanvasSize().getDpiY());

            Graphics2 g2 = TextLayoutHelper2.copyGraphicsState(bmp, canvas);
            try {
                if (ds != null) {
                    // A mode-0 state under forceFill becomes a mode-1 fill in the fully opaque
                    // effect colour, clipped to the path without m applied.
                    if (forceFill && ds.getMode() == 0) {
                        ds = ds.duplicateAsMode1();
                        ds.setFillColor(ArgbColor.withAlpha(255, this.color.duplicate()).duplicate());
                        g2.setClip(originalPath, 4);
                    } else {
                        // Copied because drawContent may set the fill colour on the state it
                        // receives.
                        ds = ds.copyState();
                    }
                }

                g2.clear(ArgbColor.fromInt(0).duplicate()); // Make bitmap transparent completely
                drawContent(g2, drawablePath, ds, lineFormat, m);
            } finally {
                if (g2 != null)
                    g2.dispose();
            }
            applyOutline(bmp, mar, TypeUtil.isInstance(canvas, Canvas2.class));
            // Draw blurred bitmap back to source image
            drawAt(canvas, bmp, baseOffset.copy());
        } finally {
            if (bmp != null)
                bmp.dispose();
        }

        drawablePath.dispose();
    }

    /**
     * The order matters: the transparent colour is applied first, then the tint, then the blur, so
     * the blur softens edges that are already recoloured.
     */
    private void applyOutline(RasterBitmap bmp, double mar, boolean applyScaledEffects) {
        // Apply the effect colour to the bitmap, tint its pixels and then blur it.
        ArgbColor transparent = this.color.duplicate();
        TextLayoutHelper2.applyTransparentColor(bmp, transparent.duplicate());

        tintPixels(bmp, transparent.duplicate());
        GaussianBlur.blurBitmap(bmp, (mar / 3.0), 4);


        if (applyScaledEffects) {
            ScaledEffects.apply(bmp);
        }
    }

    /**
     * Returns the bounds of the shape path after the configured transforms are applied.
     */
    public final RectangleF2 measureBounds(GraphicsPath shapePath, BaseTextRenderer canvas) {
        // Works on a clone, so the caller's path stays unchanged. With skipClip false it still
        // pops and pushes the canvas transform through buildTransform.
        if (shapePath == null)
            throw new ArgumentNullException3("shapePath is null");

        GraphicsPath gp = TypeUtil.cast(shapePath.deepClone(), GraphicsPath.class);
        gp.transform(buildTransform(gp, canvas));
        return gp.getBounds42().copy();
    }

    /**
     * Build transforms for this shape with configured effects like clip, skew, scale, rotation and translation.
     */
    public final TransformMatrix buildTransform(GraphicsPath graphicsPath, BaseTextRenderer canvas) {
        if (graphicsPath == null)
            throw new ArgumentNullException3("graphicsPath is null");

        TransformMatrix m = new TransformMatrix();
        // The clone gets only the clip matrix, so the anchor comes from clip-adjusted bounds
        // without touching the caller's path.
        GraphicsPath gp = TypeUtil.cast(graphicsPath.deepClone(), GraphicsPath.class);

        // Obtain a clip matrix and apply to transform and graphics path object
        if (!skipClip && canvas != null) {
            // Reads the current matrix, takes the matrix returned by popTransform, and then pushes
            // the current matrix back, so the stack ends with the same top as before.
            Matrix2 currentTransform = canvas.getTransform();
            Matrix2 clipTransform = canvas.popTransform();
            canvas.applyTransform(currentTransform, false);

            TransformMatrix clipMatrix = TransformUtil.toTransformMatrix(currentTransform);
            // Combines the current matrix with the inverse of the popped one to form the clip
            // matrix.
            clipMatrix.concatenateMatrixOrdered(TransformUtil.toTransformMatrix(TransformUtil.invert(clipTransform)), 1);
            m.concatenateMatrixOrdered(clipMatrix, 1);
            gp.transform(m);
        }

        RectangleF2 shapeBounds = gp.getBounds42().copy();
        FloatPoint anchorPoint = getAnchorPoint(shapeBounds.copy(), this.lineJoin).copy();
        float sx = anchorPoint.getX();
        float sy = anchorPoint.getY();

        double skewX = this.skewX;
        double skewY = this.skewY;
        double scaleX = this.scaleX;
        double scaleY = this.scaleY;
        float rotation = this.rotationAngle;
        double translateX = this.translateX;

        // Translating to the anchor, shearing, and translating back keeps the anchor point fixed
        // while the rest of the shape slants.
        if (skewX != 0 || skewY != 0) {
            TransformMatrix skewMatrix = new TransformMatrix();
            skewMatrix.translate16(sx, sy);
            skewMatrix.shear6((float) MathUtils.tan(skewX * Math.PI / 180.0), (float) MathUtils.tan(skewY * Math.PI / 180.0));
            skewMatrix.translate16(-sx, -sy);
            m.concatenateMatrixOrdered(skewMatrix, 1);
        }

        // Percentages become factors, so 150 becomes 1.5, applied around the anchor.
        if (scaleX != 0 || scaleY != 0) {
            TransformMatrix scaleMatrix = new TransformMatrix();
            scaleMatrix.translate16(sx, sy);
            scaleMatrix.scale((float) (scaleX / 100.0), (float) (scaleY / 100.0));
            scaleMatrix.translate16(-sx, -sy);
            m.concatenateMatrixOrdered(scaleMatrix, 1);
        }

        // Rotating, shifting along x, and rotating back leaves a pure shift of translateX pixels
        // in the rotated direction, with no net rotation.
        if (rotation != 0 || translateX != 0) {
            TransformMatrix rotateMatrix = new TransformMatrix();
            rotateMatrix.rotateAround(rotation, new FloatPoint(sx, sy));
            rotateMatrix.translate16((float) translateX, 0);
            rotateMatrix.rotateAround(-rotation, new FloatPoint(sx, sy));
            m.concatenateMatrixOrdered(rotateMatrix, 1);
        }

        // Dispose temp objects
        if (gp != null)
            gp.dispose();

        return m;
    }

    /**
     * With skipClip false, the top canvas transform is popped during the draw and the saved matrix
     * is pushed back afterwards. Coordinates are floored, so 40.7 draws at 40.
     */
    private void drawAt(BaseTextRenderer canvas, RasterBitmap bmp, FloatPoint pt) {
        if (!skipClip) {
            Matrix2 currentTransform = canvas.getTransform();
            canvas.popTransform();
            canvas.drawImage(bmp, TypeUtil.toInt((MathUtils.floor(pt.getX())), 14), TypeUtil.toInt((MathUtils.floor(pt.getY())), 14));
            canvas.applyTransform(currentTransform, false);
        } else {
            canvas.drawImage(bmp, TypeUtil.toInt((MathUtils.floor(pt.getX())), 14), TypeUtil.toInt((MathUtils.floor(pt.getY())), 14));
        }
    }

    /**
     * Pixels are read as four bytes each in blue, green, red, alpha order. Fully transparent
     * pixels are skipped, and all others take the effect RGB.
     */
    private void tintPixels(RasterBitmap bmp, ArgbColor c) {
        byte[] newPixels = TextLayoutHelper2.readPixels(bmp);
        byte a = c.getAlpha();
        byte r = c.getRed();
        byte g = c.getGreen();
        byte b = c.getBlue();

        // Example: an effect alpha of 128 gives iA ≈ 0.498, so a pixel alpha of 200 becomes about
        // 100, which is the pixel alpha times the effect alpha over 255.
        float iA = (255 - ((c.getAlpha() & 255))) / 255.0f; // inverted alpha

        for (int x = 0; x < newPixels.length; ) {
            // Opaque pixels take the effect alpha exactly, which matches the same formula at 255.
            if ((newPixels[x + 3] & 255) == 255) {
                newPixels[x++] = b;
                newPixels[x++] = g;
                newPixels[x++] = r;
                newPixels[x++] = a;
            } else if ((newPixels[x + 3] & 255) != 0) {
                newPixels[x++] = b;
                newPixels[x++] = g;
                newPixels[x++] = r;
                newPixels[x] = TypeUtil.toByte(((newPixels[x] & 255) - (((newPixels[x] & 255) * iA))), 13);
                x++;
            } else {
                x += 4;
            }
        }

        TextLayoutHelper2.writePixels(bmp, newPixels);
    }

    /**
     * Passing false keeps the paint's own matrix and appends the transform to it.
     */
    private void drawContent(Graphics2 g2, GraphicsPath transformedPath, DrawState ds, LineFormat2 lineFormat, TransformMatrix transform) {
        drawContent(g2, transformedPath, ds, lineFormat, transform, false);
    }

    private void drawContent(Graphics2 g2, GraphicsPath transformedPath, DrawState ds, LineFormat2 lineFormat, TransformMatrix transform, boolean drawMaskWithoutTransform) {
        // Fills only for a non-zero mode. Mode 1 takes the effect RGB but keeps its own fill
        // alpha.
        if (ds != null && ds.getMode() != 0) {
            if (ds.getMode() == 1)
                ds.setFillColor(ArgbColor.withAlpha(ds.getFillColor().getAlpha() & 255, this.color.duplicate()).duplicate());

            TransformablePaint ps = ShapeRenderer3.createDefaultDrawing(ds);
            try {
                TransformMatrix basePathTransform = new TransformMatrix(1, 0, 0, 1, 0, 0);
                // With the flag set, the paint matrix starts from the identity and becomes exactly
                // the given transform.
                if (!drawMaskWithoutTransform)
                    basePathTransform = TextLayoutHelper2.getMatrix(ps);

                basePathTransform.concatenateMatrixOrdered(transform, 1);
                TextLayoutHelper2.setMatrix(ps, basePathTransform);
                g2.fillPath(ps, transformedPath);
            } finally {
                if (ps != null)
                    ps.dispose();
            }
        }

        if (lineFormat != null && lineFormat.isVisible()) {
            // Line width scales by scaleX alone, and stays at 1.0 when both scales are zero. For
            // example, width 0.5 at scale 0.5 draws at 0.25, while width 0.05 at scale 1 is
            // skipped.
            double scale = (scaleX != 0 || scaleY != 0) ? scaleX / 100.0 : 1.0;
            if (lineFormat.getWidth() * scale >= 0.1 || scale >= 9) {
                // Keeps the line's own alpha and takes the RGB from the effect colour.
                lineFormat.setColor(ArgbColor.withAlpha(lineFormat.getColor().getAlpha() & 255, this.color.duplicate()).duplicate());
                Pen p = lineFormat.toLine();
                try {
                    p.setWidth(p.getWidth() * (float) scale);
                    g2.drawPath(p, transformedPath);
                } finally {
                    if (p != null)
                        p.dispose();
                }
            }
        }
    }

    /**
     * Gets anchor point for the shape. Anchor position depends on target shape alignment.
     */
    static FloatPoint getAnchorPoint(RectangleF2 shapeBounds, byte alignment) {
        // Edge anchors are floored or ceiled to whole pixels, while middle-row values can stay
        // fractional. For example, top centre with x 10.4 and width 5 gives floor(12.9) = 12.
        float px = 0;
        float py = 0;

        switch (alignment) {
            case 0: // Top left
                px = (float) MathUtils.floor(shapeBounds.getX());
                py = (float) MathUtils.floor(shapeBounds.getY());
                break;
            case 1: // Top center
                px = (float) MathUtils.floor(shapeBounds.getX() + shapeBounds.getWidth() / 2f);
                py = (float) MathUtils.floor(shapeBounds.getY());
                break;
            case 2: // Top right
                px = (float) MathUtils.floor(shapeBounds.getX() + shapeBounds.getWidth());
                py = (float) MathUtils.floor(shapeBounds.getY());
                break;
            case 3: // Middle left
                px = shapeBounds.getX();
                py = shapeBounds.getY() + shapeBounds.getHeight() / 2f;
                break;
            case 4: // Middle, Middle
                px = shapeBounds.getX() + shapeBounds.getWidth() / 2f;
                py = shapeBounds.getY() + shapeBounds.getHeight() / 2f;
                break;
            case 5: // Middle right
                // Only x is rounded up here; y keeps the fractional middle.
                px = (float) MathUtils.ceiling(shapeBounds.getX() + shapeBounds.getWidth());
                py = shapeBounds.getY() + shapeBounds.getHeight() / 2f;
                break;
            case 6: // Bottom left
                px = (float) MathUtils.floor(shapeBounds.getX());
                py = (float) MathUtils.ceiling(shapeBounds.getY() + shapeBounds.getHeight());
                break;
            case 7: // Bottom center
                px = (float) MathUtils.floor(shapeBounds.getX() + shapeBounds.getWidth() / 2f);
                py = (float) MathUtils.ceiling(shapeBounds.getY() + shapeBounds.getHeight());
                break;
            case 8: // Bottom right
                px = (float) MathUtils.ceiling(shapeBounds.getX() + shapeBounds.getWidth());
                py = (float) MathUtils.ceiling(shapeBounds.getY() + shapeBounds.getHeight());
                break;
            default:
                // Unknown codes behave exactly like bottom centre.
                px = (float) MathUtils.floor(shapeBounds.getX() + shapeBounds.getWidth() / 2f);
                py = (float) MathUtils.ceiling(shapeBounds.getY() + shapeBounds.getHeight());
                break;
        }

        return new FloatPoint(px, py);
    }

    /**
     * Affects only renderWithEffects; renderEffects never reads this flag.
     */
    final void setForceFill(boolean value) {
        this.forceFill = value;
    }
}
