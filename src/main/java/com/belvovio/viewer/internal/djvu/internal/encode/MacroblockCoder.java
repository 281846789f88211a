/*
 * Analyses VP8-style macroblocks to choose prediction modes, per-block costs and segments. For
 * each macroblock, quantizeMacroblock scores two luma and two chroma candidates through the
 * encoder's quant params, optionally refines luma per sub-block, and records a 0–255 cost in the
 * shared block map and the caller's histogram. quantizeImage later collects a LevelHistogram over
 * all blocks and clusters it into at most four levels; every block's cost low byte is turned into
 * a segment mode and centre, optionally smoothed by a majority filter, and converted into bounds
 * on the encoder's bands. quantizeImage therefore relies on the costs that quantizeMacroblock has
 * already stored.
 */
package com.belvovio.viewer.internal.djvu.internal.encode;

import com.belvovio.viewer.internal.imaging.core.formats.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.LookupTables;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpencoder.WebPEncoderOptions;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.vp8.HeaderState;
import com.belvovio.viewer.internal.imaging.core.formats.internal.vp8.MacroblockInfo;

public class MacroblockCoder {
    private final MacroblockContext context;

    MacroblockCoder(MacroblockContext context) {
        this.context = context;
    }

    /**
     * Passes the block buffer and its neighbour rows to the quant params, giving null for a
     * missing top or left neighbour; selectChromaMode calls it before its scoring loop.
     */
    static void encodeLumaBlock(MacroblockContext context) {
        byte[] above = context.hasTop() ? context.getTopRow() : null;
        byte[] left = context.hasLeft() ? context.getLeftRow() : null;
        context.getEncoder().getQuantParams().encodeLuma(
                context.getBuffer(), context.getOffset(),
                above, context.getTopOffset(),
                left, context.getLeftStride());
    }

    static void encodeChromaBlock(MacroblockContext context) {
        context.getEncoder().getQuantParams().encodeChroma(
                context.getBuffer(), context.getOffset(),
                context.getFirstOffset(), context.getSecondOffset());
    }

    /**
     * Same as encodeLumaBlock but with the inter left row and offsets; selectLumaMode calls it
     * before scoring.
     */
    static void encodeInterBlock(MacroblockContext context) {
        byte[] above = context.hasTop() ? context.getTopRow() : null;
        byte[] left = context.hasLeft() ? context.getInterLeftRow() : null;
        context.getEncoder().getQuantParams().encodeInter(
                context.getBuffer(), context.getOffset(),
                above, context.getInterTopOffset(),
                left, context.getInterStride());
    }

    /**
     * Resets the luma mode, skip flag and block mode to 0 before choosing new ones, so values from
     * an earlier pass never leak into the scores.
     */
    void quantizeMacroblock(int[] histogram, int[] lumaCostTotal, int[] chromaCostTotal) {
        context.setLumaMode((byte) 0);
        context.setSkipped(false);
        this.setMacroblockMode((byte) 0);

        int lumaCost = this.selectLumaMode();
        if (context.getEncoder().getEffort() >= 5)
            lumaCost = this.searchLumaModes(lumaCost);

        int chromaCost = this.selectChromaMode();

        // The shift applies to the whole sum, giving a rounded (3·luma + chroma)/4 that clampPixel
        // inverts into 0..255, e.g. luma 100 and chroma 60 give 362 >> 2 = 90, stored as 165.
        int totalCost = clampPixel(3 * lumaCost + chromaCost + 2 >> 2);
        histogram[totalCost]++;

        ((MacroblockInfo) context.getEncoder().getBlockMap().getItem(context.getMacroblockIndex())).setCost((byte) totalCost);

        // The luma running total receives the combined cost, not lumaCost.
        lumaCostTotal[0] += totalCost;
        chromaCostTotal[0] += chromaCost;
    }


