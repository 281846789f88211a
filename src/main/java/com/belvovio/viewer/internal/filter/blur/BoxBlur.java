/*
 * Blurs a raster image in place, in one of the two pixel formats the checks accept, by running up
 * to five successive box blurs whose widths approximate a Gaussian. blur copies the locked pixel
 * bytes into one int array per channel. createKernel picks odd box widths from the radius and the
 * pass count, and blurChannels runs the passes, swapping two sets of channel arrays between source
 * and destination. Each pass is a horizontal then a vertical sliding-window mean, so the work per
 * pass does not grow with the radius. Results are clamped to 0..255 and copied back into the
 * locked buffer before it is unlocked.
 */
package com.belvovio.viewer.internal.filter.blur;

import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

/**
 * The BoxBlur class.
 * Class allow to blur raster images.
 */
public class BoxBlur {
    
    /**
     * Blurs the specified bitmap.
     *
     * @param bitmap              The bitmap.
     * @param blurRadius          The blur radius.
     * @param blurringIteration   The blurring iteration.
     */
    public static void blur(RasterImage2 bitmap, double blurRadius, int blurringIteration) {
        if (bitmap == null) {
            throw new ArgumentNullException2("bitmap cannot null.");
        } else if (blurRadius < 0) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        } else if (blurringIteration <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        } else if (bitmap.getPixelFormat() != 2498570 &&
                bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException2("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        } else if (!(blurRadius > 0) || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        } else {
            // A fourth byte is read per pixel only when ImageBase.extractByteValue gives at least
            // 32 for the format; otherwise pixels are three bytes and the a array stays all zero.
            boolean hasAlpha = ImageBase.extractByteValue(bitmap.getPixelFormat()) >= 32;

            // Each channel holds one int per pixel, indexed row by row as y * width + x.
            int[] a = new int[bitmap.getWidth() * bitmap.getHeight()];
            int[] r = new int[a.length];
            int[] g = new int[a.length];
            int[] b = new int[a.length];

            PixelBuffer pixelBuffer = bitmap.lockBits(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    3, bitmap.getPixelFormat());

            // The size uses the stride because rows can be padded; abs keeps it positive if the
            // stride is negative.
            int bufferSize = DoubleMath.abs(pixelBuffer.getStride()) * bitmap.getHeight();
            byte[] buffer = new byte[bufferSize];

            // The blur works on this copy, which is written back only at the end, just before
            // unlockBits.
            System.arraycopy((byte[])pixelBuffer.getPixelData().getHandle().getTarget(), 0, buffer, 0, bufferSize);

            int p = 0;
            for (int pos = 0; pos < a.length; pos++) {
                // At each row start p jumps to that row's offset, skipping any padding after the
                // previous row's last pixel.
                if (pos % bitmap.getWidth() == 0) {
                    p = (pos / bitmap.getWidth()) * DoubleMath.abs(pixelBuffer.getStride());
                }
                // Bytes are read blue, green, red, then alpha when present; & 0xFF turns each
                // signed byte into 0..255.
                b[pos] = buffer[p++] & 0xFF;
                g[pos] = buffer[p++] & 0xFF;
                r[pos] = buffer[p++] & 0xFF;
                if (hasAlpha)
                    a[pos] = buffer[p++] & 0xFF;
            }

            int[] pr = new int[r.length];
            int[] pg = new int[r.length];
            int[] pb = new int[r.length];
            int[] pa = new int[r.length];

            int[] boxBlurKernel = createKernel(blurRadius, blurringIteration);

            // Both sets use the channel order a, r, g, b, so index k in one set pairs with index k
            // in the other; the read-back below relies on that order.
            final int[][] rgbArrays = new int[4][];
            final int[][] prgbArrays = new int[4][];

            rgbArrays[0] = a;
            prgbArrays[0] = pa;

            rgbArrays[1] = r;
            prgbArrays[1] = pr;

            rgbArrays[2] = g;
            prgbArrays[2] = pg;

            rgbArrays[3] = b;
            prgbArrays[3] = pb;

            blurChannels(rgbArrays, prgbArrays, bitmap.getWidth(), bitmap.getHeight(), blurRadius, blurringIteration, boxBlurKernel);

            // blurPass replaces the arrays held in its result set with fresh clones. The arrays
            // allocated above are therefore no longer the ones written, so the results must be
            // read back from the set the last pass wrote: rgbArrays after 2 or 4 passes, else
            // prgbArrays.
            final int[][] resultArrays = (blurringIteration == 2 || blurringIteration == 4) ? rgbArrays : prgbArrays;
            pr = resultArrays[1];
            pg = resultArrays[2];
            pb = resultArrays[3];
            pa = resultArrays[0];

            p = 0;
            for (int pos = 0; pos < a.length; pos++) {
                if (pos % bitmap.getWidth() == 0) {
                    p = (pos / bitmap.getWidth()) * DoubleMath.abs(pixelBuffer.getStride());
                }
                // Clamping stops the byte cast from wrapping if a value ever falls outside 0..255.
                buffer[p++] = (byte) (pb[pos] > 255 ? 255 : (pb[pos] < 0 ? 0 : pb[pos]));
                buffer[p++] = (byte) (pg[pos] > 255 ? 255 : (pg[pos] < 0 ? 0 : pg[pos]));
                buffer[p++] = (byte) (pr[pos] > 255 ? 255 : (pr[pos] < 0 ? 0 : pr[pos]));

                // For a three-byte format the a channel is blurred but never written.
                if (hasAlpha)
                    buffer[p++] = (byte) (pa[pos] > 255 ? 255 : (pa[pos] < 0 ? 0 : pa[pos]));
            }

            // The copy must come before unlockBits, or the bitmap would not receive the blurred
            // bytes.
            System.arraycopy(buffer, 0, (byte[])pixelBuffer.getPixelData().getHandle().getTarget(), 0, bufferSize);

            bitmap.unlockBits(pixelBuffer);
        }

    }
    
