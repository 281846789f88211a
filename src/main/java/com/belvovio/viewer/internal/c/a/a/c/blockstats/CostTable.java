package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.core.engine.kernel.lib.helpers.IntMath;
import com.belvovio.viewer.internal.imaging.engine.core.formats.cache.ValueCache;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.IndexOutOfRangeException2;

/**
 Cost table
 */
class CostTable extends ValueCache {
    /**
     Cost table for each quantization step
     */
    private int[][] values;

    /**
     Returns table values
     */
    public final int[][] getValues() {
        return values;
    }

    private void setValues(int[][] value) {
        values = value;
    }

    /**
     Blocks count
     */
    private int blockCount;

    /**
     Returns blocks count
     */
    public final int getBlockCount() {
        return blockCount;
    }

    private void setBlockCount(int value) {
        blockCount = value;
    }

    /**
     * Maximum quantization value
     */
    private final int maxQuant;

    /**
     * Optimization scale
     */
    private final int scale;

    /**
     * Cached costs indexed by bits length plus one; slot 0 keeps the total they were computed for
     */
    private double[] cache2;

    /**
     * Creates new table instance with specified parameters

     @param blocksCount Blocks count
     @param maxQuantVal Maximum quantization value
     @param optimScale  Optimization scale
     */
    public CostTable(int blocksCount, int maxQuantVal, int optimScale) {
        setValues(new int[blocksCount][]);
        for (int i = 0; i < blocksCount; i++) {
            getValues()[i] = new int[maxQuantVal];
        }

        setBlockCount(blocksCount);
        maxQuant = maxQuantVal;
        scale = optimScale;
    }

    /**
     Sets distortion value

     @param pixel Pixel index
     @param quant Quantization index
     @param coeff Quantification coefficient
     */
    public final void setValue(int pixel, int quant, double coeff) {
        if (pixel > getBlockCount()) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }
        if (quant > maxQuant) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        }

        // Cost is scaled as coeff / 64 * scale, so coeff 128 at scale 10 stores 20. quant counts
        // from 1, as in DistortionTable.
        getValues()[pixel][IntMath.decrementClamped(quant)] = CharFactory.castToInt(coeff / 64 * scale, 14);
    }

    /**
     Computes coefficient of cost

     @param len   Bits len
     @param total Total bits number
     @return Computed cost value
     */
    public final double computeCost(int len, int total) {
        // The cache is bound to the total of the first call. Later calls with another total skip
        // it and always compute.
        if (cache2 == null) {
            cache2 = new double[5000];
            cache2[0] = total;
        }
        // len is taken as the count of ones in the fraction, and total as its length.
        BlockFraction fraction = new BlockFraction(len, total);
        Double cachePosition = 0d;
        // Slot 0 holds the total, so only len 0..4998 fit in the 5000 slots.
        boolean isCacheGood = ((cache2.length > (len + 1)) && (CharFactory.convertToInt(Double.valueOf(cache2[0]), 14) == total));
        if (isCacheGood) {
            cachePosition = cache2[len + 1];
        }
        double result = (cachePosition != 0) ? cachePosition : 0;
        // Zero also means "not cached", so a cost that computes to 0, such as len 0, is recomputed
        // on every call.
        if (result == 0) {
            result = getOrCompute(fraction);
            if (isCacheGood) {
                cache2[len + 1] = result;
            }
        }

        return result;
    }

    /**
     Quantization values lookup

     @param quants Quantizaiton values
     @return Bits number for each quantization factor
     */
    public final int[] lookup(int[] quants) {
        int[] result = new int[quants.length];
        for (int i = 0; i < quants.length; i++) {
            int look = IntMath.decrementClamped(quants[i]);
            // Quantization values outside the table yield a cost of 0.
            if ((i < getBlockCount()) && (look < maxQuant)) {
                result[i] = getValues()[i][look];
            }
        }
        return result;
    }
}
