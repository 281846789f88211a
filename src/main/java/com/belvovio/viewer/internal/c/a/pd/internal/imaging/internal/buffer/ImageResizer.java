/*
 * Resizes raster images and in-memory colour arrays. The raster methods create a cached writer of
 * the new size and build a ShapeStyle3 resampler from the resize type. The resampler delivers its
 * output through a ResizeProcessorAdapter into the writer, while ImageCacheManager streams the
 * source raster through a PixelPipeline into the resampler. The resampler is closed before the
 * writer is finished, and the writer is disposed even when resampling throws. resizePixels instead
 * dispatches on the type to corner or centre alignment, a Lanczos kernel, or nearest-neighbour
 * sampling of Color2 arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resize.ResizeSettingsAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resize.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteBuilder;

/**
 * Image resizing
 * 
 */
public final class ImageResizer {
    /**
     * Argument name reported by both array resamplers when pixels is null or has the wrong length.
     */
    private static final String PIXELS_LABEL = "pixels";
    /**
     * Lanczos window half-width. lanczos returns 0 outside (-3, 3), and the kernel resampler
     * visits offsets -3 to 3, a 7 by 7 block per output pixel.
     */
    private static final int KERNEL_RADIUS = 3;

    private ImageResizer() {
    }

    /**
     * Resizes the image with the given resize type, reporting progress.
     *
     * @param raster     Image that should be processed.
     * @param width      Desired image's width.
     * @param height     Desired image's height.
     * @param resizeType Type of image resizing.
     */
    public static void applyFilter(
        final CachedRasterImage raster,
        final int width,
        final int height,
        final int resizeType) {
        ProgressHelper.notifyProgress(raster, 3);
        // The writer is sized to the requested dimensions. With resizeType 0 nothing is written
        // into it, but it is still finished and disposed.
        PixelWriter pixelProcessor = raster.createCachedWriter(width, height);
        try {
            if (resizeType != 0) {
                ProgressHelper.notifyProgress(raster, ProgressStage.Initialization);
                PixelProcessor adapter = new ResizeProcessorAdapter(pixelProcessor);
                // The resampler receives both the old and the new size and pushes its output
                // through the adapter into the writer.
                ShapeStyle3 shape2 = ShapeStyle3.create(
                    resizeType, raster.getWidth(), raster.getHeight(), width, height, adapter, raster.getProgressEventHandler());
                try {
                    // The pipeline feeds raster pixels into the resampler. processRegion drives it
                    // over the whole raster bounds once the cache key has been derived from both
                    // hash codes.
                    PixelPipeline resultPass = new PixelPipeline(raster, shape2);
                    ProgressHelper.notifyProgress(raster, ProgressStage.Processing);
                    ImageCacheManager cacheManager = ImageCacheManager.getInstance();
                    cacheManager.setKey(raster,
                            cacheManager.hashCode() ^ raster.hashCode());
                    cacheManager.processRegion(raster, raster.getBounds(), resultPass);
                } finally {
                    // Closed in its own finally, so the resampler is released before the writer is
                    // finished or disposed, even when processing throws.
                    shape2.close();
                }
            }
            ProgressHelper.notifyProgress(raster, ProgressStage.Finalization);
            // finish runs only on the normal path. If anything above throws, the outer finally
            // still disposes the writer.
            pixelProcessor.finish();
        } finally {
            pixelProcessor.dispose();
        }
    }

    /**
     * Resizes provided image.
     *
     * @param raster   Raster to resize.
     * @param newWidth New width.
     * @param newHeight New height.
     * @param settings Resize settings.
     */
    public static void resizeImage(final CachedRasterImage raster, final int newWidth, final int newHeight,
                                   final ResizeMode settings) {
        // Checked before the writer is created, so a null settings object allocates nothing.
        if (settings == null) {
            throw new ArgumentNullException("Resize settings should not be null");
        }

        PixelWriter pixelProcessor = raster.createCachedWriter(newWidth, newHeight);
        try {
            if (settings.getMode() != 0) {
                PixelProcessor adapter = new ResizeProcessorAdapter(pixelProcessor);
                ShapeStyle3 shape = ShapeStyle3.create(settings.getMode(), raster.getWidth(),
                    raster.getHeight(), newWidth, newHeight, adapter, raster.getProgressEventHandler());
                try {
                    // Only resamplers implementing ResizeSettingsAware receive the full settings.
                    // For any other resampler castTo yields null, and only the mode is used.
                    ResizeSettingsAware nearestNeighbour = TypeHelper.castTo(shape, ResizeSettingsAware.class);
                    if (nearestNeighbour != null) {
                        nearestNeighbour.applySettings(settings);
                    }

                    PixelPipeline resultPass = new PixelPipeline(raster, shape);
                    ImageCacheManager cacheManager = ImageCacheManager.getInstance();
                    cacheManager.setKey(raster,
                            cacheManager.hashCode() ^ raster.hashCode());
                    cacheManager.processRegion(raster, raster.getBounds(), resultPass);
                } finally {
                    shape.close();
                }
            }
            pixelProcessor.finish();
        } finally {
            pixelProcessor.dispose();
        }

        // Quantization runs only after the writer has been finished and disposed, and a method of
        // 0 skips it.
        if (settings.getColorQuantizationMethod() != 0) {
            PaletteBuilder.quantize(
                raster,
                settings.getEntriesCount(),
                settings.getColorQuantizationMethod(),
                settings.getColorCompareMethod());
        }
    }