    /**
     * Blurs the channels.
     *
     * @param targetChannels     The target channels.
     * @param resultChannels     The result channels.
     * @param width              The width.
     * @param height             The height.
     * @param blurRadius         The blur radius.
     * @param blurringIteration  The blurring iteration.
     * @param boxBlurKernel      The box blur kernel.
     */
    public static void blurChannels(int[][] targetChannels, int[][] resultChannels, int width, int height, double blurRadius, int blurringIteration, int[] boxBlurKernel ) {
        if (blurRadius < 0) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        } else if (blurringIteration <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        } else if (!(blurRadius > 0)) {
            return;
        }

        // Odd passes write into resultChannels and even passes write into targetChannels. Only the
        // first five kernel entries are ever used.
        if (blurringIteration >= 1) {
            // (size - 1) / 2 turns an odd box width into its radius; width 7 gives radius 3.
            blurPass(targetChannels, resultChannels, width, height, (boxBlurKernel[0] - 1) / 2);
        }

        if (blurringIteration >= 2) {
            blurPass(resultChannels, targetChannels, width, height, (boxBlurKernel[1] - 1) / 2);
        }

        if (blurringIteration >= 3) {
            blurPass(targetChannels, resultChannels, width, height, (boxBlurKernel[2] - 1) / 2);
        }

        if (blurringIteration >= 4) {
            blurPass(resultChannels, targetChannels, width, height, (boxBlurKernel[3] - 1) / 2);
        }

