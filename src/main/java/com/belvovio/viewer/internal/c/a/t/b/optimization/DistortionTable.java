/*
 * Holds a double distortion for each block and quantization value. discretize scales the table to
 * non-negative integers for TrellisOptimizer, which minimizes their sums under a bit budget.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStreamException;
import com.belvovio.viewer.internal.jpeg.util.IndexMath;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class DistortionTable {
    private final int blockCount;
    private final int maxQuant;
    private double[][] values;

    public DistortionTable(int blocksPerCComponent, int maxQuantization) {
        this.setValues(new double[blocksPerCComponent][]);
        for (int i = 0; i < blocksPerCComponent; ++i) {
            this.getValues()[i] = new double[maxQuantization];
        }

        this.blockCount = blocksPerCComponent;
        this.maxQuant = maxQuantization;
    }

    public final double[][] getValues() {
        return values;
    }

    private void setValues(double[][] value) {
        values = value;
    }

    /**
     * Stores value divided by denom at the slot given by IndexMath.decrement(quantIndex).
     */
    public final void setValue(int blockId, int quantIndex, double value, int denom) {
        if (blockId > this.blockCount) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        } else if (quantIndex > this.maxQuant) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        } else {
            this.getValues()[blockId][IndexMath.decrement(quantIndex)] = value / (double) denom;
        }
    }

    /**
     * The integer division happens first: denom 10 with mult 2 gives 2 * (10 / 4) = 4, so value 5
     * yields diff 1 and a cost equal to log2.
     */
    public final double computeCost(double value, int denom, int log2, int mult) {
        double diff = value - (double) (mult * (denom / (mult << 1)));
        return (double) log2 * diff * diff;
    }

    public final double[] getValuesFor(int[] quantization) {
        double[] result = new double[quantization.length];

        for (int pixel = 0; pixel < quantization.length; ++pixel) {
            int quant = IndexMath.decrement(quantization[pixel]);
            if (pixel < this.blockCount && quant < this.maxQuant) {
                result[pixel] = this.getValues()[pixel][quant];
            }
        }

        return result;
    }

    public final int[][] discretize() {
        int[][] result = new int[this.blockCount][];

        for (int i = 0; i < this.blockCount; ++i) {
            result[i] = new int[this.maxQuant];
        }

        // try decreasing scale factors until all scaled values fit
        for (int int32 = 5000; int32 >= 0; int32 -= 1000) {
            // The one-element array lets tryDiscretize hand back the table it filled.
            int[][][] quantValues = new int[1][][];
            quantValues[0] = result;
            // Scales tried are 5000, 4000, 3000, 2000, 1000 and finally 1, since tryDiscretize
            // raises 0 to 1; each attempt overwrites what a failed one left behind.
            boolean success = this.tryDiscretize(quantValues, int32);
            result = quantValues[0];
            if (success) {
                return result;
            }
        }

        throw new XmpStreamException("Distortions discretization error");
    }

    private boolean tryDiscretize(int[][][] quantValues, int multiplicator) {
        if (multiplicator == 0) {
            ++multiplicator;
        }

        for (int i = 0; i < this.blockCount; ++i) {
            for (int j = 0; j < this.maxQuant; ++j) {
                // A scale fails as soon as any scaled entry converts to a negative int.
                int dValue = TypeHelper.toInt(Double.valueOf(this.getValues()[i][j] * (double) multiplicator), 14);
                if (dValue < 0) {
                    return false;
                }

                quantValues[0][i][j] = dValue;
            }
        }

        return true;
    }
}
