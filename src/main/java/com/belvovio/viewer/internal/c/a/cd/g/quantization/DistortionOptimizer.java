/*
 * Chooses one quantization column per block, by dynamic programming, so that the blocks' summed
 * scaled distortion stays within maxDistortion and their summed discretized size is smallest.
 * minCost[i][d] holds the least size found for blocks 0..i whose distortions add up to exactly d,
 * and bestChoice[i][d] holds the quant id that reached it. optimize fills both tables row by row
 * and returns the chosen distortion total. traceback then reads bestChoice from the last block
 * backwards to recover the per-block choices, so it depends on optimize having run on the same
 * instance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.c.a.cd.internal.utils.ArrayFill;
import com.belvovio.viewer.internal.c.a.cd.internal.utils.MathUtils;
import com.belvovio.viewer.internal.common.vendor.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.common.vendor.imaging.options.QuantTables;

/// Semi-optimized distortion-size curve fitting module
public class DistortionOptimizer {
    private final int blockCount;
    private final int maxDistortion;
    private final QuantTables quantizer;
    private final int[][] minCost;
    private final int[][] bestChoice;

    public DistortionOptimizer(int blockCount, int maxDistortion, QuantTables quantTables) {
        this.blockCount = blockCount;
        this.maxDistortion = maxDistortion;

        // Each row has maxDistortion + 1 cells, one for every distortion total from 0 to
        // maxDistortion.
        this.minCost = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            this.minCost[i] = new int[maxDistortion + 1];
        }

        // Integer.MAX_VALUE marks a total that is not yet reachable; optimize skips such cells,
        // and any real size replaces the marker.
        ArrayFill.fill(this.minCost, Integer.MAX_VALUE);

        this.bestChoice = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            this.bestChoice[i] = new int[maxDistortion + 1];
        }

        this.quantizer = quantTables;
    }

    public int optimize(ScaledDistortionTable sdt, DistortionTable dt, int[][] minMaxQuants) {
        int[][] sqTable = sdt.getTable();
        int[][] discrTable = dt.discretize();

        this.initFirstRow(sqTable, discrTable, minMaxQuants);

        int desiredDistortion = this.maxDistortion;
        int blocksCount = discrTable.length;
        int stride = this.quantizer.getStride();

        // Maps each column k to the id stored in bestChoice, using the same mapping that
        // initFirstRow applies.
        int[] quantIds = new int[stride];
        for (int i = 0; i < stride; i++) {
            quantIds[i] = MathUtils.incrementCapped(i, stride);
        }

        for (int i = 1; i < blocksCount; i++) {
            // Only the columns inside this block's min/max quant range are tried.
            int sqMin = MathUtils.decrementFloor(minMaxQuants[0][i]);
            int sqMax = MathUtils.decrementFloor(minMaxQuants[1][i]);
            for (int j = 0; j <= desiredDistortion; j++) {
                if (this.minCost[i - 1][j] != Integer.MAX_VALUE) {
                    for (int k = sqMin; k <= sqMax; k++) {
                        // Extends each reachable total j by the distortion of column k. For
                        // example, j = 3 with a column distortion of 2 lands in cell 5, and it is
                        // kept only if 5 is within maxDistortion and the summed size is smaller
                        // than the size already in that cell.
                        int newSqDet = j + sqTable[i][k];
                        if (newSqDet <= desiredDistortion) {
                            int newSize = discrTable[i][k] + this.minCost[i - 1][j];
                            if (newSize < this.minCost[i][newSqDet]) {
                                this.minCost[i][newSqDet] = newSize;
                                this.bestChoice[i][newSqDet] = quantIds[k];
                            }
                        }
                    }
                }
            }
        }

        return this.findLastIndex(sdt, this.maxDistortion);
    }

    public int[] traceback(int minSq, ScaledDistortionTable sqMgr) {
        // trace back:

        if (minSq < 0) {
            return null;
        }

        // An entry stays 0 for a block whose remaining total falls outside 0..maxDistortion.
        int[] x = new int[this.blockCount];
        int leftSqDet = minSq;
        for (int i = this.blockCount - 1; i >= 0; i--) {
            if (leftSqDet >= 0 && leftSqDet <= this.maxDistortion) {
                // A zero bestChoice means no choice was recorded for that total, so the
                // quantizer's column count is used instead.
                x[i] = this.bestChoice[i][leftSqDet] > 0 ? this.bestChoice[i][leftSqDet] : this.quantizer.getColumns();
            }

            // Subtracts the chosen column's distortion, so the earlier block is looked up at the
            // total left for blocks 0..i-1.
            int newLeftSqDet = leftSqDet - sqMgr.getTable()[i][MathUtils.decrementFloor(x[i])];
            leftSqDet = newLeftSqDet;
        }

        return x;
    }

    private void initFirstRow(int[][] sqTable, int[][] discrTable, int[][] minMaxQuants) {
        // The first block has no predecessor, so each allowed column directly seeds the cell equal
        // to its own distortion.
        for (int k = MathUtils.decrementFloor(minMaxQuants[0][0]); k <= MathUtils.decrementFloor(minMaxQuants[1][0]); k++) {
            if (sqTable[0][k] <= this.maxDistortion) {
                if (discrTable[0][k] < this.minCost[0][sqTable[0][k]]) {
                    this.minCost[0][sqTable[0][k]] = discrTable[0][k];
                    this.bestChoice[0][sqTable[0][k]] = MathUtils.incrementCapped(k, quantizer.getStride());
                }
            }
        }
    }

    private int findLastIndex(ScaledDistortionTable sqMgr, int top) {
        int i = this.bestChoice.length - 1;
        int idx = top;
        // Totals are tried from top downward. A total is accepted only when the last block has a
        // recorded choice and the traced-back choices, summed again from the scaled table, stay
        // within maxDistortion. Total 0 is never tried.
        while (idx > 0) {
            if (this.bestChoice[i][idx] > 0) {
                int[] x = this.traceback(idx, sqMgr);
                if (x != null) {
                    int[] sqValues = sqMgr.lookupDistortion(x);
                    int s = MathUtils.sum(sqValues);
                    if (s <= this.maxDistortion) {
                        break;
                    }
                }
            }

            idx--;
        }

        // Falling to 0 means that no total passed, and this is raised as an error.
        if (idx <= 0) {
            throw new ImagingException("Optimization fault - nothing was optimized");
        }
        return idx;
    }
}
