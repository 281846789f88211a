/*
 * Tunes per-segment filter strength on the encoder's bands by measuring SSIM. For each macroblock,
 * accumulateCosts adds the SSIM of the unfiltered reconstruction to column 0 of the segment's cost
 * row, then reconstructs with loop filters at strengths around the band's current value and adds
 * each score to that strength's column. optimizeQuantizers then sets each band's value to the
 * column with the highest total, or, without a cost table, raises values to a sharpness-table
 * minimum. resetCostTable clears the rows between passes, and the table is shared with the
 * encoder.
 */
package com.belvovio.viewer.internal.djvu.internal.encode;

import com.belvovio.viewer.internal.c.a.i.internal.frames2.LookupTables;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.imaging.core.formats.internal.vp8.LoopFilter;
import com.belvovio.viewer.internal.imaging.core.formats.internal.vp8.MacroblockInfo;

public class QuantizationTuner {
    /**
     * Half-width of the 7 × 7 SSIM windows summed by accumulateWindowStats.
     */
    private static final int radius = 3;
    /**
     * Equal to the value ssimFromStats returns when its denominator is zero.
     */
    private static final double epsilon = 1.0e-11;

    private final MacroblockContext encoder;

    /**
     * Four segment rows by 64 strengths; taken from the encoder and may be null, which turns off
     * SSIM tuning.
     */
    private final double[][] costs;

    QuantizationTuner(MacroblockContext encoder) {
        this.encoder = encoder;
        this.costs = encoder.getEncoder().getCoeffTable();
    }

    void optimizeQuantizers() {
        if (this.costs != null) {
            for (int i = 0; i < 4; ++i) {
                int quantizerIndex = 0;
                // Column 0 gets a small bonus, so a filtered strength wins only if it beats the
                // unfiltered score by more than 0.001 percent.
                double quality = 1.00001 * this.costs[i][0];
                for (int j = 1; j < 64; ++j) {
                    double metric = this.costs[i][j];
                    if (metric > quality) {
                        quality = metric;
                        quantizerIndex = j;
                    }
                }
                encoder.getEncoder().getBands()[i].setQuant(quantizerIndex);
            }
            return;
        }

        if (encoder.getEncoder().getQuality() > 0) {
            int maxQuantizer = 0;
            for (int j = 0; j < 4; ++j) {
                Band band = encoder.getEncoder().getBands()[j];
                // dc is base × table value >> 3, e.g. base 16 and value 10 give 20, which indexes
                // the sharpness row.
                int dc = (band.getBase() * band.getTable().getValues()[1]) >> 3;
                int val = getSharpnessValue(encoder.getEncoder().getHeaderInfo().getSharpnessLevel() & 0xFF, dc);
                // Values are only raised here, never lowered.
                if (val > band.getQuant()) {
                    band.setQuant(val);
                }
                if (maxQuantizer < band.getQuant()) {
                    maxQuantizer = band.getQuant();
                }
            }
            encoder.getEncoder().getHeaderInfo().setMaxLevel((byte) maxQuantizer);
        }
    }

    /**
     * Evaluates SSIM directly from raw sums by multiplying every term by N², which avoids dividing
     * by the sample count; negative variances from rounding are clamped to zero.
     */
    private static double ssimFromStats(SsimAccumulator acc) {
        double sumXY = acc.sumX * acc.sumY;
        double sumX2 = acc.sumX * acc.sumX;
        double sumY2 = acc.sumY * acc.sumY;
        double total2 = acc.sumCount * acc.sumCount;
        double varianceX = acc.sumXX * acc.sumCount - sumX2;
        double varianceY = acc.sumYY * acc.sumCount - sumY2;
        double covariance = acc.sumXY * acc.sumCount - sumXY;

        if (varianceX < 0) {
            varianceX = 0;
        }
        if (varianceY < 0) {
            varianceY = 0;
        }

        // stabilising constants (0.01 * 255)^2 and (0.03 * 255)^2, scaled by the squared sample count
        double constant1 = 6.5025 * total2;
        double constant2 = 58.5225 * total2;

        double numerator = (2.0 * sumXY + constant1) * (2.0 * covariance + constant2);
        double denominator = (sumX2 + sumY2 + constant1) * (varianceX + varianceY + constant2);

        // The denominator is zero only when no samples were added, because both constants are then
        // zero.
        return denominator != 0.0 ? numerator / denominator : 1.0e-11;
    }

