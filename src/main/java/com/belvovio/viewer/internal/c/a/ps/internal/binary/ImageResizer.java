/*
 * Resizes pixels in two forms. applyResample and resizeWithSettings resize a RasterImage2: they
 * stream its pixels through SavingPixelProcessor into a ResampleFilterKernel, and PixelTarget
 * writes each block the kernel finishes into a RegionBuffer of the new size, which is committed
 * and then disposed. resize works on flat row-major ArgbColor arrays, where pixel (x, y) sits at x
 * + y * width. An integer code selects Lanczos3 resampling, nearest neighbour, a fresh array, or
 * unscaled placement at one of five anchors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.PngEncoderSettings;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.events.ProgressListener;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.resize.FilterSettingsHandler;
import com.belvovio.viewer.internal.resize.ResampleFilterKernel;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.progress.JavaProgressHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.palette.PaletteAdjuster;

/**
 * Helper class for image resize.
 */
public final class ImageResizer {
    private static final int LANCZOS_RADIUS = 3;
    /**
     * Resamples image to width by height and reports the Initialization, Processing and
     * Finalization stages. When method is ResampleFilter.ADAPTIVE, no kernel is built and no
     * pixels are processed, yet the target is still committed.
     */
    public static void applyResample(RasterImage2 image, int width, int height, int method) {
        JavaProgressHelper.advanceProgress(image, 3);
        // The target must be disposed in every case, so all the work sits inside this try; an
        // exception skips commit but not dispose.
        RegionBuffer target = image.createRegionBuffer(width, height);
        try {
            if (method != ResampleFilter.ADAPTIVE) {
                JavaProgressHelper.addProgressListener(image, ProgressListener.Initialization);
                // Kernel output reaches the target buffer only through this adapter.
                final PixelProcessor container = new PixelTarget(target);
                ResampleFilterKernel kernel = ResampleFilterKernel.create(method, image.getWidth(), image.getHeight(), width, height, container, image.getBufferSettings());
                try {
                    SavingPixelProcessor processor = new SavingPixelProcessor(image, kernel);
                    JavaProgressHelper.addProgressListener(image, ProgressListener.Processing);

                    PixelCacheManager accessor = PixelCacheManager.getInstance();
                    // Registers the image with the shared cache manager under a key that mixes the
                    // manager's and the image's hash codes, then processes the whole image bounds.
                    accessor.addReference(image, accessor.hashCode() ^ image.hashCode());
                    accessor.processCached(image, image.getBounds(), processor);
                }
                finally {
                    // The kernel is closed even when processing throws, and always before the
                    // target is committed.
                    kernel.close();
                }
            }
            JavaProgressHelper.addProgressListener(image, ProgressListener.Finalization);
            target.commit();
        }
        finally {
            target.dispose();
        }
    }

    /**
     * Follows the same flow as applyResample, without progress reporting. The filter comes from
     * the settings, the kernel may be configured by them, and a palette reduction can follow the
     * resize.
     */
    public static void resizeWithSettings(RasterImage2 image, int width, int height, PngEncoderSettings encoderSettings) {
        // This check runs before any buffer is created, so a null argument leaves the image
        // untouched.
        if (encoderSettings == null)
            throw new ArgumentNullException("Resize settings should not be null");

        RegionBuffer target = image.createRegionBuffer(width, height);
        try {
            if (encoderSettings.getMode() != ResampleFilter.ADAPTIVE) {
                PixelProcessor container = new PixelTarget(target);
                ResampleFilterKernel kernel = ResampleFilterKernel.create(encoderSettings.getMode(), image.getWidth(), image.getHeight(), width, height, container, image.getBufferSettings());
                try {
                    // Only kernels that implement FilterSettingsHandler receive the encoder
                    // settings; castAs yields null for the others, and those run unconfigured.
                    FilterSettingsHandler handler = TypeHelper.castAs(kernel, FilterSettingsHandler.class);
                    if (handler != null) {
                        handler.configure(encoderSettings);
                    }

                    SavingPixelProcessor processor = new SavingPixelProcessor(image, kernel);
                    PixelCacheManager accessor = PixelCacheManager.getInstance();
                    accessor.addReference(image, accessor.hashCode() ^ image.hashCode());
                    accessor.processCached(image, image.getBounds(), processor);
                }
                finally {
                    kernel.close();
                }
            }

            target.commit();
        }
        finally {
            target.dispose();
        }

        // This runs after the target has been committed and disposed, so the palette adjustment
        // sees the resized image; a quantization method of 0 skips it.
        if (encoderSettings.getColorQuantizationMethod() != 0) {
            PaletteAdjuster.adjustImagePaletteWith(image,
                    encoderSettings.getEntriesCount(),
                    encoderSettings.getColorQuantizationMethod(),
                    encoderSettings.getColorCompareMethod());
        }
    }