    /**
     * Visits the sub-blocks one by one through context.nextBlock, keeping the better of two modes
     * for each and merging that winner's peaks into one total; the per-block modes replace the
     * block bytes only when the total beats defaultScore.
     */
    int searchLumaModes(int defaultScore) {
        byte[] modes = new byte[16];
        int modeCount = 2;

        ModeScore totalScore = new ModeScore();
        int parity = 0;

        context.resetBlockState();

        do {
            int best = -1;

            ModeScore[] scores = new ModeScore[2];

            int dstOffset = context.getBlockOffset() + 0 + LookupTables.LUMA_SCAN_OFFSETS[context.getScanIndex()];

            MacroblockCoder.encodeChromaBlock(context);

            for (int mode = 0; mode < modeCount; mode++) {
                scores[parity] = new ModeScore();
                context.getEncoder().getQuantParams().scoreMode(
                        context.getBuffer(), dstOffset,
                        context.getBuffer(), context.getOffset() + LookupTables.LUMA_MODE_OFFSETS[mode],
                        0, 1, scores[parity]);

                int total = scores[parity].getScore();
                if (total > best) {
                    best = total;
                    modes[context.getScanIndex()] = (byte) mode;
                    // parity flips on each improvement, so scores[parity ^ 1] always holds the
                    // best candidate seen for this sub-block, e.g. when mode 0 wins and mode 1
                    // does not, parity stays flipped once and still points at mode 0.
                    parity ^= 1;
                }
            }

            MacroblockCoder.mergeMaxima(scores[parity ^ 1], totalScore);

        } while (context.nextBlock(0));

        int newScore = totalScore.getScore();
        if (newScore > defaultScore) {
            context.setBlockBytes(modes);
            defaultScore = newScore;
        }

        return defaultScore;
    }

    /**
     * Takes each peak's maximum separately, so dest can hold peaks coming from different
     * sub-blocks.
     */
    static void mergeMaxima(ModeScore src, ModeScore dest) {
        if (src.getSecondPeak() > dest.getSecondPeak()) {
            dest.setSecondPeak(src.getSecondPeak());
        }
        if (src.getFirstPeak() > dest.getFirstPeak()) {
            dest.setFirstPeak(src.getFirstPeak());
        }
    }

    static void quantizeImage(WebPEncoderOptions options, HeaderState header, PageEncoder encoder) {
        // header.getWidth() is used as the segment count; a single segment skips clustering unless
        // sharp YUV is on or the effort is 0.
        boolean performQuantization = options.isSharpYuv() || header.getWidth() > 1 || encoder.getEffort() == 0;
        if (performQuantization) {
            int blockLines = encoder.getBlocksHigh();
            int blockCount = blockLines * encoder.getBlocksWide();

            LevelHistogram histogram = new LevelHistogram(encoder, 0, blockLines);
            histogram.collect();

            // The histogram totals are divided by the block count to store per-block means.
            encoder.setAlphaLevel(histogram.getMeanA() / blockCount);
            encoder.setBrightness(histogram.getMeanB() / blockCount);

            clusterHistogram(histogram.getCounts(), options, header, encoder);
        }
    }

