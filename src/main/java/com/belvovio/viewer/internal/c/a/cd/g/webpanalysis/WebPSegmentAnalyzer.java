/*
 * Scores intra-prediction modes for each macroblock to give it a value called alpha from 0 to 255,
 * then groups those values into up to four segments. For one macroblock, PickBestModes predicts
 * 16x16 luma and chroma into the shared context buffer, scores two modes of each with the DSP
 * histogram, optionally tries 4x4 luma modes, and tallies the combined alpha into counters the
 * caller supplies. quantizeSegments builds a Histogram over every macroblock row, averages the
 * alphas, clusters them with a small k-means, writes each macroblock's segment and clustered alpha
 * back, may smooth the segment map, and sets per-segment alpha and beta levels. Prediction always
 * runs before scoring because scoring reads the predicted samples from the buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.webpanalysis;

import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.NumericUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.Vp8Tables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.imaging.engine.core.lib.vp8.MacroblockInfo;
import com.belvovio.viewer.internal.imaging.engine.core.lib.vp8.SegmentInfo;
import com.belvovio.viewer.internal.c.a.cd.g.webpencoder.WebPEncoderOptions;

public class WebPSegmentAnalyzer {

    private final EncoderContext context;

    WebPSegmentAnalyzer(EncoderContext context) {
        this.context = context;
    }

    /**
     * The DSP receives null for the left samples in macroblock column 0 and null for the top
     * samples in row 0.
     */
    static void predictLuma16(EncoderContext context) {
        boolean hasLeftBlock = context.getMbX() != 0;
        byte[] left = null;
        if (hasLeftBlock) {
            left = context.getLeftSamples();
        }

        byte[] top = null;
        if (context.getMbY() != 0) {
            top = context.getLumaTopSamples();
        }

        context.getEncoder().getDsp().predictLuma16(context.getBuffer(), context.getPredictionOffset(), left, context.getLumaLeftOffset(), top, context.getLumaTopOffset());
    }

    /**
     * alphaCounts needs 256 entries because the combined value ranges over 0..255; alphaSum and
     * uvAlphaSum are one-element accumulators that this method adds to.
     */
    void PickBestModes(int[] alphaCounts, int[] alphaSum, int[] uvAlphaSum){
        this.context.setLumaMode(((byte)0));
        this.context.setSkipped(false);
        this.setBlockMode(((byte)0));
        int bestAlpha = this.selectLumaMode();
        // Only method 5 and above also try 4x4 luma modes, which can raise the luma score.
        if(this.context.getEncoder().getMethod() >= 5) {
            bestAlpha = this.bestScore(bestAlpha);
        }

        int bestUvAlpha = this.selectChromaMode();
        // Shifting binds looser than addition, so this is (3*luma + chroma + 2) >> 2, a rounded
        // 3:1 average, and clamp then stores 255 minus it, bounded to 0..255; e.g. luma 100 and
        // chroma 40 give 342 >> 2 = 85, stored as 170.
        int finalAlpha = clamp(3 * bestAlpha + bestUvAlpha + 2 >> 2);
        ++alphaCounts[finalAlpha];
        ((MacroblockInfo)this.context.getEncoder().getMacroblocks().get(this.context.getMacroblockIndex())).setAlpha((byte)finalAlpha);
        // The luma sum takes the combined, inverted value, while the chroma sum takes the raw
        // chroma score.
        alphaSum[0] += finalAlpha;
        uvAlphaSum[0] += bestUvAlpha;
    }
    /**
     * Scores two 4x4 modes per sub-block, keeps the better mode for each, and merges the winners'
     * statistics; the 4x4 modes replace the 16x16 choice only when the merged score beats
     * bestAlpha, and the larger score is returned.
     */
    int bestScore(int bestAlpha) {
        byte[] modes = new byte[16];
        int maxModes = 2;
        DistortionCost merged = new DistortionCost();
        int current = 0;
        // Walks sub-blocks until nextSubBlock reports no more; modes is indexed by sub-block, so
        // at most 16 indexes fit.
        this.context.startSubBlocks();
        do {
            int maxScore = -1;
            DistortionCost[] scores = new DistortionCost[2];
            int offset = this.context.getInputOffset() + 0 + Vp8Tables.LUMA4_BLOCK_OFFSETS[this.context.getSubBlockIndex()];
            // The 4x4 prediction depends on the current sub-block, so it is redone for each
            // sub-block before scoring.
            predictLuma4(this.context);

            for(int i = 0; i < maxModes; ++i) {
                scores[current] = new DistortionCost();
                this.context.getEncoder().getDsp().collectHistogram(this.context.getBuffer(), offset, this.context.getBuffer(), this.context.getPredictionOffset() + (Vp8Tables.LUMA4_MODE_OFFSETS[i]), 0, 1, scores[current]);
                int score = scores[current].getScore();
                if (score > maxScore) {
                    maxScore = score;
                    modes[this.context.getSubBlockIndex()] = (byte)i;
                    // Flipping on each improvement keeps the best cost at scores[current ^ 1]:
                    // from current 0, mode 0 wins and flips to 1 (best at 0); if mode 1 wins it
                    // flips back to 0 (best at 1), otherwise the best stays at 0. The same holds
                    // from either starting value, so current is not reset between sub-blocks.
                    current ^= 1;
                }
            }

            mergeMax(scores[current ^ 1], merged);
        } while(this.context.nextSubBlock(0));

        int score = merged.getScore();
        if (score > bestAlpha) {
            this.context.setLuma4Modes(modes);
            bestAlpha = score;
        }

        return bestAlpha;
    }
    /**
     * Raises target's max value and max index separately, so after several merges the two may come
     * from different sources; both only grow.
     */
    static void mergeMax(DistortionCost source, DistortionCost target) {
        if (source.getMaxValue() > target.getMaxValue()) {
            target.setMaxValue(source.getMaxValue());
        }

        if (source.getMaxIndex() > target.getMaxIndex()) {
            target.setMaxIndex(source.getMaxIndex());
        }

    }
    static void quantizeSegments(WebPEncoderOptions options, SegmentInfo segmentInfo, AlphaEncoder encoder) {
        // Analysis runs only with auto-filter on, more than one segment, or method 0; otherwise
        // macroblocks keep the segment and alpha they already hold.
        boolean analyze = options.getAutoFilter() || segmentInfo.getSegmentCount() > 1 || encoder.getMethod() == 0;
        if (analyze) {
            int mbHeight = encoder.getMbHeight();
            int mbCount = mbHeight * encoder.getMbWidth();
            Histogram histogram = new Histogram(encoder, 0, mbHeight);
            histogram.collect();
            // Both averages are integer divisions by the macroblock count.
            encoder.setAlpha(histogram.getAlphaSum() / mbCount);
            encoder.setUvAlpha(histogram.getUvAlphaSum() / mbCount);
            clusterHistogram(histogram.getAlphaCounts(), options, segmentInfo, encoder);
        }

    }
    /**
     * Runs up to six rounds of one-dimensional k-means over the alpha histogram, then maps each
     * macroblock's alpha to its cluster; the arrays hold four centers, matching the cap on
     * numCenters.
     */
    private static void clusterHistogram(int[] alphaCounts, WebPEncoderOptions options, SegmentInfo segmentInfo, AlphaEncoder encoder) {
        int numCenters = Math.min(segmentInfo.getSegmentCount(), 4);
        int[] centers = new int[4];
        int weightedAverage = 0;
        int[] map = new int[256];
        int[] sums = new int[4];
        int[] counts = new int[4];

        int minAlpha;
        // Finds the lowest and highest alpha present; only that span is clustered.
        for(minAlpha = 0; minAlpha <= 255 && alphaCounts[minAlpha] == 0; ++minAlpha) {
        }

        int maxAlpha;
        for(maxAlpha = 255; maxAlpha > minAlpha && alphaCounts[maxAlpha] == 0; --maxAlpha) {
        }

        int range = maxAlpha - minAlpha;
        int step = 1;

        // Places centers at the midpoints of numCenters equal slices: min 10, max 90 and 4 centers
        // give 10 + 80*step/8 for step 1, 3, 5, 7, i.e. 20, 40, 60, 80.
        for(int k = 0; k < numCenters; step += 2) {
            centers[k] = minAlpha + step * range / (2 * numCenters);
            ++k;
        }

        for(int iteration = 0; iteration < 6; ++iteration) {
            for(int k = 0; k < numCenters; ++k) {
                sums[k] = 0;
                counts[k] = 0;
            }

            // Alpha rises through the loop and the centers stay ascending, so the nearest center
            // can only move forward and the search resumes from the previous one.
            int nearest = 0;

            for(int alpha = minAlpha; alpha <= maxAlpha; ++alpha) {
                if (0 != alphaCounts[alpha]) {
                    // Strict < gives an alpha equally far from two centers to the lower one.
                    for(; nearest + 1 < numCenters && MathOps.abs(alpha - centers[nearest + 1]) < MathOps.abs(alpha - centers[nearest]); ++nearest) {
                    }

                    // The map from the last round run is the one applied to the macroblocks below.
                    map[alpha] = nearest;
                    sums[nearest] += alpha * alphaCounts[alpha];
                    counts[nearest] += alphaCounts[alpha];
                }
            }

            int displaced = 0;
            weightedAverage = 0;
            int total = 0;

            for(int k = 0; k < numCenters; ++k) {
                // An empty cluster keeps its previous center and adds nothing to the displacement
                // or the average.
                if (counts[k] != 0) {
                    // Rounded mean: sum 250 over count 4 gives (250 + 2) / 4 = 63.
                    int center = (sums[k] + counts[k] / 2) / counts[k];
                    displaced += MathOps.abs(centers[k] - center);
                    centers[k] = center;
                    // weightedAverage becomes the count-weighted rounded mean of the new centers,
                    // later the zero point for segment alpha.
                    weightedAverage += center * counts[k];
                    total += counts[k];
                }
            }

            if (total != 0) {
                weightedAverage = (weightedAverage + total / 2) / total;
            }

            // the centers have settled
            if (displaced < 5) {
                break;
            }
        }

        for(int index = 0; index < encoder.getMbWidth() * encoder.getMbHeight(); ++index) {
            MacroblockInfo macroblock = (MacroblockInfo)encoder.getMacroblocks().get(index);
            // The alpha byte is read as unsigned before indexing map, then replaced by its
            // cluster's center.
            int alpha = macroblock.getAlpha() & 255;
            macroblock.setSegment((byte)map[alpha]);
            macroblock.setAlpha((byte)centers[map[alpha]]);
        }

        // Smoothing needs at least two clusters and bit 0 of the preprocessing flags.
        if (numCenters > 1 && 0 != (options.getPreprocessing() & 1)) {
            smoothSegmentMap(encoder);
        }

        assignSegmentLevels(centers, weightedAverage, segmentInfo, encoder);
    }

    private static int clamp(int alpha) {
        return NumericUtils.clampToInt(255 - alpha, 0, 255);
    }
    /**
     * Majority filter over the 8 neighbours of each interior macroblock; the outer ring is never
     * changed. Results go to a separate array and are written back afterwards, so every decision
     * reads the unsmoothed map.
     */
    private static void smoothSegmentMap(AlphaEncoder encoder) {
        int width = encoder.getMbWidth();
        int height = encoder.getMbHeight();
        int majority = 5;
        byte[] segments = new byte[width * height];
        FlatArrayAccess macroblocks = encoder.getMacroblocks();

        int y;
        int x;
        for(y = 1; y < height - 1; ++y) {
            for(x = 1; x < width - 1; ++x) {
                // Segments must be 0..3 to index this array.
                int[] neighbourCounts = new int[4];
                int index = x + width * y;
                int segment = ((MacroblockInfo)macroblocks.get(index)).getSegment() & 255;
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index - width - 1)).getSegment() & 255];
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index - width)).getSegment() & 255];
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index - width + 1)).getSegment() & 255];
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index - 1)).getSegment() & 255];
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index + 1)).getSegment() & 255];
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index + width - 1)).getSegment() & 255];
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index + width)).getSegment() & 255];
                ++neighbourCounts[((MacroblockInfo)macroblocks.get(index + width + 1)).getSegment() & 255];

                // a segment shared by most neighbours replaces the block's own
                for(int candidate = 0; candidate < 4; ++candidate) {
                    // Five of eight is a strict majority, so at most one candidate can qualify and
                    // the scan order does not change the result.
                    if (neighbourCounts[candidate] >= majority) {
                        segment = candidate;
                        break;
                    }
                }

                segments[x + y * width] = (byte)segment;
            }
        }

        // Copies back only interior cells; the border entries of segments are never written.
        for(y = 1; y < height - 1; ++y) {
            for(x = 1; x < width - 1; ++x) {
                ((MacroblockInfo)macroblocks.get(x + width * y)).setSegment(segments[x + y * width]);
            }
        }

    }

    /**
     * Predicts once, then scores both 16x16 luma modes from their offsets in the prediction area;
     * strict > keeps the lower mode on a tie, and the winner is stored in the context.
     */
    private int selectLumaMode() {
        int numLumaModes = 2;
        int bestAlpha = -1;
        int bestMode = 0;
        predictLuma16(this.context);

        for (int mode = 0; mode < numLumaModes; ++mode) {
            DistortionCost cost = new DistortionCost();
            this.context.getEncoder().getDsp().collectHistogram(this.context.getBuffer(), this.context.getInputOffset() + 0, this.context.getBuffer(), this.context.getPredictionOffset() + Vp8Tables.LUMA16_MODE_OFFSETS[mode], 0, 16, cost);
            int alpha = cost.getScore();
            if (alpha > bestAlpha) {
                bestAlpha = alpha;
                bestMode = mode;
            }
        }

        this.context.setLumaMode((byte) bestMode);
        return bestAlpha;
    }

    /**
     * Same scheme as selectLumaMode for chroma, reading the source at input offset plus 16.
     */
    private int selectChromaMode() {
        int bestAlpha = -1;
        int bestMode = 0;
        int numChromaModes = 2;
        predictChroma(this.context);

        for (int mode = 0; mode < numChromaModes; ++mode) {
            DistortionCost cost = new DistortionCost();
            this.context.getEncoder().getDsp().collectHistogram(this.context.getBuffer(), this.context.getInputOffset() + 16, this.context.getBuffer(), this.context.getPredictionOffset() + Vp8Tables.CHROMA_MODE_OFFSETS[mode], 16, 24, cost);
            int alpha = cost.getScore();
            if (alpha > bestAlpha) {
                bestAlpha = alpha;
                bestMode = mode;
            }
        }

        this.context.setChromaMode(bestMode);
        return bestAlpha;
    }

    /**
     * Writes the given value as the current macroblock's segment.
     */
    private void setBlockMode(byte mode) {
        ((MacroblockInfo)this.context.getEncoder().getMacroblocks().get(this.context.getMacroblockIndex())).setSegment(mode);
    }
    /**
     * Same edge handling as predictLuma16, with chroma top samples and offsets; the left samples
     * come from the same getLeftSamples call.
     */
    static void predictChroma(EncoderContext context) {
        boolean hasLeftBlock = context.getMbX() != 0;
        byte[] left = null;
        if(hasLeftBlock) {
            left = context.getLeftSamples();
        }

        byte[] top = null;
        if(0 != context.getMbY()) {
            top = context.getChromaTopSamples();
        }

        context.getEncoder().getDsp().predictChroma(context.getBuffer(), context.getPredictionOffset(), left, context.getChromaLeftOffset(), top, context.getChromaTopOffset());
    }

    /**
     * Uses only the sub-block's top samples and offset; no column or row checks are made here.
     */
    static void predictLuma4(EncoderContext context) {
        context.getEncoder().getDsp().predictLuma4(context.getBuffer(), context.getPredictionOffset(), context.getSubBlockTop(), context.getSubBlockTopOffset());
    }

    /**
     * Maps each center linearly onto segment levels: alpha relative to the weighted average and
     * beta relative to the smallest center, both scaled so the full span of centers becomes 255.
     */
    private static void assignSegmentLevels(int[] centers, int weightedAverage, SegmentInfo segmentInfo, AlphaEncoder encoder) {
        int segmentCount = segmentInfo.getSegmentCount();
        int minCenter = centers[0];
        int maxCenter = centers[0];
        int k;
        // With one segment the scan is skipped and min equals max, so the span is widened to 1
        // below.
        if (segmentCount > 1) {
            for(int i = 0; i < segmentCount; ++i) {
                if (minCenter > centers[i]) {
                    minCenter = centers[i];
                }

                if (maxCenter < centers[i]) {
                    maxCenter = centers[i];
                }
            }
        }

        // Avoids dividing by zero when all centers coincide.
        if (maxCenter == minCenter) {
            maxCenter = minCenter + 1;
        }

        for(k = 0; k < segmentCount; ++k) {
            // Centers 20, 40, 60, 80 with average 50 give span 60; center 20 yields alpha -7650/60
            // = -127 after truncation and beta 0, and center 80 yields alpha 127 and beta 255.
            int alpha = 255 * (centers[k] - weightedAverage) / (maxCenter - minCenter);
            int beta = 255 * (centers[k] - minCenter) / (maxCenter - minCenter);
            encoder.getSegmentHeaders()[k].setAlpha(NumericUtils.clampToInt(alpha, -127, 127));
            encoder.getSegmentHeaders()[k].setBeta(NumericUtils.clampToInt(beta, 0, 255));
        }

    }
}
