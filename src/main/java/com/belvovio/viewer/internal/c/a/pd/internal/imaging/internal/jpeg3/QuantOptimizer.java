package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8.PathSegment4;

/**
 * Picks a filter level for each of the four segments. It uses accumulated SSIM scores when
 * statistics exist, and otherwise derives the level from the quantizer and sharpness.
 */
public class QuantOptimizer {

    private static final int maxPasses = 3;
    private static final double epsilon = 0.00000000001;

    private final PaintSource encoder;
    private final double[][] statistics;

    /**
     * Initializes a new instance of the {@link QuantOptimizer} class.
     *
     * @param encoder The VP8 encoder.
     */
    QuantOptimizer(PaintSource encoder) {
        this.encoder = encoder;
        // The array is shared with the context and written in place. When it is null,
        // resetStatistics and accumulateBlock do nothing and chooseQuantIndices uses the formula
        // branch.
        this.statistics = this.encoder.getContext().getStatistics();
    }

    /**
     * Compute most optimal quantizer (filter level) for each type of segment.
     */
    void chooseQuantIndices() {
        if (this.statistics != null) {
            for (int i = 0; i < 4; i++) {
                // Level 0 wins unless another level scores more than 0.001% higher. Because the
                // test is strict, ties keep the lower level.
                double maxValue = 1.00001 * this.statistics[i][0];
                int level = 0;

                for (int l = 1; l < 64; l++) {
                    double value = this.statistics[i][l];
                    if (value > maxValue) {
                        level = l;
                        maxValue = value;
                    }
                }

                // Keep the level with the best score.
                this.encoder.getContext().getBlocks()[i].setMaxLevel(level);
            }
        } else {
            if (this.encoder.getContext().getBlockCount() > 0) {
                int maxLevel = 0;
                int sharpness = this.encoder.getContext().getFilterParams().getSharpness() & 0xff;

                for (int i = 0; i < 4; i++) {
                    QuantBlock b = this.encoder.getContext().getBlocks()[i];

                    // Quantizer level times the dequant value at index 1, divided by 8: 20 and 40
                    // give 800 >> 3 = 100, which lookupSharpness clamps to 63.
                    int base_level = (b.getLevel() * b.getDequant().getValues()[1]) >> 3;
                    int level = lookupSharpness(sharpness, base_level);
                    // Only raises a segment's maximum level and never lowers it.
                    if (level > b.getMaxLevel()) {
                        b.setMaxLevel(level);
                    }
                    if (maxLevel < b.getMaxLevel()) {
                        maxLevel = b.getMaxLevel();
                    }
                }
                // The frame-wide level is the largest of the four segment levels.
                this.encoder.getContext().getFilterParams().setLevel((byte) maxLevel);
            }
        }
    }

    /**
     * Looks up the filter level for the given sharpness.
     *
     * @param sharpness The sharpness, 0 to 7.
     * @param level     The base level; values above 63 are clamped.
     * @return result
     */
    static int lookupSharpness(int sharpness, int level) {
        // Only the upper bound is clamped; level must be at least 0 to index the table.
        if (level >= 64) {
            level = 63;
        }

        Logger2.check((sharpness >= 0 && sharpness <= 7), "sharpness >= 0 && sharpness <= 7");

        // The mask limits the result to 0..255.
        return DrawingSettings.sharpnessTable[sharpness][level] & 0xff;
    }