    private double computeSsim(byte[] pixels1, int offset1, byte[] pixels2, int offset2) {
        SsimAccumulator accumulator = new SsimAccumulator();

        for (int r = 3; r < 13; ++r) {
            for (int c = 3; c < 13; ++c) {
                // The holder wraps the same accumulator, so copyTo writes it onto itself and the
                // sums simply build up over all windows.
                SsimAccumulator[] accHolder = new SsimAccumulator[]{accumulator};
                this.accumulateWindowStats(
                        pixels1, offset1 + 0, 32,
                        pixels2, offset2 + 0, 32,
                        r, c, 16, 16, accHolder);
                accHolder[0].copyTo(accumulator);
            }
        }

        // The two 8 × 8 planes at offsets 16 and 24 in each 32-byte row are added to the same
        // sums, so one SSIM covers the whole macroblock.
        for (int r = 1; r < 7; ++r) {
            for (int c = 1; c < 7; ++c) {
                SsimAccumulator[] accHolder = new SsimAccumulator[]{accumulator};
                this.accumulateWindowStats(
                        pixels1, offset1 + 16, 32,
                        pixels2, offset2 + 16, 32,
                        r, c, 8, 8, accHolder);
                accHolder[0].copyTo(accumulator);

                accHolder[0] = accumulator;
                this.accumulateWindowStats(
                        pixels1, offset1 + 24, 32,
                        pixels2, offset2 + 24, 32,
                        r, c, 8, 8, accHolder);
                accHolder[0].copyTo(accumulator);
            }
        }

        return ssimFromStats(accumulator.copy());
    }

    /**
     * Sums a window of at most 7 × 7 pixels around the centre, clipped to the plane, e.g. centre
     * 12 in a 16-wide plane covers 9..15 and centre 1 in an 8-wide plane covers 0..4. computeSsim
     * passes its row counter as centerX; both axes use the same centre range, so the same windows
     * are visited.
     */
    private void accumulateWindowStats(
            byte[] pixels1, int offset1, int stride1,
            byte[] pixels2, int offset2, int stride2,
            int centerX, int centerY,
            int width, int height,
            SsimAccumulator[] holder) {
        int r;
        int startRow = ((r = centerY - 3) < 0) ? 0 : r;
        int endRow = ((r = centerY + 3) > height - 1) ? height - 1 : r;
        int startColumn = ((r = centerX - 3) < 0) ? 0 : r;
        int endColumn = ((r = centerX + 3) > width - 1) ? width - 1 : r;

        offset1 += startRow * stride1;
        offset2 += startRow * stride2;

        for (int row = startRow; row <= endRow; ++row) {
            for (int col = startColumn; col <= endColumn; ++col) {
                int pixelVal1 = pixels1[offset1 + col] & 0xFF;
                int pixelVal2 = pixels2[offset2 + col] & 0xFF;

                holder[0].sumCount += 1.0;
                holder[0].sumX += pixelVal1;
                holder[0].sumY += pixelVal2;
                holder[0].sumXX += pixelVal1 * pixelVal1;
                holder[0].sumXY += pixelVal1 * pixelVal2;
                holder[0].sumYY += pixelVal2 * pixelVal2;
            }
            offset1 += stride1;
            offset2 += stride2;
        }
    }

