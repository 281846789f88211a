/*
 * Builds one rate-distortion optimized quantization table per image component from accumulated
 * transform coefficients. accumulate must run first with 64-coefficient samples;
 * buildTablesWithCounts then records the value and bucket counts and calls buildTables. For each
 * component, buildTables builds a rate matrix from downsampled histograms and a distortion matrix
 * from bucket centers, then hands both to a trellis optimizer over per-pixel step bounds. Failures
 * in each stage are rethrown as XmpPathException whose message names the stage.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpPathException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStreamException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.components.imaging.engine.core.helpers.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.ScaleParams;

import java.util.Iterator;

/**
 * QuantazationTableBuilder class creates the quantatization tables from scaled
 * iamge coefficients
 */
public class QuantizationTableBuilder {
    private final ScaleParams source;
    /**
     * Stays null until the first accumulate, and the build methods return null while it is.
     */
    private ComponentStatistics statistics;

    public QuantizationTableBuilder(ScaleParams source) {
        this.source = source;
    }

    /**
     * accumulate DCT coeffs for analysis
     *
     * @param i         component index
     * @param deCosants component coeffiaients
     */
    public final void accumulate(int i, double[] deCosants) {
        if (statistics == null) {
            // Sized on first use: 64 coefficients per block and one block slot per component
            // reported by the source.
            statistics = new ComponentStatistics(64, source.getCount());
        }
        statistics.addSample(i, deCosants);
    }

    /**
     * valueCount must equal the number of samples accumulated per component, or buildRatesMatrix
     * fails its total check.
     */
    public final ComponentTables buildTablesWithCounts(int valueCount, int bucketCount) {
        if (statistics == null) {
            return null;
        }
        try {
            statistics.setValueCount(valueCount);
            statistics.setBucketCount(bucketCount);
            return buildTables();
        } catch (RuntimeException e) {
            throw new XmpPathException(StringHelper.concat(new String[]{"Error gathering image statistics : ",
                e.getMessage()}));
        }
    }

    /**
     * Called directly, it uses whatever counts were set before; if none were set, the value count
     * is 0, so the rate total check fails once any samples exist.
     */
    public final ComponentTables buildTables() {
        if (statistics == null) {
            return null;
        }

        try {
            ComponentTables tables = new ComponentTables(source.getCount());

            for (int i = 0; i < source.getCount(); i++) {
                BlockStatistics row = statistics.getBlock(i);

                BlockCostModel rates = buildRatesMatrix(i, statistics);
                DistortionTable distortion = buildDistortionsMatrix(i, statistics);
                // Bounds are recomputed here with the same arguments the two matrix builders use,
                // so all three stages search the same step ranges.
                int[] optimizedTrellisTable = optimizeTable(rates, distortion, row.getBounds(source.getOrigin(), source.getRows(), source.getIndex()));

                if (optimizedTrellisTable == null) {
                    throw new XmpStreamException(StringHelper.format("RD optimized quantization table for {0} is not ready", new Object[]{optimizedTrellisTable}));
                }

                // Stored under the block's own component index, together with the rate and
                // distortion the chosen table yields.
                tables.addComponent(row.getIndex(), optimizedTrellisTable, rates.getValuesFor(optimizedTrellisTable),
                    distortion.getValuesFor(optimizedTrellisTable));
            }

            return tables;
        } catch (RuntimeException e) {
            throw new XmpPathException(StringHelper.concat(new String[]{"Error building quantization tables : ",
                e.getMessage()}));
        }
    }