        if (blurringIteration >= 5) {
            blurPass(targetChannels, resultChannels, width, height, (boxBlurKernel[4] - 1) / 2);
        }
    }
    
    /**
     * Blurs the pass.
     *
     * @param targetChannels  The target channels.
     * @param resultChannels  The result channels.
     * @param width           The width.
     * @param height          The height.
     * @param radius          The radius.
     */
    private static void blurPass(int[][] targetChannels, int[][] resultChannels, int width, int height, int radius ) {
        // Horizontal reads the clones and writes into the source arrays; vertical reads those and
        // writes into the clones. After the call resultChannels holds the pass output and
        // targetChannels holds the horizontal-only result.
        for (int i = 0; i < targetChannels.length; i++) {
            resultChannels[i] = targetChannels[i].clone();
        }
        blurHorizontal(resultChannels, targetChannels, width, height, radius);
        blurVertical(targetChannels, resultChannels, width, height, radius);
    }
    // horizontal blur

    /**
     * Blurs the horizontal.
     *
     * @param targetChannels  The target channels.
     * @param resultChannels  The result channels.
     * @param width           The width.
     * @param height          The height.
     * @param radius          The radius.
     */
    private static void blurHorizontal(int[][] targetChannels, int[][] resultChannels, int width, int height, int radius ) {
        // The clamp keeps the three segments inside the row: for width 5 a radius of 4 becomes 2,
        // and width 1 gives radius 0, which copies the row unchanged.
        radius = Math.min(radius, (width - 1) / 2);

        double iar = 1d / (radius + radius + 1);

        for (int i = 0; i < height; i++) {

            // ti is the output index, li the pixel leaving the window and ri the pixel entering
            // it, all as flat indexes.
            int ti = i * width,
                    li = ti,
                    ri = ti + radius;

            int[] fv = new int[targetChannels.length],
                    lv = new int[targetChannels.length],
                    val = new int[targetChannels.length];

            for (int ch = 0; ch < targetChannels.length; ch++) {
                fv[ch] = targetChannels[ch][ti];
                lv[ch] = targetChannels[ch][ti + width - 1];

                // Pixels left of the row count as copies of the first pixel fv, so the window
                // starts with radius + 1 of them; lv plays the same role past the right end.
                val[ch] = (radius + 1) * fv[ch];
            }

            // Adds pixels 0..radius-1. After the first add below, the window for x = 0 holds
            // radius copies of fv plus pixels 0..radius, which is 2*radius+1 values to match iar.
            for (int ch = 0; ch < val.length; ch++) {
                int[] targetChannel = targetChannels[ch];
                int value = val[ch];
                for(int j = 0; j < radius; j++) {
                    value += targetChannel[ti + j];
                    val[ch] = value;
                }
            }

            // Example, radius 1, row 10 20 30: val starts at 2*10 + 10 = 30. At x = 0 it adds 20 -
            // 10 to give 40, so the output is (int)(40/3 + 0.5) = 13. At x = 1 it adds 30 - 10 to
            // give 60, output 20. The last segment adds 30 - 10 to give 80, output 27.
            for (int j = 0; j <= radius; j++) {
                for (int k = 0; k < targetChannels.length; k++)
                    val[k] += targetChannels[k][ri] -
                            fv[k];

                ri++;
                for (int k = 0; k < targetChannels.length; k++)
                    resultChannels[k][ti] = (int) (val[k] * iar + 0.5);

                ti++;
            }
            // Here the window lies fully inside the row: one pixel enters at ri and one leaves at
            // li.
            for (int j = radius + 1; j < width - radius; j++) {
                for (int k = 0; k < targetChannels.length; k++)
                    val[k] += targetChannels[k][ri] - targetChannels[k][li];

                ri++;
                li++;
                for (int k = 0; k < targetChannels.length; k++)
                    resultChannels[k][ti] = (int) (val[k] * iar + 0.5);
                ti++;
            }
            // Past the right end the entering pixel is replaced by lv, the row's last pixel.
            for (int j = width - radius; j < width; j++) {
                for (int k = 0; k < targetChannels.length; k++)
                    val[k] += lv[k] - targetChannels[k][li];

                li++;
                for (int k = 0; k < targetChannels.length; k++)
                    resultChannels[k][ti] = (int) (val[k] * iar + 0.5);

                ti++;
            }
        }
    }

    /**
     * Blurs the vertical.
     *
     * @param targetChannels  The target channels.
     * @param resultChannels  The result channels.
     * @param width           The width.
     * @param height          The height.
     * @param radius          The radius.
     */
    private static void blurVertical(int[][] targetChannels, int[][] resultChannels, int width, int height, int radius ) {
        // The same sliding-window mean as blurHorizontal, run down each column with a step of
        // width; the radius is clamped against the height instead.
        radius = Math.min(radius, (height - 1) / 2);


        double iar = 1d / (radius + radius + 1);

        for (int i = 0; i < width; i++) {

            int ti = i;

            int li = ti;
            int ri = ti + radius * width;

            int[] fv = new int[targetChannels.length],
                    lv = new int[targetChannels.length],
                    val = new int[targetChannels.length];

            for (int ch = 0; ch < targetChannels.length; ch++) {
                fv[ch] = targetChannels[ch][ti];
                // lv is the bottom pixel of column i.
                lv[ch] = targetChannels[ch][ti +
                        width * (height - 1)];

                val[ch] = (radius + 1) * fv[ch];
            }

            for (int j = 0; j < radius; j++) {
                for (int ch = 0; ch < val.length; ch++) {
                    val[ch] += targetChannels[ch][ti + (j * width)];
                }
            }

            for (int j = 0; j <= radius; j++) {
                for (int k = 0; k < targetChannels.length; k++)
                    val[k] += targetChannels[k][ri] - fv[k];

                for (int k = 0; k < targetChannels.length; k++)
                    resultChannels[k][ti] = (int) (val[k] * iar + 0.5);

                ri += width;
                ti += width;
            }
            for (int j = radius + 1; j < height - radius; j++) {
                for (int k = 0; k < targetChannels.length; k++)
                    val[k] += targetChannels[k][ri] - targetChannels[k][li];

                for (int k = 0; k < targetChannels.length; k++)
                    resultChannels[k][ti] = (int) (val[k] * iar + 0.5);

                li += width;
                ri += width;
                ti += width;
            }
            for (int j = height - radius; j < height; j++) {
                for (int k = 0; k < targetChannels.length; k++)
                    val[k] += lv[k] - targetChannels[k][li];

                for (int k = 0; k < targetChannels.length; k++)
                    resultChannels[k][ti] = (int) (val[k] * iar + 0.5);

                li += width;

                ti += width;
            }
        }
    }

    /**
     * Creates the kernel.
     *
     * @param blurRadius         The blur radius.
     * @param blurringIteration  The blurring iteration.
     * @return Kernel
     */
    private static int[] createKernel(double blurRadius, int blurringIteration) {
        
        // The ideal box width for n passes is floor(sqrt(12*r*r/n + 1)), with r = blurRadius.
        int idealFilter = CharFactory.castToInt32(DoubleMath.floor(
                DoubleMath.sqrt((12 * blurRadius * blurRadius / blurringIteration) + 1)), 14);

        int wl = idealFilter;
        // Widths must be odd so each box has a whole radius. An even ideal width is lowered by
        // one, and wu is the next odd width.
        if (wl % 2 == 0)
            wl--;

        int wu = wl + 2;

        // m is the number of passes using wl, chosen so that the squared widths sum to about
        // 12*r*r + n. Example with r = 3 and n = 2: floor(sqrt(55)) = 7, so wl = 7 and wu = 9; m =
        // (108 - 98 - 56 - 6) / -32 = 1.625, which rounds to 2, giving sizes 7, 7.
        double m =
                (12 * blurRadius * blurRadius -
                        blurringIteration *
                                wl * wl -
                                4 * blurringIteration * wl -
                                3 * blurringIteration) / (-4 * wl - 4);

        m = DoubleMath.round(m);

        int[] sizes = new int[blurringIteration];
        // The first m entries get wl and the rest get wu; if m is at least n, every entry is wl.
        for (int i = 0; i < sizes.length; i++)
            sizes[i] = i < m ? wl : wu;

        return sizes;

    }
}
