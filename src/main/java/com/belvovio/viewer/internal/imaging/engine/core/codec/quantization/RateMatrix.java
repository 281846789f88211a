/*
 * Holds integer rate costs per coefficient position and quantizer for the trellis search, scaled
 * from the summed symbol costs RdQuantizer computes. It also caches single symbol costs by count,
 * for one total at a time.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.imaging.engine.core.common.BigNumber;
import com.belvovio.viewer.internal.geometry10.ArrayMath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.core.codec.model.MatrixBase;

class RateMatrix extends MatrixBase {
    private final int scale;
    private final int maxQuant;
    private double[] cache;

    public RateMatrix(int blockSize, int maxQuant, int scale) {
        setRates(new int[blockSize][]);
        for (int i = 0; i < blockSize; i++)
            getRates()[i] = new int[maxQuant];

        setBlockSize(blockSize);
        this.maxQuant = maxQuant;
        this.scale = scale;
    }

    private int[][] rates;

    public final int[][] getRates() {
        return rates;
    }

    private void setRates(int[][] value) {
        rates = value;
    }

    private int blockSize;

    public final int getBlockSize() {
        return blockSize;
    }

    private void setBlockSize(int value) {
        blockSize = value;
    }

    public final void setRate(int pixel, int quant, double rate) {
        if (pixel > getBlockSize())
            throw new BigNumber("Pixel number exceeds block size");
        if (quant > maxQuant)
            throw new BigNumber("Quantization value exceeds configured maximum");

        // The rate is divided by 64 and multiplied by scale before conversion: rate 128 with scale
        // 8 stores 16. The column comes from ArrayMath.decrementBounded of quant.
        getRates()[pixel][ArrayMath.decrementBounded(quant)] = TypeUtil.toInt((rate / 64) * scale, 14);
    }

    public final double computeRate(int quantNums, int quant) {
        if(cache == null)
        {
            // Slot 0 holds the total and count n lives in slot n + 1, so only counts up to 4998
            // can be cached.
            cache = new double[5000];
            // the first slot remembers the total the cached rates belong to
            cache[0] = quant;
        }

        final BlockRatio probe = new BlockRatio(quantNums, quant);
        double result = 0;
        // Cached values are used only while the total matches the one recorded at creation; for
        // any other total every call goes to evaluate. Example: count 3 with total 10 uses slot 4.
        final boolean useCache = cache.length > quantNums + 1
                && TypeUtil.toInt(Double.valueOf(cache[0]), 14) == quant;
        if (useCache)
            result = cache[quantNums + 1];
        // A zero entry means not yet computed, so a genuine cost of zero is recomputed on each
        // call.
        if (result == 0) {
            result = evaluate(probe);
            if (useCache)
                cache[quantNums + 1] = result;
        }

        return result;
    }

    public final int[] lookupRates(int[] quants) {
        int[] result = new int[quants.length];
        for (int i = 0; i < quants.length; i++) {
            final int q = ArrayMath.decrementBounded(quants[i]);

            // Out-of-range positions or quantizers leave 0 in the result.
            if (i < getBlockSize() && q < maxQuant)
                result[i] = getRates()[i][q];
        }

        return result;
    }
}