    /**
     * Resizes provided pixels.
     *
     * @param pixels        Pixels to resize.
     * @param oldWidth      Old image's width
     * @param oldHeight     Old image's height
     * @param newWidth      New image's width.
     * @param newHeight     New image's height.
     * @param settings      Resize type.
     * @return The pixels array. The resulting image size is newWidth*newHeight.
     */
    public static Color2[] resizePixels(final Color2[] pixels, final int oldWidth, final int oldHeight, final int newWidth,
                                        final int newHeight, final int settings) {
        Color2[] result;
        switch (settings) {
            // Type 0 returns a new array of newWidth * newHeight entries and never reads the
            // input.
            case 0:
                result = (Color2[])ArrayUtils.cloneArray(ArrayUtils.newArray(
                    TypeHelper.arrayTypeOf(Color2.class), newWidth * newHeight));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Types 1 to 5 keep the original scale, and the type value doubles as the
                // alignment selector.
                result = copyPixelsAligned(pixels, oldWidth, oldHeight, newWidth, newHeight, settings);
                break;
            case 6:
                result = resampleWithKernel(pixels, oldWidth, oldHeight, newWidth, newHeight);
                break;
            case 7:
                result = resampleNearest(pixels, oldWidth, oldHeight, newWidth, newHeight);
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        return result;
    }

    /**
     * Copies the overlapping part of the image, aligned to a corner or the
     * center as selected by the align mode.
     *
     * @param imageData     Image to resize.
     * @param oldWidth      Old image's width
     * @param oldHeight     Old image's height
     * @param newWidth      New image's width.
     * @param newHeight     New image's height.
     * @param alignMode     Function selector.
     * @return Resized array.
     */
    private static Color2[] copyPixelsAligned(final Color2[] imageData, final int oldWidth, final int oldHeight,
                                              final int newWidth, final int newHeight, final int alignMode) {
        // q and h are the overlap size, the smaller width and the smaller height. Old 10 by 8 into
        // new 6 by 12 gives q 6 and h 8.
        int q = MathUtils.min(oldWidth, newWidth);
        int h = MathUtils.min(oldHeight, newHeight);
        int xBegin = 0;
        int xBegin2 = 0;
        int yBegin = 0;
        int yBegin2 = 0;
        // xBegin and yBegin are start offsets in the old image, and xBegin2 and yBegin2 are start
        // offsets in the new one. Mode 1 aligns top left, 2 top right, 3 bottom right, 4 bottom
        // left and 5 centre. In mode 2, old width 4 into new width 8 gives xBegin 0 and xBegin2 4.
        switch (alignMode) {
            case 1:
                xBegin = 0;
                xBegin2 = 0;
                yBegin = 0;
                yBegin2 = 0;
                break;
            case 2:
                xBegin = oldWidth - q;
                xBegin2 = newWidth - q;
                yBegin = 0;
                yBegin2 = 0;
                break;
            case 3:
                xBegin = oldWidth - q;
                xBegin2 = newWidth - q;
                yBegin = oldHeight - h;
                yBegin2 = newHeight - h;
                break;
            case 4:
                xBegin = 0;
                xBegin2 = 0;
                yBegin = oldHeight - h;
                yBegin2 = newHeight - h;
                break;
            case 5:
                // Centre offsets use integer division, so an odd difference rounds down. Old width
                // 10 into new width 6 gives xBegin 2 and xBegin2 0, pairing old columns 2 to 7
                // with new columns 0 to 5.
                xBegin = (oldWidth - q) / 2;
                yBegin = (oldHeight - h) / 2;
                xBegin2 = (newWidth - q) / 2;
                yBegin2 = (newHeight - h) / 2;
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        Color2[] res = (Color2[])ArrayUtils.cloneArray(ArrayUtils.newArray(
            TypeHelper.arrayTypeOf(Color2.class), newWidth * newHeight));

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < q; j++) {
                // Both indexes are row-major, each with its own image's width as stride.
                // Color2.set is called on the old-image element with the matching new-image
                // element as argument.
                imageData[j + xBegin + ((i + yBegin) * oldWidth)].set(res[j + xBegin2 + ((i + yBegin2) * newWidth)]);
            }
        }

        return res;
    }