    /**
     * Resets SSIM statistics.
     */
    void resetStatistics() {
        if (this.statistics != null) {
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 64; j++) {
                    this.statistics[i][j] = 0.0;
                }
            }
        }
    }

    /**
     * Accumulate statistics for one block.
     */
    void accumulateBlock() {
        FrameHeader frameHeader = (FrameHeader) this.encoder.getContext().getLayout().getBlock(this.encoder.getPosition());

        // The low byte of the mode selects the segment and must be 0 to 3.
        int blockType = frameHeader.getMode() & 255;
        int baseLevel = this.encoder.getContext().getBlocks()[blockType].getMaxLevel();

        // Level to start from
        int lowerLevel = -this.encoder.getContext().getBlocks()[blockType].getMinLevel();

        // Level of filtering to stop at.
        int higherLevel = this.encoder.getContext().getBlocks()[blockType].getMinLevel();

        // Use a coarser step for large ranges.
        int inc = (higherLevel - lowerLevel >= 4) ? 4 : 1;

        if (this.statistics == null) {
            return;
        }

        // Single-partition simple frames add nothing to the statistics.
        if ((frameHeader.getPartitions() == 1) && frameHeader.isSimple()) {
            return;
        }

        // Step 1. compute metric with no filter.
        this.statistics[blockType][0] += this.computeSsim(this.encoder.getSourceBuffer(),
                this.encoder.getSourceOffset(),
                this.encoder.getSourceBuffer(),
                this.encoder.getReferenceOffset());

        // Step 2. filter across a range and look for the optimum.
        for (int level = lowerLevel; level <= higherLevel; level += inc) {
            int filterLevel = baseLevel + level;

            // Filter levels outside 1 to 63 are skipped; level 0 is already covered by step 1.
            if (filterLevel > 0 && filterLevel < 64) {
                // Must run before each score, because it refills the predicted area from the
                // reference. Each level therefore filters a fresh copy, not the previous result.
                this.prepareBlock(filterLevel);
                this.statistics[blockType][filterLevel] += this.computeSsim(this.encoder
                                .getSourceBuffer(),
                        this.encoder.getSourceOffset(),
                        this.encoder.getSourceBuffer(),
                        this.encoder.getPredictedOffset());
            }
        }
    }

    private void prepareBlock(int level) {
        int ilevel = this.encoder.getContext().getQuantIndex(level);
        // Level 20 with an interior limit of 10 gives 2*20 + 10 = 50.
        int limit = 2 * level + ilevel;

        byte[] yuv_out = this.encoder.getSourceBuffer();

        // Layout within a row of the 32-byte stride: Y at offset 0 (16 wide), U at 16 and V at 24
        // (8 wide each).
        int predict_u = this.encoder.getPredictedOffset() + 0;
        int predict_v = this.encoder.getPredictedOffset() + 16;
        int predict   = this.encoder.getPredictedOffset() + 24;

        // Duplicate the input Y into the work plane, need to filter the copy.
        System.arraycopy(yuv_out,
                this.encoder.getReferenceOffset(),
                yuv_out,
                predict_u,
                512);

        // The simple filter uses only the limit, not ilevel or a threshold.
        if (this.encoder.getContext().getFilterParams().isSimple()) {
            // The simple case.
            int stride = this.encoder.getStride();
            PathSegment4.filterHorizontal(yuv_out, predict_u, stride, limit);
            PathSegment4.filterVertical(yuv_out, predict_u, stride, limit);
            return;
        }

        // Not the simple case. Filter U and V border edges.

        // Load different limits for UV.
        int hev_thresh;

        // Levels of 40 and up give threshold 2, 15 to 39 give 1, and lower levels give 0.
        if (level >= 40) {
            hev_thresh = 2;
        } else if (level >= 15) {
            hev_thresh = 1;
        } else {
            hev_thresh = 0;
        }

        PathSegment4.filterHorizontal(
                yuv_out,
                predict_u,
                32, // stride
                limit,
                ilevel,
                hev_thresh);

        PathSegment4.filterHorizontal(
                yuv_out,
                yuv_out,
                predict_v,
                predict,
                32, // stride
                limit,
                ilevel,
                hev_thresh);

        // Loop filtered rows.
        PathSegment4.filterVertical(
                yuv_out,
                predict_u,
                32, // stride
                limit,
                ilevel,
                hev_thresh);

        PathSegment4.filterVertical(
                yuv_out,
                yuv_out,
                predict_v,
                predict,
                32, // stride
                limit,
                ilevel,
                hev_thresh);

    }

    /**
     * Computes the SSIM score over a 16x16 block and two 8x8 blocks.
     *
     * @param pixels1 The first buffer.
     * @param off1    The offset in the first buffer.
     * @param pixels2 The second buffer.
     * @param off2    The offset in the second buffer.
     * @return the structural similarity score
     */
    private double computeSsim(byte[] pixels1,
                               int off1,
                               byte[] pixels2,
                               int off2) {
        // A single set of sums spans the Y block and both chroma blocks, so the result is one
        // combined score.
        SsimStats stats = new SsimStats();

        // 16x16 block
        for (int y = 3; y < 13; y++) {
            for (int x = 3; x < 13; x++) {
                // The holder wraps stats itself, so the window sums add directly into it.
                SsimStats[] pss = new SsimStats[]{stats};
                this.accumulateWindow(
                        pixels1,
                        off1 + 0,
                        32, // stride
                        pixels2,
                        off2 + 0,
                        32, // stride
                        y,
                        x,
                        16, // max_y
                        16, // max_x
                        pss);
                pss[0].copyTo(stats);
            }
        }

        // 8x8 blocks
        for (int y = 1; y < 7; y++) {
            for (int x = 1; x < 7; x++) {
                SsimStats[] pss = new SsimStats[]{stats};
                this.accumulateWindow(
                        pixels1,
                        off1 + 16,
                        32, // stride
                        pixels2,
                        off2 + 16,
                        32, // stride
                        y,
                        x,
                        8, // max_y
                        8, // max_x
                        pss);
                pss[0].copyTo(stats);

                pss[0] = stats;
                this.accumulateWindow(
                        pixels1,
                        off1 + 24,
                        32, // stride
                        pixels2,
                        off2 + 24,
                        32, // stride
                        y,
                        x,
                        8, // max_y
                        8, // max_x
                        pss);
                pss[0].copyTo(stats);
            }
        }

        return ssimOf(stats.copy());
    }

    /**
     * Adds the samples of a 7x7 window, clipped to the block, to the statistics.
     */
    private void accumulateWindow(byte[] outImage,
                                  int outOffset,
                                  int stride1,
                                  byte[] refImage,
                                  int refOffset,
                                  int stride2,
                                  int y0,
                                  int x0,
                                  int maxY,
                                  int maxX,
                                  SsimStats[] stats) {

        // reduce window size at edges.
        int x_first = x0 - 3;

        if (x_first < 0) {
            x_first = 0;
        }

        int x_last = x0 + 3;
        if (x_last > maxX - 1) {
            x_last = maxX - 1;
        }

        int y_last;
        int y_first = y0 - 3;
        if (y_first < 0) {
            y_first = 0;
        }

        y_last = y0 + 3;
        if (y_last > maxY - 1) {
            y_last = maxY - 1;
        }

        // x advances by the stride and y by one byte, so x walks rows here. The callers pass equal
        // maxX and maxY, so the sums are the same either way.
        int outPos = outOffset + x_first * stride1;
        int refPos = refOffset + x_first * stride2;

        for (int x = x_first; x <= x_last; ++x) {
            for (int y = y_first; y <= y_last; ++y) {
                int out_val = outImage[outPos + y] & 0xff;
                int ref_val = refImage[refPos + y] & 0xff;

                // Each product is at most 255*255 = 65025, which fits in an int before it is added
                // to the double.
                stats[0].count += 1.0;
                stats[0].sumX += out_val;
                stats[0].sumY += ref_val;

                stats[0].sumXX += out_val * out_val;
                stats[0].sumXY += out_val * ref_val;
                stats[0].sumYY += ref_val * ref_val;
            }
            outPos += stride1;
            refPos += stride2;
        }
    }

    /**
     * Computes the SSIM score from the accumulated statistics.
     *
     * @param z The statistics.
     * @return the score, or a small positive value when the denominator is zero
     */
    private static double ssimOf(SsimStats z) {
        double result;
        double AinvColor_;
        double strokeWidth;
        double loadedMaps;
        double OffsetH;
        double English4;
        double lineJoin;
        double extensionSides;

        // SSIM with both numerator and denominator scaled by count^4, so the means never need
        // dividing out. Identical inputs give exactly 1.0.
        AinvColor_ = z.sumX * z.sumX;
        strokeWidth = z.sumY * z.sumY;
        loadedMaps = z.sumX * z.sumY;
        OffsetH = z.count * z.count;
        English4 = (z.sumXX * z.count) - AinvColor_;
        lineJoin = (z.sumYY * z.count) - strokeWidth;
        extensionSides = (z.sumXY * z.count) - loadedMaps;

        // Rounding can push a variance slightly below zero, so it is clamped to 0.
        if (English4 < 0.0) {
            English4 = 0.0f;
        }

        if (lineJoin < 0.0) {
            lineJoin = 0.0f;
        }

        // 6.5025 = (0.01*255)^2 and 58.5225 = (0.03*255)^2, scaled by count squared to match the
        // other terms.
        double c1 = 6.5025 * OffsetH;
        double c2 = 58.5225 * OffsetH;

        result = (2.0 * loadedMaps + c1) * (2.0 * extensionSides + c2);
        double denominator = (AinvColor_ + strokeWidth + c1) * (English4 + lineJoin + c2);

        // The denominator is zero only when count is 0, and then epsilon is returned instead.
        return denominator != 0.0 ? result / denominator : epsilon;
    }
}
