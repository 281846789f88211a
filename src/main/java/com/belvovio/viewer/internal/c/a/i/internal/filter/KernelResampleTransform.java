/*
 * Scales a block of packed ARGB pixels with a chosen resampling kernel and hands the scaled block
 * to the next processor in the chain. process splits the pixels into four channel planes, padding
 * them by repeating edge pixels when either dimension grows. resampleRows then runs a horizontal
 * and then a vertical one-dimensional pass, and mergeChannels crops and repacks the result. Each
 * pass first builds one Contributor per output column or row, listing its source Taps and kernel
 * weights, and then applies it to every channel. For the colour channels, taps whose stored alpha
 * is zero are left out or filled in, so uncovered pixels do not bleed into covered ones.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.lib.graphics.imaging.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.resampling.ResamplingKernel;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Holds only the kernel selector; the target rectangle, the next processor and the memory manager
 * go to ResizeTransform.
 */
public class KernelResampleTransform extends ResizeTransform {
    static {
        // Registers factories so TypeHelper can create Contributor and Tap objects from their
        // types. resampleRows writes fields of elements from Array2.createArray without
        // constructing them, so it needs those elements to exist.
        TypeHelper.register(KernelResampleTransform.Contributor.class, new ObjectFactory() {
            public Contributor create() {
                return new Contributor();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
        TypeHelper.register(KernelResampleTransform.Tap.class, new ObjectFactory() {
            public Tap create() {
                return new Tap();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
    }

    /**
     * Passed to ResamplingKernel.forFilterType on every process call; its value is not checked
     * here.
     */
    private final int filterType;

    /**
     * Creates the instance of KernelResampleTransform.
     *
     * @param x             Starting X position.
     * @param y             Starting Y position.
     * @param width         Desired width.
     * @param height        Desired height.
     * @param source        Source processor.
     * @param filterType    Type of the resampling kernel.
     * @param memoryManager Memory manager.
     */
    public KernelResampleTransform(int x, int y, int width, int height, PixelProcessor source, int filterType,
                                   MemoryManager memoryManager) {
        super(x, y, width, height, source, memoryManager);
        this.filterType = filterType;
    }

    /**
     * Resamples the pixels with the configured kernel and relays the result to the next processor.
     *
     * @param bounds   Source rectangle bounds.
     * @param src      Source pixels.
     * @param minKeepX Start point of the processing area.
     * @param maxEraseX End point of the processing area.
     */
    @Override
    public void process(Rectangle2 bounds, int[] src, Point2 minKeepX, Point2 maxEraseX) {
        // The source bounds are mapped to the output rectangle, and an output with zero or
        // negative width or height ends the call without forwarding anything.
        final Rectangle2 destBounds = toDestinationRect(bounds);
        if (destBounds.getWidth() <= 0 || destBounds.getHeight() <= 0) {
            return;
        }
        final int x = destBounds.getLeft();
        final int y = destBounds.getTop();
        // The processor returned by getSource is the one that receives the scaled block.
        final PixelProcessor destination = getSource();

        final ResamplingKernel resampler = ResamplingKernel.forFilterType(filterType);

        int src_width = bounds.getWidth();
        int src_height = bounds.getHeight();
        int dest_width = destBounds.getWidth();
        int dest_height = destBounds.getHeight();
        // Edge padding and alpha inversion apply only when at least one dimension grows. A pure
        // shrink keeps edge_padding at zero, so the padded sizes equal the destination sizes and
        // nothing is cropped.
        boolean need_edge_corrections = dest_width > src_width || dest_height > src_height;
        int edge_padding = need_edge_corrections ?
                    TypeHelper.toInt(MathHelper.Ceiling(resampler.getRadius())) : 0;

        // The padded planes are scaled by the same factor as the image, so the padding scales with
        // it. Example: 10 source columns to 20 with a kernel radius of 2 gives edge_padding 2 and
        // 20/10 * (10 + 4) = 28 columns, and mergeChannels later drops 4 on each side.
        int padded_src_width = TypeHelper.toInt(MathHelper.RoundToEven(
             ((double) dest_width / src_width) * (src_width + 2 * edge_padding)));
        int padded_src_height = TypeHelper.toInt(MathHelper.RoundToEven(
             ((double) dest_height / src_height) * (src_height + 2 * edge_padding)));

        // store the  pixels into a temp array, splitting them by channels.
        int[][][] temp3 = splitChannels(src, src_width, src_height, edge_padding, need_edge_corrections);
        // resample in two 1D passes
        int[][][] temp2 = resampleRows(temp3, padded_src_width, padded_src_height, resampler);
        // reassemble output and pass to the next layer
        int[] output = mergeChannels(temp2, dest_width, dest_height, need_edge_corrections);
        final Rectangle2 rect = new Rectangle2(x, y, dest_width, dest_height);
        destination.process(rect, output, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
    }


    /**
     * Contains contributions of source samples for one row or column of destination image.
     */
    private static class Contributor extends DeepCloneable {
        /**
         * Number of valid entries at the start of weights; entries past it are unused capacity.
         */
        int count;

        private Tap[] weights;

        /**
         * Sum of the kept tap weights plus any residual that addResidual adds from dropped taps;
         * the horizontal pass divides by it when coverage is uniform.
         */
        private double weightSum;

        public Contributor() {}

        /**
         * Copies field by field, and the weights array itself is shared, so a copy and its
         * original see the same Tap objects.
         */
        public void copyTo(Contributor dst) {
            dst.count = count;
            dst.weights = weights;
            dst.weightSum = weightSum;
        }

        public Contributor copy() {
            Contributor dst = new Contributor();
            copyTo(dst);
            return dst;
        }

        private boolean equalsContents(Contributor another) {
            return another.count == count

              && TypeNames.arrayEquals(another.weights, weights)

              && another.weightSum == weightSum;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Contributor)) {
                return false;
            }
            return equalsContents((Contributor) obj);
        }

        @Override
        public int hashCode() {
            // Combines count with the high bits of weightSum's bit pattern; the taps are left out
            // of the hash.
            return count ^ (int) (Double.doubleToLongBits(weightSum) >> 24);
        }

        /**
         * Calls equals on v1, so v1 must not be null.
         */
        public static boolean areEqual(Contributor v1, Contributor v2) {
            return v1.equals(v2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dst) {
            copyTo((Contributor) dst);
        }
    }

    /**
     * This structure describes weighted source pixel.
     */
    private static class Tap extends DeepCloneable {
        /**
         * Position along the pass direction in the source plane that this tap reads.
         */
        private int index;

        /**
         * Kernel value at that position, possibly shifted by addResidual.
         */
        private double weight;

        public Tap() {}

        public void copyTo(Tap dst) {
            dst.index = index;
            dst.weight = weight;
        }

        public Tap copy() {
            Tap dst = new Tap();
            copyTo(dst);
            return dst;
        }

        private boolean equalsContents(Tap another) {
            return another.index == index

              && another.weight == weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Tap)) {
                return false;
            }
            return equalsContents((Tap) obj);
        }

        @Override
        public int hashCode() {
            return index ^ (int) (Double.doubleToLongBits(weight) >> 24);
        }

        public static boolean areEqual(Tap v1, Tap v2) {
            return v1.equals(v2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dst) {
            copyTo((Tap) dst);
        }
    }

    /**
     * Scales planes indexed [channel][x][y] to newWidth by newHeight. The horizontal pass writes
     * temp, which is newWidth wide and keeps the old height, and the vertical pass reads temp and
     * writes result. Plane 3 must hold alpha, since the coverage tests read it directly.
     */
    private static int[][][] resampleRows(int[][][] src, int newWidth, int newHeight, ResamplingKernel resampler) {
        // Null or empty input, or a target size below one, yields an empty channel array instead
        // of an exception.
        if (src == null || src.length == 0 || newWidth < 1 || newHeight < 1) {
            return new int[][][] { };
        }
        // Sizes come from plane 0, so every plane is taken to have the same size.
        int oldWidth = src[0].length;
        int oldHeight = src[0][0].length;
        int channelCount = src.length;

        int[][][] temp = new int[channelCount][][];
        int[][][] result = new int[channelCount][][];

        for (int i = 0; i < channelCount; i++) {
            temp[i] = new int[newWidth][oldHeight];
            result[i] = new int[newWidth][newHeight];
        }

        // A factor below one means shrinking; for example, 100 columns to 50 gives xFactor 0.5.
        double xFactor = newWidth / (double)oldWidth;
        double yFactor = newHeight / (double)oldHeight;

        // First pass - horizontal
        Contributor[] contributor = (Contributor[]) Array2.asArray(Array2.createArray(TypeHelper.getType(KernelResampleTransform.Contributor.class), newWidth));
        // When shrinking, the kernel is stretched over 1/xFactor source pixels so that it also
        // smooths. Example: radius 2 and xFactor 0.5 give radius 4 and room for floor(9) = 9 taps.
        if (xFactor < 1) {
            double radius = resampler.getRadius() / xFactor;
            for (int i = 0; i < newWidth; i++) {
                contributor[i].count = 0;
                contributor[i].weights = (Tap[]) Array2.asArray(Array2.createArray(TypeHelper.getType(KernelResampleTransform.Tap.class), TypeHelper.toInt(MathHelper.Floor(2 * radius + 1))));
                contributor[i].weightSum = 0;
                // Centre of output column i in source coordinates. For i = 0 and xFactor 0.5 it is
                // 1.0, so p runs from -3 to 5.
                double range = (i + .5) / xFactor;
                int start = TypeHelper.toInt(range - radius);
                int end = TypeHelper.toInt(range + radius);
                double extra = 0;
                for (int p = start; p <= end; p++) {
                    // Distance from the source pixel centre p + 0.5 to the output centre,
                    // converted to output units before the kernel is evaluated; for p = 0 above it
                    // is 0.25.
                    double c = resampler.evaluate((range - p - .5f) * xFactor);

                    // Near-zero weights and positions outside the plane are not kept as taps, but
                    // their weight is collected in extra so addResidual can hand it back to the
                    // kept taps.
                    if (MathHelper.Abs(c) < 1e-8 || p < 0 || p >= oldWidth) {
                        extra += c;
                        continue;
                    }
                    KernelResampleTransform.Contributor tempVar = contributor[i];
                    contributor[i].weights[tempVar.count].index = p;
                    contributor[i].weights[tempVar.count].weight = c;
                    contributor[i].weightSum += c;
                    contributor[i].count++;
                }
                // addResidual takes a one-element holder whose element is contributor[i] itself,
                // so its changes land in place.
                Contributor[] tempArray = new Contributor[] { contributor[i] };
                addResidual(tempArray, extra);
                tempArray[0].copyTo(contributor[i]);
            }
        } else {
            // When enlarging, the kernel keeps its own radius in source pixels. Example: 10 to 20
            // columns with i = 3 gives range 1.75, and with radius 2 p runs from floor(-0.25) = -1
            // to ceil(3.75) = 4.
            for (int i = 0; i < newWidth; i++) {
                contributor[i].count = 0;
                contributor[i].weights = (Tap[]) Array2.asArray(Array2.createArray(TypeHelper.getType(KernelResampleTransform.Tap.class), TypeHelper.toInt(MathHelper.Floor(2 * resampler.getRadius() + 1))));
                contributor[i].weightSum = 0;
                double range = (i + .5) / xFactor;
                int start = TypeHelper.toInt(MathHelper.Floor(range - resampler.getRadius()));
                int end = TypeHelper.toInt(MathHelper.Ceiling(range + resampler.getRadius()));
                double extra = 0;
                for (int p = start; p <= end; p++) {
                    // The kernel is evaluated directly at the source-pixel distance; for p = 1
                    // above that is 0.25.
                    double c = resampler.evaluate(range - p - .5f);

                    if (MathHelper.Abs(c) < 1e-8 || p < 0 || p >= oldWidth) {
                        extra += c;
                        continue;
                    }

                    KernelResampleTransform.Contributor tempVar = contributor[i];
                    contributor[i].weights[tempVar.count].index = p;
                    contributor[i].weights[tempVar.count].weight = c;
                    contributor[i].weightSum += c;
                    contributor[i].count++;
                }
                Contributor[] tempArray = new Contributor[] { contributor[i] };
                addResidual(tempArray, extra);
                tempArray[0].copyTo(contributor[i]);
            }
        }

        // First pass - go through each line that needs to be rescaled
        double[] weightSum = new double[] {0};
        // One-element arrays act as output parameters for accumulateWeights and are reset for each
        // output pixel; valueSum is reused in the vertical pass.
        double[] valueSum = new double[] {0};
        for (int ch = 0; ch < channelCount; ch++) {
            for (int yy = 0; yy < oldHeight; yy++) {
                for (int xx = 0; xx < newWidth; xx++) {
                    // Each output pixel works on a copy of its column's contributor, and that copy
                    // still shares the Tap array.
                    Contributor contrib = contributor[xx].copy();
                    weightSum[0] = 0;
                    valueSum[0] = 0;
                    // Only channels 0 to 2 (blue, green, red) test coverage, so alpha is a plain
                    // weighted sum. transpose is true because the source planes are indexed [x][y]
                    // and these taps run along x.
                    boolean has_mixed_coverage = ch < 3 && hasMixedCoverage(src, contrib.copy(), yy, true);
                    accumulateWeights(src, contrib, ch, yy, has_mixed_coverage, weightSum, valueSum);
                    double sum = weightSum[0];
                    double val = valueSum[0];
                    // With mixed coverage the divisor covers only taps whose stored alpha is
                    // nonzero, so the colour is a weighted mean of covered pixels. Otherwise the
                    // contributor's full weightSum, residual included, is used. The result is
                    // clamped to 0..0xFFFF.
                    temp[ch][xx][yy] = TypeHelper.toIntClamped(MathHelper.Min(MathHelper.Max((val / (has_mixed_coverage ? sum : contrib.weightSum)), 0), 0xFFFF));
                }
            }
        }

        // Second pass - vertical
        contributor = (Contributor[]) Array2.asArray(Array2.createArray(TypeHelper.getType(KernelResampleTransform.Contributor.class), newHeight));
        // The vertical contributors are built the same way as the horizontal ones, with yFactor
        // and oldHeight in place of xFactor and oldWidth.
        if (yFactor < 1) {
            double radius = resampler.getRadius() / yFactor;
            for (int i = 0; i < newHeight; i++) {
                contributor[i].count = 0;
                contributor[i].weights = (Tap[]) Array2.asArray(Array2.createArray(TypeHelper.getType(KernelResampleTransform.Tap.class), TypeHelper.toInt(MathHelper.Floor(2 * radius + 1))));
                contributor[i].weightSum = 0;
                double range = (i + .5) / yFactor;
                int start = TypeHelper.toInt(range - radius);
                int end = TypeHelper.toInt(range + radius);
                double extra = 0;
                for (int p = start; p <= end; p++) {
                    double c = resampler.evaluate((range - p - .5f) * yFactor);

                    if (MathHelper.Abs(c) < 1e-8 || p < 0 || p >= oldHeight) {
                        extra += c;
                        continue;
                    }
                    KernelResampleTransform.Contributor tempVar = contributor[i];
                    contributor[i].weights[tempVar.count].index = p;
                    contributor[i].weights[tempVar.count].weight = c;
                    contributor[i].weightSum += c;
                    contributor[i].count++;
                }
                Contributor[] tempArray2 = new Contributor[] { contributor[i] };
                addResidual(tempArray2, extra);
                tempArray2[0].copyTo(contributor[i]);
            }
        } else {
            for (int i = 0; i < newHeight; i++) {
                contributor[i].count = 0;
                contributor[i].weights = (Tap[]) Array2.asArray(Array2.createArray(TypeHelper.getType(KernelResampleTransform.Tap.class), TypeHelper.toInt(MathHelper.Floor(2 * resampler.getRadius() + 1))));
                contributor[i].weightSum = 0;
                double range = (i + .5) / yFactor;
                int start = TypeHelper.toInt(range - resampler.getRadius());
                int end = TypeHelper.toInt(range + resampler.getRadius());
                double extra = 0;
                for (int p = start; p <= end; p++) {
                    double c = resampler.evaluate(range - p - .5f);

                    if (MathHelper.Abs(c) < 1e-8 || p < 0 || p >= oldHeight) {
                        extra += c;
                        continue;
                    }
                    KernelResampleTransform.Contributor tempVar = contributor[i];
                    contributor[i].weights[tempVar.count].index = p;
                    contributor[i].weights[tempVar.count].weight = c;
                    contributor[i].weightSum += c;
                    contributor[i].count++;
                }
                Contributor[] tempArray2 = new Contributor[] { contributor[i] };
                addResidual(tempArray2, extra);
                tempArray2[0].copyTo(contributor[i]);
            }
        }

        // Second pass - go through each line that needs to be rescaled
        double overallResampleFactor = yFactor < 1 ? yFactor : 1;

        // count, sum and missing are per-pixel output holders for accumulateSamples and are reset
        // before each pixel.
        for (int ch = 0; ch < channelCount; ch++) {
            int[] count = new int[] {0};
            int[] sum = new int[] {0};
            int[] missing = new int[] {0};

            for (int xx = 0; xx < newWidth; xx++) {
                for (int yy = 0; yy < newHeight; yy++) {
                    double val = 0;
                    Contributor contrib = contributor[yy].copy();

                    // temp is indexed [x][y] and these taps run along y, so transpose is false.
                    boolean has_mixed_coverage = false;
                    if (ch < 3) {
                        has_mixed_coverage = hasMixedCoverage(temp, contrib.copy(), xx, false);
                    }

                    // Every holder is reset per pixel; valueSum starts at val, which is zero here.
                    count[0] = 0;
                    valueSum[0] = val;
                    sum[0] = 0;
                    missing[0] = 0;
                    accumulateSamples(contrib, temp, ch, xx, has_mixed_coverage, count, valueSum, sum, missing);
                    int c = count[0];
                    val = valueSum[0];
                    int s = sum[0];
                    // Under mixed coverage, uncovered taps add nothing to val at first, and
                    // applyEdgeCorrection then adds their weight times the mean colour of the
                    // covered taps.
                    val = applyEdgeCorrection(has_mixed_coverage, missing[0], c, s, contrib, temp, xx, val);
                    // Vertical sums are not divided by weightSum. When shrinking, the stretched
                    // kernel is sampled every yFactor units, so its values add up to about
                    // 1/yFactor times its integral, and multiplying by yFactor scales that back.
                    // The result is clamped to 0..0xFFFF.
                    int clamped = TypeHelper.toIntClamped(MathHelper.Min(MathHelper.Max(val * overallResampleFactor, 0), 0xFFFF));
                    result[ch][xx][yy] = clamped;
                }
            }
        }
        return result;
    }

    /**
     * Spreads the weight of dropped taps evenly over the kept ones and adds it to weightSum, so
     * the total matches the sum of every evaluated kernel value. Example: three kept taps and
     * extra 0.3 add 0.1 to each. With no kept taps the loop does not run and only weightSum
     * changes.
     */
    private static void addResidual(Contributor[] contrib, double extra) {
        if (extra == 0) {
            return;
        }
        for (int p = 0; p < contrib[0].count; p++) {
            contrib[0].weights[p].weight += extra / contrib[0].count;
        }
        contrib[0].weightSum += extra;
    }

    /**
     * Vertical-pass accumulator over temp planes indexed [x][y]. Under mixed coverage, covered
     * taps add to out_valueSum, raise out_count and add their raw colour to out_sum, while
     * uncovered taps only raise out_missing. Without mixed coverage every tap is weighted in.
     */
    private static void accumulateSamples(Contributor _contrib, int[][][] _temp, int ch, int xx, boolean has_mixed_coverage, int[] out_count, double[] out_valueSum, int[] out_sum, int[] out_missing) {
        for (int p = 0; p < _contrib.count; p++) {
            double weight = _contrib.weights[p].weight;
            // Near-zero weights are skipped and counted neither as covered nor as missing.
            if (MathHelper.Abs(weight) < 1e-8) {
                continue;
            }
            int index = _contrib.weights[p].index;
            int color = _temp[ch][xx][index];
            int alpha = _temp[3][xx][index];

            if (has_mixed_coverage) {
                if ((alpha & 0xFFFF) > 0) {
                    out_count[0]++;
                    out_valueSum[0] += ((color & 0xFFFF) * weight);
                    out_sum[0] += (color & 0xFFFF);
                } else {
                    out_missing[0] = out_missing[0] + 1;
                }
            } else {
                out_valueSum[0] += (color & 0xFFFF) * weight;
            }
        }
    }

    /**
     * Horizontal-pass accumulator; temp is indexed [x][y] and xx is the row. Under mixed coverage
     * only covered taps add to both the value and out_weightSum, which gives the caller a divisor
     * for just those taps.
     */
    private static void accumulateWeights(int[][][] temp, Contributor _contrib, int ch, int xx, boolean has_mixed_coverage, double[] out_weightSum, double[] valueSum) {
        for (int p = 0; p < _contrib.count; p++) {
            double weight = _contrib.weights[p].weight;

            if (MathHelper.Abs(weight) < 1e-8) {
                continue;
            }
            int color = temp[ch][_contrib.weights[p].index][xx];
            if (has_mixed_coverage) {
                if ((temp[3][_contrib.weights[p].index][xx] & 0xFFFF) > 0) {
                    out_weightSum[0] += weight;
                    valueSum[0] += (color & 0xFFFF) * weight;
                }
            } else {
                valueSum[0] += (color & 0xFFFF) * weight;
            }
        }
    }

        /**
         * Fills uncovered taps with the unweighted integer mean of the covered colours. Example:
         * covered colours 100 and 200 give 150, so an uncovered tap of weight 0.25 adds 37.5.
         * Without mixed coverage, with no missing tap or with no covered tap, val is returned
         * unchanged.
         */
        private static double applyEdgeCorrection(boolean has_mixed_coverage, int missing, int count, int sum, Contributor contrib, int[][][] temp, int xx, double val) {
        if (has_mixed_coverage && missing > 0 && count > 0) {
            int averageColor = sum / count;
            for (int p = 0; p < contrib.count; p++) {
                // Fill uncovered taps with the average of the covered ones:
                double weight = contrib.weights[p].weight;

                if (MathHelper.Abs(weight) < 1e-8) {
                    continue;
                }
                int index = contrib.weights[p].index;
                int alpha = temp[3][xx][index];

                // Inside this block has_mixed_coverage is already true, so only the alpha test
                // decides.
                boolean pixel_is_invalid = has_mixed_coverage && (alpha & 0xFFFF) <= 0;
                if (pixel_is_invalid) {
                    val += (averageColor * weight);
                }
            }
        }
        return val;
    }

    /**
     * Reports whether the taps see both zero and nonzero stored alpha, stopping at the first tap
     * that completes the pair; a contributor with no taps reports false. transpose reads
     * [index][xx] for taps along x and [xx][index] for taps along y.
     */
    private static boolean hasMixedCoverage(int[][][] temp, Contributor _contrib, int xx, boolean transpose) {
        boolean foundZeroCoverage = false;
        boolean foundMaxCoverage = false;
        boolean has_mixed_coverage = false;
        for (int p = 0; p < _contrib.count; p++) {
            int alpha = transpose ? temp[3][_contrib.weights[p].index][xx] : temp[3][xx][_contrib.weights[p].index];

            // check current value alpha
            if ((alpha & 0xFFFF) > 0) {
                foundMaxCoverage = true;
            } else {
                foundZeroCoverage = true;
            }

            // check if we have enough information
            if (foundZeroCoverage && foundMaxCoverage) {
                has_mixed_coverage = true;
                break;
            }
        }
        return has_mixed_coverage;
    }

    /**
     * Unpacks row-major ARGB ints into four planes indexed [x][y]: 0 blue, 1 green, 2 red, 3
     * alpha. Each plane is edgePadding larger on every side, and the padding repeats the nearest
     * edge pixel.
     */
    private static int[][][] splitChannels(int[] src, int oldWidth, int oldHeight, int edgePadding, boolean preserveEdges) {
        int paddedWidth = oldWidth + 2 * edgePadding;
        int paddedHeight = oldHeight + 2 * edgePadding;
        int channelCount = 4;

        int[][][] dest = new int[channelCount][][];
        for (int i = 0; i < channelCount; i++) {
            dest[i] = new int[paddedWidth][paddedHeight];
        }

        int p = 0;
        for (int yyy = 0; yyy < paddedHeight; yyy++) {
            // Coordinates are clamped to the image; with edgePadding 2, padded rows 0 and 1 both
            // read source row 0.
            int yy = yyy - edgePadding;
            if (yy < 0) {
                yy = 0;
            }
            if (yy >= oldHeight) {
                yy = oldHeight - 1;
            }
            for (int xxx = 0; xxx < paddedWidth; xxx++) {
                int xx = xxx - edgePadding;
                if (xx < 0) {
                    xx = 0;
                }
                if (xx >= oldWidth) {
                    xx = oldWidth - 1;
                }
                p = src[yy * oldWidth + xx];
                byte tempRed = (byte) ((p >> 16) & 0xFF);
                byte tempGreen = (byte) ((p >> 8) & 0xFF);
                byte tempBlue = (byte) (p & 0xFF);
                byte tempAlpha = (byte) ((p >> 24) & 0xFF);
                // With edge corrections alpha is stored as 255 - a, so a fully opaque pixel is
                // stored as 0 and counts as uncovered in the coverage tests; mergeChannels inverts
                // it back.
                if (preserveEdges) {
                    tempAlpha = (byte) ~(tempAlpha & 0xFF);
                }

                int iBlue = tempBlue & 0xFF;
                int iGreen = tempGreen & 0xFF;
                int iRed = tempRed & 0xFF;
                int iAlpha = tempAlpha & 0xFF;

                dest[3][xxx][yyy] = iAlpha;
                dest[2][xxx][yyy] = iRed;
                dest[1][xxx][yyy] = iGreen;
                dest[0][xxx][yyy] = iBlue;
            }
        }
        return dest;
    }

    /**
     * Crops the central width-by-height window from planes that may be larger than the output,
     * clamps each channel to 0..255 and packs ARGB in row-major order.
     */
    private static int[] mergeChannels(int[][][] temp, int width, int height, boolean preserveEdges) {
        int oldWidth = temp[0].length;
        int oldHeight = temp[0][0].length;

        // The border is half the extra size, rounded: 28 plane columns and a width of 20 give 4,
        // and unpadded planes give 0.
        int xBorder = TypeHelper.toInt(MathHelper.RoundToEven((oldWidth - width) / 2.0));
        int yBorder = TypeHelper.toInt(MathHelper.RoundToEven((oldHeight - height) / 2.0));
        int[] res = new int[width * height];
        int p = 0;

        for (int yy = 0; yy < height; yy++) {
            for (int xx = 0; xx < width; xx++) {
                int x = xBorder + xx;
                int y = yBorder + yy;
                byte a = (byte) MathHelper.Min(MathHelper.Max(temp[3][x][y], 0), 255);
                byte r = (byte) MathHelper.Min(MathHelper.Max(temp[2][x][y], 0), 255);
                byte g = (byte) MathHelper.Min(MathHelper.Max(temp[1][x][y], 0), 255);
                byte b = (byte) MathHelper.Min(MathHelper.Max(temp[0][x][y], 0), 255);
                // Undoes the alpha inversion that splitChannels applies when edge corrections are
                // on.
                if (preserveEdges) {
                    a = (byte) (~(a & 0xFF));
                }
                res[p++] = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
            }
        }
        return res;
    }
}
