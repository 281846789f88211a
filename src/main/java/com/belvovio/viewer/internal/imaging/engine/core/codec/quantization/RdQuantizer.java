/*
 * Builds rate-distortion optimized quantization tables from blocks of 64 values. addBlock
 * accumulates blocks per component; getTables then, for every component, turns each position's
 * histogram into rate and distortion costs for each allowed quantizer and lets a trellis search
 * pick one quantizer per position. Rates come from downsampled bucket counts and distortions from
 * squared reconstruction error at bucket centers, both limited to the bounds BlockStatistics
 * computes from stats. Each stage wraps runtime failures in XmpConfigException with its own
 * message prefix, so a deep failure reaches the caller with several prefixes.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpConfigException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpParseException;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.ScaleParams;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class RdQuantizer {
    /**
     * Supplies the component count (getOffset), quantizer limits, zero-quantizer flag, DCT size
     * and rate budget used by every stage.
     */
    private final ScaleParams stats;
    
    private ComponentBlocks blocks;

    public RdQuantizer(ScaleParams stats) {
        this.stats = stats;
    }

    public final void addBlock(int componentNumber, double[] blockData) {
        // Created on the first block with 64 positions and one slot per component; until then
        // getTables and buildTables return null.
        if (blocks == null) {
            blocks = new ComponentBlocks(64, stats.getOffset());
        }
        blocks.accumulate(componentNumber, blockData);
    }

    public final QuantizationTables getTables(int quant, int totalPixels) {
        if(blocks == null)
        {
            return null;
        }
        try
        {
            // quant must equal the number of samples in each position's histogram, which is the
            // number of blocks added for the component, or buildRates fails its count check.
            blocks.setQuant(quant);
            // The pixel count divides each summed distortion in buildDistortions.
            blocks.setPixelCount(totalPixels);
            return buildTables();
        } catch(RuntimeException e){
            throw new XmpConfigException(StringUtil.concat("Error gathering image statistics : ", e.getMessage()));
        }
    }

    public final QuantizationTables buildTables() {
        if (blocks == null)
        {
            return null;
        }

        try {
            final QuantizationTables result = new QuantizationTables(stats.getOffset());

            // A component that never received a block has null statistics, so its stage fails and
            // surfaces as XmpConfigException.
            for (int k = 0; k < stats.getOffset(); k++) {
                final BlockStatistics stat = blocks.component(k);
                final RateMatrix rates = buildRates(k, blocks);
                final DistortionMatrix distorts = buildDistortions(k, blocks);
                final int[] quants = optimize(rates, distorts, stat.computeBounds(stats.getBase(), stats.getMaxQ(), stats.getAllowZeroQ()));

                if (quants == null) {
                    throw new XmpParseException(StringUtil.format("RD optimized quantization table for {0} is not ready", new Object[]{quants}));
                }

                // Stores the chosen indices with their rates and distortions, keyed by
                // stat.getSize().
                result.addComponent(stat.getSize(), quants, rates.lookupRates(quants), distorts.lookupDistortions(quants));
            }

            return result;
        } catch (java.lang.RuntimeException error) {
            throw new XmpConfigException(StringUtil.concat("Error building quantization tables : ", error.getMessage()));
        }
    }

    public final RateMatrix buildRates(int componentNumber, ComponentBlocks values) {
        try {
            final RateMatrix rates = new RateMatrix(values.getBlockSize(), stats.getMaxQ(), stats.getDctSize());
            final BlockStatistics stat = values.component(componentNumber);
            final int[][] bounds = stat.computeBounds(stats.getBase(), stats.getMaxQ(), stats.getAllowZeroQ());

            for (int i = 0; i < values.getBlockSize(); i++) {
                final Histogram h = stat.getStatistics(i);
                // Bounds are inclusive: row 0 holds the lowest and row 1 the highest quantizer for
                // position i.
                for (int q = bounds[0][i]; q <= bounds[1][i]; q++) {
                    // Merging buckets by 2q gives the symbol counts this position yields at
                    // quantizer q, and the cost of each count is summed.
                    final Dictionary2<Integer, Integer> downsampled = h.downsample(q);
                    double rate = 0;
                    int totalQ = 0;
                    final Iterator iterator = downsampled.iterate();
                    try {
                        while (iterator.hasNext()) {
                            final KeyValuePair2<Integer, Integer> sample = (KeyValuePair2<Integer, Integer>) iterator.next();
                            final int numOfQ = sample.getValue();

                            if (numOfQ > 0) {
                                rate += rates.computeRate(numOfQ, values.getQuant());
                                totalQ += numOfQ;
                            }
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // Every sample must fall in a counted bucket, so the counts summed over the
                    // merged buckets must equal the configured quant.
                    if (totalQ != values.getQuant()) {
                        throw new XmpParseException(StringUtil.format("Rates calculation error : number of {0} does not equal to the number of {1}", totalQ, values.getQuant()));
                    }

                    rates.setRate(i, q, rate);
                }
            }

            return rates;
        } catch (java.lang.RuntimeException error) {
            throw new XmpConfigException(StringUtil.concat("Error building rates matrix : ", error.getMessage()));
        }
    }

    public final DistortionMatrix buildDistortions(int componentNumber, ComponentBlocks values) {
        try {
            final DistortionMatrix distortions = new DistortionMatrix(values.getBlockSize(), stats.getMaxQ());
            final BlockStatistics stat = values.component(componentNumber);
            final int[][] bounds = stat.computeBounds(stats.getBase(), stats.getMaxQ(), stats.getAllowZeroQ());

            for (int i = 0; i < values.getBlockSize(); i++) {
                final Histogram h = stat.getStatistics(i);
                // Centers shifted a quarter unit away from zero stand in for the original values
                // of each bucket.
                final ItemList<Double> originals = h.bucketCenters(0.25);

                // Centers and histogram entries are paired by position below, so their counts must
                // agree.
                if(originals == null || h == null || h.getHistogram() == null ||originals.size() != h.getHistogram().size())
                {
                    throw new XmpParseException("Counters for original values and buckets are not the same");
                }

                for (int q = bounds[0][i]; q <= bounds[1][i]; q++) {
                    double distortion = 0;
                    int col = 0;

                    final Iterator iterator = h.getHistogram().iterate();
                    try {
                        while (iterator.hasNext()) {
                            final KeyValuePair2<Integer, Integer> h_val = (KeyValuePair2<Integer, Integer>) iterator.next();
                            // Each bucket adds its count times the squared error between its
                            // center and the value its key reconstructs to at q.
                            distortion +=
                                    distortions.distortionCost(originals.get_Item(col), h_val.getKey(), h_val.getValue(), q);
                            col++;
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    distortions.setDistortion(i, q, distortion, values.getPixelCount());
                }
            }

            return distortions;
        } catch (java.lang.RuntimeException error) {
            throw new XmpConfigException(StringUtil.concat("Error building distortions matrix : ", error.getMessage()));
        }
    }

    /** 
     Функция оптимизации таблиц квантования
    */
    public final int[] optimize(RateMatrix rates, DistortionMatrix distortions, int[][] bounds) {
        try {
            // The trellis is sized by the block size and the scaled rate budget from stats. search
            // returns the chosen end rate, and backtrack turns it into one quantizer per position.
            final TrellisOptimizer optimizer = new TrellisOptimizer(rates.getBlockSize(), stats.computeScaled(), stats);

            final int t_opt = optimizer.search(rates, distortions, bounds);

            return optimizer.backtrack(t_opt, rates);
        } catch (java.lang.RuntimeException error) {
            throw new XmpConfigException(StringUtil.concat("RD optimizer error : ", error.getMessage()));
        }
    }
}
