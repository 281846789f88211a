/*
 * Resizes ARGB pixels held as row-major int arrays, and drives a brush-based resize that writes
 * its results into a pixel sink. resize chooses a path from an integer type. Type 0 gives a new
 * array, types 1 to 5 do an anchored crop-or-pad copy, type 6 does a kernel-weighted resample and
 * type 7 picks the nearest pixel. Both scaling paths map each destination pixel centre back to a
 * source pixel the same way. The weighted path reads a shared 7 by 7 weight table that is built
 * once when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.PixelBufferSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.PixelDataHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class ImageResampler {
    public static void applyFilter(BrushRecord brush, int next8BitValue, int resizeType, int newHeight) {
        // The sink is created before the try so that the finally block disposes it whatever
        // follows, including when newHeight is zero.
        PixelBufferSink sink = brush.createBufferSink(next8BitValue, resizeType);
        try
        {
            // A zero newHeight skips building the resizer and processing entirely, but the sink is
            // still flushed and disposed.
            if (newHeight != 0)
            {
                SurfaceWriter writer = new SurfaceWriter(sink);

                Resizer resizer = Resizer.create(newHeight, brush.getWidth(),
                        brush.getHeight(), next8BitValue, resizeType, writer);

                // Processing receives a copy of the brush bounds, not the object returned by
                // getBounds.
                brush.process(brush.getBounds().copy(), resizer);
            }

            // Flush runs only on the normal path; if processing throws, the sink is disposed
            // without being flushed.
            sink.flush();
        }
        finally
        {
            if (sink != null)
            {
                sink.dispose();
            }
        }
    }

    public static int[] resize(int[] source, int sourceWidth, int sourceHeight,
                               int newWidth, int newHeight, int resizeType) {
        int[] destination;
        // Any type outside 0 to 7 throws, so callers must pass one of these codes.
        switch (resizeType) {
            case 0:
                // Type 0 allocates an array of the target size without reading the source.
                destination = ArrayUtils.newIntArray(newWidth * newHeight);

                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                destination = copyAligned(source, sourceWidth, sourceHeight, newWidth,
                        newHeight, resizeType);

                break;
            case 6:
                destination = resizeLanczos(source, sourceWidth, sourceHeight, newWidth,
                        newHeight);

                break;
            case 7:
                destination = resizeNearest(source, sourceWidth, sourceHeight, newWidth,
                        newHeight);

                break;
            default:
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }

        return destination;
    }

    /**
     * Copies the overlapping w by h block between source and destination, anchored at a corner or
     * the centre chosen by resizeType. A larger source dimension is cropped; a smaller one leaves
     * the rest of the new array as allocated.
     */
    private static int[] copyAligned(int[] source, int sourceWidth, int sourceHeight,
                                     int newWidth, int newHeight, int resizeType) {

        int srcX = 0;
        int srcY = 0;
        int dstX = 0;
        int dstY = 0;

        // w and h are the overlap size; for a 10 by 4 source resized to 6 by 8, w is 6 and h is 4.
        int w = MathHelper.min(sourceWidth, newWidth);
        int h = MathHelper.min(sourceHeight, newHeight);

        switch (resizeType) {
            case 1:
                srcX = 0;
                srcY = 0;
                dstX = 0;
                dstY = 0;

                break;
            case 2:
                // Type 2 aligns right edges, so the last w source columns land in the last w
                // destination columns, both starting at the top row.
                srcX = sourceWidth - w;
                srcY = 0;
                dstX = newWidth - w;
                dstY = 0;

                break;
            case 3:
                // Type 3 aligns the bottom-right corners; type 4 below aligns the bottom-left
                // ones.
                srcX = sourceWidth - w;
                srcY = sourceHeight - h;
                dstX = newWidth - w;
                dstY = newHeight - h;

                break;
            case 4:
                srcX = 0;
                srcY = sourceHeight - h;
                dstX = 0;
                dstY = newHeight - h;

                break;
            case 5:
                // Type 5 centres both blocks with integer division; for widths 10 to 6, srcX is
                // (10-6)/2 = 2 and dstX is 0, so source columns 2 to 7 are kept.
                srcX = (sourceWidth - w) / 2;
                srcY = (sourceHeight - h) / 2;
                dstX = (newWidth - w) / 2;
                dstY = (newHeight - h) / 2;

                break;
            // These types are handled directly in resize and are rejected here.
            case 0:
            case 6:
            case 7:
            default:
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }

        int[] data = ArrayUtils.newIntArray(newWidth * newHeight);

        for (int x = 0; x < w; x++) {

            for (int y = 0; y < h; y++) {
                // Each array is indexed as column plus row times that array's own width.
                data[x + dstX + ((y + dstY) * newWidth)] = source[x + srcX + ((y + srcY) * sourceWidth)];

            }
        }

        return data;
    }

    /**
     * A radius of 3 gives a 7 by 7 neighbourhood; weights are indexed by offset plus radius, so
     * offset -3 maps to slot 0 and +3 to slot 6.
     */
    private static final int kernelRadius = 3;
    private static final double[][] kernelWeights = new double[(kernelRadius * 2) + 1][(kernelRadius * 2) + 1];

    // Precomputed two-dimensional Lanczos kernel weights.
    static {
        for (int indexX = -kernelRadius; indexX <= kernelRadius; indexX++) {
            for (int indexY = -kernelRadius; indexY <= kernelRadius; indexY++) {
                double weightX;
                double weightY;
                if (indexX == 0) {
                    weightX = 1;
                } else {
                    // Each axis uses radius times sin(pi x) times sin(pi x / radius) over pi
                    // squared x squared; offset 0 is set to 1 directly because the formula divides
                    // by zero there.
                    weightX = kernelRadius * MathHelper.sin(indexX * Math.PI) * MathHelper.sin(indexX * Math.PI / kernelRadius) / (Math.PI * Math.PI * indexX * indexX);
                }
                if (indexY == 0) {
                    weightY = 1;
                } else {
                    weightY = kernelRadius * MathHelper.sin(indexY * Math.PI) * MathHelper.sin(indexY * Math.PI / kernelRadius) / (Math.PI * Math.PI * indexY * indexY);
                }
                kernelWeights[indexX + kernelRadius][indexY + kernelRadius] = weightX * weightY;
            }
        }
    }

    /**
     * Checks that source holds exactly srcWidth times srcHeight pixels. It then sums weighted
     * channels for each destination pixel and divides by the weight actually used.
     */
    private static int[] resizeLanczos(int[] source, int srcWidth, int srcHeight, int newWidth,
                                       int newHeight) {
        if (source == null) {
            throw new ArgumentNullException2("pixels");
        } else if (source.length != srcWidth * srcHeight) {
            throw new ArgumentOutOfRangeException2("pixels",
                    "The pixels length should be equal to the width*height");
        } else {
            double xScale = (double) newWidth / (double) srcWidth;
            double yScale = (double) newHeight / (double) srcHeight;
            // The reverse scale maps destination coordinates back to source ones; shrinking width
            // 4 to 2 gives 2.0.
            double xReverseScale = 1.0 / xScale;
            double yReverseScale = 1.0 / yScale;

            double[][] sumRed = new double[newHeight][newWidth];
            double[][] sumGreen = new double[newHeight][newWidth];
            double[][] sumBlue = new double[newHeight][newWidth];
            double[][] sumAlpha = new double[newHeight][newWidth];
            // All accumulators are indexed [y][x], row first.
            double[][] totalWeight = new double[newHeight][newWidth];

            int swx;
            int swy;
            for (int x = 0; x < newWidth; x++) {
                for (int y = 0; y < newHeight; y++) {
                    // Samples at the destination pixel centre; with reverse scale 2, x = 0 maps to
                    // source column int(1.0) = 1 and x = 1 to int(3.0) = 3.
                    int targetX = (int) ((double) xReverseScale * (x + 0.5));
                    int targetY = (int) ((double) yReverseScale * (y + 0.5));

                    for (int kernelX = -kernelRadius; kernelX <= kernelRadius; kernelX++) {
                        for (int kernelY = -kernelRadius; kernelY <= kernelRadius; kernelY++) {
                            swx = targetX + kernelX;
                            swy = targetY + kernelY;

                            // Taps outside the source are skipped and add nothing to totalWeight,
                            // so edge pixels are normalised over fewer taps instead of being
                            // darkened.
                            if (swx >= 0 && swx < srcWidth && swy >= 0 && swy < srcHeight) {
                                double weight = kernelWeights[kernelX + kernelRadius][kernelY + kernelRadius];
                                totalWeight[y][x] += weight;
                                int color = source[swx + (swy * srcWidth)];
                                // The unsigned shift keeps alpha in 0 to 255 even when the top bit
                                // of the packed colour is set.
                                int a = (color >>> 24);
                                int r = (color >> 16) & 0xff;
                                int g = (color >> 8) & 0xff;
                                int b = color & 0xff;
                                sumRed[y][x] += weight * r;
                                sumGreen[y][x] += weight * g;
                                sumBlue[y][x] += weight * b;
                                sumAlpha[y][x] += weight * a;
                            }
                        }
                    }
                }
            }

            int[] destination = ArrayUtils.newIntArray(newWidth * newHeight);

            for (int x = 0; x < newWidth; x++) {
                for (int y = 0; y < newHeight; y++) {
                    // Adding 0.5 before the int cast rounds non-negative averages to the nearest
                    // integer; negative results from negative weights are caught by the clamps
                    // below.
                    int r = (int) ((sumRed[y][x] / (double) totalWeight[y][x]) + .5);
                    int g = (int) ((sumGreen[y][x] / (double) totalWeight[y][x]) + .5);
                    int b = (int) ((sumBlue[y][x] / (double) totalWeight[y][x]) + .5);
                    int a = (int) ((sumAlpha[y][x] / (double) totalWeight[y][x]) + .5);

                    if (a > 255) {
                        a = 255;
                    }

                    if (a < 0) {
                        a = 0;
                    }

                    if (r > 255) {
                        r = 255;
                    }

                    if (g > 255) {
                        g = 255;
                    }

                    if (b > 255) {
                        b = 255;
                    }

                    if (r < 0) {
                        r = 0;
                    }

                    if (g < 0) {
                        g = 0;
                    }

                    if (b < 0) {
                        b = 0;
                    }

                    // The clamped channels are packed through ColorHelper2 into the int at the
                    // row-major index.
                    destination[x + (y * newWidth)] = ColorHelper2.toColor(
                            ColorHelper2.fromArgb(a, r, g, b));

                }
            }

            return destination;
        }
    }

    /**
     * Uses the same centre mapping as the weighted path but copies one source pixel; enlarging 3
     * columns to 6 gives reverse scale 0.5, mapping x = 0..5 to columns 0,0,1,1,2,2.
     */
    private static int[] resizeNearest(int[] source, int sourceWidth, int sourceHeight,
                                       int newWidth, int newHeight) {

        if (source == null) {
            throw new ArgumentNullException2("pixels");
        }

        if (source.length != sourceWidth * sourceHeight) {
            throw new ArgumentOutOfRangeException2("pixels",
                    "The pixels length should be equal to the width*height");
        }

        double xScale = (double) newWidth / (double) sourceWidth;
        double yScale = (double) newHeight / (double) sourceHeight;
        double xReverseScale = 1.0 / xScale;
        double yReverseScale = 1.0 / yScale;

        int[] destination = ArrayUtils.newIntArray(newWidth * newHeight);

        for (int x = 0; x < newWidth; x++) {

            for (int y = 0; y < newHeight; y++) {
                int targetX = (int) ((double) xReverseScale * (x + 0.5));
                int targetY = (int) ((double) yReverseScale * (y + 0.5));
                destination[x + (y * newWidth)] = source[targetX + (targetY * sourceWidth)];
            }
        }

        return destination;
    }

    /**
     * Adapts the pixel sink to the PixelDataHandler callback that applyFilter hands to the
     * Resizer.
     */
    private static class SurfaceWriter implements PixelDataHandler {
        private final PixelBufferSink surface;

        public SurfaceWriter(PixelBufferSink surface) {
            this.surface = surface;
        }

        @Override
        public void handle(MaskRecord pBounds, int[] data, PathRecord pSource,
                           PathRecord pDestination) {
            // Passes what copy() returns for the bounds and both path records, rather than the
            // records received.
            surface.write(data, pBounds.copy(), pSource.copy(), pDestination.copy());
        }
    }
}
