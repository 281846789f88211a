/*
 * Abstract record processor that routes prepare, process and finish through a RenderContext2
 * handler, passing itself along in the process step. Its main work is renderBitmap, which takes a
 * raster-operation code and either leaves the target alone, fills the source rectangle with the
 * brush, white or black, blends a scaled copy of the source pixel by pixel into the target bitmap
 * inside the clip path, or draws the image through the handler, flipping it when the matrix
 * mirrors an axis. Two static helpers apply a six-element affine array to a point.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Brush;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.drawing.PatternBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing.PointF;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.s.c.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.RectangleUtil;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.raster.RasterOpInfo;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.page.state.RasterOps;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.c.a.s.c.transform.ScaleMatrixHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.LongId;

public abstract class ImageRenderer extends RecordProcessor {
    /**
     * Receives every lifecycle step and performs the drawing, bounds transforms, clip queries and
     * state save and restore used by renderBitmap.
     */
    public final RenderContext2 handler;

    protected ImageRenderer(RenderContext2 handler) {
        this.handler = handler;
    }

    @Override
    protected void onPrepare(DocumentObject record, GraphicsState state) {
        this.handler.beginRecord(record, state);
    }

    @Override
    protected void onFinish(DocumentObject record, GraphicsState state) {
        this.handler.endRecord(record, state);
    }

    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
        this.handler.renderRecord(record, this, state);
    }

    public abstract void renderContent(DocumentObject record, GraphicsState state);

    /**
     * destinationRect is changed in place: it is first replaced by the device bounds of its
     * transformed path when those are not empty, and on the direct-draw branch it is further
     * clipped to the source size.
     */
    public final void renderBitmap(long rasterOperation, RasterBitmap source, Rectangle destinationRect, Rectangle sourceRect,
                                   ArgbColor state, TransformMatrix matrix, GraphicsState gState) {
        // Decides whether each pixel's pattern value comes from the brush or is the fixed constant
        // 4278190080.
        final boolean usePattern = RasterOpInfo.usesPattern(rasterOperation);

        Brush brush = gState.getBrush();
        // Without a brush in the state, a solid brush in a copy of the background colour is used,
        // so fills and blending still have a colour.
        if (brush == null) {
            brush = new SolidBrush2(gState.getBackgroundColor().duplicate());
        }
        final Brush brush2 = brush;
        final boolean isSolidBrush = TypeUtil.isInstance(brush2, SolidBrush2.class);
        // Same object as destinationRect, not a copy, so copyTo below overwrites the caller's
        // rectangle.
        final Rectangle translated = destinationRect;
        final GraphicsPath renderer = new GraphicsPath(translated.copy());
        renderer.transform(matrix);
        {
            Rectangle bounds = Rectangle.of(RectangleF.from(handler.transformPathBounds(renderer, gState))
                    .round()).copy();
            // Only non-empty transformed bounds replace the destination; an empty result keeps the
            // untransformed rectangle.
            if (Rectangle.differsIn(bounds, Rectangle.EMPTY)) {
                bounds.copyTo(translated);
            }
        }

        // Code 170 draws nothing, but only after the destination rectangle has already been
        // updated above.
        if (rasterOperation == 170L) {
            return;
        }
        if (rasterOperation == 240L) {
            // For a pattern brush, the two scale terms are divided by the surface transform's
            // scale and multiplied by the viewport scale, while shear and offsets are copied; e.g.
            // surface x-scale 2 with viewport x-scale 1 gives a pattern x-scale of 0.5.
            if (TypeUtil.isInstance(brush2, PatternBrush.class)) {
                final PatternBrush pattern = (PatternBrush) brush2;
                final TransformMatrix mf = ((Graphics2) gState.getSurface()).getTransform();
                final TransformMatrix transform = new TransformMatrix(
                        1.0f / mf.toFloatArray()[0] * gState.getViewport().getScale().getX(),
                        (mf.toFloatArray()[1]),
                        (mf.toFloatArray()[2]),
                        1.0f / mf.toFloatArray()[3] * gState.getViewport().getScale().getY(),
                        (mf.toFloatArray()[4]),
                        (mf.toFloatArray()[5])
                );
                pattern.setTransform(transform);
            }
            // Codes 240, 255 and 0 fill sourceRect, not destinationRect.
            handler.paintRegion(brush2, sourceRect.copy(), gState);
        } else if (rasterOperation == 255L) {
            handler.paintRegion(new SolidBrush2(ArgbColor.getWhite().duplicate()), sourceRect.copy(),
                    gState);
        } else if (rasterOperation == 0L) {
            handler.paintRegion(new SolidBrush2(ArgbColor.getBlack().duplicate()), sourceRect.copy(),
                    gState);
        } else if (rasterOperation != 204L
                && (gState.getTargetBitmap() == null || gState.getTargetBitmap().getHeight() > 1)) {
            // Every other code except 204 takes this per-pixel path when the target is absent or
            // taller than one row, but work is only done when both target and source exist;
            // otherwise nothing is drawn.
            if ((gState.getTargetBitmap() != null) && (source != null)) {
                // Current clip path
                final GraphicsPath currentState = handler.getClipPath(gState);

                // Device rectangle of the source area
                Rectangle clipRect = Rectangle.of(handler
                        .transformRectBounds(sourceRect.copy(), gState)
                        .round()).copy();
                // check for surface with zero width/height
                if (clipRect.getWidth() == 0 || clipRect.getHeight() == 0) {
                    return;
                }

                // Negative origins are clamped to 0 without shrinking the size, so the area shifts
                // rather than being cut; e.g. x -5 with width 20 becomes x 0 with width 20.
                if (clipRect.getX() < 0) {
                    clipRect.setX(0);
                }

                if (clipRect.getY() < 0) {
                    clipRect.setY(0);
                }

                // destination rectangle must lie within the target bitmap
                if (gState.getTargetBitmap().getWidth() < clipRect.getX() + clipRect.getWidth()
                        || gState.getTargetBitmap().getHeight() < clipRect.getY() + clipRect.getHeight()) {
                    // Any overflow abandons the whole draw instead of clipping it.
                    return;
                }

                // The source is scaled into a bitmap of the device rectangle's size, so each of
                // its pixels pairs with one target pixel offset by clipRect.
                final RasterBitmap extractedImg =
                        new RasterBitmap(clipRect.getWidth(), clipRect.getHeight(), 2498570);
                final Graphics2 imgGraphics = Graphics2.create(extractedImg);
                try {
                    final ImageSettings settings = new ImageSettings();
                    try {
                        settings.setMode(3);
                        imgGraphics.drawImage(source, new Rectangle(0, 0, clipRect.getWidth(), clipRect.getHeight()),
                                0, 0, source.getWidth(), source.getHeight(),
                                2,
                                settings);
                    } finally {
                        if (settings != null) {
                            settings.dispose();
                        }
                    }
                } finally {
                    if (imgGraphics != null) {
                        imgGraphics.dispose();
                    }
                }

                // Extract pixel data from image with brush
                {
                    // Stays empty unless a non-solid brush is needed; the solid-brush and
                    // no-pattern cases never index it.
                    int[] imgPatternArr = new int[0];
                    if (usePattern && !isSolidBrush) {
                        // A non-solid brush is painted over an image-sized bitmap so every pixel
                        // gets its own pattern colour at the same x, y.
                        final RasterBitmap imgPattern =
                                new RasterBitmap(extractedImg.getWidth(), extractedImg.getHeight(), 2498570);

                        {
                            final Graphics2 g = Graphics2.create(imgPattern);
                            try {
                                g.fillRectangle(brush2, new Rectangle(0, 0, extractedImg.getWidth(), extractedImg.getHeight()));
                            } finally {
                                if (g != null) {
                                    g.dispose();
                                }
                            }
                        }

                        final BitmapData2 data2 = imgPattern.lockBits(new Rectangle(0, 0,
                                extractedImg.getWidth(), extractedImg.getHeight()), 1, 2498570);

                        imgPatternArr = new int[data2.getWidth() * data2.getHeight()];
                        MemoryCopier.readInts(
                                data2.getScan0(),
                                imgPatternArr, 0, imgPatternArr.length);

                        // Unlocked right after copying, since only the int array is used from here
                        // on.
                        imgPattern.unlockBits(data2);
                    }

                    // Extract pixel data from the source image
                    final BitmapData2 data = extractedImg.lockBits(new Rectangle(0, 0, extractedImg.getWidth(),
                            extractedImg.getHeight()), 1, 2498570);
                    final LongId imgSrc = data.getScan0();
                    final int[] imgSrcArr = new int[extractedImg.getWidth() * extractedImg.getHeight()];

                    MemoryCopier.readInts(imgSrc, imgSrcArr, 0, imgSrcArr.length);

                    // Extract pixel data from the target bitmap
                    final BitmapData2 dstBits = gState.getTargetBitmap().lockBits(
                            new Rectangle(0, 0, gState.getTargetBitmap().getWidth(), gState.getTargetBitmap().getHeight()),
                            3,
                            2498570);
                    final LongId imgDst = dstBits.getScan0();
                    // The whole target is copied, not just clipRect, so pixel indices use the full
                    // target width as the row stride.
                    final int[] imgDstArr = new int[gState.getTargetBitmap().getWidth() * gState.getTargetBitmap()
                            .getHeight()];
                    MemoryCopier.readInts(imgDst, imgDstArr, 0, imgDstArr.length);

                    // Background colour as an unsigned 32-bit ARGB value, mixed into partly
                    // transparent target pixels.
                    final long paintOpacity = gState.getBackgroundColor().toArgb() & 0xffffffffL;

                    // Calculate the intersection
                    final TransformMatrix m =
                            ScaleMatrixHelper.createMatrix(currentState, ((Graphics2) gState.getSurface()));
                    // Each pixel is tested at (x times m[0], y times m[3]), so only the scale
                    // terms of m place the test points, with no clipRect offset.
                    currentState.transform(m);
                    for (int y = 0; y < data.getHeight(); y++) {
                        for (int x = 0; x < data.getWidth(); x++) {
                            if (currentState.isVisible((x * m.toFloatArray()[0]),
                                    (y * m.toFloatArray()[3]))) {
                                // Row-major index into the full target: clipRect at (10, 4),
                                // target width 100 and pixel (2, 3) give (3 + 4) * 100 + 2 + 10 =
                                // 712.
                                final int targetIndex = (y + clipRect.getY()) * dstBits.getWidth() + x +
                                        clipRect.getX();

                                // Masking with 0xffffffffL turns the signed int pixel into its
                                // unsigned 32-bit value before the raster operation.
                                final long clrSrc = imgSrcArr[(y * data.getWidth()) + x] & 0xffffffffL;
                                // With a pattern code, a solid brush supplies its one colour and
                                // other brushes the rendered pattern pixel; without one the
                                // constant 4278190080 is passed.
                                final long clrPtn = usePattern
                                        ? (isSolidBrush
                                        ? TypeUtil
                                        .<SolidBrush2>cast(brush2, SolidBrush2.class)
                                        .getColor()
                                        .toArgb()
                                        : imgPatternArr[(y * data.getWidth()) + x]) & 0xffffffffL
                                        : 4278190080L;

                                long clrDst = imgDstArr[(targetIndex)] & 0xffffffffL;

                                // Only alpha strictly between 0 and 255 is blended; fully
                                // transparent or opaque target pixels are used as they are.
                                final byte alpha = (byte) ((clrDst >> 24) & 0xFF);
                                // blend semi-transparent target pixels with the background color
                                if ((alpha & 0xff) > 0 && (alpha & 0xff) < 255) {
                                    clrDst = GeometryHelper.blendColor(clrDst, paintOpacity,
                                            alpha);
                                }

                                // calculate the resulting color
                                final long resColor = RasterOps.apply(clrSrc, clrDst, clrPtn,
                                        rasterOperation);

                                // Casting back to int keeps the low 32 bits for the write-back.
                                imgDstArr[targetIndex] = (int) (resColor);
                            }
                        }
                    }

                    //copy the data
                    MemoryCopier.writeInts(imgDstArr, 0, imgDst, imgDstArr.length);

                    // release the data
                    gState.getTargetBitmap().unlockBits(dstBits);
                    extractedImg.unlockBits(data);
                }
            }
        } else {
            // Code 204, or a target only one row high, draws the image through the handler
            // instead, between a save and a restore of the graphics state.
            final GraphicsStateSnapshot state2 = handler.saveState(gState);

            // Clips the destination to the source size, e.g. (50, 50, 200, 200) against a 100 by
            // 80 image becomes (50, 50, 50, 30).
            RectangleUtil
                    .intersect(destinationRect.copy(),
                            new Rectangle(0, 0, source.getWidth(), source.getHeight()))
                    .copyTo(destinationRect);

            final ImageSettings settings = new ImageSettings();
            try {
                // Both scale terms at -1 use rotateFlip(2), only x uses 4, only y uses 6; image
                // mode 3 is set only when neither axis is mirrored.
                if (matrix.toFloatArray()[0] == -1.0f) {
                    if (matrix.toFloatArray()[3] == -1.0f) {
                        source.rotateFlip(2);
                    } else {
                        source.rotateFlip(4);
                    }
                } else if (matrix.toFloatArray()[3] == -1.0f) {
                    source.rotateFlip(6);
                } else {
                    settings.setMode(3);
                }

                handler.drawImage(source, sourceRect.copy(), destinationRect.copy(), settings, gState);
            } finally {
                if (settings != null) {
                    settings.dispose();
                }
            }
            handler.restoreState(state2, gState);
        }
    }

    /**
     * Computes x' = m0 x + m1 y + m4 and y' = m2 x + m3 y + m5; e.g. m = {2, 0, 0, 3, 10, 20} maps
     * (1, 1) to (12, 23).
     */
    public static float[] transformPoint(float x, float y, float[] m) {
        final float tx = m[0] * x + m[1] * y + m[4];
        final float ty = m[2] * x + m[3] * y + m[5];

        return new float[]{tx, ty};
    }

    /**
     * Same formula as transformPoint, reading the six values from the matrix and returning a new
     * PointF.
     */
    @Deprecated

    public static PointF applyMatrix(PointF p, TransformMatrix matrix) {
        final float[] m = matrix.toFloatArray();
        final float x = m[0] * p.getX() + m[1] * p.getY() + m[4];
        final float y = m[2] * p.getX() + m[3] * p.getY() + m[5];
        return new PointF(x, y);
    }
}
