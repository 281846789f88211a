/*
 * Keeps each block's distortion per quantization column as a scaled integer, which the optimizer
 * sums and compares against its limit. It also caches entropy values that are looked up through
 * the inherited getDistortion with a SymbolEntropy key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.c.a.cd.g.distortion.DistortionCache;
import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.internal.utils.MathUtils;

public class ScaledDistortionTable extends DistortionCache {
    private final int blockSize;
    private final int scale;
    private double[] cache3;
    private int[][] table;
    private int blockCount;

    public ScaledDistortionTable(int blockCount, int blockSize, int scale) {
        this.table = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            this.getTable()[i] = new int[blockSize];
        }

        this.blockCount = blockCount;
        this.blockSize = blockSize;
        this.scale = scale;
    }

    public int[][] getTable() {
        return table;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setValue(int index, int quant, double value) {
        if (index > this.blockCount) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }

        if (quant > this.blockSize) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        }

        // Stores value / 64 times scale, truncated to int; for example, a value of 128 with scale
        // 10 is stored as 20.
        this.getTable()[index][MathUtils.decrementFloor(quant)] = (int) (value / 64.0 * this.scale);
    }

    public double getEntropy(int pixel, int quant) {
        // Slot 0 of cache3 records the quant of the first call, and slot pixel + 1 holds a result
        // only for that quant.
        if (this.cache3 == null) {
            this.cache3 = new double[5000];
            this.cache3[0] = quant;
        }

        SymbolEntropy key = new SymbolEntropy(pixel, quant);
        double sq = 0;
        // A call with a different quant, or with a pixel beyond 4998, bypasses the cache and
        // computes its value every time.
        boolean valid = ((this.cache3.length > pixel + 1)) && (((int) this.cache3[0]) == quant);
        if (valid) {
            sq = this.cache3[pixel + 1];
        }

        // A cached 0.0 counts as empty, so zero results are computed again on every call.
        if (sq == 0.0) {
            sq = this.getDistortion(key);

            if (valid) {
                this.cache3[pixel + 1] = sq;
            }
        }

        return sq;
    }

    public int[] lookupDistortion(int[] quantCoefs) {
        int[] sqValues = new int[quantCoefs.length];
        int[][] tbl = this.getTable();
        for (int i = 0; i < quantCoefs.length; i++) {
            int j = MathUtils.decrementFloor(quantCoefs[i]);
            // Entries outside the table stay 0.
            if (i < this.blockCount && j < this.blockSize) {
                sqValues[i] = tbl[i][j];
            }
        }

        return sqValues;
    }
}
