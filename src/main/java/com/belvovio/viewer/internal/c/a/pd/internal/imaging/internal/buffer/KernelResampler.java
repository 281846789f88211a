/*
 * Resizes a packed ARGB image with a separable filter kernel supplied by a KernelStrategy.
 * resample splits the pixels into per-channel byte grids and pads each grid with five mirrored
 * rows above and below. It filters rows horizontally into horizontalBuffers, filters the columns
 * of that result vertically into verticalBuffers, then crops the padding back off and repacks
 * ARGB. computeContributions precomputes, for every output column or row, which source samples
 * contribute and with what weights. The grids are instance fields that each step writes for the
 * next one to read, so they are overwritten by every resample call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.raster.ByteGrid;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.structs.CloneableBase;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.structs.EntryFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.structs.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;

class KernelResampler implements Resampler {

    private final KernelStrategy kernelStrategy;
    /**
     * Padded source channel grids in alpha, red, green, blue order; set by resample and read by
     * the horizontal pass.
     */
    private ByteGrid[] channels;
    /**
     * Horizontal pass output per channel: the new width by the padded source height.
     */
    private ByteGrid[] horizontalBuffers;
    /**
     * Vertical pass output per channel: the new width by the scaled padded height, later cropped
     * by packArgb.
     */
    private ByteGrid[] verticalBuffers;

    public KernelResampler(KernelStrategy kernelStrategy) {
        this.kernelStrategy = kernelStrategy;
        if (this.kernelStrategy == null) throw new ArgumentNullException("kernelStrategy");
        this.verticalBuffers = new ByteGrid[4];
    }

    @Override
    public int[] resample(int[] pixels, int width, int newWidth, int newHeight) {
        ArgbSplitter splitter = new ArgbSplitter(pixels, width);
        int channelsCount = splitter.getChannels();
        horizontalBuffers = new ByteGrid[channelsCount];
        verticalBuffers = new ByteGrid[channelsCount];

        // Rows mirrored above and below the source before vertical filtering
        int padding = 5;

        int srcWidth = splitter.getWidth();
        int srcHeight = splitter.getHeight();
        int paddedHeight = srcHeight + 2 * padding;

        double scaleWidth = (double) newWidth / srcWidth;
        double scaleHeight = (double) newHeight / srcHeight;

        // The vertical target covers the padded height, so the padding is scaled too. For example,
        // 50 source rows resized to 100 give a padded height of 60 at scale 2, so 120 rows, from
        // which packArgb later crops 10 rows at the top and bottom to leave 100.
        int scaledHeight = (int) MathUtils.ceiling(scaleHeight * paddedHeight);

        channels = new ByteGrid[]{
                this.padImage(splitter.getAlpha(), padding),
                this.padImage(splitter.getRed(), padding),
                this.padImage(splitter.getGreen(), padding),
                this.padImage(splitter.getBlue(), padding),
        };

        for (int i = 0; i < channelsCount; i++) {
            horizontalBuffers[i] = new ByteGrid(newWidth, paddedHeight);
            verticalBuffers[i] = new ByteGrid(newWidth, scaledHeight);
        }

        // The horizontal pass runs over all padded rows so that the vertical pass can also read
        // the mirrored rows.
        ContributionRow[] xCoordinates = computeContributions(srcWidth, newWidth, scaleWidth);
        applyPass(newWidth, paddedHeight, channelsCount, xCoordinates, true);

        // The vertical weights map padded rows to scaled rows, using the height scale computed
        // from the unpadded sizes.
        ContributionRow[] yCoordinates = computeContributions(paddedHeight, scaledHeight, scaleHeight);
        applyPass(newWidth, scaledHeight, channelsCount, yCoordinates, false);

        return packArgb(newWidth, newHeight);
    }

    private ContributionRow[] computeContributions(int srcSize, int newSize, double scale) {
        ContributionRow[] rows;
        // createArray fills each slot through the factory registered in the static block, and
        // rows[i] and weights[idx] are then used without null checks.
        rows = (ContributionRow[]) ArrayUtils.toArray(ArrayUtils.createArray(TypeHelper.getFactory(ContributionRow.class), newSize));

        double w0 = this.kernelStrategy.getRadius();
        // When shrinking, the support widens by 1/scale so that each output sample averages over
        // all the source samples it covers; e.g. radius 3 at scale 0.5 gives 6.
        double w = scale < 1.0 ? w0 / scale : w0;

        for (int i = 0; i < newSize; i++) {
            int idx = 0;
            ContributionRow row = rows[i];
            row.weights = (WeightedIndex[]) ArrayUtils.toArray(ArrayUtils.createArray(TypeHelper.getFactory(WeightedIndex.class),
                    (int) MathUtils.floor(2 * w + 1)));
            row.weightSum = 0;
            // Center of output sample i in source coordinates; e.g. scale 2 and i = 3 give x =
            // 1.75.
            double x = (i + 0.5) / scale;

            int left = (int) MathUtils.floor(x - w);
            int right = (int) MathUtils.ceiling(x + w);

            for (int j = left; j <= right; j++) {
                // The kernel argument is the distance from x to the center of source sample j,
                // compressed by scale when shrinking to match the widened support; with x = 1.75
                // and j = 1 it is 0.25.
                double weight = kernelStrategy.getWeight((x - j - 0.5) * (scale < 1.0 ? scale : 1.0));
                // Taps with zero weight or outside 0..srcSize-1 are dropped, so near the edges
                // fewer taps remain and weightSum covers only the kept ones.
                if (weight == 0.0 || j < 0 || j >= srcSize) continue;
                row.weights[idx].index = j;
                row.weights[idx].weight = weight;
                row.weightSum += weight;
                idx++;
            }

            WeightedIndex[][] weightsRef = {row.weights};
            ArrayUtils.resize(weightsRef, idx);
            row.weights = weightsRef[0];
        }

        return rows;
    }

    private void applyPass(int width, int height, int channelsCount, ContributionRow[] coordinates, boolean horizontal) {
        // In the horizontal pass, i walks output columns and j walks source rows; in the vertical
        // pass, i walks output rows and j walks columns, reading the horizontal result.
        int maxI = horizontal ? width : height;
        int maxJ = horizontal ? height : width;

        for (int channel = 0; channel < channelsCount; channel++) {
            ByteGrid srcBuffer = channels[channel];
            ByteGrid horizontalBuffer = horizontalBuffers[channel];
            ByteGrid verticalBuffer = verticalBuffers[channel];

            for (int j = 0; j < maxJ; j++) {
                for (int i = 0; i < maxI; i++) {
                    double v = 0.0;
                    ContributionRow row = coordinates[i];
                    for (int k = 0; k < row.weights.length; k++) {
                        WeightedIndex index = row.weights[k];
                        if (index.weight == 0.0) continue;

                        if (horizontal) {
                            v += index.weight * (srcBuffer.get(index.index, j) & 0xff);
                        } else {
                            v += index.weight * (horizontalBuffer.get(j, index.index) & 0xff);
                        }
                    }

                    if (horizontal) {
                        // Dividing by weightSum renormalizes rows that lost taps at the edges. The
                        // clamp keeps sums outside 0..255 from wrapping in the byte cast, e.g.
                        // 270.2 is stored as 255. The cast also truncates, so 127.9 becomes 127.
                        horizontalBuffer.set(i, j, (byte) MathUtils.min(MathUtils.max(v / row.weightSum, 0.0), 255.0));
                    } else {
                        verticalBuffer.set(j, i, (byte) MathUtils.min(MathUtils.max(v / row.weightSum, 0.0), 255.0));
                    }
                }
            }
        }
    }

    private int[] packArgb(int width, int height) {
        int[] pixels = new int[width * height];
        int pIdx = 0;

        // Each channel is cropped to the requested height, dropping the scaled padding rows from
        // both ends.
        ByteGrid[] adjustedBuffers = new ByteGrid[]{
                cropImage(verticalBuffers[0], height),
                cropImage(verticalBuffers[1], height),
                cropImage(verticalBuffers[2], height),
                cropImage(verticalBuffers[3], height),
        };

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Grid 0 is alpha and goes to the top byte, and grids 1 to 3 are red, green and
                // blue, matching the order in which resample built channels.
                pixels[pIdx++] = ((adjustedBuffers[1].get(i, j) & 0xff) << 16) |
                        ((adjustedBuffers[2].get(i, j) & 0xff) << 8) |
                        ((adjustedBuffers[3].get(i, j) & 0xff) << 0) |
                        ((adjustedBuffers[0].get(i, j) & 0xff) << 24);
            }
        }

        return pixels;
    }

    /**
     * Returns a grid that is edgeArea rows taller on each side, with the original in the middle
     * and the border rows reflected about each edge, edge row included. With edgeArea 5, padded
     * row 4 copies row 5 (the first source row), row 3 copies row 6, and so on.
     */
    private static ByteGrid padImage(ByteGrid original, int edgeArea) {
        int w = original.getWidth();
        int h = original.getHeight();

        ByteGrid extended = new ByteGrid(w, h + 2 * edgeArea);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                extended.set(i, j + edgeArea, original.get(i, j));
            }
        }

        for (int dist = 0, weight = 1; dist < edgeArea; dist++, weight += 2) {
            for (int i = 0; i < w; i++) {
                extended.set(i, dist + edgeArea - weight, extended.get(i, dist + edgeArea));
                // Bottom mirror: row h+edgeArea copies row h+edgeArea-1, the last source row, and
                // each further row reaches one row higher.
                extended.set(i, dist + h + edgeArea, extended.get(i, dist + h + edgeArea - weight));
            }
        }

        return extended;
    }

    private static ByteGrid cropImage(ByteGrid original, int newHeight) {
        int width = original.getWidth();
        int originalHeight = original.getHeight();

        if (originalHeight < newHeight) {
            throw new DecompressionException(StringUtils.format("Invalid image height", new Object[0]));
        }

        int diff = originalHeight - newHeight;
        // The offset is half the surplus rounded up, so an odd surplus drops one more row at the
        // top; e.g. a surplus of 7 gives offset 4.
        int offset = diff % 2 == 0 ? diff / 2 : diff / 2 + 1;

        ByteGrid cropped = new ByteGrid(width, newHeight);

        for (int j = 0; j < newHeight; j++) {
            for (int i = 0; i < width; i++) {
                cropped.set(i, j, original.get(i, j + offset));
            }
        }

        return cropped;
    }

    static {
        // These factories let ArrayUtils.createArray build arrays already populated with fresh
        // ContributionRow and WeightedIndex objects.
        TypeHelper.registerFactory(ContributionRow.class, new EntryFactory() {
            public ContributionRow createInstance() {
                return new ContributionRow();
            }

            @Override
            public Object newInstance() {
                return createInstance();
            }
        });

        TypeHelper.registerFactory(WeightedIndex.class, new EntryFactory() {
            public WeightedIndex createInstance() {
                return new WeightedIndex();
            }

            @Override
            public Object newInstance() {
                return createInstance();
            }
        });
    }

    private static class WeightedIndex extends CloneableBase {
        /**
         * Scratch buffer reused by hashCode for the bytes of weight; every hashCode call writes
         * into it.
         */
        private final byte[] hashBytes = new byte[8];
        private int index;
        private double weight;

        public WeightedIndex() {
        }

        public void copyTo(WeightedIndex another) {
            another.index = index;
            another.weight = weight;
        }

        public WeightedIndex copy() {
            WeightedIndex another = new WeightedIndex();
            this.copyTo(another);
            return another;
        }

        private boolean sameAs(WeightedIndex another) {
            return another.index == this.index && another.weight == this.weight;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof WeightedIndex)) {
                return false;
            } else {
                return this.sameAs((WeightedIndex) o);
            }
        }

        @Override
        public int hashCode() {
            BitConverter2.DEFAULT.writeDouble(this.weight, this.hashBytes, 0);
            int hash = this.index;

            for (int i = 0; i < this.hashBytes.length; ++i) {
                // Each byte of the weight is shifted by 0, 8, 16 or 24 bits in turn and XORed into
                // the index.
                hash ^= this.hashBytes[i] << 8 * (i & 3);
            }

            return hash;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyTo((WeightedIndex) o);
        }
    }

    /**
     * Kernel taps for one output sample plus the sum of their weights, which applyPass uses as the
     * divisor.
     */
    private static class ContributionRow extends CloneableBase {
        private final byte[] hashBytes = new byte[8];
        private WeightedIndex[] weights;
        private double weightSum;

        public ContributionRow() {
        }

        public void copyTo(ContributionRow another) {
            // The weights array reference is shared, so a copy and its source see the same taps.
            another.weights = this.weights;
            another.weightSum = this.weightSum;
        }

        public ContributionRow copy() {
            ContributionRow another = new ContributionRow();
            this.copyTo(another);
            return another;
        }

        private boolean sameAs(ContributionRow another) {
            return ObjectUtils.areEqual(another.weights, this.weights) && another.weightSum == this.weightSum;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof ContributionRow)) {
                return false;
            } else {
                return this.sameAs((ContributionRow) o);
            }
        }

        @Override
        public int hashCode() {
            BitConverter2.DEFAULT.writeDouble(this.weightSum, this.hashBytes, 0);
            int hash = 0;
            WeightedIndex[] items;
            if (this.weights != null) {
                items = this.weights;

                for (WeightedIndex weight : items) {
                    hash ^= weight.hashCode();
                }
            }

            for (int i = 0; i < this.hashBytes.length; ++i) {
                hash ^= this.hashBytes[i] << 8 * (i & 3);
            }

            return hash;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyTo((ContributionRow) o);
        }
    }
}
