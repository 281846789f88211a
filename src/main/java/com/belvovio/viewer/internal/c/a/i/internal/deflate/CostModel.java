/*
 * Holds per-symbol bit costs taken from a token stream's histograms and prices the steps of the
 * shortest-path search. buildCostTables must run first: it fills the shared costs array plus the
 * red, blue, alpha and distance-prefix tables. costs holds green bytes at 0 to 255, length prefix
 * codes from 256 and cache indices from 280, so it needs 280 slots plus one per cache entry.
 * relaxPixel and relaxCandidate then offer a single-pixel step at a position, updating the
 * caller's best cost and step length tables.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import java.util.Arrays;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.lib.imaging.internal.buffer.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;

public class CostModel {
    private final double[] alphaCost;
    private final double[] blueCost;
    private final double[] distancePrefixCost;
    private final double[] redCost;
    private final double[] costs;
    private int currentSize;

    CostModel(long size) {
        this.alphaCost = new double[256];
        this.blueCost = new double[256];
        this.distancePrefixCost = new double[40];
        this.redCost = new double[256];
        this.costs = new double[(int) size];
    }

    double[] getCosts() {
        return this.costs;
    }

    int getCurrentSize() {
        return this.currentSize;
    }

    void setCurrentSize(int value) {
        this.currentSize = value;
    }
    /**
     * Does the same work as relaxPixel, but on plain arrays.
     */
    void relaxCandidate(int[] pixelBuffer, LzMatchFinder matchFinder, ColorCache cache,
                                 int pos, boolean skipInsert, boolean useCache, double cost,
                                 float[] bestCost, short[] bestLength) {
        double totalCost = cost;
        int pixel = pixelBuffer[pos];

        if (!skipInsert) {
            matchFinder.insert(pixelBuffer, pos);
        }

        if (useCache && cache.contains(pixel)) {
            totalCost += (double) getDistanceCost((int) cache.hash(pixel)) * 0.68D;
        } else {
            if (useCache) {
                cache.insert(pixel);
            }

            totalCost += (double) getLiteralCost(pixel) * 0.82D;
        }

        if (bestCost[pos] > totalCost) {
            bestCost[pos] = (float) totalCost;
            bestLength[pos] = 1;
        }
    }

    /**
     * The step costs prevCost plus either the cache-index cost times 0.68, when the cache already
     * holds the pixel, or the summed channel costs times 0.82. Example: prevCost 10 and a literal
     * pricing at 20 bits give 26.4, which replaces bestCost[pos] only if smaller and then sets the
     * step length to 1. The cache changes on every miss, whether or not the step wins.
     */
    public final void relaxPixel(Argb32Raster pixels, LzMatchFinder matchFinder, ColorCache cache,
                                 int pos, boolean skipInsert, boolean useCache, double prevCost,
                                 FloatStorage bestCost, ConditionalOperand bestLength) {
        double totalCost = prevCost;
        int pixel = pixels.getPixel(pos);

        if (!skipInsert) {
            matchFinder.insert(pixels, pos);
        }

        if (useCache && cache.contains(pixel)) {
            totalCost += getDistanceCost((int) cache.hash(pixel)) * 0.68D;
        } else {
            if (useCache) {
                cache.insert(pixel);
            }

            totalCost += getLiteralCost(pixel) * 0.82D;
        }

        if (bestCost.getFloat(pos) > totalCost) {
            bestCost.setFloat(pos, (float) totalCost);
            bestLength.set(pos, (short) 1);
        }
    }

    /**
     * Green and length symbols share one histogram array, and Histogram.countSymbols sets how much
     * of it is used. The other tables use the fixed sizes 256 and 40. Always returns true.
     */
    boolean buildCostTables(int cacheBits, BitWriter2 writer) {
        Histogram histogram = new Histogram(cacheBits);
        histogram.accumulate(writer, cacheBits);
        double[] pack2 = this.getCosts();
        long[] greenCounts = histogram.getGreenCounts();
        int greenLimit = Histogram.countSymbols(histogram.getTotalCount());
        computeEntropy(greenLimit, greenCounts, pack2);

        double[] pack = this.redCost;
        long[] redCounts = histogram.getRedCounts();
        computeEntropy(256, redCounts, pack);

        double[] pack3 = this.blueCost;
        long[] blueCounts = histogram.getBlueCounts();
        computeEntropy(256, blueCounts, pack3);

        double[] pack4 = this.alphaCost;
        long[] alphaCounts = histogram.getAlphaCounts();
        computeEntropy(256, alphaCounts, pack4);

        double[] pack5 = this.distancePrefixCost;
        long[] distanceCounts = histogram.getDistanceCounts();
        computeEntropy(40, distanceCounts, pack5);

        return true;
    }

    /**
     * The cost is the prefix code's entropy cost plus one bit for each extra bit the code needs.
     */
    double getDistancePrefixCost(int dist) {
        int code = 0;
        int extraBits = 0;
        int[] codeArr = new int[1];
        int[] extraBitsArr = new int[1];
        PrefixCoder.toPrefixCode(dist, codeArr, extraBitsArr);
        code = codeArr[0];
        extraBits = extraBitsArr[0];
        return (double) this.distancePrefixCost[code] + (double) extraBits;
    }

    /**
     * buildShortestPath passes the copy length minus one here; the code indexes past the 256 green
     * literal slots.
     */
    double getLengthPrefixCost(int len) {
        int code = 0;
        int extraBits = 0;
        int[] codeArr = new int[1];
        int[] extraBitsArr = new int[1];
        PrefixCoder.toPrefixCode(len, codeArr, extraBitsArr);
        code = codeArr[0];
        extraBits = extraBitsArr[0];
        return this.getCosts()[256 + code] + (double) extraBits;
    }

    /**
     * Each symbol costs log2 of the total minus log2 of its own count; counts 3 and 1 give about
     * 0.415 and 2 bits. With at most one used symbol, the whole table is zeroed, not just size
     * entries, because such a symbol needs no bits.
     */
    private static void computeEntropy(int size, long[] counts, double[] costTable) {
        long sum = 0L;
        int nonZeroCount = 0;

        for (int i = 0; i < size; i++) {
            sum += counts[i];
            if (counts[i] > 0L) {
                nonZeroCount++;
            }
        }

        if (nonZeroCount <= 1) {
            Arrays.fill(costTable, 0.0);
        } else {
            double logSum = CostEstimator.fastLog2(sum);

            for (int i = 0; i < size; i++) {
                costTable[i] = logSum - CostEstimator.fastLog2(counts[i]);
            }
        }
    }

    private double getDistanceCost(int i) {
        return this.getCosts()[280 + i];
    }

    /**
     * The alpha, red, green and blue bytes are priced separately and added; green comes from the
     * shared costs array.
     */
    private double getLiteralCost(int i) {
        return this.alphaCost[i >> 24 & 255] + this.redCost[i >> 16 & 255] + this.getCosts()[i >> 8 & 255] + this.blueCost[i & 255];
    }
}
