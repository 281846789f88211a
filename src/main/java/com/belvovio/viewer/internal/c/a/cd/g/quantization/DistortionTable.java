/*
 * Holds a real-valued distortion for each block and quantization column, and converts the table
 * into the integer sizes the optimizer sums. setValue fills cells, lookupDistortion reads one cell
 * per block for a given choice, and discretize scales the whole table to ints.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.internal.utils.MathUtils;
import com.belvovio.viewer.internal.common.vendor.imaging.exceptions.ImagingException;

/**
 * Distortion table - matrix of quantual coefficients and their distortion values
 */
public class DistortionTable {
    private final int blockCount;
    private final int blockSize;
    private double[][] table;

    public DistortionTable(int blockCount, int blockSize) {
        this.table = new double[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            this.getTable()[i] = new double[blockSize];
        }

        this.blockCount = blockCount;
        this.blockSize = blockSize;
    }

    public double[][] getTable() {
        return table;
    }

    public void setValue(int index, int quant, double value, int divisor) {
        if (index > this.blockCount) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }

        if (quant > this.blockSize) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        }

        // MathUtils.decrementFloor turns the quant value into a column index, and the cell stores
        // the given value divided by divisor.
        this.getTable()[index][MathUtils.decrementFloor(quant)] = value / divisor;
    }

    public double computeDistortion(double dctValue, int quant, int pos, int divisor) {
        // quant / (divisor << 1) is integer division. With quant 10, divisor 2 and dctValue 5 it
        // gives 10 / 4 = 2, a reconstruction of 4 and an error of 1, so pos 3 yields 3.
        double sqErrSum = dctValue - divisor * (quant / (divisor << 1));
        return pos * sqErrSum * sqErrSum;
    }

    public double[] lookupDistortion(int[] quantCoefs) {
        double[] sqValues = new double[quantCoefs.length];
        for (int i = 0; i < quantCoefs.length; i++) {
            int k = MathUtils.decrementFloor(quantCoefs[i]);
            // A choice outside the table leaves its entry at 0.
            if (i < this.blockCount && k < this.blockSize) {
                sqValues[i] = this.getTable()[i][k];
            }
        }
        return sqValues;
    }

    public int[][] discretize() {
        int[][] discrTable = new int[this.blockCount][];
        for (int i = 0; i < this.blockCount; i++) {
            discrTable[i] = new int[this.blockSize];
        }
        // Tries scale factors from 5000 down to 0 in steps of 1000, and returns the first table in
        // which no scaled cell truncates to a negative int.
        for (int mm = 5000; mm >= 0; mm -= 1000) {
            // A one-element holder lets fillDiscretized write through to the table reference.
            int[][][] discrTablePtl = new int[1][][];
            discrTablePtl[0] = discrTable;
            boolean res = this.fillDiscretized(discrTablePtl, mm);
            discrTable = discrTablePtl[0];
            if (res) {
                return discrTable;
            }
        }

        throw new ImagingException("Distortions discretization error");
    }

    private boolean fillDiscretized(int[][][] discrTable, int mm) {
        // Scale 0 runs as 1, so the last attempt keeps the values at their own size.
        if (mm == 0) {
            mm++;
        }
        for (int i = 0; i < this.blockCount; i++) {
            for (int j = 0; j < this.blockSize; j++) {
                // Truncation goes toward zero, so a small negative cell can pass at a lower scale:
                // -0.0003 gives -1 at 5000 and at 4000, but 0 at 3000.
                int d = (int) (this.getTable()[i][j] * mm);
                if (d < 0) {
                    return false;
                }

                discrTable[0][i][j] = d;
            }
        }

        return true;
    }
}
