/*
 * Builds one rate-distortion optimized quantization table per component from per-block pixel
 * samples. Callers first feed blocks through addRow, which lazily creates the shared ComponentSet.
 * They then call computeTables, which stores the level and distortion cap on that set and runs
 * buildQuantizationTables. For each component index, that method gets a cost table and a
 * distortion table over the same per-pixel position ranges and hands both to optimize. Each public
 * step catches RuntimeException and rethrows XmpParseException with a step-specific prefix
 * followed by the original message text.
 */
package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpIndexException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpParseException;
import com.belvovio.viewer.internal.imaging.lib.engine.core.misc.Iterator2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.options.PageMetrics;
import com.belvovio.viewer.internal.imaging.lib.engine.core.types.TypeUtils;

import java.util.Iterator;

public class RdQuantizer {
    private final PageMetrics metrics;
    /**
     * Null until the first addRow call; while it is null, computeTables and
     * buildQuantizationTables return null without building anything.
     */
    private ComponentSet components;

    public RdQuantizer(PageMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Creates the set on first use with constructor arguments 64 and metrics.getPadding(); every
     * later call appends to that same set under the given block number.
     */
    public final void addRow(int blockNumber, double[] pixels) {
        if (this.components == null) {
            this.components = new ComponentSet(64, this.metrics.getPadding());
        }
        this.components.addPixels(blockNumber, pixels);
    }

    /**
     * Both settings must be stored on the set before building, because the builders read them back
     * from it. buildRatesMatrix checks each position's bucket total against the level, and
     * buildDistortionsMatrix passes the maximum into every stored distortion value.
     */
    public final ColorComponents computeTables(int quantLevel, int maxDelta) {
        if (this.components == null) {
            return null;
        }

        try {
            this.components.setQuantLevel(quantLevel);
            this.components.setMaxDistortion(maxDelta);

            return this.buildQuantizationTables();
        } catch (RuntimeException ex) {
            throw new XmpParseException(StringUtils.concat(new String[]{"Error gathering image statistics : ", ex.getMessage()}));
        }
    }

    public final ColorComponents buildQuantizationTables() {
        if (this.components == null) {
            return null;
        }
        try {
            // Sized by metrics.getPadding(), the same count the loop below runs over, so a value
            // of 3 builds three tables.
            ColorComponents colorComponents = new ColorComponents(this.metrics.getPadding());
            for (int componentNumber = 0; componentNumber < this.metrics.getPadding(); componentNumber++) {
                final Block component = this.components.getComponent(componentNumber);
                CostTable rates = this.buildRatesMatrix(componentNumber, this.components);
                DistortionTable distortions = this.buildDistortionsMatrix(componentNumber, this.components);
                // Computed with the same arguments as inside both builders, which fill their
                // tables only within these per-pixel ranges.
                final int[][] tableBounds = component.computeBounds(this.metrics.getDpi(), this.metrics.getPixelHeight(), this.metrics.getMargin());
                int[] quantizationTable = this.optimize(rates, distortions, tableBounds);
                if (quantizationTable == null) {
                    throw new XmpIndexException(StringUtils.format("RD optimized quantization table for {0} is not ready", new Object[]{quantizationTable}));
                }
                // The chosen table is stored under the component's size, together with the rate
                // that rates.lookup gives for it and the distortions read back for it.
                colorComponents.setComponent(component.getSize(), quantizationTable, rates.lookup(quantizationTable), distortions.getValues(quantizationTable));
            }
            return colorComponents;
        } catch (RuntimeException ex) {
            throw new XmpParseException(StringUtils.concat(new String[]{"Error building quantization tables : ", ex.getMessage()}));
        }
    }

    /**
     * For each pixel, positions run from tableBounds[0][pixNum] to tableBounds[1][pixNum]
     * inclusive, so bounds 2 and 5 fill positions 2, 3, 4 and 5.
     */
    public final CostTable buildRatesMatrix(int componentNum, ComponentSet components) {
        try {
            CostTable rates = new CostTable(components.getPixelCount(), this.metrics.getPixelHeight(), this.metrics.getPixelWidth());
            final Block component = components.getComponent(componentNum);
            final int[][] tableBounds = component.computeBounds(this.metrics.getDpi(), this.metrics.getPixelHeight(), this.metrics.getMargin());
            for (int pixNum = 0; pixNum < components.getPixelCount(); pixNum++) {
                final PixelStatistics pixel = component.getPixel(pixNum);
                for (int posNum = tableBounds[0][pixNum]; posNum <= tableBounds[1][pixNum]; posNum++) {
                    Dictionary2<Integer, Integer> qties = pixel.quantizedHistogram(posNum);
                    int sumQties = 0;
                    double blockCosts = 0.0;
                    final Iterator iterator = qties.createEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair2<Integer, Integer> kvp = (KeyValuePair2<Integer, Integer>) iterator.next();
                            final int qty = kvp.getValue();
                            // Only buckets with a positive quantity add cost; zero or negative
                            // entries count toward neither the cost nor the total.
                            if (qty > 0) {
                                blockCosts += rates.computeCost(qty, components.getQuantLevel());
                                sumQties += qty;
                            }
                        }
                    } finally {
                        // release the enumerator when it holds resources
                        if (TypeUtils.isInstance(iterator, Iterator2.class)) {
                            ((Iterator2) iterator).dispose();
                        }
                    }
                    // The counted quantities must add up to the quantization level. With level 8,
                    // buckets of 3, 0 and 5 pass because 3 + 5 = 8, while buckets of 3 and 4
                    // throw, and the outer catch rewraps that error.
                    if (sumQties != components.getQuantLevel()) {
                        throw new XmpIndexException(StringUtils.format("Rates calculation error : number of {0} does not equal to the number of {1}",
                                new Object[]{Integer.valueOf(sumQties), Integer.valueOf(components.getQuantLevel())}));
                    }
                    rates.setValue(pixNum, posNum, blockCosts);
                }
            }
            return rates;
        } catch (RuntimeException ex) {
            throw new XmpParseException(StringUtils.concat(new String[]{"Error building rates matrix : ", ex.getMessage()}));
        }
    }

    /**
     * Each pixel's computed value list must hold exactly one entry per histogram entry, because
     * the inner loop pairs them by position: the n-th histogram key and count go with the n-th
     * value.
     */
    public final DistortionTable buildDistortionsMatrix(int componentNum, ComponentSet components) {
        try {
            DistortionTable distortions = new DistortionTable(components.getPixelCount(), this.metrics.getPixelHeight());
            final Block component = components.getComponent(componentNum);
            final int[][] tableBounds = component.computeBounds(this.metrics.getDpi(), this.metrics.getPixelHeight(), this.metrics.getMargin());
            for (int pixNum = 0; pixNum < components.getPixelCount(); pixNum++) {
                final PixelStatistics pixel = component.getPixel(pixNum);
                ArrayList2 values = pixel.computeValues(0.25);
                if (values == null || pixel == null) {
                    throw new XmpIndexException("Counters for original values and buckets are not the same");
                }
                if (pixel.getHistogram() == null || values.size() != pixel.getHistogram().size()) {
                    throw new XmpIndexException("Counters for original values and buckets are not the same");
                }
                for (int posNum = tableBounds[0][pixNum]; posNum <= tableBounds[1][pixNum]; posNum++) {
                    // Both values restart for every position, since each position walks the whole
                    // histogram again in its enumeration order.
                    double delta = 0.0;
                    int valPos = 0;
                    final Iterator iterator = pixel.getHistogram().createEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair2<Integer, Integer> kvp = (KeyValuePair2<Integer, Integer>) iterator.next();
                            delta += distortions.computeDistortion((double) values.get(valPos++), kvp.getKey(), kvp.getValue(), posNum);
                        }
                    } finally {
                        // release the enumerator when it holds resources
                        if (TypeUtils.isInstance(iterator, Iterator2.class)) {
                            ((Iterator2) iterator).dispose();
                        }
                    }
                    distortions.setValue(pixNum, posNum, delta, components.getMaxDistortion());
                }
            }
            return distortions;
        } catch (RuntimeException ex) {
            throw new XmpParseException(StringUtils.concat(new String[]{"Error building distortions matrix : ", ex.getMessage()}));
        }
    }

    /**
     * Runs the optimizer's forward pass over both tables within the bounds, then backtracks
     * through its result with the rate table to get the int array used as the quantization table.
     */
    public final int[] optimize(CostTable rates, DistortionTable distortions, int[][] boundaries) {
        try {
            ComponentOptimizer optimizer = new ComponentOptimizer(rates.getBlockCount(), this.metrics.getScaledPixelWidth(), this.metrics);
            return optimizer.backtrack(optimizer.optimize(rates, distortions, boundaries), rates);
        } catch (RuntimeException ex) {
            throw new XmpParseException(StringUtils.concat(new String[]{"RD optimizer error : ", ex.getMessage()}));
        }
    }
}
