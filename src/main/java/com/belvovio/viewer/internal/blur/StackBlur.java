/*
 * Approximates a Gaussian blur of a 24- or 32-bit bitmap in place by running several box blurs in
 * sequence. blur validates its input, unpacks the locked pixels into four channel arrays and gets
 * one odd box width per iteration from computeBoxSizes. blurPasses then runs one pass per box,
 * each blurring rows and then columns with a running-sum window, and swaps two sets of channel
 * arrays between passes. blur finally clamps the last result back into bytes and writes them to
 * the bitmap.
 */
package com.belvovio.viewer.internal.blur;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.common.ported.system.graphics.drawing.MaskSpec;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

public class StackBlur {
    /**
     * After the argument checks, a blurRadius of 0 or a bitmap with zero width or height is left
     * untouched.
     */
    public static void blur(RasterBitmap bitmap, double blurRadius, int blurringIteration) {
        if (bitmap == null) {
            throw new ArgumentNullException3("bitmap cannot null.");
        }
        if (blurRadius < 0) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        }
        // 2498570 = 32bpp ARGB, 137224 = 24bpp RGB
        if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException2("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        }
        if (blurRadius > 0 && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            // Only formats of 32 bits or more store a fourth byte per pixel; for 24-bit bitmaps
            // the a array stays zero and no alpha byte is read or written.
            boolean mayHaveTransparency = (MaskSpec.getPixelFormatSize(bitmap.getPixelFormat()) >= 32);
            int numberOfElements = bitmap.getWidth() * bitmap.getHeight();

            final int[] a = new int[numberOfElements];
            final int[] r = new int[numberOfElements];
            final int[] g = new int[numberOfElements];
            final int[] b = new int[numberOfElements];

            // lock mode 3 = read/write
            BitmapData2 data = bitmap.lockPixels(
                    new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
            // Buffer size uses the absolute stride, so it is positive whatever the stride's sign.
            byte[] bytes = new byte[MathUtils.absInt(data.getStride()) * bitmap.getHeight()];
            System.arraycopy((byte[]) data.getPixels().getId().getArray(), 0, bytes, 0, bytes.length);

            int index = 0;
            for (int i = 0; i < numberOfElements; i++) {
                // Each row starts at row * |stride| instead of where the previous row ended, which
                // skips padding: a 24-bit row of width 3 uses 9 bytes, so a stride of 12 skips 3.
                if (i % bitmap.getWidth() == 0) {
                    index = (i / bitmap.getWidth()) * MathUtils.absInt(data.getStride());
                }
                // Bytes are stored blue, green, red, then alpha when present.
                b[i] = (0xFF & (0xFF & (int) bytes[index++]));
                g[i] = (0xFF & (0xFF & (int) bytes[index++]));
                r[i] = (0xFF & (0xFF & (int) bytes[index++]));
                if (mayHaveTransparency) {
                    a[i] = (0xFF & (0xFF & (int) bytes[index++]));
                }
            }

            int[] dupa = new int[r.length];
            int[] dupr = new int[r.length];
            int[] dupg = new int[g.length];
            int[] dupb = new int[b.length];
            int[] boxSizes = computeBoxSizes(blurRadius, blurringIteration);
            // The order a, r, g, b matches channel indices 0..3 in blurRows and blurColumns.
            int[][] inputArrays = {a, r, g, b};
            int[][] outputArrays = {dupa, dupr, dupg, dupb};
            blurPasses(inputArrays, outputArrays, bitmap.getWidth(), bitmap.getHeight(), blurRadius, blurringIteration, boxSizes);
            // blurPass stores fresh clones in the slots of outputArrays. The dup* locals above
            // then no longer point at the results, so they must be reloaded from the set that
            // holds the last pass's result.
            int[][] resultArrays = (blurringIteration == 2 || blurringIteration == 4) ? inputArrays : outputArrays;
            dupa = resultArrays[0];
            dupr = resultArrays[1];
            dupg = resultArrays[2];
            dupb = resultArrays[3];

            int index2 = 0;
            for (int i = 0; i < numberOfElements; i++) {
                if (i % bitmap.getWidth() == 0) {
                    index2 = (i / bitmap.getWidth()) * MathUtils.absInt(data.getStride());
                }
                // Values are clamped to 0..255 before the byte cast so none wraps around.
                bytes[index2++] = (byte) ((dupb[i] > 255) ? 255 : ((dupb[i] < 0 ? 0 : dupb[i])));
                bytes[index2++] = (byte) ((dupg[i] > 255) ? 255 : ((dupg[i] < 0 ? 0 : dupg[i])));
                bytes[index2++] = (byte) ((dupr[i] > 255) ? 255 : ((dupr[i] < 0 ? 0 : dupr[i])));
                if (mayHaveTransparency) {
                    bytes[index2++] = (byte) ((dupa[i] > 255) ? 255 : ((dupa[i] < 0 ? 0 : dupa[i])));
                }

            }

            // The blurred bytes go back into the lock's pixel array before the lock is released.
            System.arraycopy(bytes, 0, (byte[]) data.getPixels().getId().getArray(), 0, bytes.length);
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Runs one blurPass per iteration, up to five, each with radius (boxSize - 1) / 2. The two
     * sets swap roles on every pass, so passes 1, 3 and 5 leave the result in dupChannels and
     * passes 2 and 4 leave it in channels. boxSizes entries past the fifth are not used.
     */
    public static void blurPasses(int[][] channels, int[][] dupChannels, int width, int height,
                                  double blurRadius, int blurringIteration, int[] boxSizes) {
        if (blurRadius < 0) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        }
        if (blurRadius > 0) {
            if (blurringIteration >= 1) {
                blurPass(channels, dupChannels, width, height, (boxSizes[0] - 1) / 2);
            }
            if (blurringIteration >= 2) {
                blurPass(dupChannels, channels, width, height, (boxSizes[1] - 1) / 2);
            }
            if (blurringIteration >= 3) {
                blurPass(channels, dupChannels, width, height, (boxSizes[2] - 1) / 2);
            }
            if (blurringIteration >= 4) {
                blurPass(dupChannels, channels, width, height, (boxSizes[3] - 1) / 2);
            }
            if (blurringIteration >= 5) {
                blurPass(channels, dupChannels, width, height, (boxSizes[4] - 1) / 2);
            }
        }
    }

    /**
     * Clones each source channel into dupChannels, blurs rows from the clone into channels, then
     * blurs columns from channels into dupChannels, so the result ends in dupChannels, whose slots
     * now hold new arrays. The clone gives blurRows a source that stays unchanged while it
     * overwrites channels.
     */
    private static void blurPass(int[][] channels, int[][] dupChannels, int width, int height, int blurRadius) {
        for (int i = 0; i < channels.length; i++) {
            dupChannels[i] = channels[i].clone();
        }
        blurRows(dupChannels, channels, width, height, blurRadius);
        blurColumns(channels, dupChannels, width, height, blurRadius);
    }

    /**
     * Horizontal box blur of width 2r+1 using a running sum, with each row's first and last pixel
     * repeated beyond its edges. For r = 1 and the row 10, 20, 30, the sums are 40, 60 and 80,
     * which round to 13, 20 and 27.
     */
    private static void blurRows(int[][] src, int[][] dst, int width, int height, int blurRadius) {
        // Capping r at (width - 1) / 2 keeps the window within one row, so the three loops below
        // together cover each pixel once; width 1 or 2 gives r = 0, which is a plain copy.
        blurRadius = Math.min(blurRadius, (width - 1) / 2);
        // Reciprocal of the window size, which turns the running sum into an average.
        double iarr = 1.0 / (blurRadius + blurRadius + 1);
        for (int i = 0; i < height; i++) {
            int ti = i * width;
            int li = ti;
            // li trails the window on the left and ri leads it on the right.
            int ri = ti + blurRadius;

            int fva = src[0][ti];
            int fvr = src[1][ti];
            int fvg = src[2][ti];
            int fvb = src[3][ti];

            int lva = src[0][ti + width - 1];
            int lvr = src[1][ti + width - 1];
            int lvg = src[2][ti + width - 1];
            int lvb = src[3][ti + width - 1];

            // The starting sum is r+1 copies of the first pixel plus the first r pixels: the
            // window centred one position left of the row, with the edge repeated.
            int vala = (blurRadius + 1) * fva;
            int valr = (blurRadius + 1) * fvr;
            int valg = (blurRadius + 1) * fvg;
            int valb = (blurRadius + 1) * fvb;

            for (int j = 0; j < blurRadius; j++) {
                vala += src[0][ti + j];
                valr += src[1][ti + j];
                valg += src[2][ti + j];
                valb += src[3][ti + j];
            }

            // Left edge: each step adds the next pixel and drops one repeated copy of the first
            // pixel.
            for (int j = 0; j <= blurRadius; j++) {
                vala += src[0][ri] - fva;
                valr += src[1][ri] - fvr;
                valg += src[2][ri] - fvg;
                valb += src[3][ri] - fvb;
                ri++;
                // Adding 0.5 before truncation rounds the non-negative average to the nearest
                // integer.
                dst[0][ti] = (int) (vala * iarr + 0.5);
                dst[1][ti] = (int) (valr * iarr + 0.5);
                dst[2][ti] = (int) (valg * iarr + 0.5);
                dst[3][ti] = (int) (valb * iarr + 0.5);
                ti++;
            }
            // Interior: the window slides, adding the pixel at ri and dropping the one at li.
            for (int j = blurRadius + 1; j < width - blurRadius; j++) {
                vala += src[0][ri] - src[0][li];
                valr += src[1][ri] - src[1][li];
                valg += src[2][ri] - src[2][li];
                valb += src[3][ri] - src[3][li];
                li++;
                ri++;
                dst[0][ti] = (int) (vala * iarr + 0.5);
                dst[1][ti] = (int) (valr * iarr + 0.5);
                dst[2][ti] = (int) (valg * iarr + 0.5);
                dst[3][ti] = (int) (valb * iarr + 0.5);
                ti++;
            }
            // Right edge: the last pixel of the row stands in for taps past the row's end.
            for (int j = width - blurRadius; j < width; j++) {
                vala += lva - src[0][li];
                valr += lvr - src[1][li];
                valg += lvg - src[2][li];
                valb += lvb - src[3][li];
                li++;
                dst[0][ti] = (int) (vala * iarr + 0.5);
                dst[1][ti] = (int) (valr * iarr + 0.5);
                dst[2][ti] = (int) (valg * iarr + 0.5);
                dst[3][ti] = (int) (valb * iarr + 0.5);
                ti++;
            }
        }
    }

    /**
     * Same running-sum blur down each column, stepping by width between rows and repeating the top
     * and bottom pixels; r is capped at (height - 1) / 2.
     */
    private static void blurColumns(int[][] src, int[][] dst, int width, int height, int blurRadius) {
        blurRadius = Math.min(blurRadius, (height - 1) / 2);
        double iarr = 1.0 / (blurRadius + blurRadius + 1);
        for (int i = 0; i < width; i++) {
            int ti = i;
            int li = ti;
            // ri starts r rows below the top of the column.
            int ri = ti + blurRadius * width;

            int fva = src[0][ti];
            int fvr = src[1][ti];
            int fvg = src[2][ti];
            int fvb = src[3][ti];

            int lva = src[0][ti + width * (height - 1)];
            int lvr = src[1][ti + width * (height - 1)];
            int lvg = src[2][ti + width * (height - 1)];
            int lvb = src[3][ti + width * (height - 1)];

            int vala = (blurRadius + 1) * fva;
            int valr = (blurRadius + 1) * fvr;
            int valg = (blurRadius + 1) * fvg;
            int valb = (blurRadius + 1) * fvb;

            for (int j = 0; j < blurRadius; j++) {
                vala += src[0][ti + j * width];
                valr += src[1][ti + j * width];
                valg += src[2][ti + j * width];
                valb += src[3][ti + j * width];
            }
            for (int j = 0; j <= blurRadius; j++) {
                vala += src[0][ri] - fva;
                valr += src[1][ri] - fvr;
                valg += src[2][ri] - fvg;
                valb += src[3][ri] - fvb;

                dst[0][ti] = (int) (vala * iarr + 0.5);
                dst[1][ti] = (int) (valr * iarr + 0.5);
                dst[2][ti] = (int) (valg * iarr + 0.5);
                dst[3][ti] = (int) (valb * iarr + 0.5);

                ri += width;
                ti += width;
            }
            for (int j = blurRadius + 1; j < height - blurRadius; j++) {
                vala += src[0][ri] - src[0][li];
                valr += src[1][ri] - src[1][li];
                valg += src[2][ri] - src[2][li];
                valb += src[3][ri] - src[3][li];

                dst[0][ti] = (int) (vala * iarr + 0.5);
                dst[1][ti] = (int) (valr * iarr + 0.5);
                dst[2][ti] = (int) (valg * iarr + 0.5);
                dst[3][ti] = (int) (valb * iarr + 0.5);

                li += width;
                ri += width;
                ti += width;
            }
            for (int j = height - blurRadius; j < height; j++) {
                vala += lva - src[0][li];
                valr += lvr - src[1][li];
                valg += lvg - src[2][li];
                valb += lvb - src[3][li];

                dst[0][ti] = (int) (vala * iarr + 0.5);
                dst[1][ti] = (int) (valr * iarr + 0.5);
                dst[2][ti] = (int) (valg * iarr + 0.5);
                dst[3][ti] = (int) (valb * iarr + 0.5);

                li += width;
                ti += width;
            }
        }
    }

    /**
     * Picks blurringIteration odd box widths whose combined blur approximates a Gaussian with
     * sigma blurRadius. The ideal width sqrt(12 r^2 / n + 1) is floored and made odd as lower, and
     * higher is lower + 2. m, rounded half-even, is how many boxes take lower. For r = 3 and n =
     * 3, sqrt(37) floors to 6 and lower becomes 5, higher 7; m = -36 / -24 = 1.5 rounds to 2, so
     * the widths are 5, 5, 7.
     */
    private static int[] computeBoxSizes(double blurRadius, int blurringIteration) {
        int lower = TypeUtil.toInt(
                MathUtils.floor(MathUtils.sqrt(12 * blurRadius * blurRadius / blurringIteration + 1)), 14);
        if (lower % 2 == 0) {
            lower--;
        }
        int higher = lower + 2;

        double m = MathUtils.roundHalfEven((
                12 * blurRadius * blurRadius - blurringIteration * lower * lower -
                        4 * blurringIteration * lower - 3 * blurringIteration) / (-4 * lower - 4));

        int[] boxSizes = new int[blurringIteration];
        for (int i = 0; i < blurringIteration; i++) {
            // Indices below m take lower and the rest higher, so the smaller boxes come first.
            boxSizes[i] = (i < m ? lower : higher);
        }

        return boxSizes;
    }
}