    private static double lanczos(double t) {
        // t of 0 is handled separately because the general formula would divide 0 by 0.
        if (t == 0)
            return 1;
        if (t <= -KERNEL_RADIUS || t >= KERNEL_RADIUS)
            return 0;
        // Lanczos kernel with a = 3. t 0.5 gives about 0.608 and t 1.5 about -0.135, so weights
        // can be negative.
        return KERNEL_RADIUS * MathUtils.sine(Math.PI * t)
                * MathUtils.sine((Math.PI * t) / KERNEL_RADIUS) / (Math.PI * Math.PI * t * t);
    }

    /**
     * Resamples pixels using Lanczos algorithm
     *
     * @param pixels            Pixels to resample
     * @param originalWidth     Source image width
     * @param originalHeight    Source image height
     * @param newWidth          Target image width
     * @param newHeight         Target image height
     */
    private static Color2[] resampleWithKernel(final Color2[] pixels, final int originalWidth, final int originalHeight,
                                               final int newWidth, final int newHeight) {
        if (pixels == null) {
            throw new ArgumentNullException(PIXELS_LABEL);
        }

        // The array must hold exactly originalWidth * originalHeight entries in row-major order.
        if (pixels.length != originalWidth * originalHeight) {
            throw new ArgumentOutOfRangeException(PIXELS_LABEL, "The pixels length should be equal to the width*height");
        }

        final double scaleWidth = (double)newWidth / originalWidth;
        final double scaleHeight = (double)newHeight / originalHeight;
        // The reflected values are the inverse scale, source pixels per output pixel. For example,
        // width 4 into width 2 gives 2.0.
        final double reflectedWidth = 1.0 / scaleWidth;
        final double reflectedHeight = 1.0 / scaleHeight;

        // Accumulators are indexed [row][column] and hold the weight sum and the weighted channel
        // sums for each output pixel.
        double[][] redNumerator = new double[newHeight][newWidth];
        double[][] greenNumerator = new double[newHeight][newWidth];
        double[][] blueNumerator = new double[newHeight][newWidth];
        double[][] alphaNumerator = new double[newHeight][newWidth];
        double[][] denominator = new double[newHeight][newWidth];

        for (int newX = 0; newX < newWidth; newX++) {
            for (int newY = 0; newY < newHeight; newY++) {
                // Maps the output pixel centre back into source coordinates and rounds it to the
                // window centre. With ratio 2.0, output column 0 maps to 1.0, so xOrig is 1.
                int xOrig = TypeHelper.roundToInt(reflectedWidth * (0.5 + (double)newX));
                int yOrig = TypeHelper.roundToInt(reflectedHeight * (0.5 + (double)newY));
                for (int i = -KERNEL_RADIUS; i <= KERNEL_RADIUS; i++) {
                    for (int j = -KERNEL_RADIUS; j <= KERNEL_RADIUS; j++) {
                        int origXToSample = xOrig + i;
                        int origYToSample = yOrig + j;
                        // Samples outside the source are skipped rather than clamped. Near edges
                        // fewer samples contribute, and dividing by the weight sum renormalizes
                        // them.
                        if (origXToSample < 0 || origXToSample >= originalWidth || origYToSample < 0 || origYToSample >= originalHeight) {
                            continue;
                        }

                        // Each weight uses the exact distance from the sample centre (index + 0.5)
                        // to the mapped output centre on each axis. For the column 0 case above,
                        // source columns 0 to 3 lie at -0.5, 0.5, 1.5 and 2.5, weighing about
                        // 0.608, 0.608, -0.135 and 0.024.
                        double weight = lanczos(origXToSample + 0.5 - reflectedWidth * (0.5 + newX))
                                * lanczos(origYToSample + 0.5 - reflectedHeight * (0.5 + newY));
                        denominator[newY][newX] += weight;

                        Color2 color = pixels[origXToSample + (origYToSample * originalWidth)];
                        byte a, r, g, b;
                        // The packed ARGB value is widened to an unsigned long so the shifts below
                        // yield each 8-bit channel, with alpha in the top byte.
                        long argb = ((long)color.toArgb() & 0xFFFFFFFFL);
                        a = (byte)(((argb & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL);
                        r = (byte)(((argb & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);
                        g = (byte)(((argb & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);
                        b = (byte)(argb & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);

                        // Channels are summed as unsigned 0 to 255 values, hence the 0xFF mask on
                        // the signed bytes.
                        redNumerator[newY][newX] += weight * (0xFF & r);
                        greenNumerator[newY][newX] += weight * (0xFF & g);
                        blueNumerator[newY][newX] += weight * (0xFF & b);
                        alphaNumerator[newY][newX] += weight * (0xFF & a);
                    }
                }
            }
        }

        Color2[] newPixels = new Color2[newWidth * newHeight];
        for (int x = 0; x < newWidth; x++) {
            for (int y = 0; y < newHeight; y++) {
                // Each channel is the weighted average. Because negative weights can push it
                // outside 0 to 255, the checks below clamp every channel.
                int newRed = TypeHelper.roundToInt((redNumerator[y][x] / denominator[y][x]) + 0.5);
                int newGreen = TypeHelper.roundToInt((greenNumerator[y][x] / denominator[y][x]) + 0.5);
                int newBlue = TypeHelper.roundToInt((blueNumerator[y][x] / denominator[y][x]) + 0.5);
                int newAlpha = TypeHelper.roundToInt((alphaNumerator[y][x] / denominator[y][x]) + 0.5);
                if (newAlpha > 255) {
                    newAlpha = 255;
                }

                if (newAlpha < 0) {
                    newAlpha = 0;
                }

                if (newRed > 255) {
                    newRed = 255;
                }

                if (newGreen > 255) {
                    newGreen = 255;
                }

                if (newBlue > 255) {
                    newBlue = 255;
                }

                if (newRed < 0) {
                    newRed = 0;
                }

                if (newGreen < 0) {
                    newGreen = 0;
                }

                if (newBlue < 0) {
                    newBlue = 0;
                }

                // Output is written row-major with newWidth as stride.
                newPixels[x + (y * newWidth)] = Color2.fromArgb(newAlpha, newRed, newGreen, newBlue);
            }
        }

        return newPixels;
    }

    /**
     * Resamples pixels using Nearest algorithm
     *
     * @param pixels            Pixels to resample
     * @param originalWidth     Source image width
     * @param originalHeight    Source image height
     * @param newWidth          Target image width
     * @param newHeight         Target image height
     */
    private static Color2[] resampleNearest(final Color2[] pixels, final int originalWidth, final int originalHeight,
                                            final int newWidth, final int newHeight) {
        if (pixels == null) {
            throw new ArgumentNullException(PIXELS_LABEL);
        }

        if (pixels.length != originalWidth * originalHeight) {
            throw new ArgumentOutOfRangeException(PIXELS_LABEL, "The pixels length should be equal to the width*height");
        }

        final double scaleWidth = (double)newWidth / originalWidth;
        final double scaleHeight = (double)newHeight / originalHeight;
        final double reflectedWidth = 1.0 / scaleWidth;
        final double reflectedHeight = 1.0 / scaleHeight;

        Color2[] newPixels = new Color2[newWidth * newHeight];
        for (int x = 0; x < newWidth; x++) {
            for (int y = 0; y < newHeight; y++) {
                // Uses the same centre mapping as the kernel resampler but takes a single sample,
                // clamped to the last column or row. 2 columns into 4 map to source columns 0, 1,
                // 1 and 1, where the last would otherwise round to 2.
                int xOrig = MathUtils.min(TypeHelper.roundToInt(reflectedWidth * (0.5 + (double)x)), originalWidth - 1);
                int yOrig = MathUtils.min(TypeHelper.roundToInt(reflectedHeight * (0.5 + (double)y)), originalHeight - 1);
                Color2 currentPixel = pixels[xOrig + (yOrig * originalWidth)];
                // Each output entry receives copy() of the chosen source pixel, not the source
                // element itself.
                newPixels[x + (y * newWidth)] = currentPixel.copy();
            }
        }

        return newPixels;
    }

    /**
     * Forwards processed pixels to the pixel writer.
     */
    private static class ResizeProcessorAdapter implements PixelProcessor {
        /**
         * Writer that receives every block the resampler produces.
         */
        private final PixelWriter pixelProcessor;

        /**
         * Initialize new instance of class
         *
         * @param pixelProcessor - pixel writer that receives the resized pixels
         */
        ResizeProcessorAdapter(PixelWriter pixelProcessor) {
            this.pixelProcessor = pixelProcessor;
        }

        /**
         * Processes pixels from specified rectangle
         *
         * @param clip Rectangle area to process
         * @param data Pixels to process
         */
        @Override
        public void process(Rectangle clip, int[] data, Point sourceStart, Point destStart) {
            // Passes the block straight on, with the data array placed ahead of the rectangle as
            // PixelWriter.write takes it.
            this.pixelProcessor.write(data, clip, sourceStart, destStart);
        }
    }
}