    /**
     * Runs a one-dimensional k-means over the 256-bin histogram with at most four centres, then
     * gives every block its segment index as mode and that segment's centre as cost.
     */
    private static void clusterHistogram(int[] histogram, WebPEncoderOptions options, HeaderState header, PageEncoder encoder) {
        int segments = Math.min(header.getWidth(), 4);
        int[] levels = new int[4];
        int meanLevel = 0;
        int[] classes = new int[256];
        int[] weights = new int[4];
        int[] sums = new int[4];

        Debug2.assertTrue(segments >= 1, "nb less than 1");
        Debug2.assertTrue(segments <= 4, "nb more than the number of segments");

        // Finds the lowest and then the highest non-empty bin, so clustering runs only over levels
        // that occur.
        int centerLevel = 0;
        while (centerLevel <= 255 && histogram[centerLevel] == 0)
            centerLevel++;

        int minLevel = centerLevel;
        centerLevel = 255;

        while (centerLevel > minLevel && histogram[centerLevel] == 0)
            centerLevel--;

        int maxLevel = centerLevel;
        int range = maxLevel - minLevel;

        // spread the initial segment levels evenly over the used range
        for (int i = 0, m = 1; i < segments; i++, m += 2) {
            Debug2.assertTrue(m < 2 * segments, "n < 2 * nb");
            // Centres sit at the odd eighths of the range; with four segments over 10..90 they
            // start at 20, 40, 60 and 80.
            levels[i] = minLevel + m * range / (2 * segments);
        }

        // refine the levels by assigning each value to its nearest segment
        for (int iteration = 0; iteration < 6; iteration++) {
            for (int i = 0; i < segments; i++) {
                weights[i] = 0;
                sums[i] = 0;
            }

            int bestSegment = 0;

            for (int level = minLevel; level <= maxLevel; level++) {
                if (histogram[level] == 0)
                    continue;

                // bestSegment never moves back because the centres stay in ascending order and
                // levels are scanned upward, so one pass assigns each level to its nearest centre.
                while (bestSegment + 1 < segments
                        && MathHelper.Abs(level - levels[bestSegment + 1]) < MathHelper.Abs(level - levels[bestSegment]))
                    bestSegment++;

                classes[level] = bestSegment;
                sums[bestSegment] += level * histogram[level];
                weights[bestSegment] += histogram[level];
            }

            int error = 0;
            meanLevel = 0;
            int totalWeight = 0;

            for (int i = 0; i < segments; i++) {
                if (weights[i] == 0)
                    continue;

                // New centre is the rounded weighted mean of its levels; segments with no weight
                // keep their old centre.
                int newLevel = (sums[i] + weights[i] / 2) / weights[i];
                error += MathHelper.Abs(levels[i] - newLevel);
                levels[i] = newLevel;

                meanLevel += newLevel * weights[i];
                totalWeight += weights[i];
            }

            if (totalWeight != 0)
                meanLevel = (meanLevel + totalWeight / 2) / totalWeight;

            // Stops once the centres moved less than 5 in total, and after six rounds otherwise.
            if (error < 5)
                break;
        }

        int numBlocks = encoder.getBlocksWide() * encoder.getBlocksHigh();

        for (int i = 0; i < numBlocks; i++) {
            MacroblockInfo block = (MacroblockInfo) encoder.getBlockMap().getItem(i);
            // The low byte of the stored cost indexes the histogram classes. The block gets the
            // segment as its mode and the segment centre as its cost.
            int alpha = block.getCost() & 255;

            block.setMode((byte) classes[alpha]);
            block.setCost((byte) levels[classes[alpha]]);
        }

        // Preprocessing bit 0 enables smoothing, which needs more than one segment to change
        // anything.
        if (segments > 1 && (options.getPreprocessing() & 1) != 0) {
            MacroblockCoder.majorityFilter(encoder);
        }

        MacroblockCoder.computeLevelRanges(levels, meanLevel, header, encoder);
    }

    /**
     * Returns 255 − value clamped to 0..255, so larger costs give smaller stored values.
     */
    private static int clampPixel(int value) {
        int complement = 255 - value;
        int clamped = MathArrays.clampToInt(complement, 0, 255);
        return clamped;
    }

    /**
     * Scores two luma candidates over sub-blocks 0 to 16 and keeps the highest; on a tie the lower
     * mode wins because the comparison is strict.
     */
    private int selectLumaMode() {
        int modeCount = 2;
        int bestScore = -1;
        int bestMode = 0;

        MacroblockCoder.encodeInterBlock(context);

        for (int mode = 0; mode < modeCount; mode++) {
            ModeScore modeScore = new ModeScore();

            context.getEncoder().getQuantParams().scoreMode(
                    context.getBuffer(),
                    context.getBlockOffset() + 0,
                    context.getBuffer(),
                    context.getOffset() + LookupTables.LUMA_SEARCH_OFFSETS[mode],
                    0, 16, modeScore);

            int score = modeScore.getScore();
            if (score > bestScore) {
                bestScore = score;
                bestMode = mode;
            }
        }

        context.setLumaMode((byte) bestMode);
        return bestScore;
    }

    /**
     * Scores two chroma candidates over sub-blocks 16 to 24; ties keep the lower mode.
     */
    private int selectChromaMode() {
        int modeCount = 2;
        int bestScore = -1;
        int bestMode = 0;

        MacroblockCoder.encodeLumaBlock(context);

        for (int mode = 0; mode < modeCount; mode++) {
            ModeScore modeScore = new ModeScore();

            context.getEncoder().getQuantParams().scoreMode(
                    context.getBuffer(),
                    context.getBlockOffset() + 16,
                    context.getBuffer(),
                    context.getOffset() + LookupTables.CHROMA_SEARCH_OFFSETS[mode],
                    16, 24, modeScore);

            int score = modeScore.getScore();
            if (score > bestScore) {
                bestScore = score;
                bestMode = mode;
            }
        }

        context.setChromaMode(bestMode);
        return bestScore;
    }

