/*
 * Estimates coding costs of symbol histograms and applies pixel transforms. maskedCost
 * approximates value·log2(value) through lookup tables and a shift-based scheme.
 * computeCostWithIndex and computeCostSum turn these terms into a histogram's entropy, and
 * combineCost blends that with a simpler bound chosen by how many symbols are used. buildModel and
 * buildRunModel summarise runs of zero and non-zero counts, which scoreModel prices with fixed
 * weights, and totalCost adds both estimates. The rest fill 256-entry histograms of predicted
 * channel residuals or rewrite raster pixels in place.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.frames2.CellType;
import com.belvovio.viewer.internal.webp.lossless.LosslessDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.numeric.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import java.util.Arrays;

public final class CostEstimator {
    private static final double WEIGHT_ZERO = 1.5625D;
    private static final double WEIGHT_ONE = 0.234375D;
    private static final double WEIGHT_TWO = 2.578125D;
    private static final double WEIGHT_THREE = 0.703125D;
    private static final double WEIGHT_FOUR = 1.796875D;
    private static final double WEIGHT_FIVE = 3.28125D;
    private static final double BASE_COST_OFFSET = 9.1D;
    private static final int BASE_COST_DIVISOR = 57;

    /**
     * expCost is maskedCost(sum) minus maskedCost of each non-zero bin, the total bit count of the
     * distribution. outIndex[0] receives the one used symbol when exactly one bin is non-zero,
     * else -1. Sum and max are narrowed to int for combineCost.
     */
    static double computeCostWithIndex(long[] histogram, int length, int[] outIndex) {
        double expCost = (double) 0.0F;
        long sum = 0L;
        int idx = -1;
        int num = 0;
        long max = 0L;
        for (int i = 0; i < length; ++i) {
            if (histogram[i] != 0L) {
                sum += histogram[i];
                idx = i;
                ++num;
                expCost -= maskedCost(histogram[i]);
                if (max < histogram[i]) {
                    max = histogram[i];
                }
            }
        }
        expCost += maskedCost(sum);
        outIndex[0] = num == 1 ? idx : -1;
        return combineCost(num, (int) sum, (int) max, expCost);
    }

    /**
     * Same cost as computeCostWithIndex for the element-wise sum of two histograms, computed
     * without building the merged array; each combined count is narrowed to int.
     */
    static double computeCostSum(long[] h1, long[] h2, int length) {
        double expCost = (double) 0.0F;
        int sum = 0;
        int num = 0;
        int max = 0;
        for (int i = 0; i < length; ++i) {
            int combined = (int) (h1[i] + h2[i]);
            if (combined != 0) {
                sum += combined;
                ++num;
                expCost -= maskedCost(combined);
                if (max < combined) {
                    max = combined;
                }
            }
        }
        expCost += maskedCost(sum);
        return combineCost(num, sum, max, expCost);
    }

    /**
     * Example: 3 used symbols, totalSum 10, maxValue 6 and expCost 12 give alt = 0.95·(20 − 6) +
     * 0.05·12 = 13.9, which is returned.
     */
    static double combineCost(int nonZeroCount, int totalSum, int maxValue, double expCost) {
        double weight;
        // Fewer used symbols weight the 2·sum − max term more: 0.95 for three, 0.7 for four, 0.627
        // from five on.
        if (nonZeroCount < 5) {
            if (nonZeroCount <= 1) {
                // Zero or one used symbol costs nothing.
                return (double) 0.0F;
            }
            if (nonZeroCount == 2) {
                return 0.99D * (double) totalSum + 0.01D * expCost;
            }
            weight = nonZeroCount == 3 ? 0.95D : 0.7D;
        } else {
            weight = 0.627D;
        }
        double alt = weight * ((double) 2.0F * (double) totalSum - (double) maxValue) + ((double) 1.0F - weight) * expCost;
        // The result never falls below the entropy estimate.
        return Math.max(expCost, alt);
    }

    /**
     * For each pixel of a width×height window starting at offset, with offset advanced by stride
     * per row, the predictPixel residual is counted into hist, which needs 256 entries. The
     * backing int array is read directly when BufferUtils returns one; otherwise pixels come
     * through getPixel.
     */
    static void accumulateHistogramPair(Argb32Raster raster, int offset, int stride, int width, int height, byte p1, byte p2, int[] hist) {
        Argb32Raster[] tempPtr = new Argb32Raster[]{raster};
        int[] buf = BufferUtils.extractIntArray(tempPtr);
        Argb32Raster ptr = tempPtr[0];
        if (buf != null) {
            while (height-- > 0) {
                for (int i = 0; i < width; ++i) {
                    int pixel = buf[offset + i];
                    byte res = predictPixel(p1, p2, pixel);
                    ++hist[res & 255];
                }
                offset += stride;
            }
        } else {
            while (height-- > 0) {
                for (int i = 0; i < width; ++i) {
                    int pixel = ptr.getPixel(offset + i);
                    byte res = predictPixel(p1, p2, pixel);
                    ++hist[res & 255];
                }
                offset += stride;
            }
        }
    }

    /**
     * Like accumulateHistogramPair, but the residual comes from predictChannel with a single
     * multiplier.
     */
    static void accumulateHistogramSingle(Argb32Raster raster, int offset, int stride, int width, int height, byte predictor, int[] hist) {
        Argb32Raster[] tempPtr = new Argb32Raster[]{raster};
        int[] buf = BufferUtils.extractIntArray(tempPtr);
        Argb32Raster ptr = tempPtr[0];
        if (buf != null) {
            while (height-- > 0) {
                for (int i = 0; i < width; ++i) {
                    int pixel = buf[offset + i];
                    byte res = predictChannel(predictor, pixel);
                    ++hist[res & 255];
                }
                offset += stride;
            }
        } else {
            while (height-- > 0) {
                for (int i = 0; i < width; ++i) {
                    int pixel = ptr.getPixel(offset + i);
                    byte res = predictChannel(predictor, pixel);
                    ++hist[res & 255];
                }
                offset += stride;
            }
        }
    }

    private static byte predictPixel(byte p1, byte p2, int pixel) {
        // Subtracts the green byte (bits 8-15) scaled by p1 and the red byte (bits 16-23) scaled
        // by p2 from the pixel. Only the low 8 bits are kept, which start from the blue byte.
        return (byte) ((int) ((long) pixel - LosslessDecoder.scaleByte(p1, (byte) (pixel >> 8)) - LosslessDecoder.scaleByte(p2, (byte) (pixel >> 16)) & 255L));
    }

    private static byte predictChannel(byte predictor, int pixel) {
        // Red byte minus green scaled by predictor, reduced to 8 bits.
        return (byte) ((int) ((long) (pixel >> 16) - LosslessDecoder.scaleByte(predictor, (byte) (pixel >> 8)) & 255L));
    }

    /**
     * Adds the entropy cost of first to that of first + second over 256 bins; the one-element
     * arrays serve as running totals. Bins where first is zero count only toward the combined
     * part, and bins zero in both are skipped.
     */
    static double entropyOfCounts(int[] first, int[] second) {
        double[] cost = new double[]{(double) 0.0F};
        int[] s1 = new int[]{0};
        int[] s2 = new int[]{0};
        for (int i = 0; i < 256; ++i) {
            int v1 = first[i];
            int combined = v1 + second[i];
            if (v1 != 0) {
                s1[0] += v1;
                cost[0] -= maskedCost(v1);
                s2[0] += combined;
                cost[0] -= maskedCost(combined);
            } else if (combined != 0) {
                s2[0] += combined;
                cost[0] -= maskedCost(combined);
            }
        }
        // The two sum terms are added in float precision before they join the double total.
        cost[0] += (double) ((float) maskedCost(s1[0]) + maskedCost(s2[0]));
        return cost[0];
    }

    /**
     * Adds histogram[offset + k + 2] weighted by k/2 rounded down, for k from 2 to length − 3, so
     * bins offset + 4 through offset + length − 1 are read. For example, k = 2 and 3 weigh 1 and k
     * = 4 and 5 weigh 2. With length 4 or less the result is 0.
     */
    static double weightedSum(long[] histogram, int offset, int length) {
        double score = (double) 0.0F;
        for (int k = 2; k < length - 2; ++k) {
            score += (double) ((k >> 1) * histogram[offset + k + 2]);
        }
        return score;
    }

    /**
     * Same weighting over the element-wise sum of two histogram slices, each pair narrowed to int.
     */
    static double weightedSumPair(long[] h1, int off1, long[] h2, int off2, int length) {
        double score = (double) 0.0F;
        for (int k = 2; k < length - 2; ++k) {
            score += (double) ((k >> 1) * (int) (h1[off1 + k + 2] + h2[off2 + k + 2]));
        }
        return score;
    }

    static double fastLog2(long v) {
        // Values below 256 are looked up directly; larger ones go to slowLog2.
        return v < 256L ? CellType.log2Table[(int) v] : slowLog2(v);
    }

    /**
     * Values must be at least the table length. Below 65536 the value is shifted right until it
     * indexes the table and the shift count is added. From 4096 up, a correction of 23/16 of the
     * dropped low bits divided by the original value is added. From 65536 on, the natural
     * logarithm is multiplied by log2(e).
     */
    static double slowLog2(long value) {
        int logLookupIdxMax = CellType.log2Table.length;
        Debug2.assertTrue(value >= (long) logLookupIdxMax, "Does not meet the condition v >= logLookupIdxMax");
        if (value < 65536L) {
            long x = value;
            int log = 0;
            int mask = 1;
            do {
                ++log;
                value >>= 1;
                mask <<= 1;
            } while (value >= (long) logLookupIdxMax);
            double result = (double) log + CellType.log2Table[(int) value];
            if (x >= 4096L) {
                // mask − 1 selects exactly the bits that were shifted out.
                result += (double) (int) (23L * (x & (long) (mask - 1)) >> 4) / (double) x;
            }
            return result;
        }
        return 1.4426950408889634D * Math.log((double) value);
    }

    private static double maskedCost(long value) {
        // Only the low 28 bits take part, so larger counts wrap.
        long masked = value & 268435455L;
        // Values below 256 come from the table, rounded to seven decimals; the rest are
        // approximated.
        return masked < 256L ? IndexMath.round(CellType.xLog2Table[(int) masked], 7) : approxLog2Scaled(masked);
    }

    /**
     * Approximates value·log2(value) with the shift-and-table scheme of slowLog2, adds the
     * correction term at every size below 65536, and rounds to six decimals. maskedCost passes
     * only values of 256 and up. From 65536 on it returns the exact product narrowed to float.
     */
    static double approxLog2Scaled(long value) {
        int logLookupIdxMax = CellType.log2Table.length;
        long x = value;
        if (value < 65536L) {
            int log = 0;
            int mask = 1;
            do {
                ++log;
                value >>= 1;
                mask <<= 1;
            } while (value >= (long) logLookupIdxMax);
            double y = x * (CellType.log2Table[(int) value] + log) + (int) (23L * (x & (long) (mask - 1)) >> 4);
            return MathArrays.roundSixDecimals(y);
        } else {
            return (float) (1.4426950408889634D * (double) x * Math.log(x));
        }
    }

    /**
     * Starts from 47.9 and, separately for zero and non-zero runs, adds weighted terms for each
     * long run, each entry in long runs and each entry in short runs. For the sums 0,0,0,0,0,5
     * traced under buildModel the score is 47.9 + 1.5625 + 0.234375·5 + 3.28125 = 53.915625.
     */
    static double scoreModel(ButtonAppearance model) {
        double total = baseCost();
        int[] counts = model.getCounts();
        int[][] rawCounts = model.getRunLengths();
        total += WEIGHT_ZERO * counts[0] + WEIGHT_ONE * rawCounts[0][1];
        total += WEIGHT_TWO * counts[1] + WEIGHT_THREE * rawCounts[1][1];
        total = total + WEIGHT_FOUR * rawCounts[0][0] + WEIGHT_FIVE * rawCounts[1][0];
        return total;
    }

    /**
     * Entropy cost of the merged histograms plus the run-model cost of the same merge.
     */
    public static double totalCost(long[] h1, long[] h2, int length) {
        return computeCostSum(h1, h2, length) + modelCost(h1, h2, length);
    }

    static double costOfRun(long[] histogram, int start, int length) {
        // The slice of the given length from start is copied and scored.
        return scoreModel(buildRunModel(Arrays.copyOfRange(histogram, start, start + length), length));
    }

    static double modelCost(long[] h1, long[] h2, int length) {
        return scoreModel(buildModel(h1, h2, length));
    }

    /**
     * Splits h1 + h2 into runs of equal values. Index 0 collects zero runs and index 1 non-zero
     * runs, and a run is long when it has more than 3 entries. counts holds the number of long
     * runs; getRunLengths()[type][long] holds entry totals. Example: sums 0,0,0,0,0,5 give one
     * long zero run of 5 and one short non-zero run of 1.
     */
    static ButtonAppearance buildModel(long[] h1, long[] h2, int length) {
        // Starting prev at 4294967295 makes the first element open a new run; the empty run
        // flushed then adds nothing.
        long prev = 4294967295L;
        ButtonAppearance model = new ButtonAppearance();
        int[] counts = model.getCounts();
        int[][] rawCounts = model.getRunLengths();
        int run = 0;
        for (int i = 0; i < length; ++i) {
            long value = h1[i] + h2[i];
            if (value != prev) {
                int type = Convert2.toInt32(prev != 0L);
                int longRun = Convert2.toInt32(run > 3);
                counts[type] += longRun;
                rawCounts[type][longRun] += run;
                run = 0;
            }
            ++run;
            prev = value;
        }
        // The last run is never closed inside the loop, so it is recorded here.
        int lastType = Convert2.toInt32(prev != 0L);
        int lastLongRun = Convert2.toInt32(run > 3);
        counts[lastType] += lastLongRun;
        rawCounts[lastType][lastLongRun] += run;
        return model;
    }

    /**
     * Same run summary for a single histogram, comparing each entry with the next; length must be
     * at least 1, since the last entry is always read.
     */
    static ButtonAppearance buildRunModel(long[] histogram, int length) {
        ButtonAppearance model = new ButtonAppearance();
        int[] counts = model.getCounts();
        int[][] rawCounts = model.getRunLengths();
        int run = 0;
        int i = 0;
        while (i < length - 1) {
            ++run;
            if (histogram[i] != histogram[i + 1]) {
                int type = Convert2.toInt32(histogram[i] != 0L);
                int longRun = Convert2.toInt32(run > 3);
                counts[type] += longRun;
                rawCounts[type][longRun] += run;
                run = 0;
            }
            ++i;
        }
        // Counts the last entry, which the loop never reaches as histogram[i].
        ++run;
        int type = Convert2.toInt32(histogram[i] != 0L);
        int longRun = Convert2.toInt32(run > 3);
        counts[type] += longRun;
        rawCounts[type][longRun] += run;
        return model;
    }

    static double baseCost() {
        // 57 − 9.1 = 47.9.
        return (double) BASE_COST_DIVISOR - BASE_COST_OFFSET;
    }

    /**
     * Subtracts green from red and from blue modulo 256 in place, keeping alpha and green; e.g.
     * 0xFF804020 becomes 0xFF4040E0.
     */
    public static void applyGreenTransform(Argb32Raster raster, int offset, int length) {
        for (int i = 0; i < length; ++i) {
            int argb = raster.getPixel(offset + i);
            int green = (argb >> 8) & 255;
            int blue = (argb & 255) - green & 255;
            int red = (argb >> 16) & 255;
            red = (red - green) & 255;
            // -16711936 is 0xFF00FF00, the alpha and green bytes.
            raster.setPixel(offset + i, (int) ((long) (argb & -16711936) | (long) (red << 16) | (long) blue));
        }
    }

    /**
     * Subtracts scaled green from red, and scaled green plus scaled red from blue, each modulo
     * 256, keeping alpha and green.
     */
    public static void applyColorTransform(ColorTransformElement trans, Argb32Raster raster, int offset, int length) {
        for (int i = 0; i < length; ++i) {
            int argb = raster.getPixel(offset + i);
            int green = argb >> 8;
            int red = argb >> 16;
            int newRed = red & 255;
            newRed = (newRed - LosslessDecoder.scaleByte(trans.greenToRed, (byte) green)) & 255;
            // Blue is reduced with the pixel's original red byte, not newRed.
            int newBlue = argb - LosslessDecoder.scaleByte(trans.greenToBlue, (byte) green)
                    - LosslessDecoder.scaleByte(trans.redToBlue, (byte) red);
            newBlue &= 255;
            newRed <<= 16;
            newBlue |= newRed;
            argb &= -16711936;
            argb |= newBlue;
            raster.setPixel(offset + i, argb);
        }
    }

    private CostEstimator() {
        // Static utility class - prevent instantiation
    }
}
