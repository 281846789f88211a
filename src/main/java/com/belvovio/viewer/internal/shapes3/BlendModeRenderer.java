/*
 * Renders a shape's fill combined with a pattern fill's background through a blend mode, using two
 * offscreen bitmaps. renderEffect clones the path and shifts it so its padded bounds start at
 * pixel (0,0). It paints the shape's own fill into one bitmap and the pattern fill's background
 * into a second bitmap of the same size. blendBitmaps then fades the first toward white by an
 * opacity taken from the draw state and merges the second into it pixel by pixel, using the mode
 * reported by the pattern fill. The merged bitmap is drawn back at the padded offset. The
 * PatternFill given to the constructor supplies both the background paint and the blend mode.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.system.arrays2.MathUtils;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

import java.util.Iterator;

class BlendModeRenderer {
    /**
     * Read on every render for both the overlay brush (createPaint) and the blend mode
     * (blendBitmaps).
     */
    private PatternFill fill;

    public BlendModeRenderer(PatternFill fill) {
        this.fill = fill;
    }

    public final void renderEffect(BaseTextRenderer graphics, GraphicsPath path, DrawState drawing, LineFormat2 lineFmt, ShapeBounds2 pathRect) {
        TransformMatrix glowMatrix1;
        TransformablePaint glowDrawing1;
        // Returns when there is no fill state, or when the fill mode is 0 and there is also no
        // visible line.
        if (drawing == null) {
            return;
        }
        if (drawing.getMode() == 0) {
            if (lineFmt == null || !lineFmt.isVisible()) {
                return;
            }
        }
        // The translation below is applied to this deep copy, and the bounds are copied first, so
        // they stay in the caller's coordinates.
        GraphicsPath glowPath = TypeUtil.cast(path.deepClone(), GraphicsPath.class);
        RectangleF2 glowRect = glowPath.getBounds42().copy();
        // The margin on each side is the visible line width (0 without a visible line) plus
        // BlendThreshold; e.g. 100x50 bounds with a 3-wide line give a margin of 5 and a 110x60
        // bitmap.
        float d = lineFmt != null && lineFmt.isVisible() ? (float)lineFmt.getWidth() : 0.0f;
        int BlendThreshold = 2;
        // Padded top-left corner in caller coordinates; it becomes the origin of both bitmaps and
        // is where the result is drawn back.
        FloatPoint a = new FloatPoint(glowRect.getX() - (d + BlendThreshold), glowRect.getY() - (d + BlendThreshold));
        // Sizes are rounded up with ceiling before conversion to int; the blend loops read the
        // pixel data as 4 bytes per pixel, with alpha in every fourth byte.
        RasterBitmap glowBitmap = new RasterBitmap(TypeUtil.convert(Double.valueOf(MathUtils.ceiling(glowRect.getWidth() + 2.0f * (d + BlendThreshold))), 14), TypeUtil.convert(Double.valueOf(MathUtils.ceiling(glowRect.getHeight() + 2.0f * (d + BlendThreshold))), 14), 2498570);
        try {
            // Gives the bitmap the target renderer's resolution when the renderer has one.
            if (graphics.getResolution() != null) {
                glowBitmap.setResolution(graphics.getResolution().getWidth(), graphics.getResolution().getHeight());
            }
            // Translating by -a maps the padded corner to pixel (0,0), so the shape sits inside
            // the margin.
            glowMatrix1 = new TransformMatrix(1.0f, 0.0f, 0.0f, 1.0f, -a.getX(), -a.getY());
            glowPath.transform(glowMatrix1);
            // The same translation is appended to each paint's own matrix, so gradients and
            // textures move together with the translated path.
            TransformMatrix glowMatrix = new TransformMatrix();
            glowMatrix.concatenateMatrixOrdered(glowMatrix1, 1);
            Graphics2 glowGraphics = TextLayoutHelper2.copyGraphicsState(glowBitmap, graphics);
            try {
                // Clearing to transparent leaves alpha 0 outside the shape; the blend loops skip
                // those pixels, so only the painted area is merged.
                glowGraphics.clear(ArgbColor.fromArgb(0, 0, 0, 0).duplicate());
                // With mode 0 (reached only when a line is visible), nothing is painted here, so
                // every pixel keeps alpha 0 and the blend loops leave the bitmap as it is.
                if (drawing != null && drawing.getMode() != 0) {
                    glowDrawing1 = ShapeRenderer3.createDefaultDrawing(drawing);
                    try {
                        TransformMatrix matr_1 = TextLayoutHelper2.getMatrix(glowDrawing1);
                        matr_1.concatenateMatrixOrdered(glowMatrix, 1);
                        TextLayoutHelper2.setMatrix(glowDrawing1, matr_1);
                        glowGraphics.draw(glowDrawing1, glowPath);
                    }
                    finally {
                        if (glowDrawing1 != null) {
                            glowDrawing1.dispose();
                        }
                    }
                }
            }
            finally {
                if (glowGraphics != null) {
                    glowGraphics.dispose();
                }
            }
            // Same width, height, pixel format and resolution as the first layer; the blend
            // functions throw unless both byte arrays have equal length.
            RasterBitmap fillBitmap = new RasterBitmap(glowBitmap.getWidth(), glowBitmap.getHeight(), glowBitmap.getPixelFormat());
            try {
                fillBitmap.setResolution(glowBitmap.getHorizontalResolution(), glowBitmap.getVerticalResolution());
                Graphics2 fillGraphics = TextLayoutHelper2.copyGraphicsState(fillBitmap, graphics);
                try {
                    int BlendThreshold2;
                    fillGraphics.clear(ArgbColor.fromArgb(0, 0, 0, 0).duplicate());
                    // The overlay paint is built from the pattern fill's background, not from the
                    // drawing's own brush.
                    TransformablePaint fillDrawing = this.createPaint(drawing);
                    try {
                        if (TypeUtil.isInstance(fillDrawing, GradientDefinition.class)) {
                            GradientDefinition ghBrush = (GradientDefinition)fillDrawing;
                            ColorStops ColorStops1 = ghBrush.getStops();
                            BlendThreshold2 = ArgbColor.namedColor164().toArgb();
                            // A two-stop gradient of one and the same color gets a second distinct color
                            if (ghBrush.getFallbackStop() == null && ColorStops1.getColors().length == 2 && ColorStops1.getColors()[0].toArgb() == BlendThreshold2 && ColorStops1.getColors()[1].toArgb() == BlendThreshold2) {
                                // The replacement keeps the original stop positions and changes
                                // only the colors, and it is set on the brush before the brush
                                // draws.
                                ColorStops ColorStops2 = new ColorStops();
                                ColorStops2.setColors(new ArgbColor[]{ArgbColor.namedColor164(), ArgbColor.namedColor35()});
                                ColorStops2.setPositions(ghBrush.getStops().getPositions());
                                ghBrush.setStops(ColorStops2);
                            }
                        }
                        // Appending the same translation as the first layer keeps both layers
                        // aligned pixel for pixel.
                        TransformMatrix matr_2 = TextLayoutHelper2.getMatrix(fillDrawing);
                        matr_2.concatenateMatrixOrdered(glowMatrix, 1);
                        TextLayoutHelper2.setMatrix(fillDrawing, matr_2);
                        fillGraphics.draw(fillDrawing, glowPath);
                    }
                    finally {
                        if (fillDrawing != null) {
                            fillDrawing.dispose();
                        }
                    }
                }
                finally {
                    if (fillGraphics != null) {
                        fillGraphics.dispose();
                    }
                }
                // Defaults to 1, which means no fading; a percentage entry such as 40 yields 0.4.
                float opacity = this.getOpacity(drawing);
                this.blendBitmaps(glowBitmap, fillBitmap, opacity);
            }
            finally {
                if (fillBitmap != null) {
                    fillBitmap.dispose();
                }
            }
            // fillBitmap has already been disposed here; glowBitmap holds the blended result and
            // is disposed only after it is drawn.
            this.drawResult(graphics, glowBitmap, a.getX(), a.getY());
        }
        finally {
            if (glowBitmap != null) {
                glowBitmap.dispose();
            }
        }
        glowPath.dispose();
    }

    /**
     * For SvgSlideRenderer the offset is converted with TypeUtil code 13, and a negative left edge
     * is moved 1.5 further left (e.g. -2.0 becomes -3.5); other renderers get the raw offset. The
     * bitmap is drawn at its pixel size.
     */
    private void drawResult(BaseTextRenderer graphics, RasterBitmap image, float leftX, float topY) {
        RectangleF2 rectangle = new RectangleF2();
        if (TypeUtil.isInstance(graphics, SvgSlideRenderer.class)) {
            float left = TypeUtil.convert(leftX, 13);
            float top = TypeUtil.convert(topY, 13);
            if (left < 0.0f) {
                left -= 1.5f;
            }
            rectangle = new RectangleF2(left, top, image.getWidth(), image.getHeight());
        } else {
            rectangle = new RectangleF2(leftX, topY, image.getWidth(), image.getHeight());
        }
        graphics.drawBitmap(image, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    /**
     * Uses the first gradient entry that casts to BoundedFloat, divides its clampedValue by 100,
     * and stops; with no gradient or no such entry the result is 1.
     */
    private float getOpacity(DrawState drawing) {
        float opacity = 1.0f;
        if (drawing.getGradient() != null) {
            Iterator iterator = drawing.getGradient().getIterator();
            try {
                while (iterator.hasNext()) {
                    BoundedFloat e = TypeUtil.cast((EffectType) iterator.next(), BoundedFloat.class);
                    if (e == null) continue;
                    opacity = e.clampedValue();
                    opacity /= 100.0f;
                    break;
                }
            }
            finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }
        return opacity;
    }

    /**
     * Builds the paint inside the drawing's context, so it uses the same context as the shape's
     * own fill.
     */
    private TransformablePaint createPaint(DrawState drawing) {
        return ShapeRenderer3.createDefaultDrawing(DrawState.fromBrushStyle(drawing.getContext(), (FillFormatEffectiveData)this.fill.getBackground()));
    }

    /**
     * Only src receives the result; additional is only read. Both arrays are walked in 4-byte
     * steps, and the fourth byte of each pixel is left out of the fade.
     */
    private void blendBitmaps(RasterBitmap src, RasterBitmap additional, float opacity) {
        int i;
        byte[] srcData = TextLayoutHelper2.readPixels(src);
        byte[] additionalData = TextLayoutHelper2.readPixels(additional);
        // The source color channels are faded toward white by the opacity
        float lightenMeth = (1.0f - opacity) * 255.0f;
        // With opacity 0.4 the offset is 153, so a channel of 100 becomes 100*0.4+153 = 193, 0
        // becomes 153, and 255 stays 255.
        for (i = 0; i < srcData.length; i += 4) {
            srcData[i] = TypeUtil.clampToByte((srcData[i] & 0xFF) * opacity + lightenMeth, 13);
            srcData[i + 1] = TypeUtil.clampToByte((srcData[i + 1] & 0xFF) * opacity + lightenMeth, 13);
            srcData[i + 2] = TypeUtil.clampToByte((srcData[i + 2] & 0xFF) * opacity + lightenMeth, 13);
        }
        // Mode 0 darkens, 1 lightens, 2 multiplies, 3 overlays and 4 screens; any other value
        // throws before anything is written back.
        switch (this.fill.getBlendMode()) {
            case 0: {
                this.blendDarken(srcData, additionalData);
                break;
            }
            case 1: {
                this.blendLighten(srcData, additionalData);
                break;
            }
            case 2: {
                this.blendMultiply(srcData, additionalData);
                break;
            }
            case 3: {
                this.blendOverlay(srcData, additionalData);
                break;
            }
            case 4: {
                this.blendScreen(srcData, additionalData);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("m_blendMode");
            }
        }
        // Writing the blended bytes into src puts the result in the bitmap that renderEffect
        // draws.
        TextLayoutHelper2.writePixels(src, srcData);
        Object o = null;
        o = null;
    }

    /**
     * Keeps the smaller value of each color channel. The array length must be a multiple of 4, or
     * reading the alpha at i + 3 goes past the end.
     */
    private void blendDarken(byte[] srcData, byte[] additionalData) {
        if (srcData == null) {
            throw new ArgumentNullException3("sourceBits is null.");
        }
        if (additionalData == null) {
            throw new ArgumentNullException3("overlayBits is null.");
        }
        if (srcData.length != additionalData.length) {
            throw new ArgumentException2("sourceBits and overlayBits doesn't have the same size");
        }
        int i = 0;
        while (i < srcData.length) {
            // A source pixel with alpha 0 was never painted and is skipped whole.
            if ((srcData[i + 3] & 0xFF) == 0) {
                i += 4;
                continue;
            }
            if ((additionalData[i] & 0xFF) < (srcData[i] & 0xFF)) {
                srcData[i] = additionalData[i];
            }
            // Java evaluates the left operand first, so ++i moves both arrays to the next channel
            // before either is read.
            if ((additionalData[++i] & 0xFF) < (srcData[i] & 0xFF)) {
                srcData[i] = additionalData[i];
            }
            if ((additionalData[++i] & 0xFF) < (srcData[i] & 0xFF)) {
                srcData[i] = additionalData[i];
            }
            // -1 is the byte 0xFF, so every blended pixel becomes fully opaque.
            srcData[++i] = -1;
            ++i;
        }
    }

    /**
     * Keeps the larger value of each color channel, with the same skip and opacity rules as
     * blendDarken.
     */
    private void blendLighten(byte[] srcData, byte[] additionalData) {
        if (srcData == null) {
            throw new ArgumentNullException3("sourceBits is null.");
        }
        if (additionalData == null) {
            throw new ArgumentNullException3("overlayBits is null.");
        }
        if (srcData.length != additionalData.length) {
            throw new ArgumentException2("sourceBits and overlayBits doesn't have the same size");
        }
        int i = 0;
        while (i < srcData.length) {
            if ((srcData[i + 3] & 0xFF) == 0) {
                i += 4;
                continue;
            }
            if ((additionalData[i] & 0xFF) > (srcData[i] & 0xFF)) {
                srcData[i] = additionalData[i];
            }
            if ((additionalData[++i] & 0xFF) > (srcData[i] & 0xFF)) {
                srcData[i] = additionalData[i];
            }
            if ((additionalData[++i] & 0xFF) > (srcData[i] & 0xFF)) {
                srcData[i] = additionalData[i];
            }
            srcData[++i] = -1;
            ++i;
        }
    }

    /**
     * Each channel becomes s*a >> 8, which divides by 256, not 255; e.g. 200 and 128 give 100, and
     * 255 and 255 give 254.
     */
    private void blendMultiply(byte[] srcData, byte[] additionalData) {
        if (srcData == null) {
            throw new ArgumentNullException3("sourceBits is null.");
        }
        if (additionalData == null) {
            throw new ArgumentNullException3("overlayBits is null.");
        }
        if (srcData.length != additionalData.length) {
            throw new ArgumentException2("sourceBits and overlayBits doesn't have the same size");
        }
        int i = 0;
        while (i < srcData.length) {
            if ((srcData[i + 3] & 0xFF) == 0) {
                i += 4;
                continue;
            }
            srcData[i] = (byte) ((srcData[i] & 0xFF) * (additionalData[i] & 0xFF) >> 8);
            // The index ++i is evaluated before the right-hand side, so srcData[i] on the right
            // already refers to the next channel.
            srcData[++i] = (byte) ((srcData[i] & 0xFF) * (additionalData[i] & 0xFF) >> 8);
            srcData[++i] = (byte) ((srcData[i] & 0xFF) * (additionalData[i] & 0xFF) >> 8);
            srcData[++i] = -1;
            ++i;
        }
    }

    /**
     * A source channel of 127 or less is multiplied by the overlay; a brighter channel is
     * screened. E.g. s=100, a=200 gives 40000/255 = 156; s=200, a=100 gives 255-17050/255 = 189.
     */
    private void blendOverlay(byte[] srcData, byte[] additionalData) {
        if (srcData == null) {
            throw new ArgumentNullException3("sourceBits is null.");
        }
        if (additionalData == null) {
            throw new ArgumentNullException3("overlayBits is null.");
        }
        if (srcData.length != additionalData.length) {
            throw new ArgumentException2("sourceBits and overlayBits doesn't have the same size");
        }
        int i = 0;
        while (i < srcData.length) {
            if ((srcData[i + 3] & 0xFF) == 0) {
                i += 4;
                continue;
            }
            // to points at the alpha byte; the inner loop covers the three color channels and
            // stops with i on the alpha.
            int to = i + 3;
            while (i < to) {
                int lowLayer = srcData[i] & 0xFF;
                int highLayer = additionalData[i] & 0xFF;
                if (lowLayer <= 127) {
                    srcData[i] = (byte) (2 * lowLayer * highLayer / 255);
                } else {
                    srcData[i] = (byte) (255 - 2 * (255 - lowLayer) * (255 - highLayer) / 255);
                }
                ++i;
            }
            srcData[i] = -1;
            ++i;
        }
    }

    /**
     * Each channel becomes s+(255-s)*a/255 with integer division; e.g. s=100, a=128 gives
     * 100+19840/255 = 177. An overlay of 0 leaves the channel unchanged.
     */
    private void blendScreen(byte[] srcData, byte[] additionalData) {
        if (srcData == null) {
            throw new ArgumentNullException3("sourceBits is null.");
        }
        if (additionalData == null) {
            throw new ArgumentNullException3("overlayBits is null.");
        }
        if (srcData.length != additionalData.length) {
            throw new ArgumentException2("sourceBits and overlayBits doesn't have the same size");
        }
        int i = 0;
        while (i < srcData.length) {
            if ((srcData[i + 3] & 0xFF) == 0) {
                i += 4;
                continue;
            }
            srcData[i] = (byte) ((srcData[i] & 0xFF) + (255 - (srcData[i] & 0xFF)) * (additionalData[i] & 0xFF) / 255);
            srcData[++i] = (byte) ((srcData[i] & 0xFF) + (255 - (srcData[i] & 0xFF)) * (additionalData[i] & 0xFF) / 255);
            srcData[++i] = (byte) ((srcData[i] & 0xFF) + (255 - (srcData[i] & 0xFF)) * (additionalData[i] & 0xFF) / 255);
            srcData[++i] = -1;
            ++i;
        }
    }
}
