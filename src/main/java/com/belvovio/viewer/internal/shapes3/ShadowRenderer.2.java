package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

/**
 * Represents class responsible for text shadow rendering.
 */
class ShadowRenderer {
    private ValueProvider effectOptions;

    /**
     * effectOptions must be non-null before drawShadow runs, because its radius is read on every
     * call and sizes both the edge stroke and the blur.
     */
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
        // A fill is drawn only when the brush is non-null with a non-zero mode, and an outline
        // only when the pen is visible. With neither, the shadow would be empty, so nothing is
        // allocated.
        if (brush == null || brush.getMode() == 0) {
            if (outlinePen == null || !outlinePen.isVisible()) return;
        }
        // The path is deep-cloned because the clone is translated in place and disposed in the
        // finally block, which leaves the caller's path untouched.
        GraphicsPath shadowPath = TypeUtil.cast(path.deepClone(), GraphicsPath.class);
// Gets the rectangle bounding most tightly the shadow's original path with no flattening
        RectangleF2 bounds = shadowPath.getBounds().copy();
        float scaleX = 1, scaleY = 1;

        if (TypeUtil.isInstance(brush, ShapeFill.class)) {
            PixelFormats fillFrame = TypeUtil.cast(brush, ShapeFill.class).getFillFrame();
// Checks the canvas transformation for scaling and then adjusts the shadow's width/height.
            float[] graphicsMatrix = canvas.getGraphics().getTransform().toFloatArray();
            // Scaling applies only when the fill frame is larger than the path bounds and the
            // canvas matrix element exceeds 2. For example, frame width 200 over bounds width 50
            // gives scaleX 4.
            if (fillFrame.getWidth() > bounds.getWidth() && graphicsMatrix[0] > 2) {
                scaleX = fillFrame.getWidth() / bounds.getWidth();
            }
            if (fillFrame.getHeight() > bounds.getHeight() && graphicsMatrix[3] > 2) {
                scaleY = fillFrame.getHeight() / bounds.getHeight();
            }
        }
        // r stays 0 without a visible outline, so the margin is then just the buffer b.
        float r = 0;
        if (outlinePen != null && outlinePen.isVisible()) {
            r = (float) outlinePen.getWidth();
        }
        // Each side gets a margin of r + b so the stroke and the blur spread stay inside the
        // bitmap. For example, bounds x 100 and r 2 give p.x 90, and the translated path starts at
        // x 10.
        int b = 8; // buffer distance
// Upperleft coordinates of the shadow
        FloatPoint p = new FloatPoint(bounds.getX() - (r + b), bounds.getY() - (r + b));
// Moves the shadow path so that it starts at the origin of the shadow bitmap
        TransformMatrix transform = new TransformMatrix(1, 0, 0, 1, -p.getX(), -p.getY());
// Transforms the shadow path.
        shadowPath.transform(transform);
        // This starts as null so the finally block disposes the bitmap only if construction
        // succeeded.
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