    /**
     * For each pixel and each step in its bounds, the histogram is merged by that step, and the
     * cost is summed over the non-empty merged buckets as the cached cost of each count against
     * the total value count.
     */
    public final BlockCostModel buildRatesMatrix(int i, ComponentStatistics stats) {
        try {
            BlockCostModel costs = new BlockCostModel(stats.getPixelCount(), source.getRows(), source.getCols());
            BlockStatistics blockStats = stats.getBlock(i);
            int[][] position = blockStats.getBounds(source.getOrigin(), source.getRows(), source.getIndex());

            for (int pixel = 0; pixel < stats.getPixelCount(); pixel++) {
                PixelStatistics pixelStats = blockStats.getPixel(pixel);

                for (int bucket = position[0][pixel]; bucket <= position[1][pixel]; bucket++) {
                    Dictionary2<Integer, Integer> histogram = pixelStats.downsampleHistogram(bucket);
                    double cost = 0;
                    int total = 0;

                    Iterator<KeyValuePair2<Integer, Integer>> value$iterator = histogram.entryIterator();
                    try {
                        while (value$iterator.hasNext()) {
                            KeyValuePair2<Integer, Integer> value = value$iterator.next();
                            int valueCount = value.getValue();

                            if (valueCount > 0) {
                                cost += costs.getCachedCost(valueCount, stats.getValueCount());
                                total += valueCount;
                            }
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(value$iterator, CloseableIterator.class)) {
                            ((CloseableIterator) value$iterator).close();
                        }
                    }

                    // Merging only regroups counts, so their sum must equal the value count; e.g.
                    // 100 accumulated samples per component require valueCount 100.
                    if (total != stats.getValueCount()) {
                        throw new XmpStreamException(StringHelper.format("Rates calculation error : number of {0} does not equal to the number of {1}", new Object[]{
                            total, stats.getValueCount()}));
                    }

                    costs.setValue(pixel, bucket, cost);
                }
            }

            return costs;
        } catch (RuntimeException e) {
            throw new XmpPathException(StringHelper.concat(new String[]{"Error building rates matrix : ",
                e.getMessage()}));
        }
    }

    /**
     * For each pixel and step, sums the distortion of every original histogram bucket from its
     * center (0.25 offset), key, count and the step, then stores the sum together with the bucket
     * count.
     */
    public final DistortionTable buildDistortionsMatrix(int i, ComponentStatistics stats) {
        try {
            DistortionTable distortion = new DistortionTable(stats.getPixelCount(), source.getRows());
            BlockStatistics blockStats = stats.getBlock(i);
            int[][] position = blockStats.getBounds(source.getOrigin(), source.getRows(), source.getIndex());

            for (int pixel = 0; pixel < stats.getPixelCount(); pixel++) {
                PixelStatistics pixelStats = blockStats.getPixel(pixel);
                VersionedList<Double> centers = pixelStats.getBucketCenters(0.25);

                // Centers are paired with histogram entries by position below, so both must have
                // the same size.
                if (centers == null || pixelStats == null || pixelStats.getHistogram() == null || centers.size() != pixelStats.getHistogram().size()) {
                    throw new XmpStreamException("Counters for original values and buckets are not the same");
                }

                for (int bucket = position[0][pixel]; bucket <= position[1][pixel]; bucket++) {
                    double currentDistortion = 0;
                    // index advances with the histogram iterator so that each entry stays paired
                    // with the center computed from it in the same order.
                    int index = 0;

                    Iterator<KeyValuePair2<Integer, Integer>> histogram$iterator = pixelStats.getHistogram().entryIterator();
                    try {
                        while (histogram$iterator.hasNext()) {
                            KeyValuePair2<Integer, Integer> histogram = histogram$iterator.next();

                            currentDistortion += distortion.computeCost(centers.getAt(index), histogram.getKey(), histogram.getValue(),
                                bucket);
                            index++;
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(histogram$iterator, CloseableIterator.class)) {
                            ((CloseableIterator) histogram$iterator).close();
                        }
                    }
                    distortion.setValue(pixel, bucket, currentDistortion, stats.getBucketCount());
                }
            }

            return distortion;
        } catch (RuntimeException e) {
            throw new XmpPathException(StringHelper.concat(new String[]{"Error building distortions matrix : ",
                e.getMessage()}));
        }
    }

    /**
     * The trellis first builds a state table from the rates, distortions and bounds, then traces
     * it back to one step per coefficient; buildTables rejects a null result.
     */
    public final int[] optimizeTable(BlockCostModel pixels, DistortionTable distortions, int[][] bounds) {
        try {
            TrellisOptimizer trellis = new TrellisOptimizer(pixels.getBlockSize(), source.getScaledLength(), source);
            int[][] pixelMap = trellis.buildStateTable(pixels, distortions, bounds);

            return trellis.traceOptimalTable(pixelMap, pixels);
        } catch (RuntimeException e) {
            throw new XmpPathException(StringHelper.concat(new String[]{"RD optimizer error : ",
                e.getMessage()}));
        }
    }
}
