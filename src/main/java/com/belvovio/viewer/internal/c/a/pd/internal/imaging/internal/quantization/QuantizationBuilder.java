/*
 * Derives per-component quantization tables from sample statistics by rate-distortion
 * optimization. Samples arrive per component in blocks of 64 positions and go into an
 * ImageStatistics created on first use, sized by the component count in the settings. For each
 * component, buildTables computes level ranges per position, a rates matrix from downsampled
 * histograms and a distortions matrix from bin midpoints. It passes all three to RdOptimizer,
 * whose chosen level per position becomes the table. Failures are rethrown as ProcessingException
 * with a stage prefix, so a nested failure carries several prefixes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.codecoptions.CodecOptions;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.errors.CalculationException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.errors.ProcessingException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.lists.Transform2;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.maps.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class QuantizationBuilder {
    private  final CodecOptions settings;
    private ImageStatistics statistics;

    public QuantizationBuilder(CodecOptions settings) {
        this.settings = settings;
    }

    public static QuantizationBuilder create() {
        return new QuantizationBuilder(new CodecOptions());
    }

    public static QuantizationBuilder create(CodecOptions config){
        return new QuantizationBuilder(config);
    }

    public void addSamples(int component, double[][] source){
        // Every overload builds the statistics only on first use, so all later calls gather into
        // the same instance.
        if (statistics == null){
            statistics = new ImageStatistics(64, settings.getComponents());
        }
        statistics.addSamples(component, source);
    }

    public void addSamples(int component, double[] source) {
        if (statistics == null) {
            statistics = new ImageStatistics(64, settings.getComponents());
        }

        statistics.addSamples(component, source);
    }

    public void addSamples(int component, int[] source) {
        if (statistics == null) {
            statistics = new ImageStatistics(64, settings.getComponents());
        }

        statistics.addSamples(component, source);
    }

    public boolean isReady() {
        if (this.statistics == null){
            throw new NotInitializedException("Statistics isn't ready");
        }

        return statistics.isComplete();
    }

    /**
     * Sample count and scale must be set before building. Rate calculation rejects any position
     * whose histogram total differs from the sample count, and the scale is passed into every
     * distortion entry.
     */
    public QuantizationTables buildTables(int sampleCount1, int samplingRatio){
        if (this.statistics == null) {
            return null;
        }

        try {
            this.statistics.setSampleCount(sampleCount1);
            this.statistics.setScale(samplingRatio);
            return buildTables();
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringUtils.concat(new String[]{"Error gathering image statistics : ", ex.getMessage()}));
        }
    }

    /**
     * Unless the two-argument overload ran first, sample count and scale keep their default of
     * zero.
     */
    public QuantizationTables buildTables() {
        if (this.statistics == null) {
            return null;
        }

        try {
            QuantizationTables retval = new QuantizationTables();
            int components = this.settings.getComponents();

            for (int component = 0; component < components; component++) {
                BlockStatistics block = this.statistics.getBlock(component);

                // Rates, distortions and the optimizer each recompute the same ranges from the
                // settings, so all three agree while the settings stay unchanged.
                RatesMatrix rates = buildRates(component, this.statistics);
                DistortionMatrix distortions = buildDistortions(component, this.statistics);
                int[] table = optimize(
                        rates,
                        distortions,
                        block.computeRanges(
                                this.settings.getMinValue(),
                                this.settings.getLevels(),
                                this.settings.getStep()));

                // A null table counts as a failure, so the result holds a table for every
                // component or the call throws.
                if (table != null) {
                    retval.add(block.getComponent(),
                            table,
                            rates.totalRate(table),
                            distortions.totalDistortion(table));
                } else {
                    throw new CalculationException("RD optimized quantization table is not ready");
                }
            }

            return retval;
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringUtils.concat(new String[]{"Error building quantization tables : ", ex.getMessage()}));
        }
    }

    /**
     * For each position k and each level in its range, the histogram is regrouped into wider
     * buckets. The rate is the sum of rateOf over the non-empty regrouped counts.
     */
    public RatesMatrix buildRates(int component, ImageStatistics statistics) {
        try {
            RatesMatrix rates = new RatesMatrix(statistics.getBlockSize(), this.settings.getLevels(), this.settings.getLimit());
            BlockStatistics block = statistics.getBlock(component);
            int[][] ranges = block.computeRanges(this.settings.getMinValue(), this.settings.getLevels(), this.settings.getStep());
            int size = statistics.getBlockSize();

            for (int k = 0; k < size; k++) {
                PixelStatistics pixel = block.getPixel(k);

                for (int level = ranges[0][k]; level <= ranges[1][k]; level++) {
                    double rate = 0;
                    // Downsampling divides each bin key by twice the level using integer division.
                    // At level 3, bins 0 to 5 merge into bucket 0 and bins 6 to 11 into bucket 1.
                    // Because division truncates toward zero, bins -5 to 5 all fall into bucket 0.
                    IntIntMap histogram = pixel.downsample(level);
                    int total = 0;

                    Iterator<IntIntMap.Entry> iterator = histogram.iterator();
                    try {
                        while (iterator.hasNext()) {
                            int count = iterator.next().getValue();
                            if (count > 0) {
                                rate += rates.rateOf(count, statistics.getSampleCount());
                                total += count;
                            }
                        }
                    } finally {
                        if (iterator instanceof Disposable) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Each sample of a position lands in exactly one bucket, so the counted total
                    // must equal the configured sample count.
                    if (total != statistics.getSampleCount()) {
                        throw new CalculationException(StringUtils.format("Rates calculation error : number of {0} does not equal to the number of {1}", new Object[]{total, statistics.getSampleCount()}));
                    } else {
                        rates.setRate(k, level, rate);
                    }
                }
            }

            return rates;
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringUtils.concat(new String[]{"Error building rates matrix : ", ex.getMessage()}));
        }
    }

    /**
     * For each position and level, the distortion is the sum of computeDistortion over every
     * histogram entry, using the entry's shifted value, bin key, count and the level.
     */
    public DistortionMatrix buildDistortions(int component, ImageStatistics statistics) {
        try {
            DistortionMatrix distortions = new DistortionMatrix(statistics.getBlockSize(), this.settings.getLevels());
            BlockStatistics block = statistics.getBlock(component);
            int[][] ranges = block.computeRanges(this.settings.getMinValue(), this.settings.getLevels(), this.settings.getStep());

            int size = statistics.getBlockSize();
            for (int k = 0; k < size; k++) {
                PixelStatistics pixel = block.getPixel(k);

                // Bin keys are twice the value, truncated, so each shifted value lies in the
                // middle of its bin's value interval. Bin 2 covers values 1 to 1.5 and shifts to 2
                // / 2 + 0.25 = 1.25; bin -2 shifts to -1.25.
                Transform2 shiftedValues = pixel == null ? null : pixel.shiftedValues(0.25);

                // The counter below pairs shifted values with histogram entries by position in
                // iteration order, so both must have one element per entry.
                if (shiftedValues == null || pixel.getHistogram() == null || shiftedValues.size() != pixel.getHistogram().size()) {
                    throw new CalculationException("Counters for original values and buckets are not the same");
                }

                for (int level = ranges[0][k]; level <= ranges[1][k]; level++) {
                    double value = 0;
                    int counter = 0;

                    Iterator<IntIntMap.Entry> iterator = pixel.getHistogram().iterator();
                    try {
                        while (iterator.hasNext()) {
                            IntIntMap.Entry entry = iterator.next();
                            value += DistortionMatrix.computeDistortion(shiftedValues.get(counter), entry.getKey(), entry.getValue(), level);
                            counter++;
                        }
                    } finally {
                        if (iterator instanceof Disposable) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    distortions.setDistortion(k, level, value, statistics.getScale());
                }
            }

            return distortions;
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringUtils.concat(new String[]{"Error building distortions matrix : ", ex.getMessage()}));
        }
    }

    /**
     * Rows come from the rates matrix; optimize returns the chosen terminal price and traceBack
     * turns it into one level per row.
     */
    public int[] optimize(RatesMatrix rates, DistortionMatrix distortions, int[][] ranges){
        try {
            RdOptimizer optimizer = new RdOptimizer(rates.getComponentCount(), settings.getMaxSum(), settings);
            return optimizer.traceBack(optimizer.optimize(rates, distortions, ranges), rates);
        } catch (RuntimeException ex){
            throw new ProcessingException(StringUtils.concat(new String[]{"RD optimizer error : ", ex.getMessage()}));
        }
    }
}
