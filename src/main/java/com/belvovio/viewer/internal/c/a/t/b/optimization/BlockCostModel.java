/*
 * Holds an integer rate value for each pair of block position and quantization value, scaled from
 * doubles. Entropy terms for occurrence counts go through a 5000-slot array in front of the
 * inherited ValueCache lookup. TrellisOptimizer reads the whole table as bit costs and uses
 * getValuesFor to total the cost of a chosen path.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.jpeg.cache.ValueCache;
import com.belvovio.viewer.internal.jpeg.util.IndexMath;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class BlockCostModel extends ValueCache {
    private final int maxQuant;
    private final int scale;
    private double[] costCache;
    private int[][] blockValues;
    private int blockSize;

    public BlockCostModel(int size, int maxQuantization, int multiplicator) {
        this.setBlockValues(new int[size][]);
        for (int i = 0; i < size; ++i) {
            this.getBlockValues()[i] = new int[maxQuantization];
        }

        this.setBlockSize(size);
        this.maxQuant = maxQuantization;
        this.scale = multiplicator;
    }

    public final int[][] getBlockValues() {
        return this.blockValues;
    }

    private void setBlockValues(int[][] value) {
        this.blockValues = value;
    }

    public final int getBlockSize() {
        return this.blockSize;
    }

    private void setBlockSize(int value) {
        this.blockSize = value;
    }

    /**
     * Stores value / 64 * scale after integer conversion, at the slot given by
     * IndexMath.decrement(quantCoeff); for example value 128 with scale 10 stores 20.
     */
    public final void setValue(int location, int quantCoeff, double value) {
        if (location > this.getBlockSize()) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        } else if (quantCoeff > this.maxQuant) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        } else {
            this.getBlockValues()[location][IndexMath.decrement(quantCoeff)] = TypeHelper.toInt(Double.valueOf(value / 64.0 * (double) this.scale), 14);
        }
    }

    public final double getCachedCost(int occurrences, int totalBlocks) {
        // slot 0 holds the block total the cache was built for
        if (this.costCache == null) {
            this.costCache = new double[5000];
            this.costCache[0] = (double) totalBlocks;
        }

        BlockOccurrence occurrence = new BlockOccurrence(occurrences, totalBlocks);
        double result = 0.0;
        // The array is used only when occurrences + 1 is below 5000 and totalBlocks matches slot
        // 0; otherwise every call recomputes through getValue.
        boolean useCache = this.costCache.length > occurrences + 1 && TypeHelper.toInt(Double.valueOf(this.costCache[0]), 14) == totalBlocks;
        if (useCache) {
            result = this.costCache[occurrences + 1];
        }

        // A stored 0.0 reads as empty, so zero results, such as those for zero occurrences, are
        // recomputed on each call.
        if (result == 0.0) {
            result = this.getValue(occurrence);
            if (useCache) {
                this.costCache[occurrences + 1] = result;
            }
        }

        return result;
    }

    /**
     * Positions beyond the block size, or quantization values beyond the maximum, leave 0 in the
     * result.
     */
    public final int[] getValuesFor(int[] quantization) {
        int[] result = new int[quantization.length];

        for (int pixel = 0; pixel < quantization.length; ++pixel) {
            int quant = IndexMath.decrement(quantization[pixel]);
            if (pixel < this.getBlockSize() && quant < this.maxQuant) {
                result[pixel] = this.getBlockValues()[pixel][quant];
            }
        }

        return result;
    }
}