    /**
     * Magnitudes of 64 and above are clamped to 63 so they stay inside a table row.
     */
    static int getSharpnessValue(int sharpness, int magnitude) {
        if (magnitude >= 64) {
            magnitude = 63;
        }

        Debug2.assertTrue(sharpness >= 0 && sharpness <= 7, "sharpness >= 0 && sharpness <= 7");

        return LookupTables.SHARPNESS_TABLE[sharpness][magnitude] & 0xFF;
    }

    void resetCostTable() {
        if (this.costs != null) {
            for (int i = 0; i < 4; ++i) {
                for (int j = 0; j < 64; ++j) {
                    this.costs[i][j] = 0.0;
                }
            }
        }
    }

    void accumulateCosts() {
        MacroblockInfo block = (MacroblockInfo) encoder.getEncoder().getBlockMap().getItem(encoder.getMacroblockIndex());
        int mode = block.getMode() & 0xFF;

        int baseQuantizer = encoder.getEncoder().getBands()[mode].getQuant();
        int lowerBound = -encoder.getEncoder().getBands()[mode].getRange();
        int upperBound = encoder.getEncoder().getBands()[mode].getRange();

        // Wide ranges are sampled every fourth step, e.g. range 10 tries deltas −10, −6, −2, 2, 6,
        // 10.
        int step = upperBound - lowerBound >= 4 ? 4 : 1;

        if (this.costs == null)
            return;

        // Skipped blocks with skip mode 1 add nothing to the table.
        if (block.getSkipMode() == 1 && block.isSkipped())
            return;

        this.costs[mode][0] += computeSsim(
                encoder.getBuffer(), encoder.getBlockOffset(),
                encoder.getBuffer(), encoder.getPredictOffset());

        for (int delta = lowerBound; delta <= upperBound; delta += step) {
            int quantizedValue = baseQuantizer + delta;

            // Only strengths 1..63 are tried, because column 0 already holds the unfiltered score.
            if (quantizedValue <= 0 || quantizedValue >= 64)
                continue;

            reconstructBlock(quantizedValue);
            this.costs[mode][quantizedValue] += computeSsim(
                    encoder.getBuffer(), encoder.getBlockOffset(),
                    encoder.getBuffer(), encoder.getWorkOffset());
        }
    }

    /**
     * Filters a copy of the prediction in the work area, leaving the prediction itself untouched
     * for the next strength.
     */
    private void reconstructBlock(int parameter) {
        int filterLevel = encoder.getEncoder().chooseSubsample(parameter);
        int subsamplingValue = 2 * parameter + filterLevel;

        int baseOffset = encoder.getWorkOffset();
        int offset1 = baseOffset + 0;
        int offset2 = baseOffset + 16;
        int offset3 = baseOffset + 24;

        byte[] buffer = encoder.getBuffer();
        // 512 bytes is 16 rows at the 32-byte stride the normal filters use, covering luma and
        // both chroma planes.
        System.arraycopy(buffer, encoder.getPredictOffset(), buffer, offset1, 512);

        if (encoder.getEncoder().getHeaderInfo().isSimpleFilter()) {
            int stride = encoder.getStride();
            LoopFilter.simpleFilterColumns(buffer, offset1, stride, subsamplingValue);
            LoopFilter.simpleFilterRows(buffer, offset1, stride, subsamplingValue);
        } else {
            // Filter level steps up at strengths 15 and 40, e.g. strength 20 gives 1.
            int level = (parameter >= 40) ? 2 : (parameter >= 15) ? 1 : 0;
            LoopFilter.normalFilterColumns(buffer, offset1, 32, subsamplingValue, filterLevel, level);
            LoopFilter.normalFilterColumnsUV(buffer, buffer, offset2, offset3, 32, subsamplingValue, filterLevel, level);
            LoopFilter.normalFilterRows(buffer, offset1, 32, subsamplingValue, filterLevel, level);
            LoopFilter.normalFilterRowsUV(buffer, buffer, offset2, offset3, 32, subsamplingValue, filterLevel, level);
        }
    }

}