    public static ArgbColor[] resize(ArgbColor[] sourcePixels, int oldWidth, int oldHeight,
                                 int newWidth, int newHeight, int resizeType)
    {
        ArgbColor[] resizedPixels = null;
        switch (resizeType)
        {
            // Lanczos3 resampling
            case 6:
                resizedPixels = resizeLanczos(sourcePixels, oldWidth, oldHeight, newWidth, newHeight);
                break;

            // nearest neighbour resampling
            case 7:
                resizedPixels = resizeNearest(sourcePixels, oldWidth, oldHeight, newWidth, newHeight);
                break;

            // empty array of the new size
            case 0:
                resizedPixels = (ArgbColor[])Array2.asArray(Array2.newArray(TypeHelper.typeOf(ArgbColor.class), newWidth * newHeight));
                break;

            // pixels placed without scaling
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                resizedPixels = placePixels(sourcePixels, oldWidth, oldHeight, newWidth, newHeight, resizeType);
                break;

            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        return resizedPixels;
    }

    /**
     * Copies the overlapping block of min(oldWidth, newWidth) by min(oldHeight, newHeight) pixels
     * without scaling. The block's offset in each image is chosen by the anchor, so the kept
     * region lines up at the matching corner or centre. Example for centre with a 10x8 source and
     * a 6x12 target: the block is 6x8 with oldX 2, oldY 0, newX 0 and newY 2, so two columns are
     * cut from each side of the source and the block starts two rows down in the result.
     */
    private static ArgbColor[] placePixels(ArgbColor[] sourcePixels, int oldWidth, int oldHeight,
                                       int newWidth, int newHeight, int resizeType)
    {
        int minWidth = MathUtils.min(oldWidth, newWidth);
        int minHeight = MathUtils.min(oldHeight, newHeight);
        int oldX;
        int oldY;
        int newX;
        int newY;
        switch (resizeType)
        {
            // left top
            case 1:
                oldX = 0;
                oldY = 0;
                newX = 0;
                newY = 0;
                break;
            // right top
            case 2:
                oldX = oldWidth - minWidth;
                oldY = 0;
                newX = newWidth - minWidth;
                newY = 0;
                break;
            // right bottom
            case 3:
                oldX = oldWidth - minWidth;
                oldY = oldHeight - minHeight;
                newX = newWidth - minWidth;
                newY = newHeight - minHeight;
                break;
            // left bottom
            case 4:
                oldX = 0;
                oldY = oldHeight - minHeight;
                newX = 0;
                newY = newHeight - minHeight;
                break;
            // center
            case 5:
                // Integer division floors odd margins, so a margin of 3 puts 1 pixel on the
                // leading side and 2 on the trailing side.
                oldX = (oldWidth - minWidth) / 2;
                oldY = (oldHeight - minHeight) / 2;
                newX = (newWidth - minWidth) / 2;
                newY = (newHeight - minHeight) / 2;
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        ArgbColor[] resizedPixels = (ArgbColor[])Array2.asArray(Array2.newArray(TypeHelper.typeOf(ArgbColor.class), newWidth * newHeight));
        for (int y = 0; y < minHeight; y++)
        {
            for (int x = 0; x < minWidth; x++)
            {
                int oldIdx = oldX + x + (oldY + y) * oldWidth;
                int newIdx = newX + x + (newY + y) * newWidth;
                sourcePixels[oldIdx].assign(resizedPixels[newIdx]);
            }
        }

        return resizedPixels;
    }

    /**
     * Lanczos kernel with radius 3, computed as 3 sin(pi t) sin(pi t / 3) / (pi^2 t^2). The case t
     * = 0 is handled separately because the formula would divide by zero there, and any t with
     * magnitude 3 or more gives 0. Example: t = 0.5 gives 3 * 1 * 0.5 / (pi^2 * 0.25), about
     * 0.608.
     */
    private static double lanczos(double t) {
        if (t == 0)
            return 1;
        if (t <= -LANCZOS_RADIUS || t >= LANCZOS_RADIUS)
            return 0;
        return LANCZOS_RADIUS *
               MathUtils.sin(Math.PI * t) * MathUtils.sin(Math.PI * t / LANCZOS_RADIUS) /
               (Math.PI * Math.PI * t * t);
    }

    /**
     * Each target pixel is a weighted average over up to a 7x7 source window around its mapped
     * centre, using separable Lanczos weights. The per-channel sums are kept in doubles and
     * divided by the summed weight in a second pass.
     */
    private static ArgbColor[] resizeLanczos(ArgbColor[] pixels, int width, int height, int newWidth, int newHeight) {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        // A mismatch between the array length and width * height fails here, before the
        // accumulators are allocated.
        if (pixels.length != width * height)
            throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");

        double rateX = (double)newWidth / width;
        double rateY = (double)newHeight / height;
        // invRate is the number of source pixels per target pixel: shrinking 4 columns to 2 gives
        // rateX 0.5 and invRateX 2.
        double invRateX = 1.0 / rateX;
        double invRateY = 1.0 / rateY;

        double[][] totalRed = new double[newHeight][newWidth];
        double[][] totalGreen = new double[newHeight][newWidth];
        double[][] totalBlue = new double[newHeight][newWidth];
        double[][] totalAlpha = new double[newHeight][newWidth];
        double[][] totalWeight = new double[newHeight][newWidth];

        for (int newX = 0; newX < newWidth; newX++)
        {
            for (int newY = 0; newY < newHeight; newY++)
            {
                // Maps the target pixel centre back to a source column and row. With invRateX 2,
                // newX 0 maps to round(1.0) = 1 and newX 1 maps to round(3.0) = 3.
                int oldX = TypeHelper.round(invRateX * (newX + 0.5));
                int oldY = TypeHelper.round(invRateY * (newY + 0.5));

                for (int dx = -LANCZOS_RADIUS; dx <= LANCZOS_RADIUS; dx++)
                {
                    for (int dy = -LANCZOS_RADIUS; dy <= LANCZOS_RADIUS; dy++)
                    {
                        int x = oldX + dx;
                        int y = oldY + dy;
                        // Window taps outside the source are skipped rather than clamped, so edge
                        // pixels average fewer samples and their weight total shrinks accordingly.
                        if (x < 0 || x >= width)
                            continue;

                        if (y < 0 || y >= height)
                            continue;

                        int srcIdx = x + y * width;
                        // The weight uses the exact distance between the source pixel centre and
                        // the mapped target centre, not the rounded oldX. For x = 1 and newX = 0
                        // in the example above, t = 1.5 - 1.0 = 0.5, so the horizontal factor is
                        // about 0.608.
                        double weight = lanczos(x + 0.5 - invRateX * (newX + 0.5))
                                * lanczos(y + 0.5 - invRateY * (newY + 0.5));
                        totalWeight[newY][newX] += weight;

                        // Widening to a masked long keeps the alpha byte from sign-extending
                        // during the shifts, and each channel is read back as 0..255 through &
                        // 0xFF.
                        long argb = pixels[srcIdx].toArgb() & 0xFFFFFFFFL;
                        byte a = (byte)((argb >> 24) & 0xFF);
                        byte r = (byte)((argb >> 16) & 0xFF);
                        byte g = (byte)((argb >> 8) & 0xFF);
                        byte b = (byte)(argb & 0xFF);
                        totalRed[newY][newX] += weight * (r & 0xFF);
                        totalGreen[newY][newX] += weight * (g & 0xFF);
                        totalBlue[newY][newX] += weight * (b & 0xFF);
                        totalAlpha[newY][newX] += weight * (a & 0xFF);
                    }
                }
            }
        }

        ArgbColor[] resizedPixels = new ArgbColor[newWidth * newHeight];
        for (int x = 0; x < newWidth; x++)
        {
            for (int y = 0; y < newHeight; y++)
            {
                // Lanczos weights can be negative, so the normalised values may fall outside
                // 0..255; the checks below clamp every channel before the color is built.
                int r = TypeHelper.round(totalRed[y][x] / totalWeight[y][x] + 0.5);
                int g = TypeHelper.round(totalGreen[y][x] / totalWeight[y][x] + 0.5);
                int b = TypeHelper.round(totalBlue[y][x] / totalWeight[y][x] + 0.5);
                int a = TypeHelper.round(totalAlpha[y][x] / totalWeight[y][x] + 0.5);

                if (a > 255) a = 255;
                if (a < 0) a = 0;
                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;
                if (r < 0) r = 0;
                if (g < 0) g = 0;
                if (b < 0) b = 0;

                int newIdx = x + y * newWidth;
                resizedPixels[newIdx] = ArgbColor.fromArgb(a, r, g, b);
            }
        }

        return resizedPixels;
    }

    /**
     * Takes, for each target pixel, the single source pixel its centre maps to, with no blending.
     */
    private static ArgbColor[] resizeNearest(ArgbColor[] pixels, int width, int height,
                                         int newWidth, int newHeight) {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        if (pixels.length != width * height)
            throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");

        double rateX = (double)newWidth / width;
        double rateY = (double)newHeight / height;
        double invRateX = 1.0 / rateX;
        double invRateY = 1.0 / rateY;

        ArgbColor[] resizedPixels = new ArgbColor[newWidth * newHeight];
        for (int x = 0; x < newWidth; x++)
        {
            for (int y = 0; y < newHeight; y++)
            {
                // Rounding can land one past the last index, so the result is clamped. Enlarging 4
                // columns to 8 gives invRateX 0.5, and x = 7 maps to round(3.75) = 4, which is
                // clamped to 3.
                int oldX = MathUtils.min(TypeHelper.round(invRateX * (x + 0.5)), width - 1);
                int oldY = MathUtils.min(TypeHelper.round(invRateY * (y + 0.5)), height - 1);

                int oldIdx = oldX + oldY * width;
                int newIdx = x + y * newWidth;
                resizedPixels[newIdx] = pixels[oldIdx].copy();
            }
        }

        return resizedPixels;
    }

    private ImageResizer() {
    }

    /**
     * PixelProcessor that forwards each block the kernel finishes, with its rectangle and its
     * start and end points, to the target RegionBuffer.
     */
    private static class PixelTarget implements PixelProcessor {
        private final RegionBuffer region;

        PixelTarget(RegionBuffer region) {
            this.region = region;
        }

        @Override
        public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
            this.region.processRegion(pixels, pixelsRectangle, start, end);
        }
    }
}
