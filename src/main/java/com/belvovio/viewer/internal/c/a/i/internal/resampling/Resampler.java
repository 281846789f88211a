/*
 * Scales a packed ARGB int image to a target width and height with a separable filter whose
 * weights come from the supplied ResamplingKernel. resample splits the image into alpha, red,
 * green and blue byte planes and pads each by five mirrored rows. It filters rows into
 * verticalKernels, then filters columns of that result into intermediateKernels, and packPixels
 * crops the padding and repacks the planes. Alpha, plane 0, is the reference: where a window
 * covers both zero and non-zero alpha, zero-alpha colour samples are left out or replaced by the
 * mean of the others.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.vendor.bundled.imaging.errors.ImagingException2;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.encoding.binary.FloatColorWriter;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.matrix.ByteMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

class Resampler implements Resampler2 {
    static {
        TypeHelper.registerFactory(WeightedColumn.class, new ObjectFactory() {
            public WeightedColumn create() {
                return new WeightedColumn();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });

        TypeHelper.registerFactory(Tap.class, new ObjectFactory() {
            public Tap create() {
                return new Tap();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }

    /**
     * Supplies getSupport, the half-width of the sample window, and weight, the filter value at a
     * distance.
     */
    private final ResamplingKernel kernelStrategy;
    private ByteMatrix[] horizontalKernels;
    private ByteMatrix[] verticalKernels;
    private ByteMatrix[] intermediateKernels;

    public Resampler(ResamplingKernel kernelStrategy) {
        this.kernelStrategy = kernelStrategy;

        if (this.kernelStrategy == null) {
            throw new ArgumentNullException("kernelStrategy");
        }

        // Holds four null entries until resample replaces the array with one sized to the plane
        // count.
        intermediateKernels = new ByteMatrix[4];
    }

    @Override
    public int[] resample(int[] packedArgb, int sourceWidth, int targetWidth, int targetHeight) {
        PackedInt32Image p = new PackedInt32Image(packedArgb, sourceWidth);
        int planes = p.getChannelCount();
        verticalKernels = new ByteMatrix[planes];
        intermediateKernels = new ByteMatrix[planes];
        // Padding rows let windows near the top and bottom edges read mirrored image rows instead
        // of being cut off.
        final int pad = 5;
        int actualHeight = p.getHeight() + 2 * pad;
        double rx = ((double) targetWidth) / p.getWidth();
        // ry comes from the unpadded height but is applied to the padded height, so the padding
        // scales along with the image. Example: height 100 to 50 gives ry 0.5, padded height 110
        // and targetAwareHeight 55; cropKernel later removes the 5 extra rows.
        double ry = targetHeight / ((double) p.getHeight());
        int targetAwareHeight = (int) MathHelper.Ceiling(ry * actualHeight);
        // Indexes 0 to 3 are alpha, red, green and blue; packPixels reads the same four indexes
        // from intermediateKernels.
        horizontalKernels = new ByteMatrix[]{extendKernel(p.getAlpha(), pad), extendKernel(p.getRed(), pad), extendKernel(p.getGreen(), pad), extendKernel(p.getBlue(), pad)};
        for (int i = 0; i < planes; i++) {
            verticalKernels[i] = new ByteMatrix(targetWidth, actualHeight);
            intermediateKernels[i] = new ByteMatrix(targetWidth, targetAwareHeight);
        }

        // The horizontal pass filters every padded row into verticalKernels, which the vertical
        // pass then reads, so the two calls must run in this order.
        applyKernelPass(targetWidth, actualHeight, planes, buildContributions(p.getWidth(), targetWidth, rx), true);
        applyKernelPass(targetWidth, targetAwareHeight, planes, buildContributions(actualHeight, targetAwareHeight, ry), false);
        return packPixels(targetWidth, targetHeight);
    }

    /**
     * The centre of output sample t maps to (t + 0.5) / scale in source coordinates. When
     * shrinking, the window widens to support / scale and distances are multiplied by scale, which
     * stretches the filter. Example: scale 0.5 with support 1 gives half-width 2; t = 0 centres at
     * 1.0 and scans indexes -1 to 3, index -1 is dropped and index 0 gets weight(0.25).
     */
    private WeightedColumn[] buildContributions(int sourceDimension, int resampledDimension, double scale) {
        WeightedColumn[] weightedColumns = ((WeightedColumn[]) (WeightedColumn[]) Array2.fromObject(Array2.createArray(TypeHelper.getType(WeightedColumn.class), resampledDimension)));
        double width = scale < 1.0 ? kernelStrategy.getSupport() / scale : kernelStrategy.getSupport();
        for (int t = 0; t < resampledDimension; ++t) {
            final WeightedColumn column = weightedColumns[t];
            column.contributions = new ObjectList<Tap>();
            column.weightSum = 0.0;
            double sourcePosition = (t + 0.5) / scale;
            int startPosition = (int) MathHelper.Floor(sourcePosition - width);
            int endPosition = (int) MathHelper.Ceiling(sourcePosition + width);
            for (int innerIndex = startPosition; innerIndex <= endPosition; ++innerIndex) {
                double weightingFactor = kernelStrategy.weight((sourcePosition - innerIndex - 0.5) * (scale < 1.0 ? scale : 1.0));
                // Zero weights and indexes outside the source are dropped, so weightSum covers
                // only the kept taps and edge windows are normalised by their partial sum.
                if (weightingFactor != 0.0 && innerIndex >= 0 && innerIndex < sourceDimension) {
                    Tap tap = new Tap();
                    tap.sourceIndex = innerIndex;
                    tap.weight = weightingFactor;
                    weightedColumns[t].contributions.addItem(tap);
                    column.weightSum += weightingFactor;
                }
            }
        }

        return weightedColumns;
    }

    /**
     * Horizontal: j is the output column and i the row. Vertical: j is the output row and i the
     * column, with get/set arguments swapped to match. The plane loop is outermost.
     */
    private void applyKernelPass(int targetWidth, int targetHeight, int planes, WeightedColumn[] columns, boolean horizontal) {
        int firstOuterCount = horizontal ? targetWidth : targetHeight;
        int secondOuterCount = horizontal ? targetHeight : targetWidth;
        // One-element arrays carry running totals into and out of the static accumulateTap; the
        // loop copies them in before each call and reads them back afterwards.
        double[] referenceTotal = new double[]{0.0};
        double[] nonEmptyPixelsTotal = new double[]{0.0};
        int[] nonEmptyPixelsCount = new int[]{0};
        int[] emptyPixelsCount = new int[]{0};
        for (int p = 0; p < planes; p++) {
            for (int i = 0; i < secondOuterCount; i++) {
                for (int j = 0; j < firstOuterCount; j++) {
                    double kernelResponse = 0.0;
                    boolean hasEmptyPixels = false;
                    double normalizingFactor = 0.0;
                    double nonEmptyPixelsAverage = 0.0;
                    WeightedColumn contribution = columns[j];
                    int contributionCount = contribution.contributions.size();
                    int emptyPixels = 0;
                    int nonEmptyPixels = 0;
                    // Alpha never takes the mixed path. In the vertical pass the reference is the
                    // horizontally filtered alpha in verticalKernels[0].
                    if (p > 0) {
                        hasEmptyPixels = hasMixedSigns(contribution, i, horizontal);
                    }

                    for (int k = 0; k < contributionCount; k++) {
                        Tap tap = contribution.contributions.get_Item(k);
                        double weight = tap.weight;
                        if (weight == 0.0) {
                            continue;
                        }

                        int sourceRow = tap.sourceIndex;
                        referenceTotal[0] = normalizingFactor;
                        nonEmptyPixelsTotal[0] = nonEmptyPixelsAverage;
                        nonEmptyPixelsCount[0] = nonEmptyPixels;
                        emptyPixelsCount[0] = emptyPixels;
                        byte valueToApply;
                        byte referenceValue;
                        if (horizontal) {
                            valueToApply = horizontalKernels[p].get(sourceRow, i);
                            referenceValue = horizontalKernels[0].get(sourceRow, i);
                        } else {
                            valueToApply = verticalKernels[p].get(i, sourceRow);
                            referenceValue = verticalKernels[0].get(i, sourceRow);
                        }

                        kernelResponse = Resampler.accumulateTap(hasEmptyPixels, referenceValue, kernelResponse, valueToApply, weight, referenceTotal, nonEmptyPixelsTotal, nonEmptyPixelsCount, emptyPixelsCount);
                        normalizingFactor = referenceTotal[0];
                        nonEmptyPixelsAverage = nonEmptyPixelsTotal[0];
                        nonEmptyPixels = nonEmptyPixelsCount[0];
                        emptyPixels = emptyPixelsCount[0];
                    }

                    if (horizontal) {
                        // With mixed alpha the sum divides by the weight of non-zero-alpha taps
                        // only. Example: weights 0.25, 0.5, 0.25 over alpha 0, 255, 255 and red
                        // 10, 100, 200 give 100 over 0.75, about 133, which is clamped to 0..255.
                        double interimValue = Resampler.weightOrDefault(hasEmptyPixels, normalizingFactor, contribution);
                        verticalKernels[p].set(j, i, TypeHelper.toByte(MathHelper.Min(MathHelper.Max((kernelResponse / interimValue), 0.0), 255.0)));
                    } else {
                        // Transparent taps are filled with the average of the opaque ones, then the
                        // sum is divided by the column weight sum.
                        double normalizedValue = normalizeWeight(hasEmptyPixels, emptyPixels, nonEmptyPixels, nonEmptyPixelsAverage, contribution, i, kernelResponse);
                        // Same taps: the opaque average is 150, the transparent tap adds 0.25 *
                        // 150, and the total of 137.5 is divided by weightSum 1.0.
                        intermediateKernels[p].set(i, j, TypeHelper.toByte(MathHelper.Min(MathHelper.Max(normalizedValue / contribution.weightSum, 0.0), 255.0)));
                    }
                }
            }
        }
    }

    /**
     * On the mixed path only taps with non-zero reference alpha add their weighted value, their
     * weight, their unweighted value and a count; zero-alpha taps only increment the empty count.
     * Otherwise the totals are left untouched.
     */
    private static double accumulateTap(boolean mixedSigns, byte referenceValue, double kernelResponse, byte currentValue, double weight, double[] referenceTotal, double[] nonEmptyPixelsTotal, int[] nonEmptyPixelsCount, int[] emptyPixelsCount) {
        if (mixedSigns) {
            if ((referenceValue & 255) > 0) {
                kernelResponse += weight * (currentValue & 255);
                referenceTotal[0] += weight;
                nonEmptyPixelsTotal[0] += (currentValue & 255);
                nonEmptyPixelsCount[0]++;
            } else {
                emptyPixelsCount[0]++;
            }
        } else {
            kernelResponse += weight * (currentValue & 255);
        }

        return kernelResponse;
    }

    /**
     * Used only in the vertical pass. Each tap whose alpha in verticalKernels[0] is zero adds its
     * weight times the plain mean of the non-zero-alpha values.
     */
    private double normalizeWeight(boolean hasEmptyPixels, int emptyPixelsCount, int nonEmptyPixelsCount, double nonEmptyPixelsTotal, WeightedColumn contribution, int secondIndex, double kernelResponse) {
        if (hasEmptyPixels && emptyPixelsCount > 0 && nonEmptyPixelsCount > 0) {
            double nonEmptyPixelsAverage = nonEmptyPixelsTotal / nonEmptyPixelsCount;
            for (int k = 0; k < contribution.contributions.size(); k++) {
                double weight = contribution.contributions.get_Item(k).weight;
                int index = contribution.contributions.get_Item(k).sourceIndex;
                if ((verticalKernels[0].get(secondIndex, index) & 255) <= 0) {
                    kernelResponse += weight * nonEmptyPixelsAverage;
                }
            }
        }

        return kernelResponse;
    }

    /**
     * A zero divisor becomes 1, so a window with no kept taps gives 0 instead of NaN.
     */
    private static double weightOrDefault(boolean hasEmptyPixels, double normalizingFactor, WeightedColumn contribution) {
        double calculatedWeight = hasEmptyPixels ? normalizingFactor : contribution.weightSum;
        return calculatedWeight != 0.0 ? calculatedWeight : 1.0;
    }

    /**
     * Bytes are read unsigned, so the test is zero against positive. The loop stops at the tap
     * that completes the pair, and an empty window returns false.
     */
    private boolean hasMixedSigns(WeightedColumn contribution, int secondIndex, boolean horizontal) {
        boolean hasZero = false;
        boolean hasPositive = false;
        boolean mixedSigns = false;
        int contributionCount = contribution.contributions.size();
        for (int k = 0; k < contributionCount; k++) {
            int sourceIndex = contribution.contributions.get_Item(k).sourceIndex;
            byte referenceValue;
            if (horizontal) {
                referenceValue = horizontalKernels[0].get(sourceIndex, secondIndex);
            } else {
                referenceValue = verticalKernels[0].get(secondIndex, sourceIndex);
            }

            if ((referenceValue & 255) > 0) {
                hasPositive = true;
            } else {
                hasZero = true;
            }

            if (hasZero && hasPositive) {
                mixedSigns = true;
                break;
            }
        }

        return mixedSigns;
    }

    /**
     * Each output int is alpha << 24 | red << 16 | green << 8 | blue, filled row by row.
     */
    private int[] packPixels(int targetWidth, int targetHeight) {
        int destinationIndex = 0;
        int[] result = new int[targetWidth * targetHeight];
        ByteMatrix[] kernels = new ByteMatrix[]{cropKernel(intermediateKernels[0], targetHeight), cropKernel(intermediateKernels[1], targetHeight), cropKernel(intermediateKernels[2], targetHeight), cropKernel(intermediateKernels[3], targetHeight)};
        for (int i = 0; i < targetHeight; i++) {
            for (int j = 0; j < targetWidth; j++) {
                result[destinationIndex] = ((kernels[1].get(j, i) & 255) << 16) | ((kernels[2].get(j, i) & 255) << 8) | ((kernels[3].get(j, i) & 255) << 0) | ((kernels[0].get(j, i) & 255) << 24);
                destinationIndex++;
            }
        }

        return result;
    }

    // Adds pad rows above and below the plane, filled by mirroring the rows at each edge.
    private static ByteMatrix extendKernel(ByteMatrix kernel, int pad) {
        int kernelWidth = kernel.getWidth();
        int originalHeight = kernel.getHeight();
        ByteMatrix extendedKernel = new ByteMatrix(kernelWidth, originalHeight + 2 * pad);
        for (int r = 0; r < originalHeight; r++) {
            for (int i = 0; i < kernelWidth; i++) {
                extendedKernel.set(i, r + pad, kernel.get(i, r));
            }
        }

        int k0, k1;
        // Row pad - 1 - i copies row pad + i, and row originalHeight + pad + i copies row
        // originalHeight + pad - 1 - i, so each edge row appears twice. With pad 5, top rows 4 to
        // 0 copy rows 5 to 9.
        for (int i = 0, divider = 1; i < pad; i++, divider += 2) {
            k0 = pad + i;
            k1 = k0 - divider;
            int m0 = originalHeight - 1 + pad - i;
            int m1 = m0 + divider;
            for (int j = 0; j < kernelWidth; j++) {
                extendedKernel.set(j, k1, extendedKernel.get(j, k0));
                extendedKernel.set(j, m1, extendedKernel.get(j, m0));
            }
        }

        return extendedKernel;
    }

    // Keeps the centered targetHeight rows of the plane.
    private static ByteMatrix cropKernel(ByteMatrix kernel, int targetHeight) {
        int targetWidth = kernel.getWidth();
        int processedHeight = kernel.getHeight();
        if (processedHeight < targetHeight) {
            throw new ImagingException2(StringHelper.format("Invalid image height", new Object[0]));
        }

        // An odd surplus trims one more row from the top: 5 extra rows give offset 3, dropping 3
        // rows above and 2 below.
        int delta = processedHeight - targetHeight;
        int offset = delta % 2 == 0 ? delta / 2 : delta / 2 + 1;
        ByteMatrix croppedKernel = new ByteMatrix(targetWidth, targetHeight);
        for (int i = 0; i < targetHeight; i++) {
            for (int j = 0; j < targetWidth; j++) {
                croppedKernel.set(j, i, kernel.get(j, offset + i));
            }
        }

        return croppedKernel;
    }

    /**
     * Holds a source index and its weight. hashBuffer is per-instance scratch that hashCode
     * overwrites; copyTo copies only the index and weight.
     */
    private static class Tap extends DeepCloneable {
        private int sourceIndex;
        private double weight;
        private final byte[] hashBuffer = new byte[8];

        public Tap() {
        }

        public void copyTo(Tap dest) {
            dest.sourceIndex = this.sourceIndex;
            dest.weight = this.weight;
        }

        public Tap duplicate() {
            Tap result = new Tap();
            this.copyTo(result);
            return result;
        }

        private boolean sameAs(Tap other) {
            return other.sourceIndex == this.sourceIndex && other.weight == this.weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Tap)) {
                return false;
            }

            return this.sameAs((Tap) obj);
        }

        @Override
        public int hashCode() {
            // The eight weight bytes are sign-extended, shifted by 0, 8, 16 and 24 bits in turn
            // and XORed into the index.
            FloatColorWriter.writeDouble(this.weight, hashBuffer, 0);
            int hcValue = this.sourceIndex;
            for (int i = 0; i < hashBuffer.length; i++) {
                hcValue ^= hashBuffer[i] << ((i & 3) * 8);
            }

            return hcValue;
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object dest) {
            this.copyTo((Tap) dest);
        }
    }

    private static class WeightedColumn extends DeepCloneable {
        private ObjectList<Tap> contributions;
        private double weightSum;
        private final byte[] hashBuffer = new byte[8];

        public WeightedColumn() {
        }

        /**
         * Copies the list reference, so a duplicate or clone shares its taps with the original.
         */
        public void copyTo(WeightedColumn dest) {
            dest.contributions = this.contributions;
            dest.weightSum = this.weightSum;
        }

        public WeightedColumn duplicate() {
            WeightedColumn result = new WeightedColumn();
            this.copyTo(result);
            return result;
        }

        private boolean sameAs(WeightedColumn other) {
            return TypeNames.equalObjects(other.contributions, this.contributions) && other.weightSum == this.weightSum;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof WeightedColumn)) {
                return false;
            }

            return this.sameAs((WeightedColumn) obj);
        }

        @Override
        public int hashCode() {
            FloatColorWriter.writeDouble(this.weightSum, hashBuffer, 0);
            // Tap hashes are XORed, so tap order does not change the result; the weightSum bytes
            // are then mixed in as in Tap.
            int hcValue = 0;
            if (this.contributions != null) {
                Iterator iterator = this.contributions.iterator();
                while (iterator.hasNext()) {
                    hcValue ^= ((Tap) iterator.next()).hashCode();
                }
            }

            for (int i = 0; i < hashBuffer.length; i++) {
                hcValue ^= hashBuffer[i] << ((i & 3) * 8);
            }

            return hcValue;
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object dest) {
            this.copyTo((WeightedColumn) dest);
        }
    }
}
