/*
 * Draws soft shadows by rasterizing a path into an off-screen bitmap with transparent margins,
 * blurring it, and drawing the bitmap back at the path's position. render handles glyph paths: it
 * fills an offset copy of the path, turns its red coverage into shadow color and alpha, blurs it
 * and paints it only inside the original glyph. drawShadow handles shapes with a fill and outline:
 * it draws them into one bitmap, blurs a red-on-black mask built in a second one, and uses the
 * mask to scale the first bitmap's alpha. render reads only settings and drawShadow only
 * effectOptions, so each needs an instance from the matching constructor.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

/**
 * Draws a blurred, offset shadow for a glyph path onto the renderer.
 *
 * Represents class responsible for text shadow rendering.
 */
class ShadowRenderer {
    private ShadowSettings settings;
    /**
     * Font size at which blur radius and offset are used unchanged; both are scaled by fontSize /
     * 116.
     */
    private final float FONT_SIZE_REFERENCE = 116.0f;
    /**
     * Divides the configured blur radius before the font-size scaling.
     */
    private final float SCALE_DIVISOR = 3.0f;
    private final int BLUR_PASSES = 4;

    public ShadowRenderer(ShadowSettings shadowSettings) {
        settings = shadowSettings;
    }

    /**
     * A null path throws, and an empty path or a run with no fill layout or fill mode 0 draws
     * nothing. textProperties is dereferenced without a check, so it must not be null.
     */
    public final void render(BaseTextRenderer renderer, GraphicsPath graphicsPath, TextRunProperties textProperties) {
        if (graphicsPath == null) {
            throw new ArgumentNullException3("graphicsPath is null");
        }

        if (graphicsPath.getPointCount() == 0) {
            return;
        }

        TextFillSolidModel fillMode = textProperties.getLayout();
        if (fillMode == null || fillMode.getMode() == 0) {
            return;
        }

        // The shadow copy keeps the glyph outline and later limits where the blurred texture is
        // painted. The offset copy is moved by the shadow offset and filled to give the coverage
        // that gets blurred.
        GraphicsPath shadow = (GraphicsPath) graphicsPath.deepClone();
        RectangleF2 bounding = shadow.getBounds().copy();

        //# Compute shadow buffer size
        float radius = ((float) settings.getBlurRadius() / SCALE_DIVISOR) * textProperties.getFontSize() /
                FONT_SIZE_REFERENCE;
        // The blur radius is split between the axes by each side's share of width plus height,
        // then 2 pixels are added. Blur radius 6 at font size 58 gives 6 / 3 * 58 / 116 = 1.0. For
        // bounds 30 by 10, xBound is ceil(30 / 40 * 1.0) + 2 = 3 and yBound is ceil(10 / 40 * 1.0)
        // + 2 = 3.
        int xBound = TypeUtil.toInt(
                MathUtils.ceiling(bounding.getWidth() / (bounding.getHeight() + bounding.getWidth()) * radius), 14) + 2;
        int yBound = TypeUtil.toInt(
                MathUtils.ceiling(bounding.getHeight() / (bounding.getHeight() + bounding.getWidth()) * radius), 14) + 2;

        //# Initial shadow path: filled with pure color
        GraphicsPath offset = (GraphicsPath) graphicsPath.deepClone();
        // The offset transform is built from the bounds before either copy is shifted.
        offset.transform(buildOffsetTransform(bounding.copy(), textProperties.getFontSize()));

        //# Shift to the origin
        TransformMatrix translate = new TransformMatrix(1, 0, 0, 1, -bounding.getX() + xBound,
                -bounding.getY() + yBound);
        // Both copies get the same shift, so the glyph's top-left lands at (xBound, yBound),
        // leaving a margin on every side.
        offset.transform(translate);
        shadow.transform(translate);

        //# Padded bounding
        int padWidth = TypeUtil.toInt(bounding.getWidth() + 2 * xBound, 13);
        // Bounds 30 by 10 with margins of 3 give a 36 by 16 bitmap.
        int padHeight = TypeUtil.toInt(bounding.getHeight() + 2 * yBound, 13);

        RasterBitmap shadowBitmap = new RasterBitmap(padWidth, padHeight, 2498570);
        try {
            // Copies the canvas resolution when it is known, so the bitmap matches the target.
            if (renderer.getCanvasSize() != null) {
                shadowBitmap.setResolution(renderer.getCanvasSize().getHorizontalResolution(), renderer.getCanvasSize().getVerticalResolution());
            }
            Graphics2 shadowCanvas = TextLayoutHelper2.copyGraphicsState(shadowBitmap, renderer);
            try {
                // Starting from transparent pixels, only the offset path gets red coverage,
                // carrying the fill color's alpha.
                shadowCanvas.clear(ArgbColor.empty.duplicate());

                if (fillMode != null && fillMode.getMode() != 0) {
                    SolidBrush2 whiteBrush = new SolidBrush2(
                            ArgbColor.fromArgb(fillMode.getFillColor().getAlpha() & 0xff, 255, 0, 0).duplicate());

                    shadowCanvas.fillPath(whiteBrush, offset);
                }
            } finally {
                if (shadowCanvas != null) {
                    shadowCanvas.dispose();
                }
            }

            //# Colorize - paint buffer with pure shadow color
            ArgbColor color = ((ShapeTransform3) settings).getStyleId().duplicate();

            // In mode 1 with a translucent fill, the shadow alpha is scaled by the fill alpha:
            // shadow alpha 200 with fill alpha 128 gives 200 * 128 / 255, about 100.4 before
            // conversion.
            if (fillMode.getMode() == 1) {
                if ((fillMode.getFillColor().getAlpha() & 0xff) != 255) {
                    int targetAlpha = TypeUtil.toInt(Float.valueOf(
                            (color.getAlpha() & 0xff) * ((fillMode.getFillColor().getAlpha() & 0xff) / 255f)), 13);
                    ArgbColor.withAlpha(targetAlpha, color.duplicate()).copyTo(color);
                }
            }

            // Colorizing happens before the blur, so the blur spreads the final shadow color and
            // alpha.
            applyShadowColor(shadowBitmap, color.duplicate());

            //# Blur
            GaussianBlur.blurChannel(shadowBitmap, radius, 3, 3);

            //# Initialize shadow buffer wrapper
            RasterBitmap buffer = new RasterBitmap(padWidth, padHeight, shadowBitmap.getPixelFormat());
            // The blurred bitmap is used as a texture that fills only the original glyph path, so
            // the shadow appears only inside the glyph outline.
            try {
                Graphics2 bufferCanvas = TextLayoutHelper2.copyGraphicsState(buffer, renderer);
                try {
                    bufferCanvas.clear(ArgbColor.empty.duplicate());

                    //# Put original padded path to shadow buffer
                    TextureBrush bufferFillBrush = new TextureBrush(shadowBitmap);
                    try {
                        bufferCanvas.fillPath(bufferFillBrush, shadow);
                    } finally {
                        if (bufferFillBrush != null) {
                            bufferFillBrush.dispose();
                        }
                    }
                    // Drawn at the bounds minus the margins, undoing the earlier shift so pixels
                    // line up with the original glyph coordinates.
                    renderer.drawImage(buffer, bounding.getX() - xBound, bounding.getY() - yBound, buffer.getWidth(),
                            buffer.getHeight());
                } finally {
                    if (bufferCanvas != null) {
                        bufferCanvas.dispose();
                    }
                }
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        } finally {
            // Every bitmap, canvas and brush is released in its own finally block, inner ones
            // first.
            if (shadowBitmap != null) {
                shadowBitmap.dispose();
            }
        }
    }

    /**
     * Treats the buffer as 4-byte pixels in blue, green, red, alpha order and reads the red byte
     * as the offset path's coverage. Pixels with no red get the shadow alpha. Fully covered pixels
     * with full alpha become transparent. The other cases scale the remaining alpha by
     * partialAlpha, and by the red share when red is partial. Every pixel's color bytes then
     * become the shadow color.
     */
    private void applyShadowColor(RasterBitmap pathBitmap, ArgbColor shadowColor) {
        //# Target color
        byte[] pixels = TextLayoutHelper2.readPixels(pathBitmap);
        byte a = shadowColor.getAlpha(), r = shadowColor.getRed(), g = shadowColor.getGreen(),
                b = shadowColor.getBlue();
        // Equals shadow alpha / 255; for alpha 128 it is 1 - 127 / 255, about 0.502.
        float partialAlpha = 1 - (255 - (shadowColor.getAlpha() & 0xff)) / 255f;

        //# Apply color and adjust alpha channel of the glyph paths
        for (int i = 0; i < pixels.length; ) {
            int s = i++;
            int k = i++;
            int l = i++;
            int m = i++;

            if ((pixels[l] & 0xff) != 0) {
                if ((pixels[l] & 0xff) == 255) {
                    if ((pixels[m] & 0xff) == 255) {
                        pixels[m] = 0;
                    }
                    //# Just scale alpha at <partialAlpha> factor
                    else {
                        // Alpha 100 with partialAlpha 0.502 gives (255 - 100) * 0.502, about 77.8
                        // before conversion.
                        pixels[m] = TypeUtil.toByte((255 - (pixels[m] & 0xff)) * partialAlpha, 13);
                    }
                } else {
                    if ((pixels[m] & 0xff) == 255) {
                        // Full alpha with partial red keeps the uncovered share: red 200 gives
                        // alpha 55.
                        pixels[m] = (byte) (255 - (pixels[l] & 0xff));
                    } else {
                        pixels[m] = TypeUtil.toByte(
                                (255 - (pixels[m] & 0xff)) * partialAlpha * ((pixels[l] & 0xff) / 255f), 13);
                    }
                }
            } else {
                pixels[m] = a;
            }

            // Color bytes are written after the alpha, because the alpha branches read the red
            // byte before it is replaced.
            pixels[s] = b;
            pixels[k] = g;
            pixels[l] = r;
        }

        TextLayoutHelper2.writePixels(pathBitmap, pixels);
    }

    /**
     * Rotating around the bounds' center by the angle, shifting by -dl along x and rotating back
     * gives a plain move of length dl whose direction depends on the angle. Offset 4 at font size
     * 29 gives dl = 4 * 29 / 116 = 1.0. With zero angle and zero distance the identity matrix is
     * returned.
     */
    private TransformMatrix buildOffsetTransform(RectangleF2 layout, float fontSize) {
        float da = settings.getAngle();
        float dl = (float) (settings.getOffset() * fontSize / FONT_SIZE_REFERENCE);

        RectangleF2 shapeRect = layout.copy();
        float cx = shapeRect.getX() + shapeRect.getWidth() / 2;
        float cy = shapeRect.getY() + shapeRect.getHeight() / 2;

        TransformMatrix result = new TransformMatrix();

        if (da != 0 || dl != 0) {
            TransformMatrix transform = new TransformMatrix();
            transform.rotateAround(da, new FloatPoint(cx, cy));
            transform.translate16(-dl, 0);
            transform.rotateAround(-da, new FloatPoint(cx, cy));

            result.concatenateMatrixOrdered(transform, 1);
        }

        return result;
    }

    private ValueProvider effectOptions;

    public ShadowRenderer(ValueProvider effectOptions) {
        this.effectOptions = effectOptions;
    }

    /**
     * Draws the shadow of a path.
     *
     * @param canvas     The canvas to render on.
     * @param path       The path to clone and draw its shadow.
     * @param brush      The brush used to draw the original shape
     * @param outlinePen The pen used to draw the outline of the shape
     */
    public final void drawShadow(BaseTextRenderer canvas, GraphicsPath path, DrawState brush, LineFormat2 outlinePen) {
        // Returns early when there is neither a fill with nonzero mode nor a visible outline,
        // since nothing would be drawn into the bitmap.
        if (brush == null || brush.getMode() == 0) {
            if (outlinePen == null || !outlinePen.isVisible()) return;
        }
        GraphicsPath shadowPath = TypeUtil.cast(path.deepClone(), GraphicsPath.class);
// Gets the rectangle bounding most tightly the shadow's original path with no flattening
        RectangleF2 bounds = shadowPath.getBounds().copy();
        float scaleX = 1, scaleY = 1;

        // Only a ShapeFill brush can enlarge the bitmap. When its fill frame is wider than the
        // path bounds and the first canvas transform entry exceeds 2, scaleX becomes frame width /
        // bounds width; scaleY works the same with the fourth entry. A frame 200 wide over bounds
        // 100 wide gives scaleX 2.
        if (TypeUtil.isInstance(brush, ShapeFill.class)) {
            PixelFormats fillFrame = TypeUtil.cast(brush, ShapeFill.class).getFillFrame();
// Checks the canvas transformation for scaling and then adjusts the shadow's width/height.
            float[] graphicsMatrix = canvas.getGraphics().getTransform().toFloatArray();
            if (fillFrame.getWidth() > bounds.getWidth() && graphicsMatrix[0] > 2) {
                scaleX = fillFrame.getWidth() / bounds.getWidth();
            }
            if (fillFrame.getHeight() > bounds.getHeight() && graphicsMatrix[3] > 2) {
                scaleY = fillFrame.getHeight() / bounds.getHeight();
            }
        }
        // The margin on each side is the outline width r plus the fixed 8. Bounds 100 by 50 with a
        // 2-wide pen give a 120 by 70 bitmap at scale 1.
        float r = 0;
        if (outlinePen != null && outlinePen.isVisible()) {
            r = (float) outlinePen.getWidth();
        }
        int b = 8; // buffer distance
// Upperleft coordinates of the shadow
        FloatPoint p = new FloatPoint(bounds.getX() - (r + b), bounds.getY() - (r + b));
// Moves the shadow path so that it starts at the origin of the shadow bitmap
        TransformMatrix transform = new TransformMatrix(1, 0, 0, 1, -p.getX(), -p.getY());
// Transforms the shadow path.
        shadowPath.transform(transform);
        RasterBitmap shadowBitmap = null;
        try {
// Creates a new shadow bitmap using the Width and Height calculated earlier.
            shadowBitmap = new RasterBitmap(
                    TypeUtil.toInt(Double.valueOf(MathUtils.ceiling(scaleX * (bounds.getWidth() + 2 * (r + b)))), 14),
                    TypeUtil.toInt(Double.valueOf(MathUtils.ceiling(scaleY * (bounds.getHeight() + 2 * (r + b)))), 14),
                    2498570); // 32 bpp ARGB
// Sets the resolution of the bitmap to be equal to the canvas's resolution.
            if (canvas.getCanvasSize() != null) {
                shadowBitmap.setResolution(canvas.getCanvasSize().getHorizontalResolution(), canvas.getCanvasSize().getVerticalResolution());
            }
// Creates the bitmap graphics with a copy of the canvas rendering state.
            Graphics2 graphic = TextLayoutHelper2.copyGraphicsState(shadowBitmap, canvas);
            try {
                // Applies the scale factors of the bitmap while drawing on it
                graphic.scaleTransform(scaleX, scaleY);
// Sets the shadow bitmap screen to be transparent, then later the shadow will be drawn according to its original path.
                graphic.clear(ArgbColor.fromInt(0).duplicate()); // Transparent

                // matrix2 holds the shift to the origin and is appended to the brush and pen
                // transforms, so their patterns move with the shifted path.
                TransformMatrix matrix2 = new TransformMatrix();
                matrix2.concatenateMatrixOrdered(transform, 1);

                /************** Fills the shadow path color **************/
                if (brush != null && brush.getMode() != 0) {
                    TransformablePaint brush2 = ShapeRenderer3.createDefaultDrawing(brush);
                    try {
                        TransformMatrix matrix = TextLayoutHelper2.getMatrix(brush2);
                        matrix.concatenateMatrixOrdered(matrix2, 1);
                        TextLayoutHelper2.setMatrix(brush2, matrix);
                        graphic.fillPath(brush2, shadowPath);
                    } finally {
                        if (brush2 != null) brush2.dispose();
                    }
                }
                if (outlinePen != null && outlinePen.isVisible()) {
                    Pen pen = outlinePen.toLine();
                    try {
                        TransformMatrix matrix = pen.getTransform();
                        matrix.concatenateMatrixOrdered(matrix2, 1);
                        pen.setTransform(matrix);
                        graphic.drawPath(pen, shadowPath);
                    } finally {
                        if (pen != null) pen.dispose();
                    }
                }
            } finally {
                if (graphic != null) graphic.dispose();
            }
            /******************** Creates a grayscale image *********************/
            RasterBitmap grayscaleBitmap = new RasterBitmap(shadowBitmap.getWidth(), shadowBitmap.getHeight(), shadowBitmap.getPixelFormat());
            // The mask bitmap has the shadow bitmap's size, which blurAlphaChannel requires.
            try {
                Graphics2 graphic2 = Graphics2.create(grayscaleBitmap);
                try {
                    graphic2.scaleTransform(scaleX, scaleY);
                    float minClipping = 0;
                    float radius = (float) effectOptions.getRadius();
                    // With a fill, the mask is red inside the path and black outside, then a black
                    // stroke of width ceil(c * radius) along the outline shrinks the red area
                    // before blurring. Radius 10 gives ceil(17.5) = 18; from radius 50, c rises to
                    // 1.8, so radius 50 gives 90.
                    if (brush != null && brush.getMode() != 0) {
                        /********** Fill the bitmap with black and the shadow path with red **********/
                        graphic2.clear(ArgbColor.fromArgb(255, 0, 0, 0).duplicate());
                        graphic2.setClip(shadowPath, 1);
                        graphic2.clear(ArgbColor.fromArgb(255, 255, 0, 0).duplicate());
                        // The clip is reset to the whole bitmap so the black stroke covers both
                        // sides of the outline, not just the inside.
                        graphic2.setClipRectangle(new IntRect(0, 0, grayscaleBitmap.getWidth(), grayscaleBitmap.getHeight()));
                        float width = 0;
                        float c = 1.75f;
                        if (radius >= 50) {
                            c = 1.8f;
                        }
                        width = TypeUtil.toInt(MathUtils.ceiling(c * radius), 14);
                        Pen pen2 = new Pen(ArgbColor.fromArgb(255, 0, 0, 0).duplicate(), width);
                        try {
                            graphic2.drawPath(pen2, shadowPath);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }
                    } else if (outlinePen != null && outlinePen.isVisible()) {
                        /************ Fill the bitmap with black and the shadow path with red color ************/
                        graphic2.clear(ArgbColor.fromArgb(255, 0, 0, 0).duplicate());
                        // Outline only: the red stroke width is the pen width less 1.75 * radius,
                        // never below 0. A 10-wide pen with radius 4 gives 10 - 7 = 3.
                        float w = 0;
                        float c = 1.75f;
                        w = r - c * radius >= 0 ? r - c * radius : 0;
                        Pen pen2 = outlinePen.toLine();
                        try {
                            pen2.setColor(ArgbColor.fromArgb(255, 255, 0, 0).duplicate()); // the outline is drawn in red
                            pen2.setWidth(w);
                            graphic2.drawPath(pen2, shadowPath);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }
                    }
                    // Channel index 2, the red byte, is read as the mask; the larger scale factor
                    // widens the blur to fit the enlarged bitmap.
                    blurAlphaChannel(shadowBitmap, grayscaleBitmap, MathUtils.maxFloat(scaleX, scaleY), 2);
                } finally {
                    if (graphic2 != null) graphic2.dispose();
                }
            } finally {
                if (grayscaleBitmap != null) grayscaleBitmap.dispose();
            }
            // A scaled-up bitmap is drawn into a rectangle of the unscaled size, shrinking it
            // back. Otherwise it is drawn at its own pixel size at the rounded top-left corner.
            if (scaleX > 1 || scaleY > 1) {
                RectangleF2 r2 = new RectangleF2(
                        TypeUtil.toInt(Float.valueOf(p.getX()), 13),
                        TypeUtil.toInt(Float.valueOf(p.getY()), 13),
                        TypeUtil.toInt(Double.valueOf(MathUtils.ceiling(bounds.getWidth() + 2 * (r + b))), 14),
                        TypeUtil.toInt(Double.valueOf(MathUtils.ceiling(bounds.getHeight() + 2 * (r + b))), 14));
                canvas.drawImage(shadowBitmap, r2.getX(), r2.getY(), r2.getWidth(), r2.getHeight());
            } else {
                canvas.drawImageAt(shadowBitmap, TypeUtil.toInt(Float.valueOf(p.getX()), 13),
                        TypeUtil.toInt(Float.valueOf(p.getY()), 13));
            }
        } finally {
            // The cloned path and the bitmap are disposed even when drawing throws.
            shadowPath.dispose();
            if (shadowBitmap != null) shadowBitmap.dispose();
        }
    }

    /**
     * This function will draw a Gaussian blurred effect on a bitmap only on its alpha channel
     *
     * @param bitmap             Bitmap on which the effect will be drawn.
     * @param alphaChannelBitmap bitmap in which its channel values will be used as alpha values for bitmap.
     * @param scaleFactor        The scale of the context it will be drawn on.
     * @param alphaChannelIndex  Index of the channel read from alphaChannelBitmap.
     */
    private void blurAlphaChannel(RasterBitmap bitmap, RasterBitmap alphaChannelBitmap, float scaleFactor, int alphaChannelIndex) {
        if (bitmap == null) {
            throw new ArgumentNullException3("bitmap cannot be null.");
        }
        if (alphaChannelBitmap == null) {
            throw new ArgumentNullException3("alphaChannelBitmap cannot be null.");
        }
        if (bitmap.getWidth() != alphaChannelBitmap.getWidth() || bitmap.getHeight() != alphaChannelBitmap.getHeight()) {
            throw new ArgumentException2("Width and Height values of the bitmap argument should be equal the Width and the Height values of the alphaChannelBitmap argument.");
        }
        // One int per pixel holds the chosen channel byte, stepping by the pixel's byte size. For
        // a zero-sized mask the array is empty and the blur is skipped.
        int[] alphaChannelArray = new int[alphaChannelBitmap.getWidth() * alphaChannelBitmap.getHeight()];
        if (alphaChannelBitmap.getWidth() != 0 && alphaChannelBitmap.getHeight() != 0) {
            int bytesPerPixel = PixelFormats.getBitsPerPixel(alphaChannelBitmap.getPixelFormat()) >> 3;
            int alphaIndex = alphaChannelIndex;
            byte[] alphaChannelPixelValues = TextLayoutHelper2.readPixels(alphaChannelBitmap);
            for (int i = 0; i < alphaChannelArray.length; i++) {
                alphaChannelArray[i] = alphaChannelPixelValues[alphaIndex] & 0xFF;
                alphaIndex += bytesPerPixel;
            }
// Gets an output buffer for the blurred copy of the alpha channel
            int[] output = new int[alphaChannelArray.length];
            /************************ Blurs all colors *************************/
            float radius = (float) effectOptions.getRadius();
            // The blur radius is the effect radius times the scale and 0.3125, or 0.32258067 from
            // radius 50 up: radius 8 at scale 1 gives 2.5.
            float factor = 0.3125f;
            if (radius >= 50) {
                factor = 0.32258067f;
            }
            GaussianBlur.blurPixels(alphaChannelArray, output, alphaChannelBitmap.getWidth(), alphaChannelBitmap.getHeight(), radius * scaleFactor * factor, 3);
            alphaChannelArray = output;
            /***************** Sets blurred alpha values for bytes ****************/
            alphaIndex = alphaChannelIndex;
            for (int i = 0; i < alphaChannelArray.length; i++) {
                alphaChannelPixelValues[alphaIndex] = (byte) output[i];
                alphaIndex += bytesPerPixel;
            }
        }
        // A zero-sized target has no pixels to change, so the method ends after the mask pass.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        int index = 0;
        //factors of each alpha pixel
        float[] alphaFactors = new float[256];
        for (int i = 0; i < 256; i++) {
            alphaFactors[i] = i / 255f;
        }
        // Pixel bytes are copied out of the locked region, changed, copied back, and only then
        // unlocked.
        BitmapData2 bitmapData = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                3, bitmap.getPixelFormat());
        LongId bitmapScan = bitmapData.getPixels();
        int size = MathUtils.absInt(bitmapData.getStride()) * bitmap.getHeight();
        byte[] bitmapPixels = new byte[size];
        MemoryCopier.readBytes(bitmapScan, bitmapPixels, 0, bitmapPixels.length);
        // Walks 4-byte pixels with the alpha at offset 3 and multiplies each nonzero alpha by the
        // blurred mask value. Alpha 255 with mask 128 gives 128, and alpha 128 with mask 255 gives
        // about 128. A zero alpha is left at 0.
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            // alpha byte of the 4-byte pixel
            int a = bitmapPixels[index + 3] & 0xFF;
            if (a != 0) {
                bitmapPixels[index + 3] = TypeUtil.toByte(alphaFactors[a] * alphaChannelArray[i], 13);
            }
            index += 4;
        }
        MemoryCopier.writeBytes(bitmapPixels, 0, bitmapScan, bitmapPixels.length);
        bitmap.unlockRegion(bitmapData);
    }
}
