/*
 * Draws a soft glow around shape paths through an offscreen bitmap. A constructor captures the
 * glow colour into scratchState and the radius; drawGlow (many path entries) and drawGlowLayer
 * (one path) grow the path bounds by stroke width plus radius, translate the paths so that grown
 * box starts at the bitmap origin, stroke and fill them through applyGlowLayer, and pass the
 * bitmap to blurAlphaMask, which recolours every pixel and blurs the alpha twice. The bitmap is
 * then drawn back at the box's corner, and its Graphics2 and the bitmap are disposed in nested
 * finally blocks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.engine.shapes.system.imaging.Countable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class GlowRenderer {
    private ArgbColor scratchState = new ArgbColor();
    /**
     * Glow radius in path coordinate units; it widens the bitmap margin and sets both blur
     * strengths.
     */
    private double radius;

    /**
     * Rejects null, then casts blur.getColor() to ColorFormat, so any other colour type throws
     * ClassCastException.
     */
    public GlowRenderer(final Blur blur) {
        if (blur == null) {
            throw new ArgumentNullException3("glowEffectiveData is null.");
        }

        ((ColorFormat) blur.getColor()).getColorValue().copyTo(scratchState);
        radius = blur.getRadius();
    }

    /**
     * Same as the Blur constructor, but the argument itself must be a Scene3DRadiusData or the
     * cast throws.
     */
    public GlowRenderer(final Radius radius) {
        if (radius == null) {
            throw new ArgumentNullException3("glowEffectiveData is null.");
        }

        ((Scene3DRadiusData) radius).getScene3DModel().copyTo(scratchState);
        this.radius = radius.getRadius();
    }

    public final void drawGlow(BaseTextRenderer baseTextRenderer, ShapePathSet.PathEntry[] paths) {
        // A null array draws nothing, while a null element inside it throws when its path is read.
        if (paths == null) {
            return;
        }
        // Largest width among visible lines, so the margin fits the thickest stroke; invisible
        // lines add nothing.
        float strokeW = 0f;
        GraphicsPath graphicsPath = new GraphicsPath();

        for (ShapePathSet.PathEntry path : paths) {
            graphicsPath.addPath(path.getPath(), false);
            if (path.getLine() != null && path.getLine().isVisible()) {
                strokeW = MathUtils.maxFloat(strokeW, (float) path.getLine().getWidth());
            }
        }

        RectangleF2 bounds = graphicsPath.getBounds42().copy();
        // Margin on every side: bounds at (10, 20) sized 100 by 50 with stroke 2 and radius 8 give
        // margin 10, offset (0, 10) and a bitmap of about 120 by 70 after TypeUtil.toInt.
        float width = (float) (strokeW + radius);
        FloatPoint offset = new FloatPoint(bounds.getX() - width, bounds.getY() - width);
        // Pure translation moving the offset corner to the bitmap origin; the same matrix later
        // shifts each fill brush.
        TransformMatrix matrix = new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, -offset.getX(), -offset.getY());
        int newBitmapWidth = TypeUtil.toInt(bounds.getWidth() + 2.0F * width, 13);
        int newBitmapHeight = TypeUtil.toInt(bounds.getHeight() + 2.0F * width, 13);
        var resultBitmap = new RasterBitmap(newBitmapWidth, newBitmapHeight);

        try {
            Graphics2 g = TextLayoutHelper2.copyGraphicsState(resultBitmap, baseTextRenderer);

            try {
                for (ShapePathSet.PathEntry path : paths) {
                    DrawState drawState = path.getFill() != null
                        ? path.getFill().copyState()
                        : null;
                    LineFormat2 linePen = path.getLine() != null
                        ? path.getLine().copy()
                        : null;

                    // The translation is applied to the clone returned by deepClone, not to the
                    // entry's own path.
                    var transformedPath = (GraphicsPath) path.getPath().deepClone();
                    transformedPath.transform(matrix);

                    applyGlowLayer(g, transformedPath, scratchState.duplicate(), matrix, drawState, linePen);
                }

                // Blurred once after every entry is drawn, so overlapping entries merge into one
                // glow; the last argument is true only for a Canvas2 renderer.
                blurAlphaMask(resultBitmap, scratchState.duplicate(), radius, TypeUtil.isInstance(baseTextRenderer, Canvas2.class));
                baseTextRenderer.drawImage(resultBitmap, offset.getX(), offset.getY(), resultBitmap.getWidth(), resultBitmap.getHeight());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (resultBitmap != null) {
                resultBitmap.dispose();
            }
        }
    }

    public final void drawGlowLayer(BaseTextRenderer baseTextRenderer, GraphicsPath sp, DrawState sd, LineFormat2 lsp) {
        // A null or empty path, or one with neither an effective fill nor an effective line, draws
        // nothing and allocates no bitmap.
        if (sp == null || sp.getPointCount() == 0) {
            return;
        }

        final boolean hasFill = hasEffectiveFill(sd);
        final boolean hasStroke = hasEffectiveLine(lsp);
        if (!hasFill && !hasStroke) {
            return;
        }

        float strokeW = 0.0F;
        if (lsp != null && lsp.isVisible()) {
            strokeW = (float) lsp.getWidth();
        }

        var shapePath = (GraphicsPath) sp.deepClone();
        RectangleF2 bounds = shapePath.getBounds42().copy();
        float width = (float) (strokeW + radius);
        FloatPoint offset = new FloatPoint(bounds.getX() - width, bounds.getY() - width);
        TransformMatrix matrix = new TransformMatrix(1F, 0.0F, 0.0F, 1F, -offset.getX(), -offset.getY());

        shapePath.transform(matrix);

        int newBitmapWidth = TypeUtil.toInt(bounds.getWidth() + 2.0F * width, 13);
        int newBitmapHeight = TypeUtil.toInt(bounds.getHeight() + 2.0F * width, 13);
        var resultBitmap = new RasterBitmap(newBitmapWidth, newBitmapHeight);

        try {
            Graphics2 g = TextLayoutHelper2.copyGraphicsState(resultBitmap, baseTextRenderer);
            try {
                g.clear(ArgbColor.fromInt(0).duplicate());
                applyGlowLayer(g, shapePath, scratchState.duplicate(), matrix, sd, lsp);
                blurAlphaMask(resultBitmap, scratchState.duplicate(), radius, TypeUtil.isInstance(baseTextRenderer, Canvas2.class));
                baseTextRenderer.drawImage(resultBitmap, offset.getX(), offset.getY(), resultBitmap.getWidth(), resultBitmap.getHeight());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (resultBitmap != null) {
                resultBitmap.dispose();
            }
        }
    }

    /**
     * Strokes first with the line's pen recoloured to the glow colour, then fills with the shape's
     * own brush; the fill's colour does not matter because blurAlphaMask later overwrites every
     * pixel's colour bytes.
     */
    private void applyGlowLayer(Graphics2 g, GraphicsPath sp, ArgbColor sgc, TransformMatrix trf, DrawState sd, LineFormat2 lsp) {
        final boolean hasFill = hasEffectiveFill(sd);
        if (hasEffectiveLine(lsp)) {
            Pen pen = lsp.toLine();
            try {
                pen.setColor(sgc.duplicate());
                g.drawPath(pen, sp);
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        if (hasFill) {
            TransformablePaint brush = ShapeRenderer3.createDefaultDrawing(sd);
            try {
                TransformMatrix src = TextLayoutHelper2.getMatrix(brush);
                // Appends the bitmap translation to the brush's own matrix so its pattern stays
                // aligned with the shifted path.
                src.concatenateMatrixOrdered(trf, 1);
                TextLayoutHelper2.setMatrix(brush, src);
                g.fillPath(brush, sp);
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
    }

    /**
     * A null state or mode 0 means no fill; mode 1 with fill alpha 0 or 1 counts as invisible;
     * every other mode counts as a fill whatever its alpha.
     */
    private boolean hasEffectiveFill(DrawState sd) {
        boolean retVal = true;
        if (sd == null || sd.getMode() == 0) {
            retVal = false;
        } else if (sd.getMode() == 1 && (sd.getFillColor().getAlpha() & 255) <= 1) {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Same test as hasEffectiveFill applied to the line's fill, after also rejecting null and
     * invisible lines.
     */
    private boolean hasEffectiveLine(LineFormat2 lsp) {
        boolean retVal = true;
        if (lsp == null || !lsp.isVisible() || lsp.getFill().getMode() == 0) {
            retVal = false;
        } else if (lsp.getFill().getMode() == 1 && (lsp.getFill().getFillColor().getAlpha() & 255) <= 1) {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Works on the raw bytes from readPixels, four per pixel, with colour written to bytes 0 to 2
     * and alpha kept in byte 3; tmp1 and tmp2 take turns as source and target of the two blurs.
     */
    private void blurAlphaMask(RasterBitmap bmp, ArgbColor sc, double rd, boolean shouldHalfRes) {
        // Both blur strengths are the radius divided by these values: radius 12 gives 12 / 5.3,
        // about 2.26, for the fill pass and 12 / 6 = 2 for the edge pass, each run blurIterations
        // times.
        final float blurOpacityFill = 5.3f;
        final float blurOpacityEdge = 6.0f;
        final int blurIterations = 3;
        byte[] bytes = TextLayoutHelper2.readPixels(bmp);
        int[] tmp1 = new int[bytes.length];
        int[] tmp2 = new int[bytes.length];

        int i = 0;
        byte a = sc.getAlpha();
        byte b = sc.getBlue();
        byte g = sc.getGreen();
        byte r = sc.getRed();

        for (int pixel = 0; pixel < bytes.length; pixel += 4) {
            bytes[pixel] = b;
            bytes[pixel + 1] = g;
            bytes[pixel + 2] = r;

            // if fully opaque
            if ((bytes[pixel + 3] & 0xff) == 255) {
                // Partly transparent pixels keep their antialiased alpha; only fully opaque ones
                // take the glow alpha.
                bytes[pixel + 3] = a;
            }

            tmp1[i++] = bytes[pixel + 3] & 0xff;
        }

        // Blur filling
        GaussianBlur.blurPixels(tmp1, tmp2, bmp.getWidth(), bmp.getHeight(), rd / blurOpacityFill, blurIterations);

        int alpha = sc.getAlpha() & 0xff;

        // Setting borders to full
        for (i = 0; i < tmp2.length; i++) {
            // After the first blur any nonzero alpha, however faint, becomes the full glow alpha,
            // so the solid region grows by the first blur's spread before the second blur softens
            // its edge.
            if (tmp2[i] != 0) {
                tmp2[i] = alpha;
            }
        }

        // Blur borders
        GaussianBlur.blurPixels(tmp2, tmp1, bmp.getWidth(), bmp.getHeight(), rd / blurOpacityEdge, blurIterations);

        i = 0;
        // Only the alpha bytes are replaced; the colour bytes already hold the glow colour from
        // the first loop.
        for (int pixel = 3; pixel < bytes.length; pixel += 4) {
            bytes[pixel] = (byte) tmp1[i++];
        }

        TextLayoutHelper2.writePixels(bmp, bytes);

        if (shouldHalfRes) {
            Countable.process(bmp);
        }
    }

    /**
     * Inflates the path's bounds by half the radius through inflateBySize; unlike the drawing
     * methods, stroke width is not added.
     */
    public final RectangleF2 getGlowPathBounds(GraphicsPath shapePath) {
        if (shapePath == null) {
            throw new ArgumentNullException3("shapePath is null");
        }

        RectangleF2 retValue = shapePath.getBounds42().copy();
        retValue.inflateBySize(new
            SizeF2((float) radius / 2, (float) radius / 2));
        return retValue;
    }
}