                // matrix2 copies the translation and is appended to the brush and pen transforms,
                // so patterns and pen geometry move with the shifted path.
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
            try {
                Graphics2 graphic2 = Graphics2.create(grayscaleBitmap);
                try {
                    graphic2.scaleTransform(scaleX, scaleY);
                    float minClipping = 0;
                    float radius = (float) effectOptions.getRadius();
                    // The early return guarantees one of these two branches always runs. Red marks
                    // the mask that blurAlphaChannel reads through channel index 2.
                    if (brush != null && brush.getMode() != 0) {
                        /********** Fill the bitmap with black and the shadow path with red **********/
                        graphic2.clear(ArgbColor.fromArgb(255, 0, 0, 0).duplicate());
                        graphic2.setClip(shadowPath, 1);
                        graphic2.clear(ArgbColor.fromArgb(255, 255, 0, 0).duplicate());
                        // The clip is reset to the whole bitmap so the black edge stroke also
                        // covers the inside of the path border.
                        graphic2.setClipRectangle(new IntRect(0, 0, grayscaleBitmap.getWidth(), grayscaleBitmap.getHeight()));
                        float width = 0;
                        float c = 1.75f;
                        // The black stroke eats into the red area, so the blurred mask fades
                        // toward the edges. Radius 20 gives a width of ceil(1.75*20) = 35, and
                        // radius 60 gives ceil(1.8*60) = 108.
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
                        float w = 0;
                        float c = 1.75f;
                        // The red outline width is r - 1.75*radius, floored at 0. For example, r
                        // 10 with radius 4 gives 3, and with radius 8 it gives 0.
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
                    // The larger scale factor widens the blur so that it matches the oversampled
                    // bitmap.
                    blurAlphaChannel(shadowBitmap, grayscaleBitmap, MathUtils.maxFloat(scaleX, scaleY), 2);
                } finally {
                    if (graphic2 != null) graphic2.dispose();
                }
            } finally {
                if (grayscaleBitmap != null) grayscaleBitmap.dispose();
            }
            // The bitmap is drawn into the unscaled size ceil(bounds + 2*(r + b)), which maps the
            // oversampled pixels back to path units.
            if (scaleX > 1) {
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
        // Mask value i is applied to pixel i of bitmap, so both bitmaps must have equal width and
        // height.
        if (bitmap == null) {
            throw new ArgumentNullException3("bitmap cannot be null.");
        }
        if (alphaChannelBitmap == null) {
            throw new ArgumentNullException3("alphaChannelBitmap cannot be null.");
        }
        if (bitmap.getWidth() != alphaChannelBitmap.getWidth() || bitmap.getHeight() != alphaChannelBitmap.getHeight()) {
            throw new ArgumentException2("Width and Height values of the bitmap argument should be equal the Width and the Height values of the alphaChannelBitmap argument.");
        }
        int[] alphaChannelArray = new int[alphaChannelBitmap.getWidth() * alphaChannelBitmap.getHeight()];
        if (alphaChannelBitmap.getWidth() != 0 && alphaChannelBitmap.getHeight() != 0) {
            // bytesPerPixel is derived from the format; for example, 32 bits give 4. The mask
            // channel byte is read at that stride, starting at alphaChannelIndex.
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
            // The blur amount is radius * scaleFactor * factor. For example, radius 16 at scale 1
            // gives 5, and radius 62 gives 62 * 0.32258067 ≈ 20.
            float factor = 0.3125f;
            if (radius >= 50) {
                factor = 0.32258067f;
            }
            GaussianBlur.blurPixels(alphaChannelArray, output, alphaChannelBitmap.getWidth(), alphaChannelBitmap.getHeight(), radius * scaleFactor * factor, 3);
            // From here on, alphaChannelArray holds the blurred mask, which the final loop uses.
            alphaChannelArray = output;
            /***************** Sets blurred alpha values for bytes ****************/
            alphaIndex = alphaChannelIndex;
            for (int i = 0; i < alphaChannelArray.length; i++) {
                alphaChannelPixelValues[alphaIndex] = (byte) output[i];
                alphaIndex += bytesPerPixel;
            }
        }
        // With equal sizes this matches the guard above, so an empty bitmap is left unchanged.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        int index = 0;
        //factors of each alpha pixel
        float[] alphaFactors = new float[256];
        for (int i = 0; i < 256; i++) {
            alphaFactors[i] = i / 255f;
        }
        BitmapData2 bitmapData = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                3, bitmap.getPixelFormat());
        LongId bitmapScan = bitmapData.getPixels();
        // The absolute value handles bottom-up bitmaps whose stride is negative.
        int size = MathUtils.absInt(bitmapData.getStride()) * bitmap.getHeight();
        byte[] bitmapPixels = new byte[size];
        MemoryCopier.readBytes(bitmapScan, bitmapPixels, 0, bitmapPixels.length);
        // Pixels are stepped 4 bytes at a time with alpha at offset 3, which relies on the 32 bpp
        // bitmap created by drawShadow.
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            // alpha byte of the 4-byte pixel
            int a = bitmapPixels[index + 3] & 0xFF;
            // Only already drawn pixels change. Their new alpha is the old alpha fraction times
            // the blurred mask, so a = 255 with mask 128 gives 128. Zero-alpha pixels never gain
            // alpha, so the blur cannot spread past the drawn shape.
            if (a != 0) {
                bitmapPixels[index + 3] = TypeUtil.toByte(alphaFactors[a] * alphaChannelArray[i], 13);
            }
            index += 4;
        }
        // The modified bytes must be written back before unlocking, or the changes are lost.
        MemoryCopier.writeBytes(bitmapPixels, 0, bitmapScan, bitmapPixels.length);
        bitmap.unlockRegion(bitmapData);
    }
}
