/*
 * Draws a source bitmap into a device context's bitmap under a raster-operation code. applyEffect
 * handles five codes directly, with a fill, a plain draw or nothing at all. Every other code takes
 * a per-pixel path. The source is brought into one fixed pixel format and the device bitmap is
 * locked and copied into an int array. Each pixel is mapped between source and destination space
 * through a scale-and-offset matrix, combined by Compositor.compose with a brush colour, and the
 * array is written back. computePixel reads source colours, transformPoint and computeBounds do
 * the geometry, and resolveSource picks the bitmap that serves as the source.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.core.api.shared.common.channel.ChannelUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.DrawableImage;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.graphics.state.Compositor;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.page.state.RasterOps;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

/**
 * Both of its methods with bodies are final, so subclasses reuse this pipeline as it stands rather
 * than overriding steps of it.
 */
public abstract class AbstractRasterFilter extends BlendSpec {

    /**
     * The srcRect argument is mutable: the code path at 204 overwrites the caller's rectangle in
     * place.
     */
    public final void applyEffect(
        final long rop, final RasterBitmap srcImage, final IntRect srcRect, final IntRect clipArea,
        final boolean scale, final Graphics2 v, final WmfDeviceContext d) {
        // hasAlpha decides whether a brush colour takes part in compositing; without it every
        // pixel is composed against opaque black.
        boolean hasAlpha = ChannelUtil.hasAlpha(rop);
        TransformablePaint brush = d.getBrush();

        // With no brush selected, a solid brush of the background colour is used, so the fill for
        // 240 and the per-pixel brush colour always have a value.
        if (brush == null) {
            brush = (new SolidBrush2(d.getBackgroundColor().duplicate()));
        }

        // A solid brush gives one colour for every pixel; any other brush is rendered into a
        // bitmap further down and read per pixel.
        boolean isSolidBrush = TypeUtil.isInstance(brush, SolidBrush2.class);

        // The listed codes return early; any other value falls through to the per-pixel loop
        // below.
        switch ((int) rop) {
            case 0:
                v.fill(new SolidBrush2(ArgbColor.namedColor164().duplicate()), clipArea.copy());
                return;
            case 204:
                // Quality and compositing are changed on v for this draw only, and the saved state
                // puts them back once drawRaster returns.
                GraphicsStateSnapshot state = v.saveState();
                // The result of combining srcRect with the image's full bounds is copied back into
                // srcRect, so the caller sees the adjusted rectangle afterwards.
                RasterOps.combineRectangles(srcRect.copy(), new IntRect(0, 0, srcImage.getWidth(), srcImage.getHeight())).copyTo(srcRect);

                ImageSettings imageSettings = new ImageSettings();
                try {
                    imageSettings.init(3);
                    v.setQuality(2);
                    v.setCompositing(7);
                    v.drawRaster((DrawableImage) srcImage, clipArea.copy(),
                        (float) srcRect.getX(), (float) srcRect.getY(), (float) srcRect.getWidth(), (float) srcRect.getHeight(), 2, imageSettings);
                } finally {
                    imageSettings.dispose();
                }

                v.restoreState(state);
                return;
            case 255:
                v.fill(new SolidBrush2(ArgbColor.namedColor35().duplicate()), clipArea.copy());
                return;
            // Leaves the destination exactly as it was.
            case 170:
                return;
            case 240:
                v.fill(brush, clipArea.copy());
                return;
        }

        // Taken from v with v's own transform, this region later filters which destination pixels
        // are written.
        ColorMatrix2 bounds = v.getColorMatrix();
        bounds.setTransform(v.getTransform());

        RasterBitmap image = null;

        // Every lock and temporary bitmap uses this format, so all int arrays below share one
        // pixel layout.
        int pixelFormat = 2498570;

        // The source is used directly only if it already has the shared format and srcRect covers
        // it exactly from the origin. Example: a 200x100 source with srcRect (0,0,200,100) is used
        // as is; srcRect (10,0,50,50) leads to a new 50x50 bitmap.
        if (srcImage.getPixelFormat() != pixelFormat || srcRect.getX() != 0 ||
            srcRect.getY() != 0 || srcRect.getWidth() != srcImage.getWidth() ||
            srcRect.getHeight() != srcImage.getHeight()) {
            Graphics2 graphics = null;
            IntRect visibleRect = RasterOps.combineRectangles(srcRect.copy(), new IntRect(0, 0, srcImage.getWidth(), srcImage.getHeight())).copy();
            // The new bitmap has srcRect's full size, and the visible part of the source is drawn
            // into that whole area.
            image = new RasterBitmap(srcRect.getWidth(), srcRect.getHeight(), pixelFormat);
            try {
                graphics = Graphics2.create(image);

                ImageSettings settings = new ImageSettings();
                try {
                    settings.init(3);
                    graphics.drawRaster(srcImage, new IntRect(0, 0, srcRect.getWidth(), srcRect.getHeight()),
                        visibleRect.getX(), visibleRect.getY(), visibleRect.getWidth(), visibleRect.getHeight(), 2, settings);
                } finally {
                    settings.dispose();
                }
            } finally {
                // graphics stays null if Graphics2.create throws, hence the check before dispose.
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        } else {
            image = srcImage;
        }

        // dest is the clip area under the device context's transform; src is dest cut to the
        // device bitmap, and its edges bound the loop below.
        RectangleF2 dest = computeBounds(clipArea.copy(), d, v).copy();
        RectangleF2 src = RectangleF2.intersect(dest.copy(), new RectangleF2(0.0F, 0.0F, d.getBitmap().getWidth(), d.getBitmap().getHeight())).copy();

        // The whole device bitmap is locked in the shared format and stays locked until the
        // write-back at the end.
        BitmapData2 destData = d.getBitmap().lockPixels(new IntRect(0, 0, d.getBitmap().getWidth(), d.getBitmap().getHeight()), 3, pixelFormat);

        int imageWidth = srcRect.getWidth();
        int imageHeight = srcRect.getHeight();
        BitmapData2 imageData = null;
        int[] imagePixels = null;

        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            // The pixels are copied into a plain row-major array, so index y * imageWidth + x
            // reaches source pixel (x, y), as sSafe does below.
            imageData = image.lockPixels(new IntRect(0, 0, imageWidth, imageHeight), 1, pixelFormat);

            {
                LongId ptr = imageData.getPixels();
                int[] buffer = new int[imageWidth * imageHeight];
                MemoryCopier.readInts(ptr, buffer, 0, buffer.length);
                imagePixels = buffer;
            }
        }

        LongId rgbArrayBuff = destData.getPixels();
        int[] destPixels = new int[destData.getWidth() * destData.getHeight()];
        // Stays empty unless a non-solid brush is rendered below; it is read only when hasAlpha is
        // set and the brush is not solid.
        int[] brushPixels = new int[]{};

        MemoryCopier.readInts(rgbArrayBuff, destPixels, 0, destPixels.length);

        // Results go into clipPixels while destPixels keeps the original values. A pixel already
        // written differs from destPixels, and a second write to it is averaged with the first.
        int[] clipPixels = destPixels.clone();
        if (hasAlpha && !isSolidBrush) {
            // The brush is rendered at the source image's size, so brushPixels shares sSafe as its
            // index.
            RasterBitmap brushBitmap = new RasterBitmap(imageWidth, imageHeight, pixelFormat);
            Graphics2 brushGraphics = Graphics2.create(brushBitmap);
            try {
                brushGraphics.fill(brush, new IntRect(0, 0, imageWidth, imageHeight));
            } finally {
                if (brushGraphics != null) {
                    brushGraphics.dispose();
                }
            }

            BitmapData2 brushData = brushBitmap.lockPixels(new IntRect(0, 0, imageWidth, imageHeight), 1, pixelFormat);
            brushPixels = new int[brushData.getWidth() * brushData.getHeight()];

            MemoryCopier.readInts(brushData.getPixels(), brushPixels, 0, brushPixels.length);
            brushBitmap.unlockRegion(brushData);
        }

        // Maps source pixel coordinates to destination space. Example: dest at (10,20) of size
        // 200x100 and a 100x50 image give scale 2 and offsets 10 and 20, so source column 5 maps
        // to 20. The inverse maps destination back to source.
        TransformMatrix matrix = new TransformMatrix((dest.getWidth()) / (imageWidth), 0, 0, (dest.getHeight()) / (imageHeight), dest.getLocation().getX(), dest.getLocation().getY());
        TransformMatrix inverse = matrix.copy();
        inverse.invert();
        // transformPoint reads these arrays as x' = m[0]x + m[1]y + m[4] and y' = m[2]x + m[3]y +
        // m[5].
        float[] mat = matrix.toFloatArray();
        float[] inv = inverse.toFloatArray();

        int h = d.getBitmap().getHeight();
        int w = d.getBitmap().getWidth();
        float left = src.getY();
        float top = src.getX();
        float right = src.getRight();
        float bottom = src.getBottom();
        float height = src.getHeight();
        float width = src.getWidth();
        // Masked to an unsigned 32-bit value; used to flatten partly transparent destination
        // pixels before they are composed.
        long backgroundColor = (d.getBackgroundColor().toArgb() & 0xFFFFFFFFL);
        // Loops over the larger of the destination and source heights. Inside the loop, sy holds
        // the destination row and dy the source row.
        for (int j = 0; j < MathUtils.maxFloat(height, imageHeight); j++) {
            int sy;
            int dy;
            // Upscaling walks destination rows and maps each back through the inverse, so no
            // destination row is skipped. Example: 50 source rows drawn over 100 rows give j from
            // 0 to 99, and each row j + left maps to about half that source row.
            if (height > imageHeight) {
                if (j >= h) {
                    continue;
                }

                // roundHalfEven rounds 2.5 to 2 and 3.5 to 4.
                sy = TypeUtil.castToInt(MathUtils.roundHalfEven(j + left), 14);
                dy = TypeUtil.castToInt(MathUtils.roundHalfEven(transformPoint(0, sy, inv)[1]), 14);
            } else {
                // When scaling down or at equal size, the loop walks source rows and maps them
                // forward. Several source rows can round to one destination row, and the averaging
                // below then mixes them.
                if (j >= imageHeight) {
                    continue;
                }

                dy = j;
                sy = TypeUtil.castToInt(MathUtils.roundHalfEven(transformPoint(0, dy, mat)[1]), 14);
            }

            // Columns work the same way: dx is the destination column and sx the source column.
            for (int i = 0; i < MathUtils.maxFloat(width, imageWidth); i++) {
                int sx;
                int dx;
                if (width > imageWidth) {
                    if (i >= w) {
                        continue;
                    }

                    dx = TypeUtil.castToInt(MathUtils.roundHalfEven(i + top), 14);
                    sx = TypeUtil.castToInt(MathUtils.roundHalfEven(transformPoint(dx, 0, inv)[0]), 14);
                } else {
                    if (i >= imageWidth) {
                        continue;
                    }

                    sx = i;
                    dx = TypeUtil.castToInt(MathUtils.roundHalfEven(transformPoint(sx, 0, mat)[0]), 14);
                }

                // Skips any pixel outside the region taken from v. The test pairs destination
                // column dx with destination row sy.
                if (!bounds.containsPixel(dx, sy)) {
                    continue;
                }

                // Rounding can land one past the edge, for example 99.6 rounds to 100 on a
                // 100-wide image. The clamp pulls the index back to 99.
                sx = MathUtils.minInt(sx, (imageWidth) - 1);
                dy = MathUtils.minInt(dy, (imageHeight) - 1);

                // Only an upper clamp is applied here, which is why dSafe is range-checked before
                // use.
                int dxSafe = TypeUtil.castToInt(MathUtils.minFloat(dx, right - 1.0F), 13);
                // the clamped row stays in effect for the rest of this row
                sy = TypeUtil.castToInt(MathUtils.minFloat(sy, bottom - 1.0F), 13);
                int dSafe = (sy * destData.getWidth()) + dxSafe;
                int sSafe = (dy * imageWidth) + sx;
                // computePixel receives the source row dy as its sy parameter and the destination
                // row sy as its dySafe parameter.
                long currentColor = computePixel(rop, d, src.copy(), imageWidth, dxSafe, inv, sSafe, sx, dy, imageHeight, sy, imagePixels);

                long backColor = 0xFF000000L;
                if (hasAlpha) {
                    // For a non-solid brush, the colour comes from the rendered brush pixel at the
                    // same source index.
                    backColor = (isSolidBrush) ? TypeUtil.cast(brush, SolidBrush2.class).getColor().toArgb() : brushPixels[sSafe];
                }

                backColor = (backColor & 0xFFFFFFFFL);

                if (dSafe >= 0 && dSafe < destPixels.length) {
                    long destColor = ((destPixels[dSafe] & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                    int alpha = (byte) (((destColor & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL) & 0xFF) & 0xFF;
                    // Only partial alpha is flattened against the background colour. Fully
                    // transparent and fully opaque pixels pass through unchanged. Example: alpha
                    // 128 blends the pixel with the background.
                    if (alpha > 0 && alpha < 255) {
                        destColor = GeometryHelper.blendColor(destColor, backgroundColor, (byte) alpha);
                    }
                    long newColor = Compositor.compose(currentColor, destColor, backColor, rop);
                    // This pixel already received a result on this pass, so each channel becomes
                    // the mean of the old and new values. Example: red 0 and 255 give 127.5,
                    // rounded by TypeUtil.roundFloat.
                    if (clipPixels[dSafe] != destPixels[dSafe]) {
                        long c = (clipPixels[dSafe] & 0xFFFFFFFFL);
                        int blendA = (int) (TypeUtil.roundFloat((((byte) ((c & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL) & 0xFF) + ((byte) ((newColor & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL) & 0xFF)) / 2F, 13) & 0xFF);
                        int blendR = (int) (TypeUtil.roundFloat((((byte) ((c & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) + ((byte) ((newColor & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF)) / 2F, 13) & 0xFF);
                        int blendG = (int) (TypeUtil.roundFloat((((byte) ((c & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) + ((byte) ((newColor & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF)) / 2F, 13) & 0xFF);
                        int blendB = (int) (TypeUtil.roundFloat((((byte) ((c & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) + ((byte) ((newColor & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF)) / 2F, 13) & 0xFF);
                        clipPixels[dSafe] = (int) (((long) blendA << 24 & 0xFFFFFFFFL & 0xFF000000L | (long) blendR << 16 & 0x00FF0000 | (long) blendG << 8 & 0x0000FF00 | (long) blendB << 0 & 0xFF) & 0xFFFFFFFFL);
                    } else {
                        clipPixels[dSafe] = (int) newColor;
                    }
                }
            }
        }

        // The results go back into the locked memory before the unlock, so they reach the device
        // bitmap.
        MemoryCopier.writeInts(clipPixels, 0, rgbArrayBuff, clipPixels.length);
        d.getBitmap().unlockRegion(destData);

        if (image != null) {
            // Releases the source lock; image is the converted copy or srcImage itself.
            image.unlockRegion(imageData);
        }
    }

    /**
     * Returns opaque black when there are no source pixels; otherwise it returns the pixel at
     * sSafe. For code 204 it may also blend that pixel with a neighbouring column and then a
     * neighbouring row.
     */
    private static long computePixel(long rop, WmfDeviceContext state, RectangleF2 srcRect, int srcWidth, int dx, float[] mat, int sSafe, int sx, int sy, int imageHeight, int dySafe, int[] imagePixels) {
        if (imagePixels == null) {
            return 0xFF000000L;
        }

        long color = (imagePixels[sSafe] & 0xFFFFFFFFL);
        if (rop == 204) {
            // Here srcRect is the clipped destination bounds and srcWidth is the source width. The
            // horizontal blend runs only when the destination is wider than the source.
            if (srcRect.getWidth() > srcWidth) {
                // mat is the inverse matrix, so x1 is the destination column mapped back to a
                // fractional source column. Example: x1 = 10.25 and sx = 10 give diff 0.25.
                float x1 = transformPoint(dx, 0, mat)[0];
                color = (imagePixels[sSafe] & 0xFFFFFFFFL);
                float diff = MathUtils.abs(x1 - sx);
                if (x1 > sx) {
                    sSafe = (sy * srcWidth) + (sx + 1);
                    if (sSafe < imagePixels.length && sSafe >= 0) {
                        long color2 = (imagePixels[sSafe] & 0xFFFFFFFFL);
                        // Alpha is kept from the base pixel, and each colour channel becomes base
                        // * (1 - diff) + neighbour * diff. Example: red 100 and 200 with diff 0.25
                        // give 125.
                        color = ((color & 4278190080L) & 0xFFFFFFFFL
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 16 & 0x00FF0000)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 8 & 0x0000FF00)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 0 & 0xFF)) & 0xFFFFFFFFL;
                    }
                } else if (x1 < sx) {
                    // When the mapped column lies to the left, the blend uses the pixel one column
                    // back in the same row.
                    sSafe = (sy * srcWidth) + (sx - 1);
                    if (sSafe < imagePixels.length && sSafe >= 0) {
                        long color2 = (imagePixels[sSafe] & 0xFFFFFFFFL);
                        color = ((color & 4278190080L) & 0xFFFFFFFFL
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 16 & 0x00FF0000)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 8 & 0x0000FF00)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 0 & 0xFF)) & 0xFFFFFFFFL;
                    }
                }
            } else if (srcRect.getWidth() < srcWidth && state.getMapMode() == 4) {
            }

            // The vertical blend starts from the colour the horizontal step produced. It mixes
            // that colour with the unblended pixel one row below or above.
            if (srcRect.getHeight() > imageHeight) {
                // dySafe is a destination row; the inverse maps it to a fractional source row,
                // which is compared with the source row sy.
                float y = transformPoint(0, dySafe, mat)[1];
                float diff = MathUtils.abs(y - sy);
                if (y > sy) {
                    sSafe = ((sy + 1) * srcWidth) + sx;
                    if (sSafe < imagePixels.length && sSafe >= 0) {
                        long color2 = (imagePixels[sSafe] & 0xFFFFFFFFL);
                        color = ((color & 4278190080L) & 0xFFFFFFFFL
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 16 & 0x00FF0000)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 8 & 0x0000FF00)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 0 & 0xFF)) & 0xFFFFFFFFL;
                    }
                } else if (y < sy) {
                    sSafe = ((sy - 1) * srcWidth) + sx;
                    if (sSafe < imagePixels.length && sSafe >= 0) {
                        long color2 = (imagePixels[sSafe] & 0xFFFFFFFFL);
                        color = ((color & 4278190080L) & 0xFFFFFFFFL
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 16 & 0x00FF0000)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 8 & 0x0000FF00)
                            | ((long) (TypeUtil.roundFloat(
                            ((byte) ((color & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * (1 - diff)
                                + ((byte) ((color2 & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL) & 0xFF) * diff, 13) & 0xFF) << 0 & 0xFF)) & 0xFFFFFFFFL;
                    }
                }
            }
        }

        return color;
    }

    /**
     * Returns a new two-element array. Example: m = [2,0,0,2,10,20] maps (5,3) to (20,26).
     */
    public static float[] transformPoint(float x, float y, float[] mat) {
        float newX = mat[0] * x + mat[1] * y + mat[4];
        float newY = mat[2] * x + mat[3] * y + mat[5];
        return new float[]{newX, newY};
    }

    /**
     * Unlike the region in applyEffect, which takes v's transform, this one takes the device
     * context's transform and is only resolved against v.
     */
    public static RectangleF2 computeBounds(IntRect clipArea, WmfDeviceContext d, Graphics2 v) {
        ColorMatrix2 bounds = new ColorMatrix2(clipArea.copy());
        bounds.setTransform(d.getTransform());
        return bounds.boundsFor(v);
    }

    protected final RasterBitmap resolveSource(boolean isPixelFormat,
                                               BitmapRecord record, WmfDeviceContext d) {
        // true returns the record's own image. false copies the device bitmap into a new bitmap of
        // the device context's size, so the source is independent of later writes to the device
        // bitmap.
        if (isPixelFormat) {
            return record.toImage();
        } else {
            RasterBitmap result = new RasterBitmap(d.getWidth(), d.getHeight());
            Graphics2 g = Graphics2.create(result);
            try {
                g.setQuality(1);
                g.setCompositing(7);
                g.drawRaster(d.getBitmap(), new IntRect(0, 0, d.getWidth(), d.getHeight()));
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
            return result;
        }
    }


}