    private void setMacroblockMode(byte mode) {
        ((MacroblockInfo) context.getEncoder().getBlockMap().getItem(context.getMacroblockIndex())).setMode(mode);
    }

    /**
     * Maps each centre to two bounds scaled to 255 over the centres' spread: one relative to the
     * mean, clamped to ±127, and one relative to the minimum, clamped to 0..255.
     */
    private static void computeLevelRanges(int[] levels, int meanLevel, HeaderState header, PageEncoder encoder) {
        int segments = header.getWidth();

        int minLevel = levels[0];
        int maxLevel = levels[0];
        if (segments > 1) {
            for (int i = 0; i < segments; i++) {
                if (minLevel > levels[i])
                    minLevel = levels[i];
                if (maxLevel < levels[i])
                    maxLevel = levels[i];
            }
        }

        // Prevents a zero divisor when all centres are equal.
        if (maxLevel == minLevel)
            maxLevel = minLevel + 1;

        Debug2.assertTrue(meanLevel <= maxLevel && meanLevel >= minLevel, "mid <= max && mid >= min");

        for (int i = 0; i < segments; i++) {
            // With centres 20, 40, 60, 80 and mean 50, centre 20 gives 255 × −30 / 60 = −127 and
            // 0, and centre 80 gives 127 and 255.
            int alpha = 255 * (levels[i] - meanLevel) / (maxLevel - minLevel);
            int beta = 255 * (levels[i] - minLevel) / (maxLevel - minLevel);

            encoder.getBands()[i].setUpperBound(MathArrays.clampToInt(alpha, -127, 127));
            encoder.getBands()[i].setLowerBound(MathArrays.clampToInt(beta, 0, 255));
        }
    }

    // Replaces each inner block's mode with one shared by at least minCount of its eight neighbours.
    private static void majorityFilter(PageEncoder encoder) {
        int blocksWide = encoder.getBlocksWide();
        int blocksHigh = encoder.getBlocksHigh();
        int minCount = 5;

        // New modes go into a separate array so changes made in this pass do not alter neighbour
        // counts still being taken.
        byte[] newModes = new byte[blocksWide * blocksHigh];
        BufferBase map = encoder.getBlockMap();

        // Border blocks are never changed because they lack a full ring of eight neighbours.
        for (int y = 1; y < blocksHigh - 1; ++y) {
            for (int x = 1; x < blocksWide - 1; ++x) {
                int[] neighborCounts = new int[]{0, 0, 0, 0};
                int offset = (x + blocksWide * y);

                int dominantMode = ((MacroblockInfo) map.getItem(offset)).getMode() & 0xFF;

                neighborCounts[((MacroblockInfo) map.getItem(offset - 1 - blocksWide)).getMode() & 0xFF]++;
                neighborCounts[((MacroblockInfo) map.getItem(offset - blocksWide)).getMode() & 0xFF]++;
                neighborCounts[((MacroblockInfo) map.getItem(offset + 1 - blocksWide)).getMode() & 0xFF]++;
                neighborCounts[((MacroblockInfo) map.getItem(offset - 1)).getMode() & 0xFF]++;
                neighborCounts[((MacroblockInfo) map.getItem(offset + 1)).getMode() & 0xFF]++;
                neighborCounts[((MacroblockInfo) map.getItem(offset - 1 + blocksWide)).getMode() & 0xFF]++;
                neighborCounts[((MacroblockInfo) map.getItem(offset + blocksWide)).getMode() & 0xFF]++;
                neighborCounts[((MacroblockInfo) map.getItem(offset + 1 + blocksWide)).getMode() & 0xFF]++;

                // With eight neighbours at most one mode can reach five, so the scan order of k
                // does not change the result.
                for (int k = 0; k < 4; ++k) {
                    if (neighborCounts[k] >= minCount) {
                        dominantMode = k;
                        break;
                    }
                }

                newModes[x + y * blocksWide] = (byte) dominantMode;
            }
        }

        for (int y = 1; y < blocksHigh - 1; ++y) {
            for (int x = 1; x < blocksWide - 1; ++x) {
                ((MacroblockInfo) map.getItem(x + y * blocksWide)).setMode(newModes[x + y * blocksWide]);
            }
        }
    }
}
