package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.core.engine.kernel.lib.helpers.IntMath;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpIndexException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.IndexOutOfRangeException2;

/**
 Distortion table
 */
class DistortionTable {
    /**
     Vectors of distortion values for each quantization step
     */
    private double[][] table;

    /**
     Access quantization step by pixel and quantization value
     */
    public final double[][] getTable() {
        return table;
    }

    private void setTable(double[][] value) {
        table = value;
    }

    /**
     Blocks count
     */
    private final int blockCount;
    /**
     Maximum quantization value
     */
    private final int maxQuant;

    /**
     Creates distortion table

     @param bCount Blocks count
     @param mQuant Maximum quantization value
     */
    public DistortionTable(int bCount, int mQuant) {
        // Rows are pixels and columns are quantization values; every row has mQuant columns.
        setTable(new double[bCount][]);
        for (int i = 0; i < bCount; i++) {
            getTable()[i] = new double[mQuant];
        }

        blockCount = bCount;
        maxQuant = mQuant;
    }

    /**
     Sets distortion value

     @param pixel    Pixel index
     @param quant    Quantization index
     @param value    Computed distortion value
     @param factor Q-uantization factor
     */
    public final void setValue(int pixel, int quant, double value, int factor) {
        if (pixel > blockCount) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }
        if (quant > maxQuant) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        }

        // quant counts from 1 and is stored one column lower, so quant 1 lands in column 0. A
        // factor of 0 stores an infinite or NaN value.
        getTable()[pixel][IntMath.decrementClamped(quant)] = (double) value / (double) factor;
    }

    /**
     Compute distortion value for specific quantized Dct coefficient

     @param coedDct   Dct coefficient
     @param quant     Quantization step
     @param coedCount Number of Dct coefficient
     @param qFactor Quantization factor
     @return Distortion factor for specified quantizaiton
     */
    public final double computeDistortion(double coedDct, int quant, int coedCount, int qFactor) {
        // Integer division: quant 10 with qFactor 2 gives coedA 2, so a coefficient of 5 leaves 5
        // - 4 = 1 and a count of 3 yields 3. qFactor must be non-zero.
        int coedA = quant / (qFactor << 1);
        double coedQ = coedDct - qFactor * coedA;
        return ((double) coedCount * coedQ * coedQ);
    }

    public final double[] getValues(int[] limits) {
        double[] result = new double[limits.length];
        for (int i = 0; i < limits.length; i++) {
            int limit = IntMath.decrementClamped(limits[i]);
            // Limits outside the table leave 0.0 for that pixel.
            if ((i < blockCount) && (limit < maxQuant)) {
                result[i] = getTable()[i][limit];
            }
        }

        return result;
    }

    /**
     Convert distorions as a real number to integers. This is necessary for dynamic programming quantization
     optimization
     */
    public final int[][] discretize() {
        int[][] result = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            result[i] = new int[maxQuant];
        }
        // Scales run from 5000 down to 1000 and then 0, which fillDiscretized treats as 1. The
        // first scale whose products all convert to non-negative ints wins; a distortion of 0.5 at
        // scale 5000 becomes 2500.
        for (int m = 5000; m >= 0; m -= 1000) {
            // The single result array is wrapped so the helper can write into it. A failed attempt
            // may leave it partly filled, and the next success overwrites every cell.
            if (fillDiscretized(new int[][][]{result}, m)) {
                return result;
            }
        }

        throw new XmpIndexException("Distortions discretization error");
    }

    private boolean fillDiscretized(int[][][] result, int m) {
        if (m == 0) {
            m++;
        }
        for (int x = 0; x < blockCount; x++) {
            for (int y = 0; y < maxQuant; y++) {
                int toInsert = CharFactory.castToInt((getTable()[x][y] * (double) m), 14);
                if (toInsert < 0) {
                    return false;
                }

                result[0][x][y] = toInsert;
            }
        }

        return true;
    }
}
